/*
 * Picks which ad container an ad row shows once a remote config fetch finishes. The adapter's bind
 * step registers this listener on fetchAndActivate. onComplete then reads the "square_ads" string
 * from the adapter's remoteConfig, makes exactly one of the holder's four containers visible and
 * starts the matching load through VaultUtils.
 */
package app.intruder;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import ads.VaultUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class AdConfigListener implements OnCompleteListener<Boolean> {

    public final LockedAppsAdapter.AdViewHolder holder;
    public final LockedAppsAdapter adapter;

    public AdConfigListener(LockedAppsAdapter lockedAppsAdapter, LockedAppsAdapter.AdViewHolder adViewHolder){
        adapter = lockedAppsAdapter;
        holder = adViewHolder;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // The style is read whether or not the fetch succeeded, so a failed fetch still uses
        // whatever values are already active.
        if (task.isSuccessful()) {
            Log.d("TAG", "Config params updated: " + task.getResult().booleanValue());
        }
        String styleGiven = adapter.remoteConfig.getString("square_ads");
        // Each branch hides the other three containers, so a reused holder never shows two ad
        // containers at once.
        if(styleGiven.equals("admob_banner")) {
            holder.fbNativeCard.setVisibility(View.GONE);
            holder.admobNativeCard.setVisibility(View.GONE);
            holder.admobBannerFrame.setVisibility(View.VISIBLE);
            holder.fbBannerContainer.setVisibility(View.GONE);

            // The banner load is queued on the frame's message queue rather than run inline.
            holder.admobBannerFrame.post(new BannerShowRunnable(adapter, holder));
        }
        else if(styleGiven.equals("admob_native")) {
            holder.fbNativeCard.setVisibility(View.GONE);
            holder.admobNativeCard.setVisibility(View.VISIBLE);
            holder.admobBannerFrame.setVisibility(View.GONE);
            holder.fbBannerContainer.setVisibility(View.GONE);

            // The cast needs the adapter's context to be an Activity; any other Context throws
            // ClassCastException here.
            VaultUtils.loadCommonNativeAd((Activity) adapter.context, holder.admobNativeCard);
        }
        else if(styleGiven.equals("fb_banner")) {
            holder.fbNativeCard.setVisibility(View.GONE);
            holder.admobNativeCard.setVisibility(View.GONE);
            holder.admobBannerFrame.setVisibility(View.GONE);
            holder.fbBannerContainer.setVisibility(View.VISIBLE);

            VaultUtils.loadFacebookCommonSquareBanner(adapter.context, holder.fbBannerContainer);
        }
        else if(styleGiven.equals("fb_native")) {
            holder.fbNativeCard.setVisibility(View.VISIBLE);
            holder.admobNativeCard.setVisibility(View.GONE);
            holder.admobBannerFrame.setVisibility(View.GONE);
            holder.fbBannerContainer.setVisibility(View.GONE);

            VaultUtils.loadFacebookCommonNative(adapter.context, holder.fbNativeContainer);
        }
        else {
            holder.fbNativeCard.setVisibility(View.GONE);
            holder.admobNativeCard.setVisibility(View.GONE);
            holder.admobBannerFrame.setVisibility(View.VISIBLE);
            holder.fbBannerContainer.setVisibility(View.GONE);

            holder.admobBannerFrame.post(new FallbackBannerRunnable(adapter, holder));
        }
    }
}
