package com.velsalin.fireworklibrary

import com.velsalin.fireworklibrary.model.VideoListState

/**
 * Loads pages of a playlist's videos (api/channels/<id>/playlists/<id>/videos?page=n).
 */
class PlaylistFeedSource {
    suspend fun loadPlaylistFeed(channelId: String, playlistId: String, page: Int): VideoListState =
        loadFeedPage("/api/channels/$channelId/playlists/$playlistId/videos?page=$page")
}
