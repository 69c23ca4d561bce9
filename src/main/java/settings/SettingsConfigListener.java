/*
 * Completion callback for the settings screen's remoteConfig fetch, picking the ad layout and the
 * interstitial to load. Both square_ads and interstitial are read whether or not the fetch
 * succeeded. Each branch shows one of the four ad containers, hides the rest and starts a load,
 * with unmatched square_ads values falling back to the banner. The interstitial loaders here
 * receive MainActivity.class, and the type is saved through PreferenceStore first.
 */
package settings;

import android.util.Log;
import android.view.View;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.settings.SettingsActivity;

public class SettingsConfigListener implements com.google.android.gms.tasks.OnCompleteListener<Boolean> {
    public final SettingsActivity activity;

    public SettingsConfigListener(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Boolean> task) {
        // Success only logs; on failure the values remoteConfig already holds are still used.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }
        // Example: "fb_banner" shows only fbBannerContainer and loads the square banner into it.
        String squareAds = activity.remoteConfig.getString("square_ads");
        if (squareAds.equals("admob_banner")) {
            activity.fbNativeContainer.setVisibility(View.GONE);
            activity.admobNativeContainer.setVisibility(View.GONE);
            activity.admobBannerContainer.setVisibility(View.VISIBLE);
            activity.fbBannerContainer.setVisibility(View.GONE);
            // Posted rather than run now, so the load happens on the container's message queue
            // after the visibility change.
            activity.admobBannerContainer.post(new SettingsAdRefreshTask(activity));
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
            activity.admobBannerContainer.post(new SettingsAdRetryTask(activity));
        }
        String interstitial = activity.remoteConfig.getString("interstitial");
        // Saved before branching, so an unmatched value is stored unchanged while the default
        // loader runs.
        PreferenceStore.setInterstitialType(activity, interstitial);
        if (interstitial.equals("admob")) {
            VaultUtils.loadInterstitialAd(activity, MainActivity.class);
        } else if (interstitial.equals("fb")) {
            // createFacebookInterstitial receives the current object, and its result replaces the
            // activity's field before loading.
            activity.interstitialAd = VaultUtils.createFacebookInterstitial(activity, activity.interstitialAd);
            VaultUtils.loadFacebookInterstitial(activity, activity.interstitialAd);
        } else {
            VaultUtils.loadInterstitialAd(activity, MainActivity.class);
        }
    }

}
