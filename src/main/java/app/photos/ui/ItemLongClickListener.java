/*
 * A long press turns on the adapter's selection mode and toggles this cell, returning true so the
 * press is consumed and no ordinary click follows it.
 */
package app.photos.ui;

import android.view.View;

public class ItemLongClickListener implements View.OnLongClickListener {
    public final MediaGridAdapter adapter;
    public final MediaGridAdapter.MediaViewHolder holder;
    public final int position;

    public ItemLongClickListener(MediaGridAdapter adapter, MediaGridAdapter.MediaViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.selectionActive = true;
        MediaGridAdapter.toggleSelection(adapter, holder, position);
        return true;
    }


}
