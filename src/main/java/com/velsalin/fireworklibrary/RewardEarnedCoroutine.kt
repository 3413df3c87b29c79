/*
 * Moves the blocking reward calculation onto the IO dispatcher. It suspends until the calculation
 * has finished, including the listener callback on the main thread.
 */
package com.velsalin.fireworklibrary

import app.ads2.model.AdType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun rewardEarnedCoroutine(encoded_id: String, reward: Int, caption: String?, ad_type: AdType, listener:FwSDK.AdEventListener) {
    withContext(Dispatchers.IO) {
        rewardEarnedCalculateCoroutine(
            encoded_id,
            reward,
            caption,
            ad_type,
            listener
        )
    }
}
