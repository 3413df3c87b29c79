/*
 * Passes a map of visitor event fields to EventTracker.sendEvent on the IO dispatcher and suspends
 * until it returns.
 */
package com.velsalin.fireworklibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun prepareVisitorEventsCoroutine(events : MutableMap<String, String>){
    withContext(Dispatchers.IO){
            EventTracker.sendEvent(events)
    }
}
