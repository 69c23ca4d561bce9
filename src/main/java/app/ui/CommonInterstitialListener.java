package app.ui;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenlato.calculatorvault.MainActivity;

import ads.VaultUtils;

/**
 * Listener for the common Facebook interstitial; it runs the close handler on dismiss and retries
 * loading on error.
 */
public class CommonInterstitialListener implements InterstitialAdListener {
    public final MainActivity mainActivity;
    public final Activity activity;
    /**
     * This is the ad that was current before the new one, and it is what gets reloaded on error.
     */
    public final InterstitialAd interstitialAd;

    public CommonInterstitialListener(MainActivity mainActivity, Activity activity, InterstitialAd interstitialAd){
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial ad displayed callback
        Log.e("TAG", "Interstitial ad displayed.");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
        Log.e("TAG", "Interstitial ad dismissed.");
        // Only the home screen's own ad has a close handler; VaultUtils.createFacebookInterstitial
        // builds this listener for the other screens without one.
        if (mainActivity != null) {
            mainActivity.onInterstitialClosed();
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Each error starts another load of the previous ad, which can repeat on repeated errors.
        VaultUtils.loadFacebookInterstitial(activity, interstitialAd);
        Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Interstitial ad is loaded and ready to be displayed
        Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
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
