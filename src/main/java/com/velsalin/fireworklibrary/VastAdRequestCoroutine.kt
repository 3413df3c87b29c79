/*
 * Fetches and parses a VAST document. A valid body is passed on with the callback as a raw event.
 * A redirect asks FwSDK to request the returned address with one fewer redirect left. Other
 * outcomes end quietly.
 */
package com.velsalin.fireworklibrary

import android.util.Log
import com.velsalin.fireworklibrary.FwSDK.AdCallback
import com.velsalin.fireworklibrary.model.ValidationStatus
import com.velsalin.fireworklibrary.vast.VastParser

class VastAdRequestCoroutine(
    private val url: String?,
    private val callback: AdCallback?,
    private var redirectsLeft: Int
) {
    suspend operator fun invoke() {
        // A null url throws inside runCatching, so it is logged as a failed request rather than
        // crashing.
        val vastRequest = kotlin.runCatching { FwSDK.fireworkWebService.getRawUrl(url!!).execute() }
            .onFailure { Log.e("VAST:error", "request failed") }.getOrNull()
        if (vastRequest?.isSuccessful == true) {
            vastRequest.body()?.let { body ->
                kotlin.runCatching {
                    VastParser.parseVast(body).let { (status, field) ->
                        when (status) {
                            ValidationStatus.VALID.value -> {
                                FwSDK.sendRawEvent(body, callback)
                            }
                            ValidationStatus.REDIRECT.value -> {
                                // For example, 3 redirects left becomes 2 for the next request.
                                redirectsLeft  -= 1
                                FwSDK.requestImaAd(field, callback, redirectsLeft)
                            }
                            else -> Log.e("VAST:error", "Invalid vast")
                        }
                    }
                }
            }
        }
    }
}
