/*
 * Requests the tracking URL synchronously with the SDK headers and ignores the response, so it
 * must run off the main thread.
 */
package com.velsalin.fireworklibrary

internal fun reportVastEventSendCoroutine(url: String) {
    FwSDK.getPixelService().fetch(url, FwSDK.getHeaderMap())?.execute()
}
