package app.ui;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.fenlato.calculatorvault.SplashActivity;

/**
 * Every override drops the activity's adMobInterstitial reference; dismissal and a failed show
 * also move on to the next screen.
 */
public class FullScreenAdCallback extends FullScreenContentCallback {

    public final SplashActivity activity;

    public FullScreenAdCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        activity.adMobInterstitial = null;
        activity.launchNextScreen();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        activity.adMobInterstitial = null;
        activity.launchNextScreen();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        Log.d("TAG", "The ad was shown.");
        activity.adMobInterstitial = null;
    }
}
