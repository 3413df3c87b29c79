/*
 * Each source walks one channel page by page through loadFeedPage, which PlaylistFeedSource
 * shares. loadFeedPage does the GET with the SDK headers on the IO dispatcher and maps status and
 * body to a VideoListState.
 */
package com.velsalin.fireworklibrary

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworklibrary.model.VideoListState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Loads pages of a channel's videos from the back end (api/channels/<id>/videos?page=n&per_page=count).
 * The feed asks for a number of videos each time; the source counts the pages it has had.
 */
class ChannelFeedSource {
    /**
     * 1-based, and shared by every channelId passed to this instance.
     */
    private var nextPage = 1

    suspend fun loadChannelFeed(channelId: String, count: Int): VideoListState =
        loadFeedPage("/api/channels/$channelId/videos?page=$nextPage&per_page=$count").also {
            // Only a page with videos advances it, so after Error, Idle or Empty the next call
            // asks for the same page.
            if (it is VideoListState.Videos) nextPage++
        }
}

/** The answer of a feed page: {"videos": [...]}. */
internal class FeedPage(@SerializedName("videos") val videos: List<VideoItem>?)

/**
 * One GET of a feed page. Videos give Videos; an empty page gives Idle (no more pages); 404 and 410
 * mean the feed is gone (Empty); any other failure is Error.
 */
internal suspend fun loadFeedPage(path: String): VideoListState = withContext(Dispatchers.IO) {
    try {
        val requestBuilder = Request.Builder().url(Helpers.getApiBaseUrl() + path)
        for ((key, value) in FwSDK.getHeaderMap()) {
            requestBuilder.header(key, value)
        }
        FwSDK.feedClient.newCall(requestBuilder.build()).execute().use { response ->
            when {
                // Checked before isSuccessful so a feed that is gone is Empty rather than Error.
                response.code == 404 || response.code == 410 -> VideoListState.Empty
                !response.isSuccessful -> VideoListState.Error("HTTP ${response.code}")
                else -> {
                    // Gson turns an empty body into null and a missing "videos" into a null list;
                    // both end as Idle.
                    val page = Gson().fromJson(response.body?.string() ?: "", FeedPage::class.java)
                    val videos = page?.videos.orEmpty()
                    if (videos.isEmpty()) VideoListState.Idle else VideoListState.Videos(videos)
                }
            }
        }
    } catch (e: Exception) {
        VideoListState.Error(e.toString())
    }
}
