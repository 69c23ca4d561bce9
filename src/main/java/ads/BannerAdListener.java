/*
 * Implements the Audience Network AdListener with one log line per banner event under the tag
 * "TAG"; it keeps no state, retries nothing and changes no ad.
 */
package ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

/**
 * Logs the events of a Facebook Audience Network banner.
 */
public class BannerAdListener implements AdListener {

    @Override
    public void onError(Ad ad, AdError adError) {
        // Only the error's message is logged; its code and the ad itself are ignored.
        Log.e("TAG", "Banner ad failed to load: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("TAG", "Banner ad loaded.");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("TAG", "Banner ad clicked.");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("TAG", "Banner ad impression logged.");
    }
}
