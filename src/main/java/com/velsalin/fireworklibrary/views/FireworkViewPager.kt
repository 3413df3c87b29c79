/*
 * Both touch hooks do nothing while paging is off: they return false, so touches go on to the
 * children and no swipe can move the pager.
 */
package com.velsalin.fireworklibrary.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A pager that pages vertically: touches are transposed before the horizontal pager sees them and
 * pages are moved along the vertical axis by FadePageTransformer. Paging by touch can be switched
 * off.
 */
class FireworkViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private var pagingEnabled = true

    init {
        // true draws the pages in reverse order, last page first.
        setPageTransformer(true, FadePageTransformer())
        // No edge glow when swiping past the first or last page.
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!pagingEnabled) return false
        // The pager sees the event in its transformed form, on the same object.
        val intercepted = super.onInterceptTouchEvent(transformEvent(ev))
        // Transposing twice gives the caller its event back unchanged.
        transformEvent(ev)
        return intercepted
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!pagingEnabled) return false
        return super.onTouchEvent(transformEvent(ev))
    }
}
