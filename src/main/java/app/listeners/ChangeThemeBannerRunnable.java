/*
 * Posted to the theme screen's banner container by its config listener; when run on the UI thread,
 * it loads the square banner into that container.
 */
package app.listeners;

import com.fenlato.calculatorvault.applock.ChangeThemeActivity;

import ads.VaultUtils;

public class ChangeThemeBannerRunnable implements Runnable {
    public final ChangeThemeActivity activity;

    public ChangeThemeBannerRunnable(ChangeThemeActivity changeThemeActivity) {
        this.activity = changeThemeActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);

    }
}
