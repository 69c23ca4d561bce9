/*
 * Loads the common square banner into admobBannerContainer; IntruderAdsConfigListener posts it
 * when square_ads matches no known value.
 */
package settings;

import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.IntruderSettingActivity;

public class IntruderAdRetryTask implements Runnable {
    public final IntruderSettingActivity activity;

    public IntruderAdRetryTask(IntruderSettingActivity intruderSettingActivity) {
        this.activity = intruderSettingActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
