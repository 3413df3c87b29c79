/*
 * computeScale fits the video into the view, works out the upright box the view covers once turned
 * by the angle, and returns the larger of the width and height ratios, keeping it in lastScale.
 */
package com.velsalin.fireworkplayer

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Works out how far a frameless video view has to be scaled so that, turned by a given angle, the
 * video still covers the whole view area with no empty corners.
 *
 * The video is taken to be fitted into the view (letterboxed), as the player view shows it.
 */
class VideoScaleCalculator {

    /** The scale worked out by the last [computeScale], 1 after [reset]. */
    var lastScale: Double = 1.0
        private set

    fun reset() {
        lastScale = 1.0
    }

    /**
     * @param angle the rotation in radians
     * @return the scale, or 0 when a size is unknown (zero or negative)
     */
    fun computeScale(viewWidth: Int, viewHeight: Int, videoWidth: Int, videoHeight: Int, angle: Double): Double {
        // lastScale is left unchanged on this path.
        if (viewWidth <= 0 || viewHeight <= 0 || videoWidth <= 0 || videoHeight <= 0) return 0.0
        val w = viewWidth.toDouble()
        val h = viewHeight.toDouble()
        // Size of the video as fitted inside the view.
        val fit = min(w / videoWidth, h / videoHeight)
        val shownWidth = videoWidth * fit
        val shownHeight = videoHeight * fit
        val c = abs(cos(angle))
        val s = abs(sin(angle))
        // A rectangle turned by the angle covers the centred view area when it is at least this
        // wide and this high.
        val neededWidth = w * c + h * s
        val neededHeight = w * s + h * c
        // In that example at angle 0: needed 1080x1920, scale = max(1, 3.16) ≈ 3.16.
        lastScale = max(neededWidth / shownWidth, neededHeight / shownHeight)
        return lastScale
    }
}
