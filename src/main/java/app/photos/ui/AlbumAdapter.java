/*
 * RecyclerView adapter with one tile per album, where each entry of the movie list, or of the
 * photo list when the movie list is null, stands for one parent directory. Binding sets the tile
 * height from the RecyclerView's measured width and loads the entry's thumbnail with Glide. It
 * then queries the database helper's DAO for every row sharing that parentDir to show the album
 * count. Tapping the thumbnail hands the entry to PhotoAlbumClickListener or
 * MovieAlbumClickListener, which read context back from this adapter.
 */
package app.photos.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.DatabaseHelper;
import com.fenlato.calculatorvault.data.HideMovies;
import com.fenlato.calculatorvault.data.HidePhotos;

import java.sql.SQLException;
import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * Holds the result of the latest photo album query in onBindViewHolder; it is reset before
     * each photo bind and overwritten by each bound item.
     */
    public ArrayList<HidePhotos> photoItemsInDir;
    /**
     * Movie counterpart of photoItemsInDir, likewise reset before each movie album query.
     */
    public ArrayList<HideMovies> movieItemsInDir;
    public RecyclerView recyclerView;
    public Context context;
    public DatabaseHelper databaseHelper = null;
    public ArrayList<HideMovies> movieItems;
    public ArrayList<HidePhotos> photoItems;

    public AlbumAdapter(Context context, ArrayList<HidePhotos> photoItems, ArrayList<HideMovies> movieItems, RecyclerView recyclerView, DatabaseHelper databaseHelper) {
        this.context = context;
        this.databaseHelper = databaseHelper;
        this.movieItems = movieItems;
        this.photoItems = photoItems;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.element_album, parent, false);
        return new AlbumViewHolder(view);
    }

    /**
     * Loads the image at path as a bitmap, centre-cropped into the view, through a Glide request
     * tied to context.
     */
    public final void loadThumbnail(String path, ImageView imageView) {
        Glide.with(context).asBitmap().load(path).apply(new RequestOptions().centerCrop())
                .into(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AlbumViewHolder imageHolder = (AlbumViewHolder) holder;
        View view = imageHolder.itemView;
        // Tile height equals one column's width. For example, a 1080 px wide list with
        // num_columns_albums of 3 gives tiles 360 px tall, and an unmeasured list of width 0 gives
        // tiles of height 0.
        int width = recyclerView.getMeasuredWidth() / recyclerView.getResources().getInteger(R.integer.num_columns_albums);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
        view.setLayoutParams(params);
        HidePhotos photoItem = null;
        HideMovies movieItem = null;
        // Movies take precedence when both lists are set, as in the count below.
        if (movieItems != null) {
            movieItem = movieItems.get(position);
        } else {
            if (photoItems != null) {
                photoItem = photoItems.get(position);
            }
        }
        if (photoItem != null) {
            String parentDir = photoItem.getParentDir();
            imageHolder.nameText.setText(parentDir);
            loadThumbnail(photoItem.getNewPathUrl(), imageHolder.thumbnail);
            photoItemsInDir = null;
            try {
                // Loads every hidden photo row whose parentDir equals this album's, only to use
                // the list's size as the count.
                photoItemsInDir = (ArrayList<HidePhotos>) databaseHelper.getHidePicturesDao().queryBuilder()
                        .where()
                        .eq("parentDir", parentDir)
                        .query();

            } catch (SQLException e) {
                // Both failure types are printed and swallowed, leaving photoItemsInDir null.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // The field is cleared before each query, so a failed one shows no count and no other
            // album's list.
            if (photoItemsInDir != null) {
                imageHolder.countText.setText(photoItemsInDir.size() + "");
                // Only a successful count query attaches the click listener carrying this photo
                // entry.
                imageHolder.thumbnail.setOnClickListener(new PhotoAlbumClickListener(this, photoItem));
            }
            // A recycled holder may have shown a movie, so the video badge is hidden explicitly
            // for photo albums.
            imageHolder.videoIcon.setVisibility(View.GONE);
        } else if (movieItem != null) {
            // Movie tiles show the video badge and otherwise follow the same name, thumbnail,
            // count and listener steps as photos.
            imageHolder.videoIcon.setVisibility(View.VISIBLE);
            String parentDir = movieItem.getParentDir();
            imageHolder.nameText.setText(parentDir);
            loadThumbnail(movieItem.getNewPathUrl(), imageHolder.thumbnail);
            movieItemsInDir = null;
            try {
                // Same count query, run against the movie DAO and filtered by this movie's
                // parentDir.
                movieItemsInDir = (ArrayList<HideMovies>) databaseHelper.getHideMoviesDao().queryBuilder()
                        .where().eq("parentDir", parentDir)
                        .query();

            } catch (SQLException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            if (movieItemsInDir != null) {
                imageHolder.countText.setText(movieItemsInDir.size() + "");
                imageHolder.thumbnail.setOnClickListener(new MovieAlbumClickListener(this, movieItem));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Movies are counted first when both lists are set.
        if (photoItems != null && movieItems == null) {
            return photoItems.size();
        } else if (movieItems != null) {
            return movieItems.size();
        }
        // When both lists are null, the grid is empty.
        return 0;
    }

    /**
     * Caches the four views each album tile binds, looked up once from element_album when the
     * holder is created.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final TextView countText;
        public final TextView nameText;
        public final ImageView videoIcon;

        public AlbumViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.album_thumbnail);
            countText = view.findViewById(R.id.album_count);
            nameText = view.findViewById(R.id.album_name);
            videoIcon = view.findViewById(R.id.image_video_icon);

            RelativeLayout relativeLayout = view.findViewById(R.id.album_detail_layout);
        }
    }

}
