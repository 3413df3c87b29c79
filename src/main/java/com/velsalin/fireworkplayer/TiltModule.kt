/*
 * Each reading goes through update, which turns its x and y into an angle, ignores changes under
 * half a degree, then stores angle and offset and tells the listener. Accelerometer readings are
 * first blended into a smoothed array seeded by the first reading; gravity readings skip that
 * step.
 */
package com.velsalin.fireworkplayer

import android.content.Context
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sin

/**
 * Turns tilt sensor readings into the angle a frameless video is rotated by, so that the picture
 * stays level with the ground while the phone is tilted, and into the sideways offset used by the
 * sliding reveal modes.
 *
 * The angle is in degrees; positive values turn the view clockwise, against a tilt of the phone
 * to the left (the x axis of the sensor reading points to the right of the screen, y to its top).
 */
class TiltModule(context: Context) {

    /** Notified with the new angle in degrees whenever [onAccelerometer] or [onGravity] moves it. */
    interface TiltListener {
        fun onTilt(degree: Double)
    }

    /** Current angle in degrees. */
    var degree: Double = 0.0
        private set

    /** Sideways offset in pixels for the sliding modes; otherwise the view's own translation. */
    var offsetX: Double = 0.0
        private set

    /** The view slides sideways with the tilt. */
    var slideWithTilt = false

    /** The view pans sideways with the tilt. */
    var panWithTilt = false

    /**
     * Read once at construction; later size changes are not picked up.
     */
    private val screenWidth: Int = context.resources.displayMetrics.widthPixels
    private var listener: TiltListener? = null
    private val smoothed = FloatArray(3)
    private var hasReading = false

    fun setTiltListener(listener: TiltListener?) {
        this.listener = listener
    }

    /**
     * Accelerometer readings carry the phone's own movement, so they are smoothed with a low-pass
     * filter first. Returns true when the angle moved by at least [MIN_CHANGE_DEGREES].
     */
    fun onAccelerometer(values: FloatArray, translationX: Float): Boolean {
        // values needs at least three entries; the first reading is copied as is so the filter
        // does not sweep in from zero.
        if (!hasReading) {
            values.copyInto(smoothed, 0, 0, 3)
            hasReading = true
        } else {
            for (i in 0..2) {
                // Each step moves 20% of the way to the new reading, e.g. from 0 towards 10 gives
                // 2, then 3.6.
                smoothed[i] += LOW_PASS_ALPHA * (values[i] - smoothed[i])
            }
        }
        return update(smoothed, translationX)
    }

    /** Gravity readings are already filtered by the system. Returns true when the angle moved. */
    fun onGravity(values: FloatArray, translationX: Float): Boolean = update(values, translationX)

    private fun update(values: FloatArray, translationX: Float): Boolean {
        val x = values[0].toDouble()
        val y = values[1].toDouble()
        // A phone lying flat gives no usable direction in the screen plane.
        if (x == 0.0 && y == 0.0) return false
        // Between -180 and 180; e.g. x = 1, y = 1 gives 45, and x = 0, y = 9.8 gives 0.
        val newDegree = atan2(x, y) * 180.0 / PI
        // Compared with the last accepted angle, so slow drift is taken once it adds up to 0.5°.
        if (abs(newDegree - degree) < MIN_CHANGE_DEGREES) return false
        degree = newDegree
        offsetX = if (slideWithTilt || panWithTilt) {
            // E.g. width 1080 at 30° gives 540 * 0.5 = 270 px.
            screenWidth / 2.0 * sin(degree / 180.0 * PI)
        } else {
            translationX.toDouble()
        }
        // Called after degree and offsetX are set, so the listener can read both.
        listener?.onTilt(degree)
        return true
    }

    companion object {
        private const val LOW_PASS_ALPHA = 0.2f
        private const val MIN_CHANGE_DEGREES = 0.5
    }
}
