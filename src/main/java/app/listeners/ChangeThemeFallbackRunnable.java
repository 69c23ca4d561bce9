/*
 * Posted when the theme screen's square ad setting is unrecognised; it loads the same square
 * banner into the banner container as ChangeThemeBannerRunnable.
 */
package app.listeners;

import com.fenlato.calculatorvault.applock.ChangeThemeActivity;

import ads.VaultUtils;

public class ChangeThemeFallbackRunnable implements Runnable {
    public final ChangeThemeActivity activity;

    public ChangeThemeFallbackRunnable(ChangeThemeActivity changeThemeActivity) {
        this.activity = changeThemeActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
