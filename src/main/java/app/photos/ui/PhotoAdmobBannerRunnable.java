/*
 * Posted to admobBannerContainer when the banner value is admob, so the banner loads into that
 * container after it has been made visible.
 */
package app.photos.ui;

import ads.VaultUtils;

import com.fenlato.calculatorvault.photovideomanager.PhotoMovieActivity;

public class PhotoAdmobBannerRunnable implements Runnable {
    public final PhotoMovieActivity activity;

    public PhotoAdmobBannerRunnable(PhotoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadBannerAd(activity, activity.admobBannerContainer);

    }
}
