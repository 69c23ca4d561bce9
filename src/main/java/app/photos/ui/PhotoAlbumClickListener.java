/*
 * Opens PhotoActivity for one photo album. The image_file_path extra carries the literal photo to
 * select the media kind, and parent_dir names the album of the photo entry bound in AlbumAdapter.
 */
package app.photos.ui;

import android.content.Intent;
import android.view.View;

import com.fenlato.calculatorvault.data.HidePhotos;
import com.fenlato.calculatorvault.photovideomanager.PhotoActivity;

public class PhotoAlbumClickListener implements View.OnClickListener {
    public final AlbumAdapter adapter;
    public final HidePhotos photo;

    public PhotoAlbumClickListener(AlbumAdapter adapter, HidePhotos photo) {
        this.adapter = adapter;
        this.photo = photo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("image_file_path", "photo");
        intent.putExtra("parent_dir", photo.getParentDir());
        adapter.context.startActivity(intent);
    }
}
