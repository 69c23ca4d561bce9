/*
 * Load callback for an interstitial. It publishes the loaded ad into the static
 * VaultUtils.interstitialAd and attaches an InterstitialCallback built from this object, so the
 * dismiss handler can later reach activity and isMovie. A failed load empties that slot.
 */
package app.photos.ui;

import android.app.Activity;

import ads.VaultUtils;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final boolean isMovie;
    public final Activity activity;

    public InterstitialLoadCallback(Activity activity, boolean isMovie) {
        this.activity = activity;
        this.isMovie = isMovie;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        VaultUtils.interstitialAd = ad;
        VaultUtils.interstitialAd.setFullScreenContentCallback(new InterstitialCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        VaultUtils.interstitialAd = null;
    }
}
