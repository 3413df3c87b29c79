/*
 * Passes native-ad readiness on to the optional callback. A non-null type is wrapped in an
 * AdModel, and then this listener is unregistered from AdManager.
 */
package com.velsalin.fireworklibrary

import app.ads2.AdManager
import app.ads2.model.AdType
import com.velsalin.fireworklibrary.FwSDK.AdCallback
import com.velsalin.fireworklibrary.model.AdModel

class AdLoadCallback(
    private val adCallback: AdCallback?
) : AdManager.ShownListener {
    override fun onNativeAdReady(adType: AdType?) {
        if (adType != null) {
            adCallback?.onAdLoaded(AdModel(adType))
            AdManager.shownListener = null
        } else adCallback?.onAdLoaded(null)
    }
}
