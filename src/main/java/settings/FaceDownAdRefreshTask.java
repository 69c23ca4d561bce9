/*
 * Loads the common square banner into the activity's admobBannerContainer; posted to that
 * container so it runs later on its message queue.
 */
package settings;

import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.MobileFaceDownActivity;

public class FaceDownAdRefreshTask implements Runnable {
    public final MobileFaceDownActivity activity;

    public FaceDownAdRefreshTask(MobileFaceDownActivity mobileFaceDownActivity) {
        this.activity = mobileFaceDownActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
