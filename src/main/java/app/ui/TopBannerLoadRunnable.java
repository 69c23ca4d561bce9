/*
 * Loads the home square AdMob banner into the top slot when run. HomeAdsConfigListener posts it to
 * admobBannerTop, so the load runs later on the UI thread.
 */
package app.ui;

import com.fenlato.calculatorvault.MainActivity;

import ads.VaultUtils;

public class TopBannerLoadRunnable implements Runnable{
    public final MainActivity mainActivity;
    public TopBannerLoadRunnable(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadHomeSquareBanner(mainActivity, mainActivity.admobBannerTop);
    }
}
