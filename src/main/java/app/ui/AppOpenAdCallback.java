package app.ui;

import com.fenlato.calculatorvault.AppOpenManager;

/**
 * App-open ad callbacks that track whether an ad is on screen.
 */
public class AppOpenAdCallback extends c.d.b.b.a.l_2 {

    public final AppOpenManager appOpenManager;

    public AppOpenAdCallback(AppOpenManager manager){
        this.appOpenManager = manager;
    }

    @Override
    public void a() {
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        appOpenManager.loadAd();
    }

    @Override
    public void b(c.d.b.b.a.a_2 adError) {
        // Called when fullscreen content failed to show.
    }

    @Override
    public void c() {
        AppOpenManager.isShowingAd = true;
    }

}
