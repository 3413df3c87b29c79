/*
 * The constructors install a transformer that keeps each page within one position of the current
 * one fully opaque and moves it vertically. Pages further away are hidden.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * The vertical pager (CustomVerticalViewPager) with its pages laid over each other vertically
 * from the start.
 */
public class VerticalViewPager extends CustomVerticalViewPager {

    public VerticalViewPager(Context context) {
        // Chains to the two-argument constructor, so both paths install the transformer.
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new VerticalTransformer());
    }

    private static class VerticalTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View view, float position) {
            if (position < -1 || position > 1) {
                view.setAlpha(0f);
            } else {
                view.setAlpha(1f);
                // Cancels the pager's sideways shift and moves the page by its height instead:
                // position 1 puts it one full page below.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(view.getHeight() * position);
            }
        }
    }
}
