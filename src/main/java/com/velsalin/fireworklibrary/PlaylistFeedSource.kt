/*
 * Pages like ChannelFeedSource through loadFeedPage. The counter moves only after a page with
 * videos and is shared by every id pair given to one instance.
 */
package com.velsalin.fireworklibrary

import com.velsalin.fireworklibrary.model.VideoListState

/**
 * Loads pages of a playlist's videos (api/channels/<id>/playlists/<id>/videos?page=n&per_page=count).
 * The feed asks for a number of videos each time; the source counts the pages it has had.
 */
class PlaylistFeedSource {
    private var nextPage = 1

    suspend fun loadPlaylistFeed(channelId: String, playlistId: String, count: Int): VideoListState =
        loadFeedPage("/api/channels/$channelId/playlists/$playlistId/videos?page=$nextPage&per_page=$count").also {
            if (it is VideoListState.Videos) nextPage++
        }
}
