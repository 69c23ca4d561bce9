/*
 * Runnable posted by OtherConfigListener's default banner case; when run it loads a banner ad into
 * the activity's admobBannerContainer.
 */
package app.ads.storage;

import ads.VaultUtils;

import com.fenlato.calculatorvault.otherVault.OtherActivity;

public class OtherInterstitialPost implements Runnable {

    public final OtherActivity activity;
    public OtherInterstitialPost(OtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadBannerAd(activity, activity.admobBannerContainer);
    }
}
