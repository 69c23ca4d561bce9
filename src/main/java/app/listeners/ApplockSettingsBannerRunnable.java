/*
 * Posted to the settings screen's banner container by its config listener; when run on the UI
 * thread, it loads the square banner into that container.
 */
package app.listeners;

import com.fenlato.calculatorvault.applock.ApplockSettingsActivity;

import ads.VaultUtils;

public class ApplockSettingsBannerRunnable implements Runnable {
    public final ApplockSettingsActivity activity;

    public ApplockSettingsBannerRunnable(ApplockSettingsActivity applockSettingsActivity) {
        this.activity = applockSettingsActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);

    }
}
