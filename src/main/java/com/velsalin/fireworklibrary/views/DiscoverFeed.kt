/*
 * Discover feed whose fetchPage ignores the page number, calls FeedQuery.fetchFeedPage and runs
 * the result through processState; it reports FeedType.DISCOVER.
 */
package com.velsalin.fireworklibrary.views

import com.velsalin.fireworklibrary.FeedQuery
import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.model.VideoListState

class DiscoverFeed(limit: Int) : VideoFeedManager(limit) {

    private val repository: FeedQuery = FeedQuery()
    override suspend fun fetchPage(page: Int): VideoListState {
        return processState(repository.fetchFeedPage())
    }

    override fun createSource(): FeedType {
        return FeedType.DISCOVER
    }
}
