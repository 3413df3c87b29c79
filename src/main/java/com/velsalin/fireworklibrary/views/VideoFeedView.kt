/*
 * Hosts a RecyclerView feed of video thumbnails. Layout, page size, feed id and type come from XML
 * attributes, which are read into a FeedViewModel at construction. On attach to a window it binds
 * to the host activity: it observes the view model's feed, waits for that feed to finish loading,
 * then sets the adapter and starts observing list results. A companion ScrollListener calls back
 * into updateActiveItem, reportScrolledVideos and reportImpressions as scrolling changes. With
 * autoPlay on, one fully visible item at a time is marked active, chosen by a type-based score.
 * Analytics events are built as JSON in trackEvent, and coroutines run on the main dispatcher
 * under a job created on each bind and cancelled on detach.
 */
package com.velsalin.fireworklibrary.views

import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velsalin.fireworklibrary.ContentState
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.ResourceDimens
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.ResourceLayouts
import com.velsalin.fireworklibrary.ResourceStyleable
import com.velsalin.fireworklibrary.ResourceStyles
import com.velsalin.fireworklibrary.adapters.FeedAdapter
import com.velsalin.fireworklibrary.binding.BoundFrameLayout
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworklibrary.model.VideoListState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

/**
 * A view displaying a scrolling feed of video thumbnails.
 */
