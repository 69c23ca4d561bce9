// Stand-in for Google Mobile Ads: the media of a native ad (none is ever loaded here).
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();

    boolean hasVideoContent();
}
