/*
 * Loads the common square banner into admobBannerContainer; FaceDownConfigListener posts it when
 * square_ads matches no known value.
 */
package settings;

import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.MobileFaceDownActivity;

public class FaceDownAdRetryTask implements Runnable {
    public final MobileFaceDownActivity activity;

    public FaceDownAdRetryTask(MobileFaceDownActivity mobileFaceDownActivity) {
        this.activity = mobileFaceDownActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
