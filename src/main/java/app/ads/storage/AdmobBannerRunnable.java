/*
 * Runnable posted to the storage activity's admobBanner view, so the common square banner loads
 * into that view on a later pass of its message queue, after the view was made visible.
 */
package app.ads.storage;

import ads.VaultUtils;

import com.fenlato.calculatorvault.otherVault.StorageOptionsActivity;

public class AdmobBannerRunnable implements Runnable {
    public final StorageOptionsActivity activity;

    public AdmobBannerRunnable(StorageOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(activity, activity.admobBanner);

    }
}
