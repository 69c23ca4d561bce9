/*
 * AdMob load callback for the in-between ad screen. It stores the loaded interstitial on the
 * activity, or null on failure. AdsConfigListener checks that field to decide between showing the
 * ad and opening the main activity.
 */
package app.ui;

import com.fenlato.calculatorvault.AdsInMiddleActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdsInMiddleActivity adsInMiddleActivity;

    public InterstitialLoadCallback(AdsInMiddleActivity activity){
        this.adsInMiddleActivity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadError) {
        adsInMiddleActivity.interstitialAd = null;
    }

    @Override
    public void onAdLoaded(InterstitialAd loadedAd) {
        adsInMiddleActivity.interstitialAd = loadedAd;
        // InterstitialShowCallback gets this callback so it can reach the same activity and clear
        // the ad after use.
        loadedAd.setFullScreenContentCallback(new InterstitialShowCallback(this));
    }
}
