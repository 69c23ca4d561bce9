package app.ui;

import android.util.Log;

import com.fenlato.calculatorvault.MainActivity;

/**
 * AdMob full-screen callbacks for the main screen interstitial.
 */
public class MainInterstitialCallback extends c.d.b.b.a.l_2 {
    public final MainActivity.AdLoadCallback mainInterstitialOwner;

    public MainInterstitialCallback(MainActivity.AdLoadCallback owner){
        this.mainInterstitialOwner = owner;
    }

    @Override
    public void a() {
        MainActivity activity = mainInterstitialOwner.mainActivity;
        activity.interstitialAd = null;
        activity.onInterstitialClosed();
    }

    @Override
    public void b(c.d.b.b.a.a_2 adError) {
        mainInterstitialOwner.mainActivity.interstitialAd = null;
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void c() {
        Log.d("TAG", "The ad was shown.");
    }
}
