/*
 * Holds three constant int arrays of nine, three and sixteen values, and has no methods. The
 * values in the third array rise by one from its first entry to its last.
 */
package app.ui;

public final class ThemeAttrIds {

    public static final int[] firstAttrIds = {2130968784, 2130969019,
            2130969198,
            2130969199, 2130969205, 2130969207, 2130969323,
            2130969377, 2130969545};
    public static final int[] secondAttrIds = {2130968847, 2130968999,
            2130969203};
    public static final int[] thirdAttrIds = {2130968915, 2130968916,
            2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923,
            2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930};
}
