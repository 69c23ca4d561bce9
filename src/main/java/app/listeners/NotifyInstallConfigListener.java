/*
 * Completion callback for the new install notice screen's remote config fetch; it sets up the
 * screen's square ad slot and preloads an interstitial. It reads the square ad setting, makes one
 * of four containers visible and loads a banner or native ad into it. Banner loads are posted to
 * the container, while native loads start at once. It then reads and saves the interstitial
 * setting and loads that kind, passing ApplockSettingsActivity to the first kind's loader.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlato.calculatorvault.applock.ApplockSettingsActivity;
import com.fenlato.calculatorvault.applock.NotifyNewInstallActivity;

import ads.PreferenceStore;
import ads.VaultUtils;

public class NotifyInstallConfigListener implements OnCompleteListener<Boolean> {
    public final NotifyNewInstallActivity activity;

    public NotifyInstallConfigListener(NotifyNewInstallActivity notifyNewInstallActivity) {
        this.activity = notifyNewInstallActivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // Success only affects this log; the settings below are read whether the fetch worked or
        // not.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }

        NotifyNewInstallActivity notifyNewInstallActivity = this.activity;
        String squareAds = notifyNewInstallActivity.remoteConfig.getString("square_ads");
        // Each branch sets all four containers, so exactly one is visible regardless of what was
        // shown before.
        if (squareAds.equals("admob_banner")) {
            notifyNewInstallActivity.fbNativeContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.admobNativeContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.admobBannerContainer.setVisibility(View.VISIBLE);
            notifyNewInstallActivity.fbBannerContainer.setVisibility(View.GONE);
            // Posting defers the load to a later turn of the UI thread, after the container has
            // been made visible.
            notifyNewInstallActivity.admobBannerContainer.post(new NotifyInstallBannerRunnable(notifyNewInstallActivity));
        } else if (squareAds.equals("admob_native")) {
            notifyNewInstallActivity.fbNativeContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.admobNativeContainer.setVisibility(View.VISIBLE);
            notifyNewInstallActivity.admobBannerContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.fbBannerContainer.setVisibility(View.GONE);
            VaultUtils.loadCommonNativeAd(notifyNewInstallActivity, notifyNewInstallActivity.admobNativeContainer);
        } else if (squareAds.equals("fb_banner")) {
            notifyNewInstallActivity.fbNativeContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.admobNativeContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.admobBannerContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.fbBannerContainer.setVisibility(View.VISIBLE);
            VaultUtils.loadFacebookCommonSquareBanner(notifyNewInstallActivity, notifyNewInstallActivity.fbBannerContainer);
        } else if (squareAds.equals("fb_native")) {
            notifyNewInstallActivity.fbNativeContainer.setVisibility(View.VISIBLE);
            notifyNewInstallActivity.admobNativeContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.admobBannerContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.fbBannerContainer.setVisibility(View.GONE);
            VaultUtils.loadFacebookCommonNative(notifyNewInstallActivity, notifyNewInstallActivity.fbNativeAdLayout);
        } else { //admob banner
            // Unrecognised values get the first branch's layout and load, through
            // NotifyInstallFallbackRunnable, which makes the same call.
            notifyNewInstallActivity.fbNativeContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.admobNativeContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.admobBannerContainer.setVisibility(View.VISIBLE);
            notifyNewInstallActivity.fbBannerContainer.setVisibility(View.GONE);
            notifyNewInstallActivity.admobBannerContainer.post(new NotifyInstallFallbackRunnable(notifyNewInstallActivity));
        }

        String interstitialString = notifyNewInstallActivity.remoteConfig.getString("interstitial");

        // The raw value is saved before branching, so an unrecognised one is stored unchanged.
        PreferenceStore.setInterstitialType(notifyNewInstallActivity, interstitialString);

        if (interstitialString.equals("admob")) {
            VaultUtils.loadInterstitialAd(notifyNewInstallActivity, ApplockSettingsActivity.class);
        } else if (interstitialString.equals("fb")) {
            // The ad object is built from the field's current value and written back to the
            // activity before loading.
            notifyNewInstallActivity.fbInterstitialAd = VaultUtils.createFacebookInterstitial(notifyNewInstallActivity, notifyNewInstallActivity.fbInterstitialAd);
            VaultUtils.loadFacebookInterstitial(notifyNewInstallActivity, notifyNewInstallActivity.fbInterstitialAd);
        } else {//default admob
            VaultUtils.loadInterstitialAd(notifyNewInstallActivity, ApplockSettingsActivity.class);
        }
    }
}
