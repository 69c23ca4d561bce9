/*
 * Loads the home square AdMob banner into the bottom slot. HomeAdsConfigListener posts it only for
 * an unrecognised "home_square" value.
 */
package app.ui;

import com.fenlato.calculatorvault.MainActivity;

import ads.VaultUtils;

public class BottomFallbackBannerRunnable implements Runnable{
    public final MainActivity mainActivity;
    public BottomFallbackBannerRunnable(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadHomeSquareBanner(mainActivity, mainActivity.admobBannerBottom);
    }
}
