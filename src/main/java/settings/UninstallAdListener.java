/*
 * Runs when the remote config fetch completes, whether or not it succeeded. A failed fetch is only
 * absent from the log, and the values are read in either case. The square ad value is compared
 * against three names: each matching view is shown and filled through VaultUtils, and the AdMob
 * banner is hidden. Any other value shows the AdMob banner instead. The interstitial value is then
 * stored in PreferenceStore and drives which interstitial loader runs.
 */
package settings;

import android.util.Log;
import android.view.View;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.SettingsActivity;
import com.fenlato.calculatorvault.settings.UninstallProtectionActivity;

/**
 * Ad setup for UninstallProtectionActivity once the remote config fetch completes: the
 * "square_ads" value picks which one of the four ad views shows (unknown values: the admob
 * banner), and the "interstitial" value is stored and its interstitial preloaded.
 */
public class UninstallAdListener implements com.google.android.gms.tasks.OnCompleteListener<Boolean> {
    /**
     * The activity whose public ad views, remote config and interstitial field this listener reads
     * and sets.
     */
    public final UninstallProtectionActivity activity;

    public UninstallAdListener(UninstallProtectionActivity uninstallProtectionActivity) {
        this.activity = uninstallProtectionActivity;
    }

    @Override
    public void onComplete(com.google.android.gms.tasks.Task<Boolean> task) {
        if (task.isSuccessful()) {
            Log.d("TAG", "Config params updated: " + task.getResult());
        }
        // Each of the three visibility lines shows its view only on an exact, case-sensitive
        // match, so an unknown value hides all three.
        String squareAds = activity.remoteConfig.getString("square_ads");
        activity.fbNativeCard.setVisibility(squareAds.equals("fb_native") ? View.VISIBLE : View.GONE);
        activity.admobNativeCard.setVisibility(squareAds.equals("admob_native") ? View.VISIBLE : View.GONE);
        activity.fbBanner.setVisibility(squareAds.equals("fb_banner") ? View.VISIBLE : View.GONE);
        if (squareAds.equals("admob_native")) {
            activity.admobBanner.setVisibility(View.GONE);
            VaultUtils.loadCommonNativeAd(activity, activity.admobNativeCard);
        } else if (squareAds.equals("fb_banner")) {
            activity.admobBanner.setVisibility(View.GONE);
            VaultUtils.loadFacebookCommonSquareBanner(activity, activity.fbBanner);
        } else if (squareAds.equals("fb_native")) {
            activity.admobBanner.setVisibility(View.GONE);
            VaultUtils.loadFacebookCommonNative(activity, activity.nativeAdContainer);
        } else {
            // The fallback for any value not matched above.
            activity.admobBanner.setVisibility(View.VISIBLE);
            // Posted so that loading runs once the container has been laid out.
            activity.admobBanner.post(new Runnable() {
                @Override
                public void run() {
                    VaultUtils.loadCommonSquareBanner(activity, activity.admobBanner);
                }
            });
        }
        String interstitial = activity.remoteConfig.getString("interstitial");
        PreferenceStore.setInterstitialType(activity, interstitial);
        if (interstitial.equals("fb")) {
            // The result is assigned back to the activity's field, where code holding the activity
            // can reach it later.
            activity.interstitialAd = VaultUtils.createFacebookInterstitial(activity, activity.interstitialAd);
            VaultUtils.loadFacebookInterstitial(activity, activity.interstitialAd);
        } else {
            // The AdMob loader runs for every value other than "fb".
            VaultUtils.loadInterstitialAd(activity, SettingsActivity.class);
        }
    }
}
