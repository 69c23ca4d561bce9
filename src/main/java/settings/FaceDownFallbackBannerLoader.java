package settings;

import ads.VaultUtils;

import com.fenlato.calculatorvault.settings.MobileFaceDownActivity;

/**
 * Same load as FaceDownAdmobBannerLoader; used by the fallback branch.
 */
public class FaceDownFallbackBannerLoader implements Runnable {
    public final MobileFaceDownActivity activity;

    public FaceDownFallbackBannerLoader(MobileFaceDownActivity mobileFaceDownActivity) {
        this.activity = mobileFaceDownActivity;
    }

    @Override
    public void run() {
        VaultUtils.loadCommonSquareBanner(this.activity, this.activity.admobBannerContainer);
    }
}
