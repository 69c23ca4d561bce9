package app.ui;

import android.util.Log;

/**
 * AdMob full-screen callbacks for the home interstitial.
 */
public class InterstitialShowCallback extends c.d.b.b.a.l_2 {
    public final InterstitialLoadCallback interstitialLoadCallback;

    public InterstitialShowCallback(InterstitialLoadCallback callback){
        this.interstitialLoadCallback = callback;
    }

    @Override
    public void a() {
        interstitialLoadCallback.adsInMiddleActivity.interstitialAd = null;
        interstitialLoadCallback.adsInMiddleActivity.openMainActivity();
        Log.d("TAG", "The ad was dismissed.");
    }

    @Override
    public void b(c.d.b.b.a.a_2 adError) {
        interstitialLoadCallback.adsInMiddleActivity.interstitialAd = null;
        interstitialLoadCallback.adsInMiddleActivity.openMainActivity();
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void c() {
        Log.d("TAG", "The ad was shown.");
    }
}
