/*
 * Whether or not the fetch succeeded, the intruder-selfie screen reads the "banner" and
 * "interstitial" strings from activity.remoteConfig to pick the visible banner container and the
 * interstitial to load. The interstitial choice is saved with PreferenceStore before loading
 * starts. Unmatched interstitial values load like "admob"; unmatched banner values show
 * admobBannerContainer and post IntruderInterstitialPost, whose run also loads a banner there.
 */
package app.intruder2;

import android.util.Log;
import android.view.View;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.intruderSelfie.IntruderSelfieActivity;

/**
 * Runs when the config task completes and chooses the banner and interstitial networks from the
 * values read through remoteConfig.
 */
public class IntruderConfigListener implements OnCompleteListener<Boolean> {
    public final IntruderSelfieActivity activity;


    public IntruderConfigListener(IntruderSelfieActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // A failed task only skips the log line; the switches below still read the current values.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);

        }
        // Exactly one container stays visible: "fb" shows bannerContainer, every other value shows
        // admobBannerContainer.
        switch (activity.remoteConfig.getString("banner")) {
            case "admob":
                activity.admobBannerContainer.setVisibility(View.VISIBLE);
                activity.bannerContainer.setVisibility(View.GONE);

                // Loading is posted to the container's queue, so it runs after this callback
                // returns.
                activity.admobBannerContainer.post(new IntruderBannerPost(activity));

                break;

            case "fb":
                activity.admobBannerContainer.setVisibility(View.GONE);
                activity.bannerContainer.setVisibility(View.VISIBLE);

                VaultUtils.loadFacebookBanner(activity, activity.bannerContainer);

                break;

            default:

                activity.admobBannerContainer.setVisibility(View.VISIBLE);
                activity.bannerContainer.setVisibility(View.GONE);

                activity.admobBannerContainer.post(new IntruderInterstitialPost(activity));
                break;

        }

        String interstitialType = activity.remoteConfig.getString("interstitial");

        // Saved before the switch, so the stored type is the raw config string even when no case
        // matches it.
        PreferenceStore.setInterstitialType(activity, interstitialType);

        switch (interstitialType) {
            case "admob":

                VaultUtils.loadInterstitialAd(activity, MainActivity.class);
                break;
            case "fb":

                // A new interstitial object replaces the one the activity holds, and that new
                // object is the one loaded.
                activity.interstitialAd = VaultUtils.createFacebookInterstitial(activity, activity.interstitialAd);
                VaultUtils.loadFacebookInterstitial(activity, activity.interstitialAd);
                break;
            default:
                VaultUtils.loadInterstitialAd(activity, MainActivity.class);
                break;

        }
    }
}
