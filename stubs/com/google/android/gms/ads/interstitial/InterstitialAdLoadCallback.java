// Stand-in for Google Mobile Ads: receives the outcome of InterstitialAd.load (always no fill here).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
