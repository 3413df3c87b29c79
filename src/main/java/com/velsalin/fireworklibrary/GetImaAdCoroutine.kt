/*
 * After a fixed two-second delay on the IO dispatcher, sets an IMA interstitial VideoItem for the
 * given id as the current ad. It then returns an IMA_AD model.
 */
package com.velsalin.fireworklibrary

import app.ads2.model.AdType
import com.velsalin.fireworklibrary.model.AdModel
import com.velsalin.fireworklibrary.model.VideoItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class GetImaAdCoroutine(private val adId: String?) {
    @Suppress("DeferredResultUnused")
    suspend operator fun invoke(scope: CoroutineScope) =
        scope.async(Dispatchers.IO) {
            delay(2000)
            // When adId is null, nothing is set and invoke returns null.
            adId?.let { id ->
                FwSDK.setCurrentAd(
                    VideoItem(
                        "ima_interstitial",
                        "ima_interstitial",
                        id,
                        interstitialImaProjectId = "ima_interstitial"
                    )
                )
                // This value becomes the async block's result, which invoke returns after await.
                AdModel(AdType.IMA_AD)
            }
        }.await()
}
