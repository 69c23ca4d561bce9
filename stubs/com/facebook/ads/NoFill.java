// Stand-in for Facebook Audience Network: reports "no fill" to a listener later on the main thread,
// as the real SDK delivers its callbacks.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    /** Both the builder and the config it builds, for every ad type: it only carries the listener. */
    static final class LoadConfig implements AdView.AdViewLoadConfigBuilder, AdView.AdViewLoadConfig,
            InterstitialAd.InterstitialAdLoadConfigBuilder, InterstitialAd.InterstitialLoadAdConfig,
            NativeAdBase.NativeAdLoadConfigBuilder, NativeAdBase.NativeLoadAdConfig {
        AdListener listener;

        @Override
        public LoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public LoadConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public LoadConfig withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public LoadConfig build() {
            return this;
        }
    }

    static void report(final Ad ad, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }
}
