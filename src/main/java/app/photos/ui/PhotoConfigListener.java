/*
 * Completion handler for the photo and movie screen's remote config fetch; whatever the fetch
 * outcome, it reads the banner and interstitial values from the activity's remoteConfig. The
 * banner value shows either admobBannerContainer or bannerContainer and loads into it, and unknown
 * values use the admob container. The interstitial value is saved to PreferenceStore before the
 * matching interstitial is preloaded, and unknown values go through the activity's own
 * loadInterstitialAd.
 */
package app.photos.ui;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlato.calculatorvault.photovideomanager.PhotoMovieActivity;

public class PhotoConfigListener implements OnCompleteListener<Boolean> {
    public final PhotoMovieActivity activity;

    public PhotoConfigListener(PhotoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }
        String banner = activity.remoteConfig.getString("banner");
        if (banner.equals("admob")) {
            activity.admobBannerContainer.setVisibility(View.VISIBLE);
            activity.bannerContainer.setVisibility(View.GONE);
            // The load is posted rather than called, so it runs after this visibility change
            // reaches the container.
            activity.admobBannerContainer.post(new PhotoAdmobBannerRunnable(activity));
        } else if (banner.equals("fb")) {
            activity.admobBannerContainer.setVisibility(View.GONE);
            activity.bannerContainer.setVisibility(View.VISIBLE);
            VaultUtils.loadFacebookBanner(activity, activity.bannerContainer);

        } else {
            activity.admobBannerContainer.setVisibility(View.VISIBLE);
            activity.bannerContainer.setVisibility(View.GONE);
            activity.admobBannerContainer.post(new PhotoDefaultBannerRunnable(activity));
        }
        String interstitialType = activity.remoteConfig.getString("interstitial");
        PreferenceStore.setInterstitialType(activity, interstitialType);
        if (interstitialType.equals("admob")) {
            activity.loadInterstitialAd();
        } else if (interstitialType.equals("fb")) {
            // For fb, the activity's interstitialAd field is replaced by the factory's result
            // before that object is loaded.
            activity.interstitialAd = VaultUtils.createFacebookInterstitial(activity, activity.interstitialAd);
            VaultUtils.loadFacebookInterstitial(activity, activity.interstitialAd);
        } else {
            activity.loadInterstitialAd();
        }
    }
}
