/*
 * Hosts a swipeable pager of feed videos and drives which one plays, while forwarding ad and
 * analytics events to a per-feed session. Two flags gate start-up: loadFeed binds the feed and
 * session and marks the feed side loaded, and onViewCreated marks the view side created. The ready
 * mediator combines the two flags, and the observer registered in onAttach then subscribes to
 * session events and fills the adapter. Each page selection posts playPosition, which selects the
 * video in the session and may fetch more videos through loadLiveFeed. Pause and resume store the
 * selected position and replay it later, and taps are turned into page moves.
 */
package com.velsalin.fireworklibrary.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.viewpager.widget.ViewPager
import app.ads2.AdManager
import app.ads2.model.AdType
import com.google.android.gms.ads.MobileAds
import com.velsalin.fireworklibrary.ContentState
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.FeatureFlags
import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.R
import com.velsalin.fireworklibrary.adapters.VideoPagerAdapter
import com.velsalin.fireworklibrary.model.AdModel
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworklibrary.model.VideoListState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class FireworkPlayerFragment : Fragment(), CoroutineScope {
    /**
     * Written by pausePlayback and replayed by resumePlayback, which then sets it to -1, so a
     * resume without a pause in between calls playPosition(-1) and only emits the empty event.
     */
    private var savedPosition = 0


    // ---- Layout widgets ----
    private var rootView: View? = null
    private var errorView: TextView? = null
    private var viewPager: FireworkViewPager? = null
    private var tooltipLayout: ConstraintLayout? = null

    // ---- State ----
    var index = 0
    /**
     * Assigned only in loadFeed; while it is null, loadLiveFeed fetches nothing and the ready
     * observer falls through to loadLiveFeed.
     */
    var feed: VideoFeedManager? = null
        private set
    private var feedId = 0
    /**
     * Holds the result of adapter.loadPreRoll(index) from loadFeed; showTooltip reads it to decide
     * whether to skip showing the tooltip.
     */
    var active = false

    /**
     * Built on first access from childFragmentManager, which the androidx Fragment only provides
     * once the fragment is attached, so the first use must come after attach.
     */
    val adapter: VideoPagerAdapter by lazy { VideoPagerAdapter(childFragmentManager) }

    // ---- Gesture handling ----
    private var gestureDetector: GestureDetector? = null
    /**
     * Reset to the current time in setupGestures, so taps in the first second after the view is
     * set up are ignored by the debounce.
     */
    private var lastTapTime = java.lang.Long.MIN_VALUE

    // ---- Playback state ----
    val handler = Handler(Looper.getMainLooper())
    /**
     * The fetch anchor to fall back to; loadLiveFeed copies it back into currentPosition when a
     * fetch yields no videos.
     */
    var previousPosition = 0
        private set
    /**
     * Moves only when playPosition triggers a fetch, so it marks where the last load was requested
     * rather than the page on screen.
     */
    var currentPosition = 0
    /**
     * Int.MIN_VALUE means no page has been selected yet, which onPageSelected treats as the first
     * selection.
     */
    var lastPage = Int.MIN_VALUE
    var session: EmbedInstance? = null
        private set

    private var shouldClose = true

    private val feedLoaded = MutableLiveData<Boolean>()
    private val viewCreated = MutableLiveData<Boolean>()

    private val initialized = Ref.BooleanRef()
    private val inflated = Ref.BooleanRef()
    /**
     * Emits true only once both sources have delivered true, because each source stores its latest
     * value in its BooleanRef and the other source's callback reads that ref. For example, if
     * viewCreated arrives first it emits false, and the later feedLoaded emission then emits true.
     */
    private val ready = MediatorLiveData<Boolean>().apply {
        addSource(feedLoaded) {
            if (it != null) {
                initialized.element = it
                value = (initialized.element && inflated.element)
            }
        }

        addSource(viewCreated) {
            if (it != null) {
                inflated.element = it
                value = (initialized.element && inflated.element)
            }
        }
    }

    // ---- Rx ----
    private var eventDisposable: Disposable? = null
    private var autoAdvanceDisposable: Disposable? = null

    // ---- Coroutine scope (main dispatcher) ----
    private val job: Job = Job()
    /**
     * Every launch in this class runs on the main thread under job, so cancelling job in onDestroy
     * stops pending feed loads and the delayed page jump.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    // ------------------------------------------------------------------
    // Rx event subscriptions
    // ------------------------------------------------------------------

    private fun subscribeEvents() {
        // Disposed first because this runs on each true emission of ready, which would otherwise
        // stack duplicate subscriptions.
        eventDisposable?.dispose()
        // When session is null, the safe-call chain yields null and nothing is subscribed.
        eventDisposable = session?.feedFlow
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(Schedulers.io())
                ?.subscribe { handleEvent(it) }
    }

    /**
     * A video ad for the current video is shown when the session's ad config is not loaded or that
     * video's id has not been seen. Otherwise the session's ad-in-progress flag is cleared. Events
     * of any other ad type are passed to the adapter.
     */
    private fun handleEvent(model: AdModel) {
        if (model.adType == AdType.VIDEO_AD) {
            val current = FwSDK.currentVideo ?: return
            if (!(session?.adConfig?.loaded ?: false) ||
                !(session?.seenIds?.contains(current.id) ?: false)
            ) {
                adapter.showVideoAd(current)
            } else {
                session?.adInProgress = false
            }
        } else {
            adapter.setCurrentAd(model)
        }
    }

    /**
     * Moves to the next page when the emitted position matches the current item.
     */
    private fun subscribeAutoAdvance() {
        // loadFeed calls this only while session is null and then assigns session, so at most one
        // subscription is created and it is disposed in onDestroy.
        if (FeatureFlags.fullScreen) {
            autoAdvanceDisposable = FwSDK.environment.playbackCompletedEvents
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { position ->
                        if (activity?.isDestroyed != false && activity?.isFinishing != false) {
                            return@subscribe
                        }
                        // Advances only when the completed position is the page on screen, so a
                        // completion reported for another page does not move the pager.
                        if ((viewPager?.currentItem ?: 0) == position) {
                            viewPager?.setCurrentItem(viewPager!!.currentItem + 1, true)
                        }
                    }
        }
    }

    // ------------------------------------------------------------------
    // Gesture setup
    // ------------------------------------------------------------------

    private fun setupGestures() {
        val screenWidth = context?.resources?.displayMetrics?.widthPixels
        // Taps right of the first third go forward and the rest go back; on a 1080 px wide screen
        // the threshold is 360, so a tap at x=200 goes back. It falls back to 500 px when there is
        // no context.
        val navigationThreshold = if (screenWidth == null) 500 else screenWidth / 3

        lastTapTime = System.currentTimeMillis()
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                val now = System.currentTimeMillis()
                // Ignores taps arriving within 1000 ms of the previous navigation tap.
                if (now - lastTapTime < 1000) {
                    return false
                }
                // While the tooltip is visible, a tap only hides it and does not navigate.
                if (tooltipLayout?.visibility != View.VISIBLE) {
                    motionEvent?.let {
                        if (it.x.roundToInt() > navigationThreshold) {
                            viewPager?.setCurrentItem(viewPager!!.currentItem + 1, true)
                        } else {
                            viewPager?.setCurrentItem(viewPager!!.currentItem - 1, true)
                        }
                        lastTapTime = System.currentTimeMillis()
                    }
                } else {
                    tooltipLayout?.visibility = View.GONE
                }
                // Returning false leaves the tap unconsumed, so the pager still receives it.
                return false
            }
        })
    }

    // ------------------------------------------------------------------
    // Playback helpers
    // ------------------------------------------------------------------

    private fun shouldLoadMore(next: Int, prev: Int, adapter: VideoPagerAdapter): Boolean =
            next - prev > 2 || next == adapter.videos.size - 1

    /**
     * Sends an analytics event for the video at [pos].
     */
    private fun trackEvent(eventName: String, pos: Int) {
        // Positions outside the adapter's list are silently dropped.
        if (pos < 0 || adapter.videos.size <= pos) return
        val data = JSONObject().apply {
            put("_video_id", adapter.videos[pos].id ?: "")
            put("variant", adapter.videos[pos].variant ?: "")
            put("oauth_app_uid", FwSDK.clientId)
            put("app_context_type", "embed_player")
            // With no session the value is null, and org.json's put with null removes the key
            // instead of storing it.
            put("context", session?.let { it.getContextType(it.feedType ?: FeedType.DISCOVER) })
            if (eventName == "video_player:dismiss") {
                val tag = session?.pendingAdTag
                // A pending ad tag marks the dismissal as click_x, otherwise it is back; the tag
                // is then emptied so the next dismissal defaults to back.
                if (tag == null || tag.isEmpty()) {
                    put("dismiss_action", "back")
                } else {
                    put("dismiss_action", "click_x")
                }
                session?.pendingAdTag = ""
            }
        }
        FwSDK.sendEventAsync(eventName, session, data)
    }

    private fun playPosition(pos: Int) {
        // A negative position is the stop signal that pausePlayback sends.
        if (pos < 0) {
            FwSDK.environment.emitEmptyEvent()
            return
        }
        adapter.selectedPosition = pos
        // Reads adapter.videos[pos] directly, so every non-negative pos must be below the list
        // size.
        session?.selectVideo(pos, adapter.videos[pos])

        // The distance check uses the fetch anchor, not the previous page, so steady swiping
        // fetches again every three pages.
        if (shouldLoadMore(pos, currentPosition, adapter)) {
            loadLiveFeed()
            previousPosition = currentPosition
            currentPosition = pos
        }
    }

    /**
     * Loads the next page of videos from the backing [VideoFeedManager].
     * Updates the adapter's videos, or starts playback if the adapter was empty.
     */
    private fun loadLiveFeed() {
        // Exceptions thrown inside the block go to FwSDK.adErrorHandler instead of crashing the
        // main thread.
        launch(FwSDK.adErrorHandler) {
            var videos: List<VideoItem>? = null
            val videoFeed = feed
            if (videoFeed != null) {
                val state = videoFeed.fetchPage(2)
                if (state != null) {
                    // Every result other than Videos restores currentPosition to previousPosition,
                    // so the next selection measures its distance from the earlier anchor again.
                    when (state) {
                        is VideoListState.Videos -> videos = state.videos
                        is VideoListState.Error -> {
                            FwSDK.notifyStatus(
                                    ContentState.LoadingContentFailed,
                                    adapter.videos.size.toString()
                            )
                            currentPosition = previousPosition
                        }
                        is VideoListState.Idle -> {
                            // An Idle result also re-enables the adapter.
                            adapter.setEnabled(true)
                            currentPosition = previousPosition
                        }
                        else -> {
                            currentPosition = previousPosition
                        }
                    }
                }
            }

            videos?.let { list ->
                if (adapter.videos.size > 0) {
                    adapter.videos = ArrayList(list)
                    FwSDK.notifyStatus(
                            ContentState.ContentLoaded,
                            adapter.videos.size.toString()
                    )
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.addVideos(list)
                    index = max(0, index)
                    viewPager?.setCurrentItem(index, false)
                    playPosition(index)
                }
            }
        }
    }

    fun trackDismissEvent() {
        trackEvent("video_player:dismiss", adapter.selectedPosition)
    }

    fun pausePlayback() {
        // Saves the selection before playPosition(-1) stops playback, so resumePlayback can return
        // to it.
        savedPosition = adapter.selectedPosition
        playPosition(-1)
    }

    // ------------------------------------------------------------------
    // Fragment lifecycle
    // ------------------------------------------------------------------

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Exactly one video forces landscape, and any other count forces portrait.
        if (FwSDK.videoCount == 1) {
            activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        } else {
            activity!!.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Observed with the fragment as lifecycle owner, so the callback runs only while the
        // fragment is started, and again on each later true emission.
        ready.observe(this, { ready: Boolean? ->
            if (ready == true) {
                subscribeEvents()
                val videos = feed?.videos
                if (videos == null || videos.isEmpty()) {
                    loadLiveFeed()
                } else {
                    adapter.addVideos(videos)
                    index = max(0, index)
                    // The 48 ms delay postpones the jump until after the adapter has received its
                    // videos. Only index 0 is played explicitly, because moving a pager from item
                    // 0 to item 0 fires no onPageSelected callback.
                    launch {
                        delay(48)
                        viewPager?.setCurrentItem(index, false)
                        if (index == 0) {
                            playPosition(index)
                        }
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        setRetainInstance(false)
        val savedFeedId = savedInstanceState?.getInt("feed_id", feedId) ?: feedId
        arguments?.getInt("feed_id", savedFeedId)
        // API 23 and later use the theme-aware getColor overload, and older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= 23) {
            activity?.window?.setBackgroundDrawable(
                    ColorDrawable(resources.getColor(R.color.fw_player_background, null))
            )
        } else {
            activity?.window?.setBackgroundDrawable(
                    ColorDrawable(resources.getColor(R.color.fw_player_background))
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Not attached to the container here; the fragment manager adds the returned view itself.
        rootView = inflater.inflate(R.layout.fw_fragment_firework_player, container, false)

        rootView?.let { root ->
            errorView = root.findViewById(R.id.error_view)
            viewPager = root.findViewById(R.id.view_pager)
            tooltipLayout = root.findViewById(R.id.tooltipLayout)
        }
        return rootView
    }

    override fun onDestroy() {
        // Drops the posted playPosition and showTooltip runnables so they cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null)
        if (shouldClose) {
            session?.onIndexChanged(feedId)
        }
        autoAdvanceDisposable?.dispose()
        eventDisposable?.dispose()
        if (!job.isCancelled) job.cancel()
        super.onDestroy()
    }

    /**
     * Clears the session's seen ids along with the views, so handleEvent treats each video as
     * unseen for video ads afterwards.
     */
    override fun onDestroyView() {
        errorView = null
        rootView = null
        viewPager?.setOnTouchListener(null)
        // Detaching the adapter here is why resumePlayback reattaches it when the pager has none.
        viewPager?.setAdapter(null)
        adapter.releaseNativeAd()
        session?.seenIds?.clear()
        AdManager.stateListener = null
        super.onDestroyView()
    }

    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        val array = context.obtainStyledAttributes(attrs, R.styleable.FireworkFeed)
        array.recycle()
    }

    override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        resumePlayback()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The list is saved alongside the selected position and feed id, though onCreate reads
        // back only the feed id.
        outState.putParcelableArrayList("play_feed", adapter.videos)
        outState.putInt("current_position", adapter.selectedPosition)
        outState.putInt("feed_id", feedId)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewPager?.setPagingEnabled(true)
        viewPager?.setSaveEnabled(false)
        // Keeps one page on each side of the current page alive.
        viewPager?.setOffscreenPageLimit(1)
        viewPager?.setAdapter(adapter)
        viewPager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Direction is found by comparing with the previous page, and the event is tracked
                // against lastPage, the video being left. The very first selection only advances
                // the ad and marks the placement as first.
                if (lastPage != Int.MIN_VALUE) {
                    if (position > lastPage) {
                        session?.let { it.defaultPlacement = "next" }
                        trackEvent("video_player:next_video", lastPage)
                        session?.advanceAd()
                    } else {
                        session?.let { it.defaultPlacement = "prev" }
                        trackEvent("video_player:previous_video", lastPage)
                    }
                    session?.let { it.launchSource = "swipeplay" }
                } else {
                    session?.advanceAd()
                    session?.let { it.defaultPlacement = "first" }
                }

                lastPage = position
                session?.let { it.videoIndex = position }
                // Playback is posted 100 ms later through handler; onDestroy removes the posted
                // call.
                handler.postDelayed({ playPosition(position) }, 100)
            }
        })

        // Sets the view half of the readiness condition checked by ready.
        viewCreated.setValue(true)

        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The flag is written as soon as the tooltip is scheduled, so it shows at most once per
        // preference store even if the post never runs.
        if (defaultSharedPreferences.getBoolean("has_displayed_tooltip", false)) {
            tooltipLayout?.setVisibility(View.GONE)
        } else {
            handler.postDelayed({ showTooltip() }, 200)
            defaultSharedPreferences.edit().putBoolean("has_displayed_tooltip", true).apply()
        }

        setupGestures()
        // Returns false so the pager still handles swipes after the detector has seen the event.
        viewPager?.setOnTouchListener { _, event ->
            gestureDetector?.onTouchEvent(event)
            false
        }
    }

    private fun showTooltip() {
        // When active is set and the pager already shows index, the tooltip is not shown.
        if (active) {
            val item = viewPager?.currentItem
            if (item != null) {
                if (index == item) return
            }
        }
        tooltipLayout?.visibility = View.VISIBLE
    }

    fun resumePlayback() {
        if (viewPager?.adapter == null) {
            viewPager?.adapter = adapter
        }
        // Nothing plays until the adapter has videos, and savedPosition stays as it is in that
        // case.
        if (adapter.videos.size <= 0) return
        playPosition(savedPosition)
        savedPosition = -1
    }

    fun loadFeed(feedId: Int) {
        // Marks the fragment as bound to a feed, which turns off the onIndexChanged call in
        // onDestroy.
        shouldClose = false
        this.feedId = feedId
        feed = FeedManager.findFeed(feedId)
        // The session is created only on the first call. Later calls update feedId and feed but
        // keep the first player.
        if (session == null) {
            val player = FwSDK.getPlayer(feedId)
            adapter.setEmbedInstance(player)
            active = adapter.loadPreRoll(index)
            errorView?.visibility = View.GONE
            subscribeAutoAdvance()
            // The player's ad count and placement index are reset to zero before it becomes the
            // session.
            player.adCount = 0
            player.placementIndex = 0
            session = player
            // This signals the feed half of the readiness condition. It is set after the session
            // field is assigned on the previous line.
            feedLoaded.value = true
        }
        context?.let { ctx ->
            val app = ctx.packageManager.getApplicationInfo(
                    ctx.packageName, PackageManager.GET_META_DATA
            )
            // Mobile Ads is only initialized when the host app declares an AdMob application id.
            val applicationId = app.metaData?.get("com.google.android.gms.ads.APPLICATION_ID")
            if (applicationId != null) {
                MobileAds.initialize(ctx)
            }
        }
    }
}
