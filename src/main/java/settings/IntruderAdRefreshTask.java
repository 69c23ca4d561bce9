/*
 * Loads the common square banner into the activity's admobBannerContainer; posted to that
 * container so it runs later on its message queue.
 */
package settings;

import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.IntruderSettingActivity;

public class IntruderAdRefreshTask implements Runnable {
    public final IntruderSettingActivity activity;

    public IntruderAdRefreshTask(IntruderSettingActivity intruderSettingActivity) {
        this.activity = intruderSettingActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
