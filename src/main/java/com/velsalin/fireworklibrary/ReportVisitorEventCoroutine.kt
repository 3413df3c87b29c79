/*
 * Moves a visitor event report onto the IO dispatcher and suspends until the blocking tracker call
 * returns. The event name, embed instance and extra properties pass through unchanged, and the
 * last two may be null.
 */
package com.velsalin.fireworklibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal suspend fun reportVisitorEventCoroutine(
    eventName: String,
    embedInstance: EmbedInstance?,
    extraProperties: JSONObject?
) {
    withContext(Dispatchers.IO) {
        reportVisitorEventSendCoroutine(
            eventName,
            embedInstance,
            extraProperties,
        )
    }
}
