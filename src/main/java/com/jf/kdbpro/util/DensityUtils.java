/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.jf.kdbpro.util;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
