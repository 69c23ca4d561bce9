/*
 * Runs when the browser's remote-config fetch task finishes and sets up that screen's ads from two
 * config keys. The "banner" value picks which of the two banner containers is visible and how the
 * banner loads. The "interstitial" value is saved through PreferenceStore and then picks how the
 * interstitial loads. Everything after the log line runs whether the fetch succeeded or failed,
 * using whatever values remoteConfig returns at that point.
 */
package app.browser;

import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ads.PreferenceStore;
import ads.VaultUtils;

import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.browser.BrowserActivity;

public class BrowserRemoteConfigListener  implements OnCompleteListener<Boolean> {
    public final BrowserActivity activity;

    public BrowserRemoteConfigListener(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // Success only changes what is logged; the ad setup below runs in either case.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", "Config params updated: " + updated);
        }
        //*************************** Banner Ads Start *********************

        String bannerNetwork = activity.remoteConfig.getString("banner");

        if (bannerNetwork.equals("admob")) {

            // Only one container is visible at a time, so the hidden one takes no space while the
            // other loads.
            activity.bannerContainer.setVisibility(View.VISIBLE);
            activity.facebookBannerContainer.setVisibility(View.GONE);
            BrowserAdmobBannerLoader adLoader = new BrowserAdmobBannerLoader(activity);
            // Posting runs the load later on the container's message queue, after the visibility
            // change, rather than inside this callback.
            activity.bannerContainer.post(adLoader);

        } else if (bannerNetwork.equals("fb")) {

            activity.bannerContainer.setVisibility(View.GONE);
            activity.facebookBannerContainer.setVisibility(View.VISIBLE);
            VaultUtils.loadFacebookBanner(activity, activity.facebookBannerContainer);

        }
        else {
            // Any other value, including an empty string, shows the same container as "admob".
            activity.bannerContainer.setVisibility(View.VISIBLE);
            activity.facebookBannerContainer.setVisibility(View.GONE);
            BrowserFallbackBannerLoader fallbackLoader = new BrowserFallbackBannerLoader(activity);
            activity.bannerContainer.post(fallbackLoader);
        }

//******************************* Banner Ads End****************


// ************************** Interstitial Ads Start *****************

        String interstitialNetwork = activity.remoteConfig.getString("interstitial");

        // The network name is stored before any load starts, whatever its value.
        PreferenceStore.setInterstitialType(activity, interstitialNetwork);

        if (interstitialNetwork.equals("admob")) {
            VaultUtils.loadInterstitialAd(activity, MainActivity.class);
        } else if (interstitialNetwork.equals("fb")) {
            // The created Facebook interstitial is written back to the activity field, replacing
            // whatever it held, and that same object is then loaded.
            activity.interstitialAd = VaultUtils.createFacebookInterstitial(activity, activity.interstitialAd);
            VaultUtils.loadFacebookInterstitial(activity, activity.interstitialAd);
        } else {
            VaultUtils.loadInterstitialAd(activity, MainActivity.class);
        }
//***************************** Interstitial Ads End **************************

    }
}
