// Stand-in for Google Mobile Ads: banner sizes in dp, including the anchored adaptive size.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Fixed banner sizes in dp, with negative sentinels for full width, auto height and fluid. The
 * anchored adaptive size is worked out from the screen's display metrics. Equality and hash use
 * only width and height.
 */
public final class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);
    public static final AdSize FLUID = new AdSize(-3, -4);
    public static final AdSize INVALID = new AdSize(0, 0);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * A banner as wide as asked whose height follows the nearest standard banner shape, kept
     * between 50 dp and the smaller of 90 dp and 15% of the screen height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DisplayMetrics metrics = app.getResources() == null ? null : app.getResources().getDisplayMetrics();
        if (metrics == null || metrics.density <= 0) {
            return INVALID;
        }
        int screenHeightDp = Math.round(metrics.heightPixels / metrics.density);
        int shapeHeight;
        if (width > 655) {
            shapeHeight = Math.round(width / 728f * 90);
        } else if (width > 632) {
            shapeHeight = 81;
        } else if (width > 526) {
            shapeHeight = Math.round(width / 468f * 60);
        } else if (width > 432) {
            shapeHeight = 68;
        } else {
            shapeHeight = Math.round(width / 320f * 50);
        }
        int maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15f));
        return new AdSize(width, Math.max(Math.min(shapeHeight, maxHeight), 50));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
