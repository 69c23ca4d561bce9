/*
 * Loads the common square banner into admobBannerContainer; SettingsConfigListener posts it for
 * unmatched square_ads values.
 */
package settings;

import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.SettingsActivity;

public class SettingsAdRetryTask implements Runnable {
    public final SettingsActivity activity;

    public SettingsAdRetryTask(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
