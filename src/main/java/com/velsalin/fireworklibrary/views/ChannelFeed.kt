/*
 * Feed of one channel's videos: fetchPage passes the channel id and page number to
 * ChannelFeedSource and runs the result through the inherited processState; the feed reports
 * FeedType.CHANNEL.
 */
package com.velsalin.fireworklibrary.views

import com.velsalin.fireworklibrary.ChannelFeedSource
import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.model.VideoListState

class ChannelFeed(limit: Int, val channelId: String): VideoFeedManager(limit) {

    private val source: ChannelFeedSource = ChannelFeedSource()
    override suspend fun fetchPage(page: Int): VideoListState {
        return getFeed(channelId, page)
    }
    private suspend fun getFeed(channelId: String, page: Int): VideoListState {
        return processState(source.loadChannelFeed(channelId, page))
    }

    override fun createSource(): FeedType {
        return FeedType.CHANNEL
    }
}
