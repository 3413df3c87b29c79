/*
 * Hands a visitor event straight to the event tracker on the calling thread; the suspending
 * wrapper supplies the IO dispatcher.
 */
package com.velsalin.fireworklibrary

import org.json.JSONObject

internal fun reportVisitorEventSendCoroutine(
    eventName: String,
    embedInstance: EmbedInstance?,
    extraProperties: JSONObject?
) {
    EventTracker.trackEvent(
        eventName,
        embedInstance,
        extraProperties
    )
}
