/*
 * Runnable that IntruderConfigListener posts in its default banner case, for any "banner" value
 * other than "admob" or "fb"; when run it loads a banner ad into admobBannerContainer.
 */
package app.intruder2;

import ads.VaultUtils;

import com.fenlato.calculatorvault.intruderSelfie.IntruderSelfieActivity;

public class IntruderInterstitialPost implements Runnable{
    public final IntruderSelfieActivity activity;
    public IntruderInterstitialPost(IntruderSelfieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadBannerAd(activity, activity.admobBannerContainer);
    }
}
