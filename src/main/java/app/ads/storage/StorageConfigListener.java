/*
 * Runs when the storage options screen's remote config fetch task completes, then reads two keys
 * from the activity's remoteConfig whether or not the fetch succeeded. The square_ads value picks
 * one of four ad containers to show, hides the other three, and starts that container's load. The
 * interstitial value is saved to PreferenceStore and chooses which interstitial to preload. Values
 * that match nothing fall back to the admob banner and the admob interstitial.
 */
package app.ads.storage;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlato.calculatorvault.otherVault.OtherActivity;
import com.fenlato.calculatorvault.otherVault.StorageOptionsActivity;

public class StorageConfigListener implements OnCompleteListener<Boolean> {
    public final StorageOptionsActivity activity;


    public StorageConfigListener(StorageOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Boolean> task) {
        // A failed fetch only skips this log; the code below still reads whatever values
        // remoteConfig currently holds.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }
        // Remote config decides which square ad container is shown
        String squareAds = activity.remoteConfig.getString("square_ads");
        if (squareAds.equals("admob_banner")) {
            activity.fbNativeCard.setVisibility(View.GONE);
            activity.admobNativeCard.setVisibility(View.GONE);
            activity.admobBanner.setVisibility(View.VISIBLE);
            activity.fbBanner.setVisibility(View.GONE);
            // The load is posted to the banner view rather than called directly, so it runs on a
            // later pass of the view's message queue, after this visibility change.
            activity.admobBanner.post(new AdmobBannerRunnable(activity));
        } else if (squareAds.equals("admob_native")) {
            activity.fbNativeCard.setVisibility(View.GONE);
            activity.admobNativeCard.setVisibility(View.VISIBLE);
            activity.admobBanner.setVisibility(View.GONE);
            activity.fbBanner.setVisibility(View.GONE);
            VaultUtils.loadCommonNativeAd(activity, activity.admobNativeCard);
        } else if (squareAds.equals("fb_banner")) {
            activity.fbNativeCard.setVisibility(View.GONE);
            activity.admobNativeCard.setVisibility(View.GONE);
            activity.admobBanner.setVisibility(View.GONE);
            activity.fbBanner.setVisibility(View.VISIBLE);
            VaultUtils.loadFacebookCommonSquareBanner(activity, activity.fbBanner);

        } else if (squareAds.equals("fb_native")) {
            activity.fbNativeCard.setVisibility(View.VISIBLE);
            activity.admobNativeCard.setVisibility(View.GONE);
            activity.admobBanner.setVisibility(View.GONE);
            activity.fbBanner.setVisibility(View.GONE);
            VaultUtils.loadFacebookCommonNative(activity, activity.nativeAdContainer);
        } else {
            // Any value not matched above gets the same layout and load as admob_banner.
            activity.fbNativeCard.setVisibility(View.GONE);
            activity.admobNativeCard.setVisibility(View.GONE);
            activity.admobBanner.setVisibility(View.VISIBLE);
            activity.fbBanner.setVisibility(View.GONE);
            activity.admobBanner.post(new DefaultBannerRunnable(activity));
        }
        String interstitialType = activity.remoteConfig.getString("interstitial");
        // The raw value is stored before branching, so an unmatched value is saved as it is even
        // though it loads the admob interstitial.
        PreferenceStore.setInterstitialType(activity, interstitialType);
        if (interstitialType.equals("admob")) {
            VaultUtils.loadInterstitialAd(activity, OtherActivity.class);
        } else if (interstitialType.equals("fb")) {
            // The fb branch replaces the activity's interstitialAd with the object the factory
            // returns before loading it, so later code uses that instance.
            activity.interstitialAd = VaultUtils.createFacebookInterstitial(activity, activity.interstitialAd);
            VaultUtils.loadFacebookInterstitial(activity, activity.interstitialAd);

        } else {
            VaultUtils.loadInterstitialAd(activity, OtherActivity.class);
        }
    }
}
