/*
 * Posted to the new install notice screen's banner container by its config listener; when run on
 * the UI thread, it loads the square banner into that container.
 */
package app.listeners;

import com.fenlato.calculatorvault.applock.NotifyNewInstallActivity;

import ads.VaultUtils;

public class NotifyInstallBannerRunnable implements Runnable {
    public final NotifyNewInstallActivity activity;

    public NotifyInstallBannerRunnable(NotifyNewInstallActivity notifyNewInstallActivity) {
        this.activity = notifyNewInstallActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);

    }
}
