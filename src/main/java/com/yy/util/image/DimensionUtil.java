/*
 * Converts a value in a TypedValue unit, such as dp or sp, to pixels using the context's display
 * metrics.
 */
package com.yy.util.image;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtil {

    /** A value in the given TypedValue unit as pixels on this screen. */
    public static float applyDimension(Context context, int unit, float value) {
        // The result is a float and is not rounded: 10 dp at density 2 gives 20.0.
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }
}
