/*
 * Drives the splash screen's Facebook interstitial. The ad is shown as soon as it loads, and the
 * app moves to its next screen either when the ad is dismissed or when loading fails.
 */
package app.ui;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.fenlato.calculatorvault.SplashActivity;

public class InterstitialAdHandler implements InterstitialAdListener{

    public final SplashActivity activity;

    public InterstitialAdHandler(SplashActivity splashActivity){
        activity = splashActivity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("TAG", "Interstitial ad displayed.");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        activity.launchNextScreen();
        Log.e("TAG", "Interstitial ad dismissed.");
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        activity.launchNextScreen();
        Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the ad through the activity's facebookInterstitial field, so that field must hold
        // the ad this listener was attached to.
        activity.facebookInterstitial.show();
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("TAG", "Interstitial ad clicked!");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("TAG", "Interstitial ad impression logged!");
    }
}
