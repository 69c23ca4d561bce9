/*
 * Facebook interstitial listener for the in-between ad screen. It shows the ad as soon as it
 * loads. Both a dismissal and an error end by opening the main activity, so the user is not left
 * on that screen.
 */
package app.ui;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.fenlato.calculatorvault.AdsInMiddleActivity;

public class InterstitialAdCallback implements InterstitialAdListener {
    public final AdsInMiddleActivity adsInMiddleActivity;

    public InterstitialAdCallback(AdsInMiddleActivity activity){
        this.adsInMiddleActivity = activity;
    }
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
        Log.e("TAG", "Interstitial ad displayed.");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        adsInMiddleActivity.openMainActivity();
        Log.e("TAG", "Interstitial ad dismissed.");
    }

    /**
     * A load error skips the ad and goes straight on, without retrying.
     */
    @Override
    public void onError(Ad ad, AdError adError) {
        // Ad error callback
        adsInMiddleActivity.openMainActivity();
        Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
    }

    /**
     * The ad is shown through the activity's field, not the Ad argument. AdsConfigListener sets
     * that field before calling loadAd, so it holds the ad that loaded.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
        // Show the ad
        adsInMiddleActivity.facebookInterstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
        Log.d("TAG", "Interstitial ad clicked!");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
        Log.d("TAG", "Interstitial ad impression logged!");
    }
}
