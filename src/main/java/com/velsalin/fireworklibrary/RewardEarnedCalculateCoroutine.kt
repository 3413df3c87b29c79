/*
 * Asks a remote calculator for the reward to grant, then passes that reward on to
 * rewardEarnedPostCoroutine. If the request throws, the requested reward is posted; if a response
 * arrives but is unsuccessful, nothing is posted.
 */
package com.velsalin.fireworklibrary

import android.util.Log
import app.ads2.model.AdType
import org.json.JSONObject

internal suspend fun rewardEarnedCalculateCoroutine(
    encoded_id: String,
    reward: Int,
    caption: String?,
    ad_type: AdType,
    listener: FwSDK.AdEventListener
) {
    // A null caption is sent as an empty string.
    val bodyJson = JSONObject()
    val dataObject = JSONObject().apply {
        put("encoded_id", encoded_id)
        put("user_id", FwSDK.getGuestId())
        put("reward", reward)
        put("caption", caption ?: "")
        put("ad_type", ad_type.name)
        put("country", FwSDK.getApiKey())
    }
    bodyJson.put("data", dataObject)
    val getRewards = try {
        FwSDK.fireworkWebService.postToUrlBody("https://rewards-api.example/default/rewards-calculator-prod-main",
            bodyJson.toString()).execute()
    } catch (e: Throwable){
        Log.v("ErrorLog", " ${e.message}")
        null
    }
    // A null response means the call threw, so only a failed reply stops the flow here.
    if(getRewards != null && !getRewards.isSuccessful){
        return
    }
    // The server may return an adjusted reward; otherwise, or when it can't be reached, the
    // requested one is kept
    var finalReward = reward
    getRewards?.body()?.let {
        // optInt falls back to finalReward, so a body without signedResult.data.reward keeps, say,
        // 100 as 100.
        JSONObject(it).optJSONObject("signedResult")?.optJSONObject("data")?.optInt("reward",
            finalReward)?.let {
                returnedReward ->
            finalReward = returnedReward
        }
    }
    rewardEarnedPostCoroutine(
        listener,
        encoded_id,
        caption,
        ad_type,
        finalReward
    )
    Log.v("RewardLog", " rewarded successfully posted for user : ${FwSDK.getGuestId()} ")
}
