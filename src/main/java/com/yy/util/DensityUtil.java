/*
 * Converts dp to whole pixels using the system display density.
 */
package com.yy.util;

import android.content.res.Resources;

/**
 * Converts dp to pixels with the screen's density. It needs no Context, so it also works in
 * static initialisers.
 */
public class DensityUtil {

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds the result: 5 dp at density 1.5 gives 7.5 + 0.5 = 8
        // px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
