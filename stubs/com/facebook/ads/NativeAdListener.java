// Stand-in for Facebook Audience Network: no ad server here, every load reports no fill (onError).
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
