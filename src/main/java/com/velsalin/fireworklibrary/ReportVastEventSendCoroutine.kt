package com.velsalin.fireworklibrary

internal fun reportVastEventSendCoroutine(url: String) {
    FwSDK.getPixelService().getTrackingUrl(url, FwSDK.getHeaderMap()).execute()
}
