/*
 * Full-screen callbacks for the calculator screen's AdMob interstitial. When the ad is dismissed
 * or fails to show, the owner's interstitial reference is cleared and the main activity is opened,
 * so the user reaches it either way. A successful show is only logged.
 */
package app.calculator.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.fenlato.calculatorvault.calculator.activities.CalculatorActivity;

public class CalculatorInterstitialCallbacks extends FullScreenContentCallback {
    public final CalculatorActivity owner;

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared before navigating, so the owner no longer holds the ad that was just shown.
        owner.admobInterstitial = null;
        owner.openMainActivity();

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Also cleared on a show failure, and the main screen opens all the same.
        owner.admobInterstitial = null;
        owner.openMainActivity();
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "The ad was shown.");
    }

    public CalculatorInterstitialCallbacks(CalculatorActivity owner) {
        this.owner = owner;
    }
}
