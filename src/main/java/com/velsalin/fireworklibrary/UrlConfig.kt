/*
 * A process-wide singleton keeping two URLs; both start empty, and each setter replaces the stored
 * text as given, without any checking.
 */
package com.velsalin.fireworklibrary

/**
 * The pixel server URLs: displayed-video pixels are posted to the pixel URL, and the fallback is
 * kept for when it cannot be reached.
 */
object UrlConfig {
    private var pixelUrl: String = ""
    private var pixelFallbackUrl: String = ""

    fun setPixelUrl(url: String) {
        pixelUrl = url
    }

    fun getPixelUrl(): String = pixelUrl

    fun setPixelFallbackUrl(url: String) {
        pixelFallbackUrl = url
    }
}