class VideoFeedView(context: Context, attrs: AttributeSet?) :
    BoundFrameLayout<FeedViewModel>(context, attrs), FeedEventListener, LifecycleObserver,
    CoroutineScope {

    /**
     * Activity containing this view (throws ClassCastException if this view is not inside a FragmentActivity)
     */
    val activity: FragmentActivity by lazy {
        // Resolved lazily on first use, from onAttachedToWindow or the visibility poll; the
        // context itself must be a FragmentActivity, so a wrapper around an activity fails this
        // check and throws.
        if (context is FragmentActivity) {
            context
        } else {
            throw ClassCastException("Please include VideoFeedView in FragmentActivity ")
        }
    }
    /**
     * Assigned in init before readAttributes runs, because readAttributes writes the parsed
     * attribute values straight into it.
     */
    override val viewModel: FeedViewModel

    /**
     * Read from the clip attribute in readAttributes and applied to the recycler view in
     * inflateLayout, which is why init parses attributes before inflating.
     */
    private var clipToPadding = false
    /**
     * Starts at the library dimension and may be overridden by the gutterSpace attribute;
     * observeLayoutManager uses it and its double for decorations and padding.
     */
    private var gutterSpace: Int = resources.getDimensionPixelSize(ResourceDimens.fw_gutter_space)

    /**
     * Null until bindFeed runs on the first non-null feed emission.
     */
    private var feed: EmbedInstance? = null

    /**
     * Created in bind and cancelled in onDetachedFromWindow; coroutineContext reads it, so any
     * launch before the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var job: Job

    /**
     * Built on first access with feed!!, so nothing may touch the adapter before bindFeed has
     * stored a feed, otherwise this throws NullPointerException.
     */
    private val adapterLazy by lazy { FeedAdapter(this, viewModel, feed!!) }

    /**
     * Set in inflateLayout; ScrollListener reads its layout manager in its initializer.
     */
    internal var recyclerView: RecyclerView? = null
    private var progressBar: View? = null
    private var inflatedView: View? = null

    /**
     * Int.MIN_VALUE means no scroll is pending; start fills it from the feed's videoIndex and
     * handleItems consumes it once the list is long enough.
     */
    private var pendingScrollPosition = Int.MIN_VALUE

    /**
     * Turned off on detach and back on in bind, so a retry already queued by tryReportingLater
     * returns at once while the view is detached.
     */
    private var reportingEnabled = true
    private var onScreen = false
    /**
     * Pending impression report; ScrollListener cancels it as soon as scrolling resumes, and
     * tryReportingLater cancels it before queuing a retry.
     */
    internal var reportJob: Job? = null

    /**
     * Read from the autoPlay attribute; updateActiveItem is only called when it is true, and the
     * lifecycle and scroll-change observers are registered only then.
     */
    internal var autoPlay = false
    /**
     * Adapter position of the active item, or Int.MIN_VALUE when none is active.
     */
    private var visiblePosition = Int.MIN_VALUE
    /**
     * Score of the winner from the last updateActiveItem pass; only a value above 0 lets that pass
     * notify the adapter and emit a now-playing event.
     */
    private var bestScore = Int.MIN_VALUE

    /**
     * Cleared on detach, so shouldIntercept and onVideoSelected are no longer delivered to it
     * until setListener is called again.
     */
    private var listener: FeedEventListener? = null

    // keep track of what we reported so far
    private val reportedIds = HashSet<String>()

    // comma separated ids of the thumbnails reported as visible
    private val thumbnailBuffer = StringBuffer()

    /**
     * Only the first owner passed to bind gets the LiveData observers, so later binds do not
     * observe the same data twice.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    /**
     * Set once the feed impression has been reported, so later binds skip the visibility poll.
     */
    private var feedVisible = false

    /**
     * Handler that logs exceptions thrown inside coroutines
     */
    val feedExceptionHandler: CoroutineExceptionHandler = FeedExceptionHandler()

    /**
     * Interface method for the coroutine context
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Order matters: the view model must exist before attributes are written into it, and
     * attributes must be read before inflation applies clipToPadding.
     */
    init {
        viewModel = FeedViewModel(context.applicationContext as Application)
        readAttributes(attrs)
        inflateLayout(context)
    }

    /**
     * Each non-null feed emission calls bindFeed again and replaces feed; null emissions are
     * ignored.
     */
    private fun observeFeed(lifecycleOwner: LifecycleOwner) {
        viewModel.feedLiveData.observe(lifecycleOwner, {
            it?.let { feed -> bindFeed(lifecycleOwner, feed) }
        })
    }

    /**
     * Populate the UI for each feed
     * @param owner the lifecycle which is used for listening to LiveData changes
     * @param embedInstance the embed instance
     */
    private fun bindFeed(owner: LifecycleOwner, embedInstance: EmbedInstance) {
        // Stored before the loading observer is added, so adapterLazy can be built once loading
        // finishes.
        feed = embedInstance

        // Wait for the feed to load until the end then attach the recycler view
        embedInstance.loadingLiveData.observe(owner, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                // Only a true value triggers; the observer removes itself first, so
                // attachRecyclerView runs once per bindFeed even if loading toggles again.
                if (t == true) {
                    embedInstance.loadingLiveData.removeObserver(this)
                    attachRecyclerView(owner)
                }
            }
        })
    }

    /**
     * Listen to adapter list changes
     * @param owner the lifecycle which is used for listening to LiveData changes
     */
    private fun observeItems(owner: LifecycleOwner) {
        viewModel.feedResults.observe(owner) {
            handleItems(it)
        }
    }

    /**
     * Applies each list state emitted by feedResults to the adapter and to the SDK status
     * notifications.
     */
    private fun handleItems(it: VideoListState) {
        when (it) {
            is VideoListState.Videos -> {
                viewModel.loading = false

                // toList gives the adapter a new list, so later changes to the state's own list do
                // not alter what was submitted.
                adapterLazy.submitList(it.videos.toList())
                // The adapter's item count is passed to the status callback as a string.
                FwSDK.instance.notifyStatus(
                    ContentState.ContentLoaded,
                    adapterLazy.itemCount.toString()
                )

                // The pending scroll applies only once the list is long enough: with a target of
                // 30 and 20 items it waits for a later page; with 40 items it scrolls and resets
                // the sentinel.
                if (pendingScrollPosition != Int.MIN_VALUE &&
                    pendingScrollPosition < adapterLazy.itemCount
                ) {
                    recyclerView?.layoutManager?.scrollToPosition(pendingScrollPosition)
                    pendingScrollPosition = Int.MIN_VALUE
                }
            }
            is VideoListState.Error -> {
                // A failure is only reported; loading flags and the current list are left
                // unchanged.
                FwSDK.instance.notifyStatus(
                    ContentState.LoadingContentFailed,
                    adapterLazy.itemCount.toString()
                )
            }
            is VideoListState.Idle -> {
                // Idle turns on the loading footer, marks the view model as loading more and
                // redraws the last adapter position so the change is bound.
                adapterLazy.setLoadingFooter(true)
                viewModel.loadingMore = true
                adapterLazy.notifyItemChanged(adapterLazy.itemCount - 1)
            }

            is VideoListState.Empty -> {
                // Empty clears the active position and the list, then asks the view model to
                // refresh from the start.
                visiblePosition = Int.MIN_VALUE
                adapterLazy.submitList(null)
                viewModel.loading = true
                viewModel.refresh()
            }
        }
    }

    /**
     * Listen to layout changes and update the recycler view
     * @param owner the lifecycle which is used for listening to LiveData changes
     */
    private fun observeLayoutManager(owner: LifecycleOwner) {
        // Each emitted manager replaces the recycler's layout manager and adds a spacing
        // decoration and padding that match its kind.
        viewModel.layoutManager.observe(owner) { manager ->
            recyclerView?.let { recycler ->

                recycler.layoutManager = manager

                when (manager) {
                    is GridLayoutManager -> {
                        // Grids get spacing of twice the gutter and one gutter of side padding; an
                        // 8px gutter gives 16px spacing and 8px padding left and right.
                        recycler.addItemDecoration(
                            GridSpacingDecoration(
                                viewModel.gridColumns,
                                gutterSpace * 2
                            )
                        )
                        recycler.setPadding(
                            gutterSpace,
                            recycler.paddingTop,
                            gutterSpace,
                            recycler.paddingBottom
                        )
                    }
                    else -> {
                        // Any non-grid manager is cast to LinearLayoutManager; another type would
                        // throw ClassCastException here.
                        val linearManager = manager as LinearLayoutManager

                        val gutterSpacing = gutterSpace
                        // Horizontal lists pad both sides by two gutters, for example 16px on each
                        // side for an 8px gutter, and keep the existing top and bottom padding.
                        if (linearManager.orientation == LinearLayoutManager.HORIZONTAL) {
                            recyclerView?.let {
                                it.addItemDecoration(
                                    EdgeSpacingDecoration(
                                        gutterSpace * 2
                                    )
                                )
                                it.setPadding(
                                    gutterSpacing * 2, it.paddingTop,
                                    gutterSpacing * 2, it.paddingBottom
                                )
                            }

                        } else {
                            // Vertical lists pad top and bottom by one gutter and keep the
                            // existing side padding.
                            recycler.addItemDecoration(
                                SpacingItemDecoration(
                                    gutterSpace * 2
                                )
                            )
                            recycler.setPadding(
                                recycler.paddingLeft, gutterSpacing,
                                recycler.paddingRight, gutterSpacing
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Update status of a view whether it is visible or not - in this case when the progress bar
     * will be visible or not
     * @param lifecycleOwner the lifecycle which is responsible for updating the LiveData changes
     */
    private fun observeVisibility(lifecycleOwner: LifecycleOwner) {
        viewModel.visibilityData.observe(lifecycleOwner) {
            // The progress bar shows while the value is true and is removed from layout with GONE
            // otherwise.
            progressBar?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reads the attributes provided by the user's input at XML file
     */
    private fun readAttributes(attrs: AttributeSet?) {
        // Each read falls back to the default given in the call when the attribute is absent; the
        // typed array is recycled at the end.
        val styled = context.obtainStyledAttributes(attrs, ResourceStyleable.FireworkFeed)
        viewModel.gridColumns = styled.getInteger(ResourceStyleable.FireworkFeed_columns, 2)
        viewModel.setLayout(
            styled.getInt(ResourceStyleable.FireworkFeed_feedLayout, 1))
        viewModel.hasMore = styled.getBoolean(ResourceStyleable.FireworkFeed_showTitle, true)
        viewModel.currentIndex =
            styled.getResourceId(ResourceStyleable.FireworkFeed_itemLayout, -1)
        viewModel.preloadCount = styled.getInteger(ResourceStyleable.FireworkFeed_titlePosition, 2)
        gutterSpace = styled.getDimensionPixelSize(
            ResourceStyleable.FireworkFeed_gutterSpace,
            gutterSpace
        )
        autoPlay = styled.getBoolean(ResourceStyleable.FireworkFeed_autoPlay, autoPlay)

        viewModel.scrollPosition = styled.getResourceId(
            ResourceStyleable.FireworkFeed_textStyle,
            ResourceStyles.FWFeedTextStyle
        )

        viewModel.threshold = styled.getResourceId(
            ResourceStyleable.FireworkFeed_imageStyle,
            ResourceStyles.FwFeeThumbnailStyle
        )

        if (styled.hasValue(ResourceStyleable.FireworkFeed_pageSize)) {
            // The page size is capped at 20, so an XML value of 50 becomes 20 while 10 stays 10;
            // without the attribute the view model keeps its own default.
            viewModel.pageSize = min(
                styled.getInteger(
                    ResourceStyleable.FireworkFeed_pageSize,
                    viewModel.pageSize
                ), 20
            )
        }

        if (styled.hasValue(ResourceStyleable.FireworkFeed_feedId)) {
            val feedIdResorce = styled.getInt(
                ResourceStyleable.FireworkFeed_feedId, Int.MIN_VALUE
            )

            // A negative id, or a missing attribute in the else branch, falls back to a generated
            // view id, so the feed always gets an id.
            viewModel.setFeedId(
                if (feedIdResorce < 0) View.generateViewId() else feedIdResorce)
        } else {
            viewModel.setFeedId(View.generateViewId())
        }

        // Without the attribute no feed type is set here.
        if (styled.hasValue(ResourceStyleable.FireworkFeed_feedType)) {
            val feedType = styled.getInt(
                ResourceStyleable.FireworkFeed_feedType,
                FeedType.DISCOVER.type
            )

            viewModel.setFeedType(FeedType.fromType(feedType))
        }

        if (styled.hasValue(ResourceStyleable.FireworkFeed_channelId)) {
            viewModel.setChannelId(styled.getString(ResourceStyleable.FireworkFeed_channelId))
        }

        if (styled.hasValue(ResourceStyleable.FireworkFeed_playlistId)) {
            viewModel.setPlaylistId(styled.getString(ResourceStyleable.FireworkFeed_playlistId))
        }

        if (styled.hasValue(ResourceStyleable.FireworkFeed_clip)) {
            clipToPadding = styled.getBoolean(ResourceStyleable.FireworkFeed_clip, clipToPadding)
        }

        // The typed array must not be read after recycle, so all reads come first.
        styled.recycle()
    }

    /**
     * Inflates the feed layout and looks up the recycler view and the progress bar
     * @param context: the context used for inflating the layout
     */
    private fun inflateLayout(
        context: Context
    ) {
        // With attachToRoot true, inflate adds the layout to this view and returns this view
        // itself, not the inflated root child.
        inflatedView = LayoutInflater.from(context).inflate(
            ResourceLayouts.fw_fragment_videofeed,
            this, // parent is included with inflate
            true // attached to parent
        )

        // The layout must contain recycler_view; the !! makes a missing one fail during
        // construction.
        val recycler: RecyclerView = findViewById<RecyclerView>(ResourceIds.recycler_view)!!
        recycler.setHasFixedSize(true)

        recycler.clipToPadding = clipToPadding

        recyclerView = recycler

        progressBar = inflatedView?.findViewById(ResourceIds.progress_bar)

        // Marks the view model as loading from the start, before any feed exists.
        viewModel.loading = true
    }

    /**
     * Clears the active flag at position, redraws that item and forgets the active position;
     * position must be within the adapter's range.
     */
    private fun deactivateItem(position: Int) {
        adapterLazy.getVideoItem(position).active = false
        adapterLazy.notifyItemChanged(position)
        visiblePosition = Int.MIN_VALUE
    }

    /**
     * Set by ScrollListener on the first scroll; until then updateActiveItem only deactivates.
     */
    internal var scrolled = false
    /**
     * Starts true; while it stays true, ScrollListener re-evaluates the active item on every
     * scroll. The first delayed notify in updateActiveItem sets it to false instead of redrawing
     * the new item.
     */
    internal var skipNextNotify = true

    /**
     * Picks the item to play among completely visible positions, scoring each with typeRank and a
     * live bonus; ScrollListener, visibility changes, start and detach call it.
     */
    internal fun updateActiveItem(recyclerView: RecyclerView) {
        // When nothing may play (no scroll yet, off screen or an empty list), the active item, if
        // still in range, is deactivated and the pass stops.
        if (!scrolled || !onScreen || adapterLazy.itemCount == 0) {
            if (visiblePosition >= 0 && adapterLazy.itemCount > visiblePosition) {
                adapterLazy.getVideoItem(visiblePosition).active = false
                adapterLazy.notifyItemChanged(visiblePosition)
                visiblePosition = Int.MIN_VALUE
            }
            return
        }

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        // findFirstCompletelyVisibleItemPosition returns -1 when no item is completely visible; it
        // is clamped to 0, lastVis is then -1, and the loop below runs no iterations.
        val firstVis = max(
            0,
            layoutManager.findFirstCompletelyVisibleItemPosition()
        )

        val lastVis = layoutManager.findLastCompletelyVisibleItemPosition()

        val oldPosition = visiblePosition

        // The first visible position is marked active as a baseline and bestScore is reset, so the
        // first item that passes isItemFullyVisible always takes over.
        visiblePosition = firstVis
        bestScore = Int.MIN_VALUE

        // start with the first visible item
        adapterLazy.getVideoItem(visiblePosition).active = true

        for (position in firstVis..lastVis) {
            if (isItemFullyVisible(layoutManager, recyclerView, position)) {
                val item = adapterLazy.getVideoItem(position)
                // Worked example: demo at 2, ad at 3 and featured at 4 all pass; 2 scores 2 and
                // beats the baseline, 3 scores 4 and wins, 4 scores 3 and loses, so 3 stays active
                // with bestScore 4. On a tie the earlier position stays active.
                var score = typeRank(item.videoType)
                // A live item scores at least 1, so a live item of unknown type (rank 0) beats a
                // non-live item of unknown type.
                if (item.isLive) {
                    // give live videos the upper hand
                    score = max(score, 1)
                }
                if (score > bestScore) {
                    adapterLazy.getVideoItem(visiblePosition).active = false
                    visiblePosition = position
                    bestScore = score
                    adapterLazy.getVideoItem(visiblePosition).active = true
                }
            }
        }

        // Redraws are posted only when the winner changed and scored above 0; with bestScore 0 the
        // active flags change but no adapter notification is posted.
        if (visiblePosition != oldPosition) {
            // something changed so deactivate the old item and notify changes after a short delay
            if (bestScore > 0) {
                if (oldPosition >= 0 && oldPosition < adapterLazy.itemCount) {
                    adapterLazy.getVideoItem(oldPosition).active = false
                }
                // Runs 75 ms later on the view's handler; the closure reads visiblePosition when
                // it runs, not when it is posted.
                handler.postDelayed({
                    if (oldPosition >= 0) {
                        adapterLazy.notifyItemChanged(oldPosition)
                    }
                    if (!skipNextNotify) {
                        adapterLazy.notifyItemChanged(visiblePosition)
                    } else {
                        skipNextNotify = false
                    }
                }, 75)
            }
        }

        // A winner with a positive score is announced as now playing 100 ms later, after the 75 ms
        // redraw has run.
        if (bestScore > 0) {
            // report the active item after a short delay
            handler.postDelayed({
                if (visiblePosition >= 0) {
                    FwSDK.instance.environment.emitNowPlayingEvent(adapterLazy.getVideoItem(visiblePosition).id)
                }
            }, 100)
        }
    }

    /**
     * Sends an analytics event with the given [eventName], [feed], [videos] and the ids of the
     * visible videos in [thumbnailBuffer]
     */
    private fun trackEvent(
        eventName: String,
        feed: EmbedInstance?,
        videos: ArrayList<VideoItem>?,
        thumbnailBuffer: String? = null
    ) {
        val data = JSONObject()

        data.put(
            "app_context_type",
            "embed_grid"
        )

        // context is null when no feed is bound, because getContextType is only reached through
        // feed?.
        data.put(
            "context",
            feed?.getContextType(feed.getFeedType())
        )

        when (eventName) {
            "feed:create_thumbnail_impression" -> {
                // For thumbnail impressions each video becomes an object with its id, its variant
                // and the id of its first jpg poster.
                if (videos != null) {
                    val videoIds = JSONArray()
                    for (it in videos) {
                        val videoId = JSONObject()
                        videoId.put(
                            "_video_id",
                            it.id
                        )
                        videoId.put(
                            "variant",
                            it.variant
                        )

                        // The poster key is added only when a jpg poster exists; a null posters
                        // list also yields no key.
                        var videoPosterId = it.posters?.filter {
                            it.format.equals("jpg")
                        }?.firstOrNull()?.id

                        if (videoPosterId != null) {
                            videoId.put("_video_poster_id", videoPosterId)
                        }

                        videoIds.put(videoId)
                    }

                    // An empty video list returns without sending anything; a null list skips this
                    // block and sends only the common fields.
                    if (videoIds.length() > 0) {
                        data.put("videos", videoIds)

                        data.put(
                            "oauth_app_uid",
                            FwSDK.instance.clientId
                        )
                        data.put(
                            "presentation",
                            feed?.layoutMode
                        )
                    } else {
                        return
                    }
                }
            }
            "feed:click_video" -> {
                data.put(
                    "oauth_app_uid",
                    FwSDK.instance.clientId
                )
                data.put(
                    "presentation",
                    feed?.layoutMode
                )

                // Only the first video is described; onPageSelected passes a one-item list.
                if (videos != null) {
                    data.put(
                        "_video_id",
                        videos[0].id
                    )

                    if (videos[0].variant != null) {
                        data.put(
                            "variant",
                            videos[0].variant
                        )
                    }

                    val videoPosters = videos[0].posters?.filter {
                        it.format.equals("jpg")
                    }

                    if (!videos[0].posters.isNullOrEmpty() && !videoPosters.isNullOrEmpty()) {
                        data.put(
                            "_video_poster_id",
                            videoPosters.firstOrNull()?.id
                        )
                    }
                }

                // _viewport_video_ids is the comma-separated id string passed in, such as "a,b,c".
                if (thumbnailBuffer != null) {
                    data.put("_viewport_video_ids", thumbnailBuffer)
                }
            }
            "feed:scroll_videos" -> {
                data.put(
                    "oauth_app_uid",
                    FwSDK.instance.clientId
                )
                data.put(
                    "presentation",
                    feed?.layoutMode
                )

                if (thumbnailBuffer != null) {
                    data.put("_viewport_video_ids", thumbnailBuffer)
                }
            }

            "feed:scroll_end_videos" -> {
                data.put("oauth_app_uid", FwSDK.instance.clientId)
                data.put(
                    "presentation",
                    feed?.layoutMode
                )
                if (thumbnailBuffer != null) {
                    data.put("_viewport_video_ids", thumbnailBuffer)
                }

            }
            "feed:create_feed_impression" -> {
                data.put(
                    "oauth_app_uid",
                    FwSDK.instance.clientId
                )
                data.put(
                    "presentation",
                    feed?.layoutMode
                )
            }
        }

        // Every path except an empty impression list reaches this call, including an unknown
        // eventName, which sends only app_context_type and context.
        FwSDK.instance.sendEventAsync(
            eventName,
            feed,
            data
        )
    }

    /**
     * This helps to notify analytics of the events when the view is being scrolled by the user
     */
    internal fun reportScrolledVideos(
        layoutManager: LinearLayoutManager,
        isScrolling: Boolean
    ) {
        // A local buffer, separate from the thumbnailBuffer field, so scroll reports leave
        // untouched the ids that click events read.
        val thumbnailBuffer = StringBuffer()

        val firstVis = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVis = layoutManager.findLastCompletelyVisibleItemPosition()

        val start = max(0, firstVis)

        // Example: completely visible positions 3 to 5 with ids a, b and c give "a,b,c" once the
        // trailing comma is cut; -1 from both finders gives an empty range and no report.
        for (i in start..lastVis) {
            val item = adapterLazy.getVideoItem(i)
            thumbnailBuffer.append(item.id).append(",")
        }

        if (thumbnailBuffer.isNotEmpty()) {
            thumbnailBuffer.setLength(thumbnailBuffer.length - 1)

            // A local copy lets the smart cast to non-null hold for the reportViewport call.
            val feed = feed
            if (feed != null) {
                feed.reportViewport(viewModel.layoutMode, thumbnailBuffer.toString(), isScrolling)
            }

            // isScrolling picks the event name: true when a drag starts, false when scrolling
            // settles.
            if (isScrolling) {
                trackEvent(
                    "feed:scroll_videos",
                    this.feed,
                    null,
                    thumbnailBuffer = thumbnailBuffer.toString()
                )
            } else {
                trackEvent(
                    "feed:scroll_end_videos",
                    this.feed,
                    null,
                    thumbnailBuffer = thumbnailBuffer.toString()
                )
            }
        }
    }

    /**
     * This method identifies which thumbnails are in the view and reports them. An item counts
     * as visible when
     * 1: it lies between the first and the last row
     * 2: or at least 50% of its height is visible in a vertical list
     * 3: or at least 50% of its width is visible in a horizontal list
     *
     * Items whose thumbnail has not been loaded yet are reported later.
     */
    internal fun reportImpressions(
        recyclerView: RecyclerView
    ) {
        // Stops here after detach, including a retry that was still pending.
        if (!reportingEnabled) return

        val videos = ArrayList<VideoItem>()
        // The shared field is rebuilt on each pass; onPageSelected later sends whatever it holds.
        thumbnailBuffer.setLength(0)

        val layoutManager = recyclerView.layoutManager as LinearLayoutManager

        // Partly visible positions are included here and filtered by the checks below.
        val firstVis = layoutManager.findFirstVisibleItemPosition()
        val lastVis = layoutManager.findLastVisibleItemPosition()

        var waitForView = false

        loop@ for (i in firstVis..lastVis) {
            val itemView = layoutManager.findViewByPosition(i)
            val view = itemView?.findViewById<FireworkImageView>(ResourceIds.thumbnail)
            // A thumbnail still loading is skipped and flags a retry; it is neither buffered nor
            // added to reportedIds, so a later pass can report it.
            if (view != null && !view.imageLoaded) {
                waitForView = true
                continue@loop
            }
            // Positions at least one row after the first and more than one row before the last
            // count without measuring; with 2 columns, first 0 and last 9, positions 2 to 6
            // qualify.
            if (i >= firstVis + viewModel.gridColumns &&
                i < lastVis - viewModel.gridColumns
            ) {
                // definitely entirely in the middle
                thumbnailBuffer.append(adapterLazy.getVideoItem(i).id).append(",")
                // reportedIds limits each id to one impression for the life of this view, while
                // the buffer lists every qualifying visible id on each pass.
                if (!reportedIds.contains(adapterLazy.getVideoItem(i).id)) {
                    videos.add(adapterLazy.getVideoItem(i))
                    reportedIds.add(adapterLazy.getVideoItem(i).id)
                }
            } else itemView?.let {
                val itemRect = Rect(0, 0, it.width, it.height)
                // getChildVisibleRect clips the child's rect to the part the recycler shows;
                // positions with no laid-out view are skipped by the let.
                recyclerView.getChildVisibleRect(it, itemRect, null)

                // Grids are always judged by visible height.
                val orientation =
                    if (layoutManager is GridLayoutManager) {
                        RecyclerView.VERTICAL
                    } else layoutManager.orientation

                when (orientation) {
                    RecyclerView.VERTICAL -> {
                        // Half uses integer division: a 301px item needs at least 150px showing.
                        if (itemRect.height() >= it.height / 2) {
                            thumbnailBuffer.append(adapterLazy.getVideoItem(i).id).append(",")
                            if (!reportedIds.contains(adapterLazy.getVideoItem(i).id)) {
                                videos.add(adapterLazy.getVideoItem(i))
                                reportedIds.add(adapterLazy.getVideoItem(i).id)
                            }
                        }
                    }
                    else -> {
                        if (itemRect.width() >= it.width / 2) {
                            thumbnailBuffer.append(adapterLazy.getVideoItem(i).id).append(",")
                            if (!reportedIds.contains(adapterLazy.getVideoItem(i).id)) {
                                videos.add(adapterLazy.getVideoItem(i))
                                reportedIds.add(adapterLazy.getVideoItem(i).id)
                            }
                        }
                    }
                }
            }
        }

        if (thumbnailBuffer.isNotEmpty()) {
            // Cuts the trailing comma left by the last append.
            thumbnailBuffer.setLength(thumbnailBuffer.length - 1)
        }

        // The videos collected in this pass are sent now. Thumbnails still loading were not added
        // to reportedIds, so the retried pass reports them.
        if (videos.size > 0) {
            trackEvent(
                "feed:create_thumbnail_impression",
                feed,
                videos
            )

            feed?.sendDisplayedVideos(videos)

        }

        if (waitForView) {
            // some thumbnails were not loaded yet, try again later
            tryReportingLater(recyclerView)
        }
    }

    /**
     * Reports that the feed has become visible
     */
    private fun reportFeedImpression() {
        // Sends the feed impression, logs the layout mode, then runs an impression pass over the
        // thumbnails on screen.
        trackEvent(
            "feed:create_feed_impression",
            feed,
            null
        )
        FwSDK.instance.logMode(viewModel.layoutMode, feed)
        recyclerView?.let {
            reportImpressions(it)
        }
    }

    /**
     * All three values are always passed, so setChannel passes null for the playlist.
     */
    private fun setFeedParams(channelId: String?, playlistId: String?, type: FeedType?) {
        viewModel.setChannelId(channelId)
        viewModel.setPlaylistId(playlistId)
        viewModel.setFeedType(type)
    }

    fun setPlaylist(channelId: String, playlistId: String) {
        // Switches to a playlist feed of the given channel.
        setFeedParams(channelId, playlistId, FeedType.PLAYLIST)
    }

    /**
     * Replaces any pending report with one that runs 1 s later; it runs in this view's scope, so
     * detach cancels it.
     */
    private fun tryReportingLater(recyclerView: RecyclerView) {
        reportJob?.cancel()
        reportJob = launch {
            delay(1000)
            reportImpressions(recyclerView)
        }
    }

    /**
     * Registered on the view tree only with autoPlay, so scrolling anywhere in that tree rechecks
     * whether this view is on screen.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateVisibility()
    }

    /**
     * On screen means the left edge of the global visible rect lies in 0 until width; with width
     * 1080, a left of 0 counts and 1080 does not. Only changes of this state act.
     */
    private fun updateVisibility() {
        val rect = Rect()
        getGlobalVisibleRect(rect)

        val onScreenBefore = onScreen
        onScreen = rect.left in 0 until width

        // Coming on screen after the user has scrolled picks an active item; leaving the screen
        // calls updateActiveItem with onScreen false, which only deactivates.
        if (!onScreenBefore && onScreen && scrolled) {
            recyclerView?.let { updateActiveItem(it) }
        }
        if (onScreenBefore && !onScreen) {
            recyclerView?.let { updateActiveItem(it) }
        }
    }

    /**
     * Built lazily because the ScrollListener constructor reads recyclerView's layout manager and
     * casts it to LinearLayoutManager, so that manager must already be set.
     */
    private val scrollListener: ScrollListener by lazy {
        ScrollListener(this)
    }

    /**
     * Check whether at least half of the item at the given position is laid out in both directions
     */
    private fun isItemFullyVisible(
        linearLayoutManager: LinearLayoutManager,
        recyclerView: RecyclerView,
        i: Int
    ): Boolean {
        // With no view laid out at i, the position does not count.
        val child = linearLayoutManager.findViewByPosition(i) ?: return false
        val itemLoc = IntArray(2)
        child.getLocationOnScreen(itemLoc)

        val parentLoc = IntArray(2)
        recyclerView.getLocationOnScreen(parentLoc)

        val childBottom = child.bottom
        val parentBottom = child.top

        val enoughVerticalSpace = childBottom - parentBottom >= child.measuredHeight / 2
        val enoughHorizontalSpace = child.right - child.left >= child.measuredWidth / 2

        return enoughHorizontalSpace && enoughVerticalSpace
    }

    /**
     * Ranks a video type for playback: ad 4, featured 3, demo 2, a null type 1, anything else 0;
     * when compares by equality, so a null type hits the null branch.
     */
    private fun typeRank(type: String?): Int {
        val TYPE_DEMO = "demo"
        val TYPE_APP = "featured"
        val TYPE_BLANK = null
        val TYPE_AD = "ad"

        return when (type) {
            TYPE_APP -> 3
            TYPE_AD -> 4
            TYPE_BLANK -> 1
            TYPE_DEMO -> 2
            else -> 0
        }
    }

    /**
     * Set up a recycler view whenever the feed is fully loaded
     */
    private fun attachRecyclerView(
        owner: LifecycleOwner
    ) {
        // The adapter is set only after loading, when feed is set and adapterLazy can be built.
        recyclerView?.adapter = adapterLazy
        // Need to listen to list changes because loading has changed
        observeItems(owner)

        inflatedView?.let {
            if (autoPlay) {
                // Only autoPlay feeds track view-tree scrolling for on-screen changes.
                it.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
            }
        }

        // The same listener instance is removed on detach and re-added in bind.
        recyclerView?.addOnScrollListener(scrollListener)
    }

    /**
     * Sets a customized channel for the Video View
     */
    fun setChannel(channelId: String) {
        setFeedParams(channelId, null, FeedType.CHANNEL)
    }

    /**
     * Handles a thumbnail click: logs it, deactivates the playing item, lets the listener
     * intercept or else opens playback, then tracks the click.
     */
    override fun onPageSelected(position: Int) {
        val item = adapterLazy.getVideoItem(position)
        FwSDK.instance.logVisibleThumbnails(
            item, thumbnailBuffer.toString(),
            viewModel.layoutMode, feed
        )

        adapterLazy.getVideoItem(position).active = false
        // Lets the next ON_START pick an active item again when the user returns.
        resumePending = true

        val oldPosition = visiblePosition

        // Deactivate the currently active item.
        if (oldPosition >= 0 && autoPlay) {
            deactivateItem(oldPosition)
        }

        val clickedItem = adapterLazy.getVideoItem(position)

        // Let the listener intercept the click, otherwise open the playback activity.
        if (viewModel.getFeedId() != null) {
            // Neither interception nor playback happens when the view model has no feed id.
            val feedId = viewModel.getFeedId()!!.toInt()
            val shouldIntercept = listener?.shouldIntercept(position, feedId)
            // Playback opens unless the listener returns exactly true; with no listener it also
            // opens.
            if (shouldIntercept != true) {
                feed?.openPlaybackActivity(this.context, position, feedId)
            }
        }

        // Notify the listener about the selected video.
        listener?.onVideoSelected(
            position,
            clickedItem.title ?: "",
            clickedItem.id,
            clickedItem.duration.roundToLong()
        )

        // The click event describes only the clicked item and reuses the ids from the last
        // impression pass.
        val videos = ArrayList<VideoItem>()
        videos.add(adapterLazy.getVideoItem(position))

        trackEvent(
            "feed:click_video",
            feed, videos,
            thumbnailBuffer.toString()
        )
    }

    /**
     * Listens to the lifecycle of the feed to update its visibility
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        // Only after a click, and only with autoPlay, does start pick the active item again.
        if (resumePending && autoPlay) recyclerView?.let {
            updateActiveItem(it)
        }

        // A saved videoIndex above 0 becomes the pending scroll target; 0 or no feed leaves it
        // unchanged.
        if ((feed?.videoIndex ?: 0) > 0) {
            pendingScrollPosition = feed?.videoIndex ?: pendingScrollPosition
        }
    }

    /**
     * Stop and deactivate the item from a specific position
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        // With autoPlay, an active item still in range is deactivated; a position beyond the list
        // is only forgotten.
        if (visiblePosition >= 0) {
            if (autoPlay) {
                if (visiblePosition < adapterLazy.itemCount) {
                    deactivateItem(visiblePosition)
                } else {
                    visiblePosition = Int.MIN_VALUE
                }
            }
        }
    }


    /**
     * Set in onPageSelected and read by start.
     */
    private var resumePending = false

    /**
     * Update the UI for each feed, the lifecycleowner is used to update the LiveData changes
     */
    override fun bind(owner: LifecycleOwner) {
        // Each bind re-enables reporting and creates a new job, because detach cancelled the
        // previous one and a cancelled job starts no new coroutines.
        reportingEnabled = true
        job = SupervisorJob()

        // On re-attach after loading has finished, the listeners that detach removed are added
        // again and an impression pass is queued; the first load does this in attachRecyclerView
        // instead.
        if (feed?.loadingLiveData?.value == true) {
            inflatedView?.let {
                if (autoPlay) {
                    it.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
                }
            }
            recyclerView?.let {
                tryReportingLater(it)
                it.addOnScrollListener(scrollListener)
            }
        }

        if (!feedVisible) {
            startVisibilityCheck()
        }

        if (autoPlay) {
            // The start/stop lifecycle observer is added only with autoPlay, matching its removal
            // on detach.
            owner.lifecycle.addObserver(this)
        }

        if (lifecycleOwner == null) {
            lifecycleOwner = owner
            observeVisibility(owner)

            observeLayoutManager(owner)
            observeFeed(owner)
        }
    }

    /**
     * Polls every second, starting after 1 s, until the recycler has items and its vertical
     * midpoint lies within the window height; the feed impression is then reported once.
     */
    private fun startVisibilityCheck() {
        launch {
            delay(1000)
            var visibilityPending = true
            // The loop ends on success or when detach cancels the scope's job.
            while (visibilityPending && isActive) {
                recyclerView?.let {
                    val coords = IntArray(2)
                    it.getLocationOnScreen(coords)

                    // Example: a top of 1500 and a height of 800 give a midpoint of 1900, which
                    // counts in a 2000px window but not in an 1800px one.
                    val yRecyclerViewMidPoint = coords[1] + it.height / 2
                    // Without a window the limit is Int.MAX_VALUE, so any midpoint passes.
                    val maxValue = activity.window?.decorView?.height ?: Int.MAX_VALUE

                    if (yRecyclerViewMidPoint <= maxValue && adapterLazy.itemCount > 0) {
                        reportFeedImpression()
                        visibilityPending = false
                        feedVisible = true
                    }
                }

                if (visibilityPending) delay(1000)
            }
        }
    }

    /**
     * Sets a customized listener for the FeedEvent
     * @param feedEventListener listener associated with the FeedEvent class
     */
    fun setListener(feedEventListener: FeedEventListener) {
        listener = feedEventListener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Binds with the host activity as lifecycle owner, which requires the context to be a
        // FragmentActivity.
        bind(activity)
    }

    /**
     * Removes the listener and observers when the view is detached from the window
     */
    override fun onDetachedFromWindow() {
        // Cancels every coroutine in this view's scope, including reportJob and the visibility
        // poll.
        job.cancel()
        reportingEnabled = false
        reportJob?.cancel()

        inflatedView?.let {
            if (autoPlay) {
                it.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
            }
        }
        // onScreen is cleared before updateActiveItem, so that call takes its deactivate-only
        // path.
        onScreen = false
        recyclerView?.let {
            it.removeOnScrollListener(scrollListener)
            if (autoPlay) {
                updateActiveItem(it)
            }
        }
        listener = null
        if (autoPlay) {
            lifecycleOwner?.lifecycle?.removeObserver(this)
        }
        super.onDetachedFromWindow()
    }
}
