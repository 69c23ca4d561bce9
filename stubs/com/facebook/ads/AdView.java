// Stand-in for Facebook Audience Network: an empty banner view; no ad server here, every load
// reports no fill (onError).
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        // The size is only stored here; unlike the real banner, this view never takes the ad's
        // height.
        this.adSize = adSize;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new NoFill.LoadConfig();
    }

    public void loadAd(AdViewLoadConfig config) {
        listener = ((NoFill.LoadConfig) config).listener;
        loadAd();
    }

    @Override
    public void loadAd() {
        NoFill.report(this, listener);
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

    public interface AdViewLoadConfig extends Ad.LoadAdConfig {
    }

    public interface AdViewLoadConfigBuilder extends Ad.LoadConfigBuilder {
        AdViewLoadConfigBuilder withAdListener(AdListener listener);

        @Override
        AdViewLoadConfig build();
    }
}
