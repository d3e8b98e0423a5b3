/*
 * Converts dp to pixels by the display density: 10 dp at density 1.5 gives 15.
 */
package com.soldanor.led.util;

import android.content.Context;

public class DensityUtil {
    /**
     * dp to pixels, rounded.
     */
    public static int dip2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
