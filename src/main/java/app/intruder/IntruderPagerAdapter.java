/*
 * Full-screen pages for swiping through intruder selfies. Each page is inflated from a layout and
 * filled with the photo (loaded by Glide from its file path), the name of the app involved, the
 * capture time and that app's icon. The page view itself serves as the pager's key object:
 * instantiateItem adds and returns it, isViewFromObject compares by identity, and destroyItem
 * removes it. The selfie list is held by reference, and getCount reads its current size.
 */
package app.intruder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenlato.calculatorvault.R;
import com.fenlato.calculatorvault.data.IntruderSelfie;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class IntruderPagerAdapter extends PagerAdapter {

    public Context context;
    public ArrayList<IntruderSelfie> selfies;
    public PackageManager packageManager;

    public IntruderPagerAdapter(Context context, ArrayList<IntruderSelfie> selfies) {
        this.context = context;
        this.selfies = selfies;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public int getCount() {
        return selfies.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.intruderselfie_detail_item, container, false);

        ImageView imageView = v.findViewById(R.id.intruderSelfie_imageView);

        /**
         * Load selfie image
         */
        String filePath = selfies.get(position).getFilePath();
        // The launcher icon is shown until the file has loaded. dontAnimate turns off the
        // cross-fade.
        Glide.with(context).load(filePath)
                .apply(new RequestOptions().dontAnimate().placeholder(R.mipmap.ic_launcher))
                .into(imageView);

        TextView appNameText = v.findViewById(R.id.intruderSelfie_appText);
        appNameText.setText(selfies.get(position).getAppName());

        // getTime is read as milliseconds since the epoch. It is formatted to the second in the
        // device's default time zone.
        Date dateTemp = new Date(selfies.get(position).getTime());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String dateFormatted = formatter.format(dateTemp);
        TextView timeText = v.findViewById(R.id.intruderSelfie_time);
        timeText.setText(dateFormatted);

        /**
         * Load app icon
         */
        try {
            // If the app has been uninstalled, NameNotFoundException is caught and the icon view
            // keeps whatever the layout gives it. The page is still added.
            ApplicationInfo applicationInfo =
                    packageManager.getApplicationInfo(selfies.get(position).getAppPackageName(), 0);
            applicationInfo.loadIcon(packageManager);
            Drawable icon = applicationInfo.loadIcon(packageManager);
            if (icon == null) {
                v.findViewById(R.id.intruderSelfie_appIcon).setVisibility(View.GONE);
            } else {
                ImageView iconImageView = v.findViewById(R.id.intruderSelfie_appIcon);
                iconImageView.setImageDrawable(icon);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // PagerAdapter expects the page to be in the container before it is returned. destroyItem
        // removes this same view.
        container.addView(v);


        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
