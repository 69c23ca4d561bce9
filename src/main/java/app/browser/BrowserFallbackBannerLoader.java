/*
 * Runnable that, when run, loads a banner ad into the browser activity's banner container through
 * the same call as the AdMob loader; the remote-config listener posts it when the "banner" value
 * is neither "admob" nor "fb".
 */
package app.browser;

import ads.VaultUtils;

import com.fenlato.calculatorvault.browser.BrowserActivity;

public class BrowserFallbackBannerLoader implements Runnable{
    public final BrowserActivity activity;

    public BrowserFallbackBannerLoader(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadBannerAd(activity, activity.bannerContainer);
    }
}
