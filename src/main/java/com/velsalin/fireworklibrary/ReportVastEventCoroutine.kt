/*
 * Sends a VAST tracking URL on the IO dispatcher, suspending the caller until the request
 * finishes.
 */
package com.velsalin.fireworklibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportVastEventCoroutine(url: String) {
    withContext(Dispatchers.IO) {
        reportVastEventSendCoroutine(url)
    }
}
