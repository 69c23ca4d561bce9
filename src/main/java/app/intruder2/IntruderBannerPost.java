/*
 * Runnable that loads a banner ad into the intruder-selfie activity's admobBannerContainer;
 * IntruderConfigListener posts it there when the "banner" value is "admob".
 */
package app.intruder2;

import ads.VaultUtils;

import com.fenlato.calculatorvault.intruderSelfie.IntruderSelfieActivity;

public class IntruderBannerPost implements Runnable {
    public final IntruderSelfieActivity activity;
    public IntruderBannerPost(IntruderSelfieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadBannerAd(activity, activity.admobBannerContainer);
    }
}
