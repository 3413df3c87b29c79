/*
 * Records the system:activate_app event through FwSDK.trackEvent on the IO dispatcher, with the
 * other two arguments null.
 */
package com.velsalin.fireworklibrary

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun processForegroundCoroutine() {
    withContext(Dispatchers.IO){
        FwSDK.trackEvent("system:activate_app", null, null)
    }
}
