/*
 * Posted by the settings screen's config listener when the square ad setting is unrecognised; it
 * makes the same square banner load as ApplockSettingsBannerRunnable.
 */
package app.listeners;

import com.fenlato.calculatorvault.applock.ApplockSettingsActivity;

import ads.VaultUtils;

public class ApplockSettingsFallbackRunnable implements Runnable {
    public final ApplockSettingsActivity activity;

    public ApplockSettingsFallbackRunnable(ApplockSettingsActivity applockSettingsActivity) {
        this.activity = applockSettingsActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
