/*
 * Blurs by shrinking the source by SCALE, copying its pixels into an int array and running boxBlur
 * twice. The first pass goes along rows into a second array, and the second goes along columns
 * back into the first. clamp keeps neighbour indexes inside a line, so the edges blur against
 * repeated edge pixels.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs a bitmap in plain Java: a box blur over a scaled-down copy. */
public class BlurUtil {

    /** The copy is this many times smaller on each side, which also widens the blur. */
    private static final int SCALE = 4;

    /**
     * Returns a new blurred bitmap, a quarter of the size of the source; the source (which may be
     * a cached bitmap) is left untouched.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        // A 400x300 source gives a 100x75 copy, and the max keeps a source under 4px wide or high
        // at 1px instead of 0.
        int width = Math.max(1, source.getWidth() / SCALE);
        int height = Math.max(1, source.getHeight() / SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // createScaledBitmap may return the source itself when no scaling is needed, so only a
        // separate copy is recycled, after its pixels are read.
        if (small != source) {
            small.recycle();
        }
        int[] buffer = new int[pixels.length];
        // A horizontal pass then a vertical one: together a square box of side 2 * radius + 1.
        boxBlur(pixels, buffer, width, height, radius, 1, width);
        // In this pass length is the height and lines are the columns: steps of width go down a
        // column, and columns start one pixel apart.
        boxBlur(buffer, pixels, height, width, radius, width, 1);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its neighbours along one direction, with a sliding sum. A line has
     * length pixels, step apart; lines start lineStep apart. Pixels beyond the edge repeat the
     * edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            // The channel sums start with the window around position 0, where the edge pixel is
            // counted radius + 1 times.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Dropping pixel i - radius and adding pixel i + radius + 1 moves the window from
                // i to i + 1, so each pixel costs the same work whatever the radius. With radius
                // 2, each output is the average of 5 pixels.
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
