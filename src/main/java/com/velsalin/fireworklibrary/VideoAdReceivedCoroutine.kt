/*
 * Hands the given ad model, which may be null, to the optional callback on the main dispatcher,
 * suspending until that is done.
 */
package com.velsalin.fireworklibrary

import com.velsalin.fireworklibrary.FwSDK.AdCallback
import com.velsalin.fireworklibrary.model.AdModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VideoAdReceivedCoroutine(private val adCallback: AdCallback?, private val adModel: AdModel?) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Main) {
            adCallback?.onAdLoaded(adModel)
        }
    }
}
