/*
 * Full-screen callback for app-open ads that keeps AppOpenManager's ad field and its static
 * isShowingAd flag in step with what is on screen, and starts loading the next ad after one is
 * dismissed.
 */
package app.ui;

import com.fenlato.calculatorvault.AppOpenManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAdCallback extends FullScreenContentCallback {

    public final AppOpenManager appOpenManager;

    public AppOpenAdCallback(AppOpenManager manager){
        this.appOpenManager = manager;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clearing the ad and the flag before loadAd lets a fresh ad load and be shown next time.
        // A dismissed ad is not kept.
        appOpenManager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        appOpenManager.loadAd();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // isShowingAd is static, so every AppOpenManager shares it. It is set here and cleared on
        // dismissal.
        AppOpenManager.isShowingAd = true;
    }

}
