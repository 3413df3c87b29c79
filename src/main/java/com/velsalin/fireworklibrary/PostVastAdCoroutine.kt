/*
 * Fetches an ad for a VAST tag from the Firework web service and reports the result through FwSDK.
 * The blocking request runs on the IO dispatcher, and only the first ad in the response is used. A
 * usable ad becomes FwSDK's current video and is delivered as an AdModel of type VIDEO_AD. Every
 * other outcome clears the current video and delivers null instead, with deliverAd called once per
 * branch.
 */
package com.velsalin.fireworklibrary

import app.ads2.model.AdType
import com.velsalin.fireworklibrary.model.AdModel
import com.velsalin.fireworklibrary.model.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun postVastAdCoroutine(adTag: String, callback: FwSDK.AdCallback?) {
    withContext(Dispatchers.IO) {
        runCatching {
            // The !! turns a null call object into an exception, which onFailure then handles like
            // a network error.
            FwSDK.fireworkWebService.postFwaiAdVideos(adTag)!!.execute()
        }.onSuccess { videoItemResponse ->
            if (videoItemResponse.isSuccessful) {
                val body = videoItemResponse.body()
                if (body != null) {
                    val ad = body.ads
                    if (ad.isNullOrEmpty()) {
                        FwSDK.setCurrentVideo(null)
                        FwSDK.deliverAd(callback, null)

                    } else {
                        val currentAd = ad[0]
                        // VideoItem needs all three of these fields, so the !! uses below cannot
                        // throw once this check passes.
                        if (!currentAd.id.isNullOrEmpty() &&
                            !currentAd.fileUrl.isNullOrEmpty() &&
                            !currentAd.encodedId.isNullOrEmpty()){

                        // Fields not taken from the ad get fixed values: zero size, counts and
                        // streamUrl, and null audioUrl, plays, details and popups.
                        val currentVideo = VideoItem(
                            id = currentAd.id!!,
                            badge = ad[0].badge,
                            fileUrl = ad[0].fileUrl!!,
                            vastTag = ad[0].vastTag,
                            engagementsUrl = ad[0].engagementsUrl,
                            url = ad[0].url,
                            encodedId = ad[0].encodedId!!,
                            videoType = ad[0].videoType,
                            caption = ad[0].caption,
                            variant = ad[0].variant,
                            creator = ad[0].creator,
                            audioUrl = null,
                            height = 0,
                            width = 0,
                            reactionCount = 0,
                            shareCount = 0,
                            thumbnailUrl = ad[0].thumbnailUrl,
                            streamUrl = 0,
                            plays = null,
                            details = null,
                            actionType = ad[0].actionType,
                            actionTypeTranslation = ad[0].actionTypeTranslation,
                            actionUrl = ad[0].actionUrl,
                            trackUrl = ad[0].trackUrl,
                            actionButtonTypeFF = false,
                            posters = ad[0].posters,
                            popups = null
                        )
                        FwSDK.setCurrentVideo(currentVideo)
                        FwSDK.deliverAd(callback, AdModel(AdType.VIDEO_AD))
                    } else {
                            // An ad missing its id, fileUrl or encodedId is treated the same as
                            // receiving no ad.
                            FwSDK.setCurrentVideo(null)
                            FwSDK.deliverAd(callback, null)
                        }
                    }
                } else {
                    // The response succeeded but had no body.
                    FwSDK.setCurrentVideo(null)
                    FwSDK.deliverAd(callback, null)
                }
            } else {
                // The HTTP status was outside the 2xx range.
                FwSDK.setCurrentVideo(null)
                FwSDK.deliverAd(callback, null)
            }
        }.onFailure {
            // The request threw, for example on a network failure.
            FwSDK.setCurrentVideo(null)
            FwSDK.deliverAd(callback, null)
        }
    }
}
