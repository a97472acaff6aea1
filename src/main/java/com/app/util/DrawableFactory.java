/*
 * Builds GradientDrawable backgrounds in code. createRoundRect hands createShape a 1px line and
 * the rectangle shape, and fromColors makes a top-to-bottom gradient oval.
 */
package com.app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableFactory {

    /** A rounded rectangle filled with one colour (0 = none) inside a 1px line of another (0 = none). */
    public static Drawable createRoundRect(int fillColor, int strokeColor, int radius) {
        return createShape(fillColor, strokeColor, 1, radius, 0);
    }

    /** A rectangle with the given fill, line colour and width, corner radius; shape 0 is a rectangle, 1 an oval. */
    public static Drawable createShape(int fillColor, int strokeColor, int strokeWidth, int radius, int shape) {
        GradientDrawable drawable = new GradientDrawable();
        // GradientDrawable.RECTANGLE is 0 and OVAL is 1, so the int passes straight through.
        drawable.setShape(shape);
        drawable.setColor(fillColor);
        // A zero line colour skips setStroke, so no line is drawn; a zero fill colour is fully
        // transparent.
        if (strokeColor != 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        // The corner radius only shapes a rectangle; an oval ignores it.
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** An oval whose colour runs from the first colour to the last, top to bottom. */
    public static Drawable fromColors(int[] colors) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setShape(GradientDrawable.OVAL);
        return drawable;
    }
}
