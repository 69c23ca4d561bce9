/*
 * Opens PhotoActivity for one movie album. The image_file_path extra carries the literal movie to
 * select the media kind, and parent_dir names the album taken from the movie entry bound in
 * AlbumAdapter.
 */
package app.photos.ui;

import android.content.Intent;
import android.view.View;

import com.fenlato.calculatorvault.data.HideMovies;
import com.fenlato.calculatorvault.photovideomanager.PhotoActivity;

public class MovieAlbumClickListener implements View.OnClickListener {
    public final AlbumAdapter adapter;
    public final HideMovies movie;

    public MovieAlbumClickListener(AlbumAdapter adapter, HideMovies movie) {
        this.adapter = adapter;
        this.movie = movie;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, PhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("image_file_path", "movie");
        intent.putExtra("parent_dir", movie.getParentDir());
        adapter.context.startActivity(intent);
    }
}
