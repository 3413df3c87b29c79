/*
 * Sends a video engagement JSON body to the web service in a background coroutine without waiting
 * for it, and logs any failure instead of returning it.
 */
package com.velsalin.fireworklibrary

import android.util.Log
import com.velsalin.fireworklibrary.network.FireworkWebService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object NabooTracker {

    private val exceptionHandler = CoroutineExceptionHandler { _, e ->
        Log.v("NabooTrackingLog", " Failed -  " + e)
    }

    fun postEngageVideo(
        service: FireworkWebService?,
        video_id: String,
        body: JSONObject
    ) {
        // A null service makes the call a silent no-op.
        if (service != null) {
            // Each call starts a new scope not tied to any lifecycle, and exceptions thrown inside
            // are only logged.
            CoroutineScope(exceptionHandler).launch {
                // The request runs on the IO dispatcher, and its result is discarded.
                withContext(Dispatchers.IO) {
                    service.postVideoEngagements(
                        video_id,
                        body.toString(),
                        FwSDK.getHeaderMap()
                    ).execute()
                }
            }
        }
    }
}
