package settings;

import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.IntruderSettingActivity;

/**
 * Same load as IntruderAdmobBannerLoader; used by the fallback branch.
 */
public class IntruderFallbackBannerLoader implements Runnable {
    public final IntruderSettingActivity activity;

    public IntruderFallbackBannerLoader(IntruderSettingActivity intruderSettingActivity) {
        this.activity = intruderSettingActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
