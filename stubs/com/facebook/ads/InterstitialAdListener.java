// Stand-in for Facebook Audience Network: no ad server here, every load reports no fill (onError).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
