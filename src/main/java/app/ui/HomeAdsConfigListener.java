/*
 * Sets up the home screen's ads after a remote config fetch completes. The "home_square" key
 * selects one of four ad formats for matching top and bottom slots, hides the other three views in
 * each slot and starts the loads through VaultUtils. An unknown value shows AdMob banners. The
 * "interstitial" key is then saved as "pref_ads" in default shared preferences. It decides whether
 * an AdMob or a Facebook interstitial is loaded and kept on mainActivity for later display.
 */
package app.ui;

import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.fenlato.calculatorvault.MainActivity;
import com.fenlato.calculatorvault.R;

import ads.VaultUtils;

public class HomeAdsConfigListener implements OnCompleteListener<Boolean> {
    public final MainActivity mainActivity;

    public HomeAdsConfigListener(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        // Only the log depends on success. The layout below uses whatever values remoteConfig
        // holds, fetched or not.
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            Log.d("TAG", ("Config params updated: " + updated));
        }

        String homeSquareType = mainActivity.remoteConfig.getString("home_square");

        // Every branch sets all eight views, so exactly one top and one bottom ad view is visible
        // whatever was shown before. Here both AdMob banners are visible.
        if(homeSquareType.equals("admob_banner")){
            mainActivity.fbNativeTopContainer.setVisibility(View.GONE);
            mainActivity.admobNativeTop.setVisibility(View.GONE);
            mainActivity.admobBannerTop.setVisibility(View.VISIBLE);
            mainActivity.fbBannerTop.setVisibility(View.GONE);
            mainActivity.fbNativeBottomContainer.setVisibility(View.GONE);
            mainActivity.admobNativeBottom.setVisibility(View.GONE);
            mainActivity.admobBannerBottom.setVisibility(View.VISIBLE);
            mainActivity.fbBannerBottom.setVisibility(View.GONE);

            // The banner loads are posted to the views instead of run now, so they happen later on
            // the UI thread.
            mainActivity.admobBannerTop.post(new TopBannerLoadRunnable(mainActivity));
            mainActivity.admobBannerBottom.post(new BottomBannerLoadRunnable(mainActivity));
        }  else if(homeSquareType.equals("admob_native")){
            mainActivity.fbNativeTopContainer.setVisibility(View.GONE);
            mainActivity.admobNativeTop.setVisibility(View.VISIBLE);
            mainActivity.admobBannerTop.setVisibility(View.GONE);
            mainActivity.fbBannerTop.setVisibility(View.GONE);
            mainActivity.fbNativeBottomContainer.setVisibility(View.GONE);
            mainActivity.admobNativeBottom.setVisibility(View.VISIBLE);
            mainActivity.admobBannerBottom.setVisibility(View.GONE);
            mainActivity.fbBannerBottom.setVisibility(View.GONE);

            // Native ads load right away, one request per slot.
            VaultUtils.loadHomeNativeAd(mainActivity,
                    mainActivity.admobNativeTop);
            VaultUtils.loadHomeNativeAd(mainActivity,
                    mainActivity.admobNativeBottom);
        }  else if(homeSquareType.equals("fb_banner")){
            mainActivity.fbNativeTopContainer.setVisibility(View.GONE);
            mainActivity.admobNativeTop.setVisibility(View.GONE);
            mainActivity.admobBannerTop.setVisibility(View.GONE);
            mainActivity.fbBannerTop.setVisibility(View.VISIBLE);
            mainActivity.fbNativeBottomContainer.setVisibility(View.GONE);
            mainActivity.admobNativeBottom.setVisibility(View.GONE);
            mainActivity.admobBannerBottom.setVisibility(View.GONE);
            mainActivity.fbBannerBottom.setVisibility(View.VISIBLE);

            // Each Facebook banner view gets its own load request.
            VaultUtils.loadFacebookHomeSquareBanner(mainActivity, mainActivity.fbBannerTop);
            VaultUtils.loadFacebookHomeSquareBanner(mainActivity, mainActivity.fbBannerBottom);
        }  else if(homeSquareType.equals("fb_native")){
            // The containers become visible, while the loads below fill fbNativeTop and
            // fbNativeBottom.
            mainActivity.fbNativeTopContainer.setVisibility(View.VISIBLE);
            mainActivity.admobNativeTop.setVisibility(View.GONE);
            mainActivity.admobBannerTop.setVisibility(View.GONE);
            mainActivity.fbBannerTop.setVisibility(View.GONE);
            mainActivity.fbNativeBottomContainer.setVisibility(View.VISIBLE);
            mainActivity.admobNativeBottom.setVisibility(View.GONE);
            mainActivity.admobBannerBottom.setVisibility(View.GONE);
            mainActivity.fbBannerBottom.setVisibility(View.GONE);

            VaultUtils.loadFacebookHomeNative(mainActivity, mainActivity.fbNativeTop);
            VaultUtils.loadFacebookHomeNative(mainActivity, mainActivity.fbNativeBottom);
        }  else {
            mainActivity.fbNativeTopContainer.setVisibility(View.GONE);
            mainActivity.admobNativeTop.setVisibility(View.GONE);
            mainActivity.admobBannerTop.setVisibility(View.VISIBLE);
            mainActivity.fbBannerTop.setVisibility(View.GONE);
            mainActivity.fbNativeBottomContainer.setVisibility(View.GONE);
            mainActivity.admobNativeBottom.setVisibility(View.GONE);
            mainActivity.admobBannerBottom.setVisibility(View.VISIBLE);
            mainActivity.fbBannerBottom.setVisibility(View.GONE);

            mainActivity.admobBannerTop.post(new TopFallbackBannerRunnable(mainActivity));
            mainActivity.admobBannerBottom.post(new BottomFallbackBannerRunnable(mainActivity));
        }

        String adKey = mainActivity.remoteConfig.getString("interstitial");

        // commit writes synchronously, so the chosen network is saved before any interstitial load
        // starts.
        PreferenceManager.getDefaultSharedPreferences(mainActivity)
                .edit()
                .putString("pref_ads", adKey)
                .commit();

        // loadInterstitialAd returns the AdMob ad, which is kept on mainActivity. The final else
        // branch does the same for any other value.
        if(adKey.equals("admob")) {
            mainActivity.interstitialAd = mainActivity.loadInterstitialAd(mainActivity);
        } else if(adKey.equals("fb")){
            // Captured before the field is replaced, so the listener below holds the ad that was
            // set before this call. The listener's onError passes that ad to
            // VaultUtils.loadFacebookInterstitial.
            InterstitialAd previousAd = mainActivity.facebookInterstitialAd;
            InterstitialAd facebookInterstitialAd = new InterstitialAd(mainActivity,
                    mainActivity.getString(R.string.fb_interstitial_common));
            // mainActivity serves both as the home screen, whose onInterstitialClosed runs on
            // dismissal, and as the Activity used for reloading.
            CommonInterstitialListener interstitialAdCallback = new CommonInterstitialListener(mainActivity, mainActivity, previousAd);
            facebookInterstitialAd.loadAd(
                    facebookInterstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdCallback)
                            .build());
            // The field is replaced only after the new ad's load has started.
            mainActivity.facebookInterstitialAd = facebookInterstitialAd;
            // The same ad is also passed to VaultUtils.loadFacebookInterstitial right after its
            // own loadAd call.
            VaultUtils.loadFacebookInterstitial(mainActivity, facebookInterstitialAd);
        } else{
            mainActivity.interstitialAd = mainActivity.loadInterstitialAd(mainActivity);
        }
    }
}
