/*
 * Completion callback for the theme screen's remote config fetch; it sets up the screen's square
 * ad slot and preloads an interstitial. The square ad setting decides which one of four containers
 * is shown and what is loaded into it. Banner loads are posted to the container, and native loads
 * start at once. The interstitial setting is then saved and acted on, passing
 * ApplockSettingsActivity to the first kind's loader.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlato.calculatorvault.applock.ApplockSettingsActivity;
import com.fenlato.calculatorvault.applock.ChangeThemeActivity;

import ads.PreferenceStore;
import ads.VaultUtils;

public class ChangeThemeConfigListener implements OnCompleteListener<Boolean> {
    public final ChangeThemeActivity activity;

    public ChangeThemeConfigListener(ChangeThemeActivity changeThemeActivity) {
        this.activity = changeThemeActivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // Only the log depends on success; both settings are read either way.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }

        ChangeThemeActivity changeThemeActivity = this.activity;
        String squareAds = changeThemeActivity.remoteConfig.getString("square_ads");
        // Every branch sets all four containers, leaving exactly one visible.
        if (squareAds.equals("admob_banner")) {
            changeThemeActivity.fbNativeContainer.setVisibility(View.GONE);
            changeThemeActivity.admobNativeContainer.setVisibility(View.GONE);
            changeThemeActivity.admobBannerContainer.setVisibility(View.VISIBLE);
            changeThemeActivity.fbBannerContainer.setVisibility(View.GONE);
            // Posting runs the load on a later UI thread turn, after the visibility switch above.
            changeThemeActivity.admobBannerContainer.post(new ChangeThemeBannerRunnable(changeThemeActivity));
        } else if (squareAds.equals("admob_native")) {
            changeThemeActivity.fbNativeContainer.setVisibility(View.GONE);
            changeThemeActivity.admobNativeContainer.setVisibility(View.VISIBLE);
            changeThemeActivity.admobBannerContainer.setVisibility(View.GONE);
            changeThemeActivity.fbBannerContainer.setVisibility(View.GONE);
            VaultUtils.loadCommonNativeAd(changeThemeActivity, changeThemeActivity.admobNativeContainer);
        } else if (squareAds.equals("fb_banner")) {
            changeThemeActivity.fbNativeContainer.setVisibility(View.GONE);
            changeThemeActivity.admobNativeContainer.setVisibility(View.GONE);
            changeThemeActivity.admobBannerContainer.setVisibility(View.GONE);
            changeThemeActivity.fbBannerContainer.setVisibility(View.VISIBLE);
            VaultUtils.loadFacebookCommonSquareBanner(changeThemeActivity, changeThemeActivity.fbBannerContainer);
        } else if (squareAds.equals("fb_native")) {
            changeThemeActivity.fbNativeContainer.setVisibility(View.VISIBLE);
            changeThemeActivity.admobNativeContainer.setVisibility(View.GONE);
            changeThemeActivity.admobBannerContainer.setVisibility(View.GONE);
            changeThemeActivity.fbBannerContainer.setVisibility(View.GONE);
            VaultUtils.loadFacebookCommonNative(changeThemeActivity, changeThemeActivity.fbNativeAdLayout);
        } else { //admob banner
            // Unrecognised values reuse the first branch's layout, with
            // ChangeThemeFallbackRunnable making the same banner call.
            changeThemeActivity.fbNativeContainer.setVisibility(View.GONE);
            changeThemeActivity.admobNativeContainer.setVisibility(View.GONE);
            changeThemeActivity.admobBannerContainer.setVisibility(View.VISIBLE);
            changeThemeActivity.fbBannerContainer.setVisibility(View.GONE);
            changeThemeActivity.admobBannerContainer.post(new ChangeThemeFallbackRunnable(changeThemeActivity));
        }

        String interstitialString = changeThemeActivity.remoteConfig.getString("interstitial");

        // Saved before branching, so the stored value is the raw setting even when no branch
        // matches it.
        PreferenceStore.setInterstitialType(changeThemeActivity, interstitialString);

        if (interstitialString.equals("admob")) {
            VaultUtils.loadInterstitialAd(changeThemeActivity, ApplockSettingsActivity.class);
        } else if (interstitialString.equals("fb")) {
            // The ad object is created from the field's current value and written back to the
            // activity before loading.
            changeThemeActivity.fbInterstitialAd = VaultUtils.createFacebookInterstitial(changeThemeActivity, changeThemeActivity.fbInterstitialAd);
            VaultUtils.loadFacebookInterstitial(changeThemeActivity, changeThemeActivity.fbInterstitialAd);
        } else {//default admob
            VaultUtils.loadInterstitialAd(changeThemeActivity, ApplockSettingsActivity.class);
        }
    }
}
