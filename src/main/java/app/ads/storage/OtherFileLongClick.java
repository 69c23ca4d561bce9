/*
 * Long-press handler for a list row that turns on the adapter's selection mode and toggles the
 * row's item in the shared selection.
 */
package app.ads.storage;

import android.view.View;

public class OtherFileLongClick implements View.OnLongClickListener {
    public final OtherFilesAdapter adapter;
    public final OtherFilesAdapter.FileViewHolder holder;
    public final int position;

    public OtherFileLongClick(OtherFilesAdapter adapter, OtherFilesAdapter.FileViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.selectionMode = true;
        OtherFilesAdapter.toggleSelection(adapter, holder, position);
        // Returning true consumes the long press, so the row's normal click does not also fire.
        return true;
    }
}
