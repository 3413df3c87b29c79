package com.velsalin.fireworklibrary.views

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Coroutine exception handler that logs failures
 */
class FeedExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * Log an exception thrown inside a coroutine
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Exceptions are only logged, at verbose level, and are not rethrown.
        Log.v("ErrorLog", " Graph API  $exception")
    }
}
