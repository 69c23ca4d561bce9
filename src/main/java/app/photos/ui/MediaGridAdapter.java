/*
 * Shows a grid of media thumbnails, either videos or photos, and tracks which items are picked.
 * Whichever list is non-null sets the mode, with movies checked first in binding, counting and
 * toggling. Binding makes each cell square, loads the thumbnail through Glide, and draws it
 * checked or unchecked from the selected lists and the selectAll and selectionActive flags.
 * toggleSelection flips one item's membership and look. After each change, refreshOptionsMenu ends
 * selection mode when nothing is picked and asks the hosting PhotoActivity to rebuild its menu.
 */
package app.photos.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.HideMovies;
import com.fenlato.calculatorvault.data.HidePhotos;
import com.fenlato.calculatorvault.photovideomanager.PhotoActivity;

import java.util.ArrayList;

public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaViewHolder> {
    /**
     * Static and rewritten by every constructor, so all adapter instances share the icon from the
     * most recently built one.
     */
    public static Drawable checkIcon;
    public final Drawable playIcon;

    /**
     * One-shot request: the next bind copies the whole list into the selection and then clears
     * this flag.
     */
    public Boolean selectAll = false;
    public ArrayList<HidePhotos> photos;
    public ArrayList<HideMovies> movies;
    /**
     * Membership uses ArrayList.contains and remove, so items match by equals; only the list for
     * the active mode is read.
     */
    public ArrayList<HidePhotos> selectedPhotos = new ArrayList<>();
    public ArrayList<HideMovies> selectedMovies = new ArrayList<>();
    /**
     * True while picking; refreshOptionsMenu resets it when the selection count reaches zero.
     */
    public Boolean selectionActive = false;

    public final RecyclerView recyclerView;
    public Context context;

    public MediaGridAdapter(Context context, ArrayList<HidePhotos> photos, ArrayList<HideMovies> movies, RecyclerView recyclerView) {
        this.context = context;
        this.photos = photos;
        this.movies = movies;
        this.recyclerView = recyclerView;

        Drawable tmpIcon = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_check_blue);
        if (tmpIcon != null) {
            tmpIcon = DrawableCompat.wrap(tmpIcon);
        }
        checkIcon = tmpIcon;

        Drawable play = ContextCompat.getDrawable(recyclerView.getContext(), R.drawable.ic_play_arrow);
        if (play != null) {
            play = DrawableCompat.wrap(play);
        }
        playIcon = play;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself; parent is passed
        // so layout attributes still resolve.
        View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.element_image, parent, false);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, final int position) {
        // An exception anywhere in this block ends the bind quietly, and the steps after it, such
        // as attaching click listeners, are skipped.
        try {
            // Set layout parameters
            View itemView = holder.itemView;
            // Square cells: a 1080 px wide list with num_columns_images of 3 gives each item a
            // height of 360 px.
            int height = recyclerView.getMeasuredWidth() / recyclerView.getResources().getInteger(R.integer.num_columns_images);
            itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

            // Load thumbnail
            if (movies != null) {
                // Movies win when both lists are set; the play overlay is hidden in photo mode so
                // a reused holder does not keep it.
                loadThumbnail(holder, movies.get(position).getNewPathUrl());
                holder.videoIcon.setImageDrawable(playIcon);
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else if (photos != null) {
                loadThumbnail(holder, photos.get(position).getNewPathUrl());
                holder.videoIcon.setVisibility(View.GONE);
            }

            // Selection logic
            boolean allSelected = selectAll;
            // selectAll was copied first because setSelectionMode(false, ...) resets it; outside
            // selection mode each bind also empties both selection lists.
            if (!selectionActive) {
                setSelectionMode(false, holder);
            }

            // On the select-all bind, selection turns on and the whole list replaces earlier
            // picks, so holders bound afterwards show checked through the contains test below.
            if (allSelected) {
                selectAll = true;
                selectionActive = selectAll;
                // Enabled for one bind only, so later binds keep the taps that change the selection.
                selectAll = false;
                if (movies != null) {
                    selectedMovies.clear();
                    selectedMovies.addAll(movies);
                } else if (photos != null) {
                    selectedPhotos.clear();
                    selectedPhotos.addAll(photos);
                }
                applyCheckedView(holder);
            } else if (movies != null ? selectedMovies.contains(movies.get(position)) : selectedPhotos.contains(photos.get(position))) {
                applyCheckedView(holder);
            } else {
                resetItemView(holder);
            }

            // Runs on every bind so the host menu follows the current count.
            refreshOptionsMenu();

            // Set click listeners
            holder.thumbnail.setOnClickListener(new ItemClickListener(this, position, holder));
            holder.thumbnail.setOnLongClickListener(new ItemLongClickListener(this, holder, position));

        } catch (Exception e) {
        }
    }

    /**
     * Undone by resetItemView; both pad all four sides, so the thumbnail shrinks or grows inside
     * the same cell.
     */
    public final void applyCheckedView(MediaViewHolder holder) {
        int paddingPx = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_checked_padding);
        holder.itemView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        holder.thumbnail.setColorFilter(context.getResources().getColor(R.color.shadow_color));
        holder.checkImage.setVisibility(View.VISIBLE);
        holder.checkImage.setImageDrawable(checkIcon);
    }

    public final void resetItemView(MediaViewHolder holder) {
        // A transparent tint under ImageView's default SRC_ATOP mode leaves the thumbnail
        // unchanged, removing the shadow.
        holder.thumbnail.setColorFilter(Color.TRANSPARENT);
        int paddingPx = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_unChecked_padding);
        holder.itemView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        holder.checkImage.setVisibility(View.GONE);
    }

    public void loadThumbnail(MediaViewHolder holder, String path) {
        // Glide decodes the path asynchronously into a center-cropped bitmap tied to context's
        // lifecycle; a new into() on a recycled thumbnail replaces its earlier request.
        Glide.with(context).asBitmap().load(path).apply(new RequestOptions().centerCrop()).into(holder.thumbnail);
    }

    public final void refreshOptionsMenu() {
        int count = 0;
        if (movies != null) {
            count = selectedMovies.size() > 0 ? selectedMovies.size() : 0;
        } else {
            count = selectedPhotos.size() > 0 ? selectedPhotos.size() : 0;
        }
        // Zero picks ends selection mode; context must be a PhotoActivity or the cast below throws
        // ClassCastException.
        if (count <= 0) {
            selectionActive = false;
        }
        ((PhotoActivity) context).invalidateOptionsMenu();
    }

    @Override
    public int getItemCount() {
        // Movies take precedence over photos here, as in binding. Returns 0 when both lists are null.
        ArrayList<?> data = movies != null ? movies : photos;
        return data != null ? data.size() : 0;
    }

    /**
     * Both branches empty both selection lists, so entering or leaving selection mode starts with
     * no picks; only this holder's check icon changes.
     */
    public void setSelectionMode(boolean active, MediaViewHolder holder) {
        if (active) {
            selectionActive = true;
            holder.checkImage.setVisibility(View.VISIBLE);
            holder.checkImage.setImageDrawable(checkIcon);
        } else {
            selectAll = false;
            selectionActive = false;
            holder.checkImage.setVisibility(View.GONE);
        }
        selectedMovies.clear();
        selectedPhotos.clear();
    }

    /**
     * Checks movies first, as binding does; returns 0 when both lists are null.
     */
    public int getSelectedCount() {
        if (photos != null && movies == null) {
            return selectedPhotos.size();
        } else if (movies != null) {
            return selectedMovies.size();
        }
        return 0;
    }

    /**
     * Takes the adapter explicitly; flips membership of the item at position and redraws only this
     * holder.
     */
    public static void toggleSelection(MediaGridAdapter adapter, MediaViewHolder holder, int position) {
        try {
            if (adapter.movies != null) {
                if (adapter.selectedMovies.contains(adapter.movies.get(position))) {
                    adapter.selectedMovies.remove(adapter.movies.get(position));
                    adapter.resetItemView(holder);
                } else {
                    adapter.selectedMovies.add(adapter.movies.get(position));
                    adapter.applyCheckedView(holder);
                }
            } else if (adapter.photos != null) {
                if (adapter.selectedPhotos.contains(adapter.photos.get(position))) {
                    adapter.selectedPhotos.remove(adapter.photos.get(position));
                    adapter.resetItemView(holder);
                } else {
                    adapter.selectedPhotos.add(adapter.photos.get(position));
                    adapter.applyCheckedView(holder);
                }
            }
        } catch (IndexOutOfBoundsException ignored) {
        }
        // If the list shrank after binding, the stale position throws IndexOutOfBoundsException
        // and nothing toggles, yet the menu still refreshes; unchecking the last pick leaves 0 and
        // ends selection mode.
        adapter.refreshOptionsMenu();
    }

    /**
     * Inner class, so each holder holds a reference to its adapter; the three views come from
     * element_image.
     */
    public class MediaViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbnail;
        public final ImageView checkImage;
        public final ImageView videoIcon;

        public MediaViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_thumbnail);
            checkImage = itemView.findViewById(R.id.image_check);
            videoIcon = itemView.findViewById(R.id.image_video_icon);
        }
    }
}
