/*
 * Tap handler for one cell of MediaGridAdapter, bound to its position and holder when the listener
 * is built. While the adapter's selection mode is on, a tap toggles that cell's selection.
 * Otherwise it opens the photo pager or the movie player from the hosting PhotoActivity with
 * request code 1250.
 */
package app.photos.ui;

import android.content.Intent;
import android.view.View;

import com.fenlato.calculatorvault.photovideomanager.MoviePlayerActivity;
import com.fenlato.calculatorvault.photovideomanager.PhotoActivity;
import com.fenlato.calculatorvault.photovideomanager.PhotosPagerActivity;

public class ItemClickListener implements View.OnClickListener {
    public final int position;
    public final MediaGridAdapter.MediaViewHolder holder;
    public final MediaGridAdapter adapter;


    public ItemClickListener(MediaGridAdapter adapter, int position, MediaGridAdapter.MediaViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.selectionActive) {
            if (position >= 0 || position < adapter.photos.size() || position < adapter.movies.size()) {
                MediaGridAdapter.toggleSelection(adapter, holder, position);
            }
        } else {
            if (adapter.photos != null) {
                // adapter.context is cast to PhotoActivity below, so a grid hosted by any other
                // context throws ClassCastException here.
                Intent intent = new Intent(adapter.context, PhotosPagerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                // The pager receives the photo's parent directory and the tapped position, so it
                // can list that album and start on this item.
                intent.putExtra("image_file_path", adapter.photos.get(position).getParentDir());
                intent.putExtra("position", position);
                ((PhotoActivity) adapter.context).startActivityForResult(intent, 1250);
            }
            if (adapter.movies != null) {
                Intent intent = new Intent(adapter.context, MoviePlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("position", position);
                intent.putExtra("uri", adapter.movies.get(position));

                ((PhotoActivity) adapter.context).startActivityForResult(intent, 1250);
            }
        }
    }
}
