/*
 * Computes its own image matrix instead of relying on a scale type. setFrame, which runs on each
 * layout, scales the drawable to cover the view and shifts it by the chosen offsets. Each setter
 * clamps its offset to 0–1 and requests a layout so the matrix is rebuilt.
 */
package com.ralvotor.whitelabel.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A feed card's image: scaled to fill the view like centerCrop, but the part kept is chosen by a
 * percentage offset (0 = top/left, 0.5 = centre, 1 = bottom/right); by default the centre.
 */
public class PercentageCropImageView extends AppCompatImageView {

    private float cropXCenterOffsetPct = 0.5f;
    private float cropYCenterOffsetPct = 0.5f;

    public PercentageCropImageView(Context context) {
        super(context);
        init();
    }

    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PercentageCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The MATRIX scale type is needed, or the view would ignore the matrix set in setFrame.
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropXCenterOffsetPct(float pct) {
        cropXCenterOffsetPct = Math.max(0f, Math.min(1f, pct));
        requestLayout();
    }

    public void setCropYCenterOffsetPct(float pct) {
        cropYCenterOffsetPct = Math.max(0f, Math.min(1f, pct));
        requestLayout();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        Drawable drawable = getDrawable();
        // A drawable without an intrinsic size, such as a plain colour, is skipped and keeps its
        // previous matrix.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float viewWidth = r - l;
            float viewHeight = b - t;
            // The larger ratio makes the image cover both sides: a 200×100 image in a 100×100 view
            // gives max(0.5, 1.0) = 1.0.
            float scale = Math.max(viewWidth / drawable.getIntrinsicWidth(), viewHeight / drawable.getIntrinsicHeight());
            // The overflow is negative and the offset picks how much of it to shift; there, (100 −
            // 200) × 0.5 = −50 crops 50 px per side, while 0 keeps the left edge.
            float dx = (viewWidth - drawable.getIntrinsicWidth() * scale) * cropXCenterOffsetPct;
            float dy = (viewHeight - drawable.getIntrinsicHeight() * scale) * cropYCenterOffsetPct;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
        }
        return changed;
    }
}
