/*
 * Accumulates a paged video feed without duplicate ids. Subclasses supply the source and
 * fetchPage, and each fetched state goes through processState, which merges new videos and clears
 * everything when the feed comes back empty.
 */
package com.velsalin.fireworklibrary.views

import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworklibrary.model.VideoListState

abstract class VideoFeedManager(val limit: Int) {
    val videos = ArrayList<VideoItem>()
    /**
     * Mirrors the ids in videos for constant-time duplicate checks; addVideo appends without that
     * check.
     */
    val videoIds = HashSet<String>()
    val videoCount get() = videos.size

    abstract fun createSource(): FeedType

    abstract suspend fun fetchPage(page: Int): VideoListState

    /**
     * Merges fetched videos into the list, skipping ids already present; an expired feed clears
     * the list and reports the expiry.
     */
    public suspend fun processState(videosState: VideoListState) : VideoListState {
        if (videosState is VideoListState.Videos) {
            for (video in videosState.videos) {
                if (!videoIds.contains(video.id)) {
                    videos.add(video)
                    videoIds.add(video.id)
                }
            }
            // Returns the whole accumulated list, not just the page: with a and b held, a page of
            // a and c leaves a, b, c.
            return VideoListState.Videos(videos)
        } else if (videosState is VideoListState.Empty) {
            videos.clear()
            videoIds.clear()
            FwSDK.trackEvent("feed:feed_id_expired", "embed_player", FwSDK.getPlayer(limit))
        } else if (videosState is VideoListState.Error) {
        }
        return videosState
    }

    fun addVideo(video: VideoItem) {
        videoIds.add(video.id)
        videos.add(video)
    }
}
