package app.ui;

import com.fenlato.calculatorvault.AdsInMiddleActivity;

/**
 * AdMob load callback; it keeps the loaded ad and attaches the show callbacks to it.
 */
public class InterstitialLoadCallback extends c.d.b.b.a.b0.b_2 {
    public final AdsInMiddleActivity adsInMiddleActivity;

    public InterstitialLoadCallback(AdsInMiddleActivity activity){
        this.adsInMiddleActivity = activity;
    }

    @Override
    public void a(c.d.b.b.a.m_2 loadError) {
        // Nulling the ad makes AdsConfigListener open the main screen directly.
        adsInMiddleActivity.interstitialAd = null;
    }

    @Override
    public void b(Object loadedAd) {
        c.d.b.b.a.b0.a_2 ad = (c.d.b.b.a.b0.a_2) loadedAd;
        adsInMiddleActivity.interstitialAd = ad;
        ad.b(new InterstitialShowCallback(this));
    }
}
