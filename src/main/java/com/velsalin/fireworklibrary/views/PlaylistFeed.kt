/*
 * Supplies one playlist's videos to the VideoFeedManager paging: fetchPage passes the fixed
 * channel and playlist ids with the page number to a PlaylistFeedSource. The inherited
 * processState then turns the response into a VideoListState.
 */
package com.velsalin.fireworklibrary.views

import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.PlaylistFeedSource
import com.velsalin.fireworklibrary.model.VideoListState

class PlaylistFeed(
        feedId: Int,
        val channelId: String,
        val playlistId: String
) : VideoFeedManager(feedId) {

    /**
     * One source per feed, created together with it.
     */
    private val repository: PlaylistFeedSource = PlaylistFeedSource()

    private suspend fun getFeed(channelId: String, playlistId: String, page: Int): VideoListState {
        val response = repository.loadPlaylistFeed(channelId, playlistId, page)
        return processState(response)
    }

    override fun createSource(): FeedType {
        return FeedType.PLAYLIST
    }

    override suspend fun fetchPage(page: Int): VideoListState {
        return getFeed(channelId, playlistId, page)
    }

}
