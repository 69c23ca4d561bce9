/*
 * Posted when the new install notice screen's square ad setting is unrecognised; it makes the same
 * square banner load as NotifyInstallBannerRunnable.
 */
package app.listeners;

import com.fenlato.calculatorvault.applock.NotifyNewInstallActivity;

import ads.VaultUtils;

public class NotifyInstallFallbackRunnable implements Runnable {
    public final NotifyNewInstallActivity activity;

    public NotifyInstallFallbackRunnable(NotifyNewInstallActivity notifyNewInstallActivity) {
        this.activity = notifyNewInstallActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
