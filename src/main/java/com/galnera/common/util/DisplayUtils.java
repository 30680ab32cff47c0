package com.galnera.common.util;

import android.content.Context;

/**
 * Screen size and dp conversion from the display metrics.
 */
public class DisplayUtils {

    /**
     * Width in the current orientation; width and height swap when the screen rotates.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Same as getScreenWidth.
     */
    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Pixels for the given dp, rounded, e.g. 50 dp at density 3 is 150 px. */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds only non-negative values to nearest: -1.5 dp at
        // density 1 gives -1.
        return (int) (dp * getDensity(context) + 0.5F);
    }

    /**
     * Same as dpToPx.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Pixels per dp (the display density). */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
