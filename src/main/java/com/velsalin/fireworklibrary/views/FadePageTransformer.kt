/*
 * Passes each ViewPager page and its scroll position to the page view's own transformPage, so the
 * page animates itself.
 */
package com.velsalin.fireworklibrary.views

import android.view.View
import androidx.viewpager.widget.ViewPager

internal class FadePageTransformer : ViewPager.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        view.transformPage(position)
    }
}
