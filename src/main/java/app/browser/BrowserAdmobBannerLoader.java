/*
 * Runnable that, when run, loads a banner ad into the browser activity's banner container; the
 * remote-config listener posts it to that container when the config names "admob".
 */
package app.browser;

import ads.VaultUtils;

import com.fenlato.calculatorvault.browser.BrowserActivity;

public class BrowserAdmobBannerLoader implements Runnable{
    public final BrowserActivity activity;

    public BrowserAdmobBannerLoader(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadBannerAd(activity, activity.bannerContainer);
    }
}
