/*
 * Completion callback for the app lock settings screen's remote config fetch; it sets up the
 * screen's square ad slot and preloads an interstitial. It reads the square ad setting, shows
 * exactly one of four containers and loads a banner or native ad into it. Banner loads are posted
 * to their container, while native loads start at once. It then reads and saves the interstitial
 * setting and loads that kind, passing ApplicationListActivity to the first kind's loader.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlato.calculatorvault.applock.ApplicationListActivity;
import com.fenlato.calculatorvault.applock.ApplockSettingsActivity;

import ads.PreferenceStore;
import ads.VaultUtils;

public class ApplockSettingsConfigListener implements OnCompleteListener<Boolean> {
    public final ApplockSettingsActivity activity;

    public ApplockSettingsConfigListener(ApplockSettingsActivity applockSettingsActivity) {
        this.activity = applockSettingsActivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // Success only changes this log; the settings below are read whether or not the fetch
        // worked.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }

        ApplockSettingsActivity applockSettingsActivity = this.activity;
        String squareAds = applockSettingsActivity.remoteConfig.getString("square_ads");
        // Each branch sets all four containers, so exactly one stays visible whatever an earlier
        // call had shown.
        if (squareAds.equals("admob_banner")) {
            applockSettingsActivity.fbNativeContainer.setVisibility(View.GONE);
            applockSettingsActivity.admobNativeContainer.setVisibility(View.GONE);
            applockSettingsActivity.admobBannerContainer.setVisibility(View.VISIBLE);
            applockSettingsActivity.fbBannerContainer.setVisibility(View.GONE);
            // Posting defers the load to a later turn of the UI thread, after the container has
            // been switched to visible.
            applockSettingsActivity.admobBannerContainer.post(new ApplockSettingsBannerRunnable(applockSettingsActivity));
        } else if (squareAds.equals("admob_native")) {
            applockSettingsActivity.fbNativeContainer.setVisibility(View.GONE);
            applockSettingsActivity.admobNativeContainer.setVisibility(View.VISIBLE);
            applockSettingsActivity.admobBannerContainer.setVisibility(View.GONE);
            applockSettingsActivity.fbBannerContainer.setVisibility(View.GONE);
            VaultUtils.loadCommonNativeAd(applockSettingsActivity, applockSettingsActivity.admobNativeContainer);
        } else if (squareAds.equals("fb_banner")) {
            applockSettingsActivity.fbNativeContainer.setVisibility(View.GONE);
            applockSettingsActivity.admobNativeContainer.setVisibility(View.GONE);
            applockSettingsActivity.admobBannerContainer.setVisibility(View.GONE);
            applockSettingsActivity.fbBannerContainer.setVisibility(View.VISIBLE);
            VaultUtils.loadFacebookCommonSquareBanner(applockSettingsActivity, applockSettingsActivity.fbBannerContainer);
        } else if (squareAds.equals("fb_native")) {
            applockSettingsActivity.fbNativeContainer.setVisibility(View.VISIBLE);
            applockSettingsActivity.admobNativeContainer.setVisibility(View.GONE);
            applockSettingsActivity.admobBannerContainer.setVisibility(View.GONE);
            applockSettingsActivity.fbBannerContainer.setVisibility(View.GONE);
            VaultUtils.loadFacebookCommonNative(applockSettingsActivity, applockSettingsActivity.fbNativeAdLayout);
        } else { //admob banner
            // Unrecognised values get the first branch's layout and load, through a separate
            // Runnable class that makes the same call.
            applockSettingsActivity.fbNativeContainer.setVisibility(View.GONE);
            applockSettingsActivity.admobNativeContainer.setVisibility(View.GONE);
            applockSettingsActivity.admobBannerContainer.setVisibility(View.VISIBLE);
            applockSettingsActivity.fbBannerContainer.setVisibility(View.GONE);
            applockSettingsActivity.admobBannerContainer.post(new ApplockSettingsFallbackRunnable(applockSettingsActivity));
        }

        String interstitialString = applockSettingsActivity.remoteConfig.getString("interstitial");

        // The raw value is saved before branching, so even an unrecognised one is stored as is.
        PreferenceStore.setInterstitialType(applockSettingsActivity, interstitialString);

        if (interstitialString.equals("admob")) {
            VaultUtils.loadInterstitialAd(applockSettingsActivity, ApplicationListActivity.class);
        } else if (interstitialString.equals("fb")) {
            // The ad object is built from the field's current value and stored back on the
            // activity before it is loaded.
            applockSettingsActivity.fbInterstitialAd = VaultUtils.createFacebookInterstitial(applockSettingsActivity, applockSettingsActivity.fbInterstitialAd);
            VaultUtils.loadFacebookInterstitial(applockSettingsActivity, applockSettingsActivity.fbInterstitialAd);
        } else {//default admob
            VaultUtils.loadInterstitialAd(applockSettingsActivity, ApplicationListActivity.class);
        }
    }
}
