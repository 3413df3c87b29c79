package com.velsalin.fireworklibrary

object FireworkSettings {

    /**
     * Starts empty, so it holds no session until assigned.
     */
    var sessionKey: String = ""

    /**
     * The trailing slash is kept as part of the base.
     */
    var baseUrl = "https://p2.tracker.example/"

}
