// Stand-in for the ShadowView library (com.loopeer.shadow; not served by Maven Central): a frame
// that draws a soft shadow around its content. Only the members the app calls. The shadow is
// drawn with the platform's elevation and an outline of the given corner radii; the shadow margin
// is kept as padding so the content sits where it would with the library.
package com.loopeer.shadow;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class ShadowView extends FrameLayout {

    private float cornerRadius;

    public ShadowView(Context context) {
        super(context);
        init();
    }

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(getPaddingLeft(), getPaddingTop(), view.getWidth() - getPaddingRight(),
                        view.getHeight() - getPaddingBottom(), cornerRadius);
            }
        });
    }

    public void setShadowRadius(float shadowRadius) {
        setElevation(shadowRadius);
    }

    /** Corner radii in px; the outline uses the largest (platform outlines have one radius). */
    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        cornerRadius = Math.max(Math.max(topLeft, topRight), Math.max(bottomLeft, bottomRight));
        invalidateOutline();
    }

    public void setShadowMargin(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
        invalidateOutline();
    }
}
