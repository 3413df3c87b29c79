package com.velsalin.fireworklibrary

import android.util.Log
import app.ads2.AdManager
import app.ads2.model.AdType
import com.velsalin.fireworklibrary.FwSDK.AdCallback
import com.velsalin.fireworklibrary.model.AdModel
import java.util.UUID

/**
 * Every terminal event (dismiss, failure to show) clears the listener so it fires for one ad only;
 * the reward comes before the dismissal, so it keeps the listener.
 */
class RewardedAdCallback(private val adCallback: AdCallback?) : AdManager.RewardListener {
    override fun onAdTypeChanged(adType: AdType?) {
        if (adType != null)
            adCallback?.onAdLoaded(AdModel(adType))
        else
            adCallback?.onAdLoaded(null)
    }


    /**
     * Reset happens before clearing so environment state is not left over for the next ad.
     */
    override fun onAdDismissed() {
        FwSDK.environment.notifyRewardedAdCompleted()
        AdManager.rewardListener = null
    }

    override fun onAdShowed() {
    }

    override fun onAdFailedToShow() {
        FwSDK.environment.notifyRewardedAdCompleted()
        AdManager.rewardListener = null
    }

    override fun onUserEarnedReward(amount: Int, rewardType: String) {
        Log.v("AdLog", " Reward received : $amount ")
        // A fresh random id is sent with each reward event.
        FwSDK.sendAdEvent(UUID.randomUUID().toString(), null, AdType.REWARDED_AD, amount)
    }
}
