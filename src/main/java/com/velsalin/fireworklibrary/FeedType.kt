/*
 * Maps the four feed kinds between an integer code and a string name, with a lookup in each
 * direction. Both lookups return DISCOVER for unknown input.
 */
package com.velsalin.fireworklibrary

enum class FeedType(val type: Int, val feedType: String) {
    DISCOVER(1, "discover"),
    CHANNEL(2, "channel_personalized"),
    PLAYLIST(3, "channel_playlist"),
    HASHTAG(4, "hashtag_popular");

    companion object {
        fun fromType(type: Int): FeedType {
            // Unmatched codes such as 0 or 5 return DISCOVER instead of failing, so a bad code
            // looks the same as 1.
            when (type) {
                1 -> return DISCOVER
                2 -> return CHANNEL
                3 -> return PLAYLIST
                4 -> return HASHTAG
                else -> return DISCOVER
            }
        }

        // "hashtag_popular" is not matched here and falls back to DISCOVER
        fun fromFeedType(feedType: String): FeedType {
            when (feedType) {
                "discover" -> return DISCOVER
                "channel_personalized" -> return CHANNEL
                "channel_playlist" -> return PLAYLIST
                else -> return DISCOVER
            }
        }

    }
}
