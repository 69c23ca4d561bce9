/*
 * Loads the home square AdMob banner into the bottom slot when run. HomeAdsConfigListener posts it
 * to admobBannerBottom, so the load runs later on the UI thread.
 */
package app.ui;

import com.fenlato.calculatorvault.MainActivity;

import ads.VaultUtils;

public class BottomBannerLoadRunnable implements Runnable{
    public final MainActivity mainActivity;
    public BottomBannerLoadRunnable(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadHomeSquareBanner(mainActivity, mainActivity.admobBannerBottom);
    }
}
