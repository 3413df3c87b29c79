/*
 * Holds process-wide switches; fullScreen starts true because debug is false when it is
 * initialized.
 */
package com.velsalin.fireworklibrary

object FeatureFlags {
    val instance: FeatureFlags get() = this
    private var debug = false
    var fullScreen = !debug
    var tracking = true
    var legacy = false
    var analytics = true
        /**
         * Only code inside this object can change analytics.
         */
        private set
}
