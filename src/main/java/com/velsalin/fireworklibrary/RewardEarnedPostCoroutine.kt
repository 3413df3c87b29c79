/*
 * Delivers the final reward to the ad event listener on the main dispatcher, so listener code may
 * touch UI. The caller suspends until onAdEvent returns.
 */
package com.velsalin.fireworklibrary

import app.ads2.model.AdType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun rewardEarnedPostCoroutine(listener:FwSDK.AdEventListener, encoded_id: String, caption:String?, ad_type:AdType, reward: Int){
    withContext(Dispatchers.Main) {
        listener.onAdEvent(encoded_id, caption, ad_type, reward)
    }
}
