/*
 * Turns a feed id, feed type, channel and playlist into a player instance and a stream of video
 * list pages for a RecyclerView feed. Setting the id makes feedLiveData switch to the player FwSDK
 * returns for that id. Type, channel and playlist are merged by a MediatorLiveData. Once the
 * combination is complete, it resolves a VideoFeedManager through FeedManager, hands it to the
 * player and starts fetching a page. Scrolling through updatePosition, or calling refresh, fetches
 * again through a shared trigger, and feedResults follows the most recent fetch.
 */
package com.velsalin.fireworklibrary.views

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.model.VideoListState

class FeedViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays -1 until setCurrentIndex is called; in this class it is only read back through
     * getCurrentIndex.
     */
    internal var currentIndex: Int = -1

    val feedLiveData: LiveData<EmbedInstance?>
    private val feedId = MutableLiveData<Int>()

    fun setFeedId(id: Int) {
        feedId.value = id
    }

    fun getFeedId(): Int? = feedId.value

    /**
     * Each new id replaces the source; loadFeed wraps the player in a fresh MutableLiveData that
     * nothing sets again, so the value is fixed at the moment the id was set.
     */
    private val feedData = feedId.switchMap { feedId ->
        loadFeed(feedId)
    }

    init {
        // Initializers and init blocks run in textual order, so feedData must be declared above
        // this block.
        feedLiveData = feedData
    }

    private fun loadFeed(feedId: Int): LiveData<EmbedInstance?> {
        val player = FwSDK.getPlayer(feedId)
        return MutableLiveData(player)
    }


    private val feedType = MutableLiveData<FeedType>()
    private val channelId = MutableLiveData<String>()
    private val playlistId = MutableLiveData<String>()

    private val feedResult = MediatorLiveData<VideoFeedManager>()

    init {
        // These locals are captured by all three observers, so whichever source changes can still
        // evaluate the full combination.
        var lastFeedType: FeedType? = null
        var lastChannelId: String? = null
        var lastPlaylistId: String? = null

        // A null type is stored and makes isFeedValid false, but feedResult keeps its previous
        // manager because nothing is recomputed.
        feedResult.addSource(feedType) { newFeedType ->
            lastFeedType = newFeedType
            if (isFeedValid(newFeedType, lastChannelId, lastPlaylistId)) {
                computeFeedResult(lastFeedType, lastChannelId, lastPlaylistId, feedResult)
            }
        }

        feedResult.addSource(playlistId) { newPlaylistId ->
            newPlaylistId?.let {
                lastPlaylistId = it
                if (isFeedValid(lastFeedType, lastChannelId, lastPlaylistId)) {
                    computeFeedResult(lastFeedType, lastChannelId, lastPlaylistId, feedResult)
                }
            }
        }

        feedResult.addSource(channelId) { newChannelId ->
            newChannelId?.let {
                lastChannelId = it
                if (isFeedValid(lastFeedType, lastChannelId, lastPlaylistId)) {
                    computeFeedResult(lastFeedType, lastChannelId, lastPlaylistId, feedResult)
                }
            }
        }
    }

    private fun computeFeedResult(
        type: FeedType?,
        channel: String?,
        playlist: String?,
        result: MediatorLiveData<VideoFeedManager>
    ) {
        if (type != null) {
            // Reuses the existing feed id or generates one and writes it back, which also moves
            // feedLiveData to the player for that id.
            val id = feedId.value ?: View.generateViewId().also { feedId.value = it }
            when (type) {
                FeedType.DISCOVER -> FeedManager.resolveFeed(id, type, null, null)
                FeedType.CHANNEL -> channel?.let { FeedManager.resolveFeed(id, type, it, null) }
                FeedType.PLAYLIST -> channel?.let { c ->
                    playlist?.let { p -> FeedManager.resolveFeed(id, type, c, p) }
                }
                else -> null
            }
        } else {
            null
        }.also {
            // Null is posted too, for example for a CHANNEL type with no channel; the feedSource
            // observer skips null values.
            result.value = it
        }
    }

    /**
     * Example: PLAYLIST with a channel but no playlist gives false, so nothing resolves until
     * setPlaylistId supplies a non-null id.
     */
    private fun isFeedValid(type: FeedType?, channel: String?, playlist: String?) = when (type) {
        FeedType.DISCOVER -> true
        FeedType.CHANNEL -> channel != null
        FeedType.PLAYLIST -> channel != null && playlist != null
        else -> false
    }

    fun setFeedType(feedType: FeedType?) {
        this.feedType.value = feedType
    }

    fun setPlaylistId(id: String?) {
        playlistId.value = id
    }

    fun setChannelId(id: String?) {
        channelId.value = id
    }


    private val refreshTrigger = MutableLiveData<Boolean>()

    private val feedSource = MediatorLiveData<LiveData<VideoListState>>()
    val feedResults: LiveData<VideoListState>

    init {
        var currentFeed: VideoFeedManager? = null

        // Each new manager goes to the current player with the layout mode, and it is kept in
        // currentFeed for later refreshes.
        feedSource.addSource(feedResult) { result ->
            result?.let {
                feedLiveData.value?.onVideoFeedChanged(it)
                feedLiveData.value?.setLayoutMode(layoutMode)
                currentFeed = it
                // pageSize is read here, before the block runs, so a later setPageSize does not
                // change this fetch; any exception becomes a VideoListState.Error carrying its
                // text.
                val size = pageSize
                feedSource.value = currentFeed?.let { feed ->
                    liveData {
                        try {
                            val state = feed.fetchPage(size)
                            emit(state)
                        } catch (e: Exception) {
                            emit(VideoListState.Error(e.toString()))
                        }
                    }
                }
            }
        }

        // Does nothing until a manager exists; this path fetches 10 items rather than pageSize.
        feedSource.addSource(refreshTrigger) {
            currentFeed?.let { feed ->
                feedSource.value = liveData {
                    try {
                        val state = feed.fetchPage(10)
                        emit(state)
                    } catch (e: Exception) {
                        emit(VideoListState.Error(e.toString()))
                    }
                }
            }
        }

        // Flattens the inner LiveData, so only the latest fetch reaches observers.
        feedResults = feedSource.switchMap { it }
    }

    /**
     * Example with videoCount 20 and loadedIndex -1: position 16 loads (16 > 15, 17 > 4). Position
     * 18 then does not load (distance 2, not 19). Position 19 loads as the last item.
     */
    fun updatePosition(it: Int) {
        if (shouldLoadMore(it, loadedIndex, feedResult.value?.videoCount ?: 0)) {
            loadedIndex = it
            refreshTrigger.value = true
        }
    }

    // Load more when close to the end of the list and far enough past the last loaded position
    private fun shouldLoadMore(indexToLoad: Int, loadedIndex: Int, videoCount: Int) =
        indexToLoad > videoCount - 5 && (indexToLoad - loadedIndex > 4 || indexToLoad == videoCount - 1) && !paused

    /**
     * Resetting to -1 lets the next updatePosition pass the distance check.
     */
    fun refresh() {
        loadedIndex = -1
        refreshTrigger.value = true
    }

    /**
     * Only shouldLoadMore reads this; refresh ignores it.
     */
    private var paused: Boolean = false
    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    /**
     * Last position that triggered a load; -1 means none yet.
     */
    private var loadedIndex = -1
    fun setCurrentIndex(index: Int) {
        currentIndex = index
    }
    fun getCurrentIndex() = currentIndex

    /** True while the first page of the feed is loading. */
    var loading = false

    /** True while a further page is loading. */
    var loadingMore = false

    // Layout configuration
    internal var layoutMode: String = "horizontal"
    /**
     * Reaches the player only when the next feed manager arrives.
     */
    fun setLayoutMode(mode: String) {
        layoutMode = mode
    }
    fun getLayoutMode(): String = layoutMode

    internal var pageSize = 20
    fun setPageSize(size: Int) {
        pageSize = size
    }
    fun getPageSize() = pageSize

    /**
     * hasMore, scrollPosition, preloadCount and threshold are stored and returned here with no
     * other use in this class.
     */
    internal var hasMore = false
    fun setHasMore(more: Boolean) {
        hasMore = more
    }
    fun getHasMore() = hasMore

    internal var scrollPosition = 0
    fun setScrollPosition(position: Int) {
        scrollPosition = position
    }
    fun getScrollPosition() = scrollPosition

    internal var preloadCount = 2
    fun setPreloadCount(count: Int) {
        preloadCount = count
    }
    fun getPreloadCount() = preloadCount

    /**
     * Layouts 1 and 2 overwrite this with 1, so a grid chosen after a list gets one column unless
     * setGridColumns is called again.
     */
    internal var gridColumns = 2
    fun setGridColumns(columns: Int) {
        gridColumns = columns
    }
    fun getGridColumns() = gridColumns

    internal var threshold = 0
    fun setThreshold(value: Int) {
        threshold = value
    }
    fun getThreshold() = threshold

    private val layout = MutableLiveData<Int>()
    fun setLayout(layout: Int) {
        // Other values are dropped, so the else branch below only ever receives 3.
        if (layout in listOf(1, 2, 3)) {
            this.layout.value = layout
        }
    }
    // 1 = horizontal list, 2 = vertical list, anything else = grid
    val layoutManager: LiveData<RecyclerView.LayoutManager> = Transformations.map(layout) { layout ->
        application.run {
            when (layout) {
                1 -> {
                    setLayoutMode("horizontal")
                    setGridColumns(1)
                    LinearLayoutManager(applicationContext, LinearLayoutManager.HORIZONTAL, false)
                }
                2 -> {
                    setLayoutMode("vertical")
                    setGridColumns(1)
                    LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
                }
                else -> {
                    setLayoutMode("grid")
                    GridLayoutManager(applicationContext, getGridColumns())
                }
            }
        }

    }

    private val visibility = MutableLiveData<Boolean>()
    fun setVisibility(visible: Boolean) {
        visibility.value = visible
    }
    /**
     * Exposes the same MutableLiveData, so callers can also set visibility directly.
     */
    val visibilityData: MutableLiveData<Boolean> get() = visibility
}
