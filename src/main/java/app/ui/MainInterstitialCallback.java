/*
 * Full-screen callback for the home screen's AdMob interstitial. A dismissal and a failure to show
 * both clear mainActivity.interstitialAd and call onInterstitialClosed, so the screen continues
 * the same way in either case.
 */
package app.ui;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.fenlato.calculatorvault.MainActivity;

public class MainInterstitialCallback extends FullScreenContentCallback {
    public final MainActivity mainActivity;

    public MainInterstitialCallback(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared first, so the used ad is gone by the time onInterstitialClosed runs.
        mainActivity.interstitialAd = null;
        mainActivity.onInterstitialClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        mainActivity.interstitialAd = null;
        Log.d("TAG", "The ad failed to show.");
        mainActivity.onInterstitialClosed();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "The ad was shown.");
    }
}
