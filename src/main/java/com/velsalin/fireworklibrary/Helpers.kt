/*
 * Stateless functions the SDK shares for logging, request headers and event fields; they read only
 * the SDK settings, the platform and the default locale.
 */
package com.velsalin.fireworklibrary

import android.content.Context
import android.os.Build
import android.util.Log
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Small shared helpers: logging, the API base URL, device and product fields sent with events,
 * timestamps and the event checksum.
 */
object Helpers {

    /**
     * Logs at the level named by its first letter (v, d, i, w, e). The last argument is accepted
     * for the callers' sake; every message is logged.
     */
    fun log(level: String, tag: String, message: String, force: Boolean) {
        // Only v, d, i, w or e, in either case, match; any other level, e.g. "warn", logs as an
        // error.
        val priority = when (level.lowercase(Locale.ROOT)) {
            "v" -> Log.VERBOSE
            "d" -> Log.DEBUG
            "i" -> Log.INFO
            "w" -> Log.WARN
            else -> Log.ERROR
        }
        Log.println(priority, tag, message)
    }

    /** The API base without a trailing slash, taken from FireworkSettings.baseUrl. */
    fun getApiBaseUrl(): String = FireworkSettings.baseUrl.trimEnd('/')

    /** The ad tag as a URL, or null when it is not an http(s) URL. */
    fun parseAdTag(adTag: String?): String? {
        // The tag is trimmed and returned trimmed. Relative or malformed text fails the URL parse
        // and schemes such as ftp are refused, all giving null.
        val tag = adTag?.trim() ?: return null
        return try {
            val url = URL(tag)
            if (url.protocol == "http" || url.protocol == "https") tag else null
        } catch (e: Exception) {
            null
        }
    }

    fun getProduct(): String = "android_sdk"

    fun getProductVersion(): String = "1.0.0"

    fun getPlatform(): String = "android"

    fun getOsName(): String = "Android"

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    /** packageName/versionName (Android release; model). */
    fun getUserAgent(context: Context, packageName: String): String {
        val versionName = try {
            context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        // Package p at version 2.1 on release 13 gives "p/2.1 (Android 13; <model>)"; an unknown
        // package leaves the version empty, "p/ (...)".
        return "$packageName/$versionName (Android ${getOsVersion()}; ${Build.MODEL})"
    }

    fun getAcceptLanguage(): String = Locale.getDefault().toLanguageTag()

    /** The current time in UTC, ISO 8601 with milliseconds. */
    fun timestamp(): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        // UTC makes the literal 'Z' accurate; a new formatter per call avoids sharing
        // SimpleDateFormat, which is not thread-safe.
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date())
    }

    /** SHA-256 of the text as lower-case hex, sent as the event checksum. */
    fun sign(text: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
        // %02x prints each byte, negative ones included, as two digits, so the 32-byte digest
        // gives 64 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }
}
