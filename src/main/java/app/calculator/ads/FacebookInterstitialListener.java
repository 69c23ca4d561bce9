/*
 * Listens to the calculator screen's Facebook interstitial. Only dismissal changes anything: it
 * opens the main activity. Display, load, click and impression events are only logged.
 */
package app.calculator.ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;

public class FacebookInterstitialListener implements InterstitialAdListener {

    public final CalculatorActivity activity;

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.e("FACEBOOKADS==>>", "Interstitial ad displayed.");

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Closing the ad is the step that takes the user on from the calculator.
        activity.openMainActivity();

    }

    /**
     * An error is ignored, so this listener does not open the main screen when the ad fails to
     * load or show.
     */
    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("FACEBOOKADS==>>", "Interstitial ad is loaded and ready to be displayed!");

    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("FACEBOOKADS==>>", "Interstitial ad clicked!");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("FACEBOOKADS==>>", "Interstitial ad impression logged!");

    }

    public FacebookInterstitialListener(CalculatorActivity activity) {
        this.activity = activity;
    }
}
