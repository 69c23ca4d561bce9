/*
 * Pages of hidden photos, each shown in a zoomable SubsamplingScaleImageView loaded from the
 * photo's new path URI. Tapping a page shows the activity's action layout and schedules its hide
 * task for 3000 ms later. This means the context must be a PhotosPagerActivity. Each page is
 * tagged with its position, and the view itself is the pager's key object.
 */
package app.intruder;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import com.fenlato.calculatorvault.data.HidePhotos;
import com.fenlato.calculatorvault.photovideomanager.PhotosPagerActivity;

import java.util.ArrayList;

public class PhotosPagerAdapter extends PagerAdapter {

    public Context context;
    public ArrayList<HidePhotos> photos;

    public PhotosPagerAdapter(Context context, ArrayList<HidePhotos> photos) {
        this.context = context;
        this.photos = photos;

    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(context);
        imageView.setImage(ImageSource.uri(photos.get(position).getNewPathUrl()));

        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // API level KITKAT and below always rotate by 90 degrees, and LOLLIPOP_MR1 reads the EXIF
        // orientation. Every other level keeps the view's default.
        if (sdkVersion <= Build.VERSION_CODES.KITKAT) {
            imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
        } else if (sdkVersion == Build.VERSION_CODES.LOLLIPOP_MR1) {
            imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PhotosPagerActivity) context).actionLayout.setVisibility(View.VISIBLE);

                // Hide the actions again after a delay
                PhotosPagerActivity photosPagerActivity = (PhotosPagerActivity) context;
                if (photosPagerActivity.actionLayout.getVisibility() == View.VISIBLE) {
                    // Removing any pending hide before posting keeps only one queued, so each tap
                    // restarts the full 3000 ms wait.
                    photosPagerActivity.handler.removeCallbacks(photosPagerActivity.hideActionsTask);
                    photosPagerActivity.handler.postDelayed(photosPagerActivity.hideActionsTask, 3000);
                }
            }
        });
        // Builds a tag from the position, for example view_tag2 for position 2.
        imageView.setTag("view_tag" + position);
        // The page fills the container in both directions.
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((SubsamplingScaleImageView) object);
    }


}
