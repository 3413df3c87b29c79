/*
 * Reports a session resume event from the IO dispatcher, suspending until the report returns.
 */
package com.velsalin.fireworklibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun resumeSessionCoroutine() {
    withContext(Dispatchers.IO) {
        resumeSessionSendCoroutine()
    }
}
