// Stand-in for Facebook Audience Network: no ad server here, every load reports no fill (onError),
// so the ad is never loaded and show() does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private AdListener listener;

    public InterstitialAd(Context context, String placementId) {
        // The context is not kept in this stub, unlike the real interstitial, which needs it to
        // load and show the ad.
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new NoFill.LoadConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        listener = ((NoFill.LoadConfig) config).listener;
        loadAd();
    }

    @Override
    public void loadAd() {
        NoFill.report(this, listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        listener = null;
    }

    @Override
    public boolean isAdInvalidated() {
        return false;
    }

    public interface InterstitialLoadAdConfig extends Ad.LoadAdConfig {
    }

    public interface InterstitialAdLoadConfigBuilder extends Ad.LoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);

        @Override
        InterstitialLoadAdConfig build();
    }
}
