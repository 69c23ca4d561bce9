/*
 * Completion callback for the activity's remoteConfig fetch that chooses which ad layout to show
 * and which interstitial to load. It reads square_ads and interstitial whether or not the fetch
 * succeeded. Each branch makes one of the four ad containers visible, hides the rest and starts a
 * load; any unmatched square_ads value falls back to the banner. The interstitial type is saved
 * through PreferenceStore before loading.
 */
package settings;

import android.util.Log;
import android.view.View;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.MobileFaceDownActivity;
import com.fenlato.calculatorvault.settings.SettingsActivity;

public class FaceDownConfigListener implements com.google.android.gms.tasks.OnCompleteListener<Boolean> {
    public final MobileFaceDownActivity activity;

    public FaceDownConfigListener(MobileFaceDownActivity mobileFaceDownActivity) {
        this.activity = mobileFaceDownActivity;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Boolean> task) {
        // Success only adds a log line; failure still goes on to read whatever values remoteConfig
        // holds.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }
        // Example: "fb_native" shows only fbNativeContainer and loads into fbNativeAdLayout, a
        // separate field from the container.
        String squareAds = activity.remoteConfig.getString("square_ads");
        if (squareAds.equals("admob_banner")) {
            activity.fbNativeContainer.setVisibility(View.GONE);
            activity.admobNativeContainer.setVisibility(View.GONE);
            activity.admobBannerContainer.setVisibility(View.VISIBLE);
            activity.fbBannerContainer.setVisibility(View.GONE);
            // Posted rather than run now, so the load happens on the container's message queue
            // after the visibility change.
            activity.admobBannerContainer.post(new FaceDownAdRefreshTask(activity));
        } else if (squareAds.equals("admob_native")) {
            activity.fbNativeContainer.setVisibility(View.GONE);
            activity.admobNativeContainer.setVisibility(View.VISIBLE);
            activity.admobBannerContainer.setVisibility(View.GONE);
            activity.fbBannerContainer.setVisibility(View.GONE);
            VaultUtils.loadCommonNativeAd(activity, activity.admobNativeContainer);
        } else if (squareAds.equals("fb_banner")) {
            activity.fbNativeContainer.setVisibility(View.GONE);
            activity.admobNativeContainer.setVisibility(View.GONE);
            activity.admobBannerContainer.setVisibility(View.GONE);
            activity.fbBannerContainer.setVisibility(View.VISIBLE);
            VaultUtils.loadFacebookCommonSquareBanner(activity, activity.fbBannerContainer);
        } else if (squareAds.equals("fb_native")) {
            activity.fbNativeContainer.setVisibility(View.VISIBLE);
            activity.admobNativeContainer.setVisibility(View.GONE);
            activity.admobBannerContainer.setVisibility(View.GONE);
            activity.fbBannerContainer.setVisibility(View.GONE);
            VaultUtils.loadFacebookCommonNative(activity, activity.fbNativeAdLayout);
        } else {
            activity.fbNativeContainer.setVisibility(View.GONE);
            activity.admobNativeContainer.setVisibility(View.GONE);
            activity.admobBannerContainer.setVisibility(View.VISIBLE);
            activity.fbBannerContainer.setVisibility(View.GONE);
            activity.admobBannerContainer.post(new FaceDownAdRetryTask(activity));
        }
        String interstitial = activity.remoteConfig.getString("interstitial");
        // Stored before branching, so an unmatched value is saved as is while the default loader
        // runs.
        PreferenceStore.setInterstitialType(activity, interstitial);
        if (interstitial.equals("admob")) {
            VaultUtils.loadInterstitialAd(activity, SettingsActivity.class);
        } else if (interstitial.equals("fb")) {
            // createFacebookInterstitial receives the current object and its result replaces the
            // activity's field before loading.
            activity.interstitialAd = VaultUtils.createFacebookInterstitial(activity, activity.interstitialAd);
            VaultUtils.loadFacebookInterstitial(activity, activity.interstitialAd);
        } else {
            VaultUtils.loadInterstitialAd(activity, SettingsActivity.class);
        }
    }

}
