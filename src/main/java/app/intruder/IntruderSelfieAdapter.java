/*
 * Shows stored intruder selfies as rows with a square thumbnail and the capture date. Tapping a
 * row opens the detail screen through SelfieClickListener. Swiping a row away calls onItemDismiss
 * through SwipeTouchListener, which asks for confirmation. DeleteSelfieListener and
 * RefreshOnDismissListener both work directly on this adapter's public selfies, selfieDao and
 * context fields. The list passed in is kept by reference, so removals by the delete listener also
 * change the caller's list.
 */
package app.intruder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.vibrate.touch.SwipeTouchListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.IntruderSelfie;
import com.j256.ormlite.dao.Dao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntruderSelfieAdapter
        extends RecyclerView.Adapter
        implements SwipeTouchListener {

    public Context context;
    public Dao<IntruderSelfie, Integer> selfieDao;
    public ArrayList<IntruderSelfie> selfies;
    public int thumbnailSize;

    public class SelfieViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public ImageView imageView;
        public RelativeLayout layoutView;

        public SelfieViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.intruderSelfie_date);
            imageView = itemView.findViewById(R.id.intruderSelfie_imageView);
            layoutView = itemView.findViewById(R.id.intruderSelfie_layout);
        }
    }

    public IntruderSelfieAdapter(Context context, ArrayList<IntruderSelfie> selfieList, Dao<IntruderSelfie, Integer> dao) {
        selfies = new ArrayList<>();
        this.context = context;
        selfies = selfieList;
        Resources resources = context.getResources();
        // A dimension resource turned into pixels. It is used for both the width and the height of
        // each thumbnail.
        thumbnailSize = resources.getDimensionPixelSize(R.dimen.gallery_item_height);
        selfieDao = dao;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view =
                LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.intuderselfie_list_item, viewGroup, false);
        return new SelfieViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SelfieViewHolder holder = (SelfieViewHolder) viewHolder;

        /**
         * Load thumbnail
         */
        String filePath = selfies.get(position).getFilePath();
        int size = thumbnailSize;
        ImageLoadListener imageLoadListener = new ImageLoadListener(this);
        // override(size, size) makes Glide decode at thumbnail size instead of the full photo
        // size.
        Glide.with(context).load(filePath)
                .apply(new RequestOptions().override(size, size).dontAnimate().placeholder(R.mipmap.ic_launcher))
                .listener(imageLoadListener)
                .into(holder.imageView);

        Date dateTemp = new Date(selfies.get(position).getTime());
        // Shows only the date, day first, in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String dateFormatted = formatter.format(dateTemp);
        holder.dateView.setText(dateFormatted);

        // A new listener is made on each bind and keeps this bind's position.
        holder.layoutView.setOnClickListener(new SelfieClickListener(this, position));
    }


    @Override
    public int getItemCount() {
        return selfies.size();
    }

    /**
     * A row swiped out of the list: asks before deleting it. Delete removes the file, the row and
     * the list item; Cancel puts the row back.
     */
    @Override
    public void onItemDismiss(int position) {
        // Because the dialog cannot be cancelled, the user must pick a button. The swiped row is
        // then either deleted or redrawn in place.
        new AlertDialog.Builder(context)
                .setMessage(R.string.intruder_selfie_delete_confirm)
                .setCancelable(false)
                .setPositiveButton(R.string.intruder_selfie_delete, new DeleteSelfieListener(this, position))
                .setNegativeButton(R.string.cancel, new RefreshOnDismissListener(this))
                .show();
    }
}
