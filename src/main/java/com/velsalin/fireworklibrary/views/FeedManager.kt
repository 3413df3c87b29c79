/*
 * Keeps one video feed per feed id in a map that lives as long as the process, and hands the
 * stored feed back while its kind and ids still match. resolveFeed is the entry point: it picks
 * the feed kind from FeedType, and the getOrCreate helpers check the stored entry. When the entry
 * does not match, they fall through to the create helpers, which overwrite that map slot. findFeed
 * only reads the map and never builds anything.
 */
package com.velsalin.fireworklibrary.views

import android.view.View
import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.FwSDK
import java.util.HashMap

internal object FeedManager {

    /**
     * Keyed by feed id; a feed of another kind or with other ids replaces the old entry instead of
     * sitting beside it.
     */
    private val feedMap = HashMap<Int, VideoFeedManager>()

    private fun createChannelFeed(feedId: Int, channelId: String): ChannelFeed {
        val feed = ChannelFeed(feedId, channelId)
        feedMap[feedId] = feed
        return feed
    }

    private fun createPlaylistFeed(feedId: Int, channelId: String, playlistId: String): PlaylistFeed {
        val feed = PlaylistFeed(feedId, channelId, playlistId)
        feedMap[feedId] = feed
        return feed
    }

    private fun createDiscoverFeed(feedId: Int): DiscoverFeed {
        FwSDK.instance.logThread("generateAndReturn DiscoverFeed")
        val feed = DiscoverFeed(feedId)
        feedMap[feedId] = feed
        return feed
    }

    private fun getOrCreateChannelFeed(feedId: Int, channelId: String): VideoFeedManager {
        val existingFeed = feedMap[feedId]
        // Reuse needs both the same subclass and the same channel, e.g. id 7 stored for channel
        // "a" but asked for "b" gets a fresh ChannelFeed in slot 7.
        return if (existingFeed is ChannelFeed && existingFeed.channelId == channelId) {
            existingFeed
        } else {
            createChannelFeed(feedId, channelId)
        }
    }

    private fun getOrCreateDiscoverFeed(feedId: Int): VideoFeedManager {
        val existingFeed = feedMap[feedId]
        return if (existingFeed is DiscoverFeed) {
            existingFeed
        } else {
            createDiscoverFeed(feedId)
        }
    }

    private fun getOrCreatePlaylistFeed(feedId: Int, channelId: String, playlistId: String): VideoFeedManager {
        val existingFeed = feedMap[feedId]
        return if (existingFeed is PlaylistFeed && existingFeed.channelId == channelId && existingFeed.playlistId == playlistId) {
            existingFeed
        } else {
            createPlaylistFeed(feedId, channelId, playlistId)
        }
    }

    /**
     * Returns null for any id that resolveFeed has not stored.
     */
    fun findFeed(feedId: Int): VideoFeedManager? {
        return if (feedMap.containsKey(feedId)) {
            FwSDK.instance.logThread("requesting feed  for feedId : $feedId")
            feedMap[feedId]
        } else {
            FwSDK.instance.logThread("feed for feedId : $feedId doesn't exist")
            null
        }
    }

    fun resolveFeed(feedId: Int, feedType: FeedType?, channelId: String?, playlistId: String?): VideoFeedManager? {
        // Zero or negative ids are swapped for a value from View.generateViewId before the lookup.
        val currentFeedId = if (feedId > 0) feedId else View.generateViewId()

        return when (feedType) {
            FeedType.CHANNEL -> {
                // A null channel id gives null and leaves the map untouched.
                channelId?.let {
                    getOrCreateChannelFeed(currentFeedId, it)
                }
            }
            FeedType.PLAYLIST -> {
                // Both ids are required; if either is null, nothing is created and null is
                // returned.
                if (channelId != null && playlistId != null) {
                    getOrCreatePlaylistFeed(currentFeedId, channelId, playlistId)
                } else {
                    null
                }
            }
            FeedType.DISCOVER -> {
                getOrCreateDiscoverFeed(currentFeedId)
            }
            else -> {
                // A null FeedType also ends here and returns null.
                null
            }
        }
    }

}
