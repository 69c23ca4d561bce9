package settings;

import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.SettingsActivity;

/**
 * Loads the admob square banner into the settings container.
 */
public class SettingsAdmobBannerLoader implements Runnable {
    public final SettingsActivity activity;

    public SettingsAdmobBannerLoader(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
