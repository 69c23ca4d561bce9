/*
 * Runnable posted when square_ads matches no known value; it runs the same square banner load into
 * admobBanner as the admob_banner case.
 */
package app.ads.storage;

import ads.VaultUtils;

import com.fenlato.calculatorvault.otherVault.StorageOptionsActivity;

public class DefaultBannerRunnable implements Runnable {
    public final StorageOptionsActivity activity;

    public DefaultBannerRunnable(StorageOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(activity, activity.admobBanner);

    }
}
