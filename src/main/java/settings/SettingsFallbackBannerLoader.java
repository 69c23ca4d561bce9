package settings;

import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.SettingsActivity;

/**
 * Same load as SettingsAdmobBannerLoader; used by the fallback branch.
 */
public class SettingsFallbackBannerLoader implements Runnable {
    public final SettingsActivity activity;

    public SettingsFallbackBannerLoader(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
