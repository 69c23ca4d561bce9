package app.listeners;

import com.fenlato.calculatorvault.applock.VibrateSettingActivity;

import ads.VaultUtils;

/**
 * Posted for unknown "square_ads" values; loads the square banner into the banner container, same
 * as the banner loader.
 */
public class VibrateFallbackBannerLoader implements Runnable{
    public final VibrateSettingActivity activity;

    public VibrateFallbackBannerLoader(VibrateSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(activity, activity.admobBannerContainer);
    }
}
