/*
 * A Picasso transformation that draws the source through a zero-saturation color matrix into a new
 * ARGB_8888 bitmap, which turns it grey. The alpha channel is kept. The source is recycled because
 * a different bitmap is returned. The cache key includes the placeholder resource id, so instances
 * built with different ids do not share cached results.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that turns an image grey (saturation 0), used for the blurred backdrop
 * of a shared story card. The placeholder resource is part of the cache key, so backdrops made
 * for different placeholders are cached apart.
 */
public class GrayscaleTransformation implements Transformation {

    private final Picasso picasso;
    private final int placeholderResId;

    public GrayscaleTransformation(Picasso picasso, int placeholderResId) {
        this.picasso = picasso;
        this.placeholderResId = placeholderResId;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 replaces each pixel's color with its brightness, a weighted mix of red,
        // green and blue.
        matrix.setSaturation(0f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "grayscale(" + placeholderResId + ")";
    }
}
