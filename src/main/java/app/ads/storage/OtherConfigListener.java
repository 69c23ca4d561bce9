/*
 * Whether or not the fetch succeeded, the "banner" and "interstitial" strings from
 * activity.remoteConfig decide which banner container is visible and which interstitial is loaded.
 * The interstitial choice is saved with PreferenceStore before loading starts. Unknown
 * interstitial values load the same way as "admob"; unknown banner values show
 * admobBannerContainer and post OtherInterstitialPost, whose run also loads a banner there.
 */
package app.ads.storage;

import android.util.Log;
import android.view.View;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.otherVault.OtherActivity;

/**
 * Config completion handler for OtherActivity that chooses banner and interstitial networks from
 * remoteConfig values.
 */
public class OtherConfigListener implements OnCompleteListener<Boolean> {

    public final OtherActivity activity;



    public OtherConfigListener( OtherActivity activity) {
        this.activity = activity;

    }
    @Override
    public void onComplete(Task<Boolean> task) {
        // A failed task only skips the log line; the switches below still read the current values.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);

        }
        // Exactly one of the two containers stays visible: "fb" shows bannerContainer, every other
        // value shows admobBannerContainer.
        switch (activity.remoteConfig.getString("banner")) {
            case "admob":
                activity.admobBannerContainer.setVisibility(View.VISIBLE);
                activity.bannerContainer.setVisibility(View.GONE);

                // Loading is posted to the container's queue, so it runs after this callback
                // returns.
                activity.admobBannerContainer.post(new OtherBannerPost(activity));

                break;

            case "fb":
                activity.admobBannerContainer.setVisibility(View.GONE);
                activity.bannerContainer.setVisibility(View.VISIBLE);

                VaultUtils.loadFacebookBanner(activity, activity.bannerContainer);

                break;

            default:

                activity.admobBannerContainer.setVisibility(View.VISIBLE);
                activity.bannerContainer.setVisibility(View.GONE);

                activity.admobBannerContainer.post(new OtherInterstitialPost(activity));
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
