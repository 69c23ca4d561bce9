/*
 * Full-screen callback for the in-between AdMob interstitial. It reaches the activity through the
 * InterstitialLoadCallback that created it.
 */
package app.ui;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialShowCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback interstitialLoadCallback;

    public InterstitialShowCallback(InterstitialLoadCallback callback){
        this.interstitialLoadCallback = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The used ad is dropped, because an AdMob interstitial is shown only once, and then the
        // user moves on to the main activity.
        interstitialLoadCallback.adsInMiddleActivity.interstitialAd = null;
        interstitialLoadCallback.adsInMiddleActivity.openMainActivity();
        Log.d("TAG", "The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // A failed show takes the same path as a dismissal, so the user still reaches the main
        // activity.
        interstitialLoadCallback.adsInMiddleActivity.interstitialAd = null;
        interstitialLoadCallback.adsInMiddleActivity.openMainActivity();
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "The ad was shown.");
    }
}
