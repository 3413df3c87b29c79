/*
 * A singleton that supplies device and time fields; most values come from Helpers, but the locale
 * is cached, so a change of system language shows only after refresh.
 */
package com.velsalin.fireworklibrary.utils

import android.content.Context
import android.media.AudioManager
import com.velsalin.fireworklibrary.Helpers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Device fields sent with embed, view and engagement events. The locale is read once and again
 * on refresh().
 */
object DeviceInfo {
    /**
     * Captured when the object is first used.
     */
    private var locale: Locale = Locale.getDefault()

    fun refresh() {
        locale = Locale.getDefault()
    }

    /**
     * Language and country joined by an underscore, e.g. en_US.
     */
    fun getLocale(): String = locale.toString()

    fun getCountry(): String = locale.country

    fun getOs(): String = Helpers.getOsName()

    fun getOsVersion(): String = Helpers.getOsVersion()

    fun getPlatform(): String = Helpers.getPlatform()

    fun getProduct(): String = Helpers.getProduct()

    fun getProductVersion(): String = Helpers.getProductVersion()

    fun getTrackVersion(): String = "1"

    /** Now, in UTC. */
    fun getDisplayedAt(): String = Helpers.timestamp()

    /** Now, in the device's time zone with its offset. */
    fun getDisplayedAtLocal(): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(Date())

    /** Seconds with three decimals, e.g. 12.345. */
    fun formatSeconds(seconds: Double): String = String.format(Locale.US, "%.3f", seconds)

    /** The media stream volume. */
    fun volume(context: Context): Int {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // An index on the device's own music volume scale starting at 0, not a percentage; the top
        // of the scale differs between devices.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
    }
}
