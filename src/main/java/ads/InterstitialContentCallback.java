package ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Full-screen callbacks for the common AdMob interstitial kept in VaultUtils.interstitialAd.
 * Once the ad has been dismissed or has failed to show, the slot is cleared so it is not shown twice.
 */
public class InterstitialContentCallback extends FullScreenContentCallback {
    public final InterstitialAdLoadCallback loadCallback;

    public InterstitialContentCallback(InterstitialAdLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        VaultUtils.interstitialAd = null;
        Log.d("TAG", "The ad was dismissed.");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        VaultUtils.interstitialAd = null;
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "The ad was shown.");
    }
}
