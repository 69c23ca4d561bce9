/*
 * Fallback banner task, posted when the banner value matches neither admob nor fb; it runs the
 * same loadBannerAd call as the admob case.
 */
package app.photos.ui;

import ads.VaultUtils;

import com.fenlato.calculatorvault.photovideomanager.PhotoMovieActivity;

public class PhotoDefaultBannerRunnable implements Runnable {

    public final PhotoMovieActivity activity;

    public PhotoDefaultBannerRunnable(PhotoMovieActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VaultUtils.loadBannerAd(activity, activity.admobBannerContainer);
    }
}
