/*
 * Completion callback for the vibrate setting screen's remote config fetch; it sets up the
 * screen's square ad slot and preloads an interstitial. The square ad setting decides which one of
 * four containers is visible and what is loaded into it. Banner work is posted to the container,
 * and native loads start at once. The interstitial setting is then saved through PreferenceStore
 * and the matching kind is loaded, passing ApplicationListActivity to the first kind's loader.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlato.calculatorvault.applock.ApplicationListActivity;
import com.fenlato.calculatorvault.applock.VibrateSettingActivity;

import ads.PreferenceStore;
import ads.VaultUtils;

public class VibrateSettingConfigListener implements OnCompleteListener<Boolean> {
    public final VibrateSettingActivity activity;

    public VibrateSettingConfigListener(VibrateSettingActivity vibrateSettingActivity) {
        this.activity = vibrateSettingActivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // Only this log depends on success; both settings are read whether the fetch worked or
        // not.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }

        VibrateSettingActivity vibrateSettingActivity = this.activity;
        String squareAds = vibrateSettingActivity.remoteConfig.getString("square_ads");
        // Each branch sets all four containers, so exactly one remains visible whatever an earlier
        // call left shown.
        if (squareAds.equals("admob_banner")) {
            vibrateSettingActivity.fbNativeContainer.setVisibility(View.GONE);
            vibrateSettingActivity.admobNativeContainer.setVisibility(View.GONE);
            vibrateSettingActivity.admobBannerContainer.setVisibility(View.VISIBLE);
            vibrateSettingActivity.fbBannerContainer.setVisibility(View.GONE);
            // Posting defers the banner load to a later UI thread turn, after the container has
            // been made visible.
            vibrateSettingActivity.admobBannerContainer.post(new VibrateBannerLoader(vibrateSettingActivity));
        } else if (squareAds.equals("admob_native")) {
            vibrateSettingActivity.fbNativeContainer.setVisibility(View.GONE);
            vibrateSettingActivity.admobNativeContainer.setVisibility(View.VISIBLE);
            vibrateSettingActivity.admobBannerContainer.setVisibility(View.GONE);
            vibrateSettingActivity.fbBannerContainer.setVisibility(View.GONE);
            VaultUtils.loadCommonNativeAd(vibrateSettingActivity, vibrateSettingActivity.admobNativeContainer);
        } else if (squareAds.equals("fb_banner")) {
            vibrateSettingActivity.fbNativeContainer.setVisibility(View.GONE);
            vibrateSettingActivity.admobNativeContainer.setVisibility(View.GONE);
            vibrateSettingActivity.admobBannerContainer.setVisibility(View.GONE);
            vibrateSettingActivity.fbBannerContainer.setVisibility(View.VISIBLE);
            VaultUtils.loadFacebookCommonSquareBanner(vibrateSettingActivity, vibrateSettingActivity.fbBannerContainer);
        } else if (squareAds.equals("fb_native")) {
            vibrateSettingActivity.fbNativeContainer.setVisibility(View.VISIBLE);
            vibrateSettingActivity.admobNativeContainer.setVisibility(View.GONE);
            vibrateSettingActivity.admobBannerContainer.setVisibility(View.GONE);
            vibrateSettingActivity.fbBannerContainer.setVisibility(View.GONE);
            VaultUtils.loadFacebookCommonNative(vibrateSettingActivity, vibrateSettingActivity.fbNativeAdLayout);
        } else { //admob banner
            // Unrecognised values get the first branch's layout but post a
            // VibrateInterstitialLoader, not the VibrateBannerLoader used by the first branch;
            // both receive the activity.
            vibrateSettingActivity.fbNativeContainer.setVisibility(View.GONE);
            vibrateSettingActivity.admobNativeContainer.setVisibility(View.GONE);
            vibrateSettingActivity.admobBannerContainer.setVisibility(View.VISIBLE);
            vibrateSettingActivity.fbBannerContainer.setVisibility(View.GONE);
            vibrateSettingActivity.admobBannerContainer.post(new VibrateInterstitialLoader(vibrateSettingActivity));
        }

        String interstitialString = vibrateSettingActivity.remoteConfig.getString("interstitial");

        // The raw value is saved before branching, so an unrecognised value is stored as is.
        PreferenceStore.setInterstitialType(vibrateSettingActivity, interstitialString);

        if (interstitialString.equals("admob")) {
            VaultUtils.loadInterstitialAd(vibrateSettingActivity, ApplicationListActivity.class);
        } else if (interstitialString.equals("fb")) {
            // The ad object is created from the field's current value and stored back on the
            // activity before loading.
            vibrateSettingActivity.fbInterstitialAd = VaultUtils.createFacebookInterstitial(vibrateSettingActivity, vibrateSettingActivity.fbInterstitialAd);
            VaultUtils.loadFacebookInterstitial(vibrateSettingActivity, vibrateSettingActivity.fbInterstitialAd);
        } else {//default admob
            VaultUtils.loadInterstitialAd(vibrateSettingActivity, ApplicationListActivity.class);
        }

    }
}
