package app.ui;

import android.util.Log;

import com.fenlato.calculatorvault.SplashActivity;

/**
 * Both overrides drop the activity's adMobInterstitial reference; only a() also moves on to the
 * next screen.
 */
public class FullScreenAdCallback extends c.d.b.b.a.l_2 {

    public final SplashActivity.AdLoadCallback loadCallback;

    public FullScreenAdCallback(SplashActivity.AdLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void a() {
        loadCallback.activity.adMobInterstitial = null;
        loadCallback.activity.launchNextScreen();
    }

    @Override
    public void c() {
        Log.d("TAG", "The ad was shown.");
        SplashActivity activity = loadCallback.activity;
        activity.adMobInterstitial = null;
    }
}
