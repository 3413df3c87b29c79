/*
 * Process-wide singleton holding a mutable session key and service base URL.
 */
package com.velsalin.fireworklibrary

object FireworkSettings {
    val instance: FireworkSettings get() = this

    var sessionKey: String = ""

    var baseUrl = "https://p2.tracker.example/"

}
