/*
 * Called by the pager for each page with its position, where 0 is the current page and -1 or 1 is
 * one page away.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer for the vertical brief pager: pages slide up and down instead of sideways.
 * The page being left stays in place and fades while the next one slides over it.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
            return;
        }
        // Cancel the pager's horizontal movement and move the page vertically instead.
        page.setTranslationX(page.getWidth() * -position);
        if (position <= 0) {
            // The outgoing page fades to half its opacity: position -0.5 gives alpha 0.75, and -1
            // gives 0.5.
            page.setAlpha(1f + position * 0.5f);
            page.setTranslationY(0f);
        } else {
            page.setAlpha(1f);
            // The incoming page sits below by its height times position, so 0.5 puts it half a
            // page down.
            page.setTranslationY(page.getHeight() * position);
        }
    }
}
