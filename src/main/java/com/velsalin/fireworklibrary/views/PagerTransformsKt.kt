/*
 * Helpers for a vertically paging FireworkViewPager: transformEvent swaps a touch's x and y, each
 * scaled to the view's size, and transformPage cancels the horizontal slide of a page and moves it
 * vertically instead.
 */
package com.velsalin.fireworklibrary.views

import android.view.MotionEvent
import android.view.View

internal fun FireworkViewPager.transformEvent(event: MotionEvent): MotionEvent {
    transposeLocation(event)
    return event
}

internal fun View.transformPage(position: Float) { applyPageTransform(this, position)}

private fun FireworkViewPager.transposeLocation(event: MotionEvent): MotionEvent {
    val width = getWidth().toFloat()
    val height = getHeight().toFloat()

    // For a 1000 by 2000 view, a touch at (100, 500) becomes (250, 200); the event is changed in
    // place.
    val swappedX = (event.y / height) * width
    val swappedY = (event.x / width) * height;

    event.setLocation(swappedX, swappedY);

    return event
}

private fun applyPageTransform(view: View, position: Float) {
    // Pages more than one page away are hidden; at position 0.5 on a 1080 by 1920 page,
    // translationX is -540 and translationY is 960.
    if (position < -1) {
        view.alpha = 0f
    }
    else if (position <= 1) {
        view.alpha = 1f
        view.translationX = view.width * -position
        val yPosition = position * view.height
        view.translationY = yPosition

    } else {
        view.alpha = 0f
    }
}
