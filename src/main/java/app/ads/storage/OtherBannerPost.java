/*
 * Runnable that loads a banner ad into the activity's admobBannerContainer when run;
 * OtherConfigListener posts it to that container.
 */
package app.ads.storage;

import ads.VaultUtils;

import com.fenlato.calculatorvault.otherVault.OtherActivity;

public class OtherBannerPost implements Runnable {
    public final OtherActivity activity;
    public OtherBannerPost(OtherActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadBannerAd(activity, activity.admobBannerContainer);
    }
}
