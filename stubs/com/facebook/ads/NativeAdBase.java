// Stand-in for Facebook Audience Network: no ad server here, every native load reports no fill
// (onError), so no ad text is ever available.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private AdListener listener;

    public NativeAdBase(Context context, String placementId) {
        // The context is not kept in this stub; the real native ad uses it to load.
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NoFill.LoadConfig();
    }

    public void loadAd(NativeLoadAdConfig config) {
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

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public void unregisterView() {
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

    public interface NativeLoadAdConfig extends Ad.LoadAdConfig {
    }

    public interface NativeAdLoadConfigBuilder extends Ad.LoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener);

        @Override
        NativeLoadAdConfig build();
    }
}
