/*
 * Loads the common square banner into the settings screen's admobBannerContainer; posted to that
 * container so it runs later on its message queue.
 */
package settings;

import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.SettingsActivity;

public class SettingsAdRefreshTask implements Runnable {
    public final SettingsActivity activity;

    public SettingsAdRefreshTask(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
