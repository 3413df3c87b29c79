/*
 * A Picasso transformation that blurs a bitmap with a box blur: a horizontal averaging pass
 * followed by a vertical one on a copy of the pixels. It then returns a new ARGB_8888 bitmap and
 * recycles the source, as Picasso expects when a transformation returns a different bitmap. The
 * cache key includes the radius, so blurs of different strength are cached apart. The cost grows
 * with width × height × radius.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that blurs an image with a box blur of the given radius (pixels; one
 * horizontal and one vertical pass), used for the backdrop of a shared story card.
 */
public class BlurTransformation implements Transformation {

    private final Context context;
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        this.context = context;
        // A radius below 1 is raised to 1, so every blur averages at least three pixels, except at
        // the edges.
        this.radius = Math.max(1, radius);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        // The first pass runs along rows: length is the width, and each step moves one pixel. The
        // second pass reads its result and runs down columns: length is the height, and each step
        // moves one full row.
        blur(pixels, pass, width, height, 1, width);
        blur(pass, pixels, height, width, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * Averages each pixel with its neighbours within radius along one direction. lines x length
     * pixels; step is the distance between neighbours, lineStep between lines.
     */
    private void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is cut off at the ends of each line, so edge pixels average fewer
                // neighbours and count never reaches zero. Example: with radius 2, i = 0 averages
                // pixels 0 to 2 (count 3), while an inner pixel averages five.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                for (int j = from; j <= to; j++) {
                    int p = in[base + j * step];
                    // The unsigned shift keeps the alpha channel from going negative for opaque
                    // pixels. Each channel is summed on its own and divided by count with integer
                    // division.
                    a += (p >>> 24);
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    count++;
                }
                out[base + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }

    @Override
    public String key() {
        return "blur(" + radius + ")";
    }
}
