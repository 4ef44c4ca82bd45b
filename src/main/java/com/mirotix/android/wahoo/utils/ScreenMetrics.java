/*
 * Holds the screen width in a static field, and converts pixels to dp by dividing by the display
 * density and rounding.
 */
package com.mirotix.android.wahoo.utils;

import android.content.Context;

/**
 * The screen's measures, taken when the application starts.
 */
public class ScreenMetrics {
    /** Screen width in pixels. */
    public static int screenWidth;

    /** Pixels to density-independent pixels on this screen, rounded. */
    public static int px2dp(Context context, int px) {
        // Example: 300 px at density 2.0 gives 150, and 301 px gives 151 because 150.5 rounds up.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
