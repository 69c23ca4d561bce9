/*
 * Runnable that, when run, loads the common square banner into the vibrate settings screen's AdMob
 * banner container.
 */
package app.listeners;

import com.fenlato.calculatorvault.applock.VibrateSettingActivity;

import ads.VaultUtils;

public class VibrateBannerLoader implements Runnable{
    public final VibrateSettingActivity activity;

    public VibrateBannerLoader(VibrateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(activity, activity.admobBannerContainer);
    }
}
