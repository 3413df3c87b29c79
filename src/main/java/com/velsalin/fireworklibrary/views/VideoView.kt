/*
 * Hosts a video player inside a LinearLayout, binds it to one VideoItem, and starts or stops
 * playback as a shared now-playing stream names the current video. bind inflates the player layout
 * once and picks a resize mode and constraints from the video's shape and layout settings. It then
 * creates an EventReportingHelper and calls prepareStart, which prepares that tracker off the main
 * thread and starts playback only if the video is still current. Attaching subscribes to the
 * now-playing and error streams from FwSDK.environment, and detaching cancels pending launches and
 * releases the player and tracker. While playing, a Runnable reposts itself every 16 ms to push
 * position and duration to the listener and the tracker.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.FeatureFlags
import com.velsalin.fireworklibrary.R
import com.velsalin.fireworklibrary.model.PlaybackEvents
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworkplayer.PlayerCache
import com.velsalin.fireworkplayer.FireworkExoPlayer

import io.reactivex.disposables.Disposable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Serves as its own CoroutineScope on the main dispatcher plus a private Job, so every launch made
 * here is a child of that Job and is cancelled with it on detach.
 */
class VideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs), CoroutineScope {
    /**
     * Callbacks to the host about this view's playback; position, duration and ended have empty
     * defaults, so a host must implement only ready, unavailable and paused.
     */
    interface PlaybackListener {
        fun onPlaybackReady()
        fun onPositionChanged(position: Long) {}
        fun onVideoUnavailable()
        fun onDurationChanged(duration: Long) {}
        fun onPlaybackPaused()
        fun onPlaybackEnded() {}
    }

    /**
     * Set by bind and null before it; most handlers below do nothing while it is null.
     */
    private var currentVideo: VideoItem? = null
    /**
     * Encoded id of the bound video, read here only as the "_video_id" field of the playback error
     * event.
     */
    private var videoId: String? = null
    private var player: FireworkExoPlayer? = null
    private var stateDisposable: Disposable? = null
    private var errorDisposable: Disposable? = null
    private var eventListener: EmbedInstance? = null
    /**
     * Assigned from FwSDK.environment in onAttachedToWindow just before both subscriptions read
     * it.
     */
    private var dataSource: PlaybackEvents? = null

    /**
     * Written only by setPlaying and stopPlayback; progress ticks repost themselves only while it
     * is true.
     */
    private var isTracking = false

    /** True while this view plays its video and tracks its progress. */
    val isPlaying: Boolean
        get() = isTracking

    /**
     * Cleared by startPlayback when playback has not passed its first second, and set once
     * buffering passes 65 percent.
     */
    private var hasBuffered = false
    /**
     * List position of the bound item, passed to tracker.bindVideo and to selectVideo.
     */
    private var position = 0
    /**
     * Guards pauseTracker so tracker.onPause runs once per start; set by startPlayback and
     * onVideoVisible.
     */
    private var trackerStarted = false

    /**
     * Last values in milliseconds copied by updateProgress; currentPosition is sent as "progress"
     * on CTA and share clicks.
     */
    var currentPosition: Long = 0
    var duration: Long = 0

    private var playbackListener: PlaybackListener? = null

    private var itemView: View? = null
    private var tracker: EventReportingHelper? = null

    /**
     * Id of the video the now-playing stream last named, compared with video.id; empty when none
     * was named or after release.
     */
    private var currentEncodedId: String = ""

    /**
     * Cleared by onVideoHidden so startPlayback will not play a hidden video; bind and
     * onVideoVisible set it again.
     */
    private var shouldPlay = true
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * One shared instance, so removeCallbacks can cancel a tick that is already posted.
     */
    private val progressRunnable = Runnable {
        updateProgress()
    }

    /**
     * currentVideo must be set before setupPlayer, which reads it and throws IllegalStateException
     * without it. Each bind replaces the tracker with a new EventReportingHelper; when bindVideo
     * returns true the tracker is prepared and playback started asynchronously. If the stream
     * already names this video, the embed instance is told to select it at this position.
     */
    fun bind(video: VideoItem, position: Int, listener: EmbedInstance?) {
        videoId = video.encodedId
        currentVideo = video
        eventListener = listener
        this.position = position
        shouldPlay = true
        setupPlayer(context)
        val tracker = EventReportingHelper(context.applicationContext)
        this.tracker = tracker
        tracker.session = listener
        tracker.setVideoListener(playbackListener)
        if (tracker.bindVideo(video, position)) {
            prepareStart(video)
        }
        if (video.id == currentEncodedId && listener != null)
            listener.selectVideo(position, video)
    }

    /**
     * Starts playback if the view is visible on the screen.
     */
    private fun playIfVisible() {
        if (!isVisibleOnScreen()) return
        // Reports ready only when ExoPlayer already knows a positive duration; an unknown duration
        // is negative and skips the call.
        if ((player?.exoPlayer?.duration ?: 0L) > 0L) playbackListener?.onPlaybackReady()
        setPlaying(true)
    }

    private fun seekTo(position: Long) {
        player?.exoPlayer?.seekTo(position)
    }

    private fun startPlayback() {
        // Playback already past its first second counts as started
        val alreadyReady = player?.let {
            it.exoPlayer?.let { player ->
                if (player.currentPosition > 1000) {
                    playbackListener?.onPlaybackReady()
                    true
                } else {
                    false
                }
            } ?: false
        } ?: false

        // At a position of, say, 400 ms this branch runs: the view counts as not yet buffered and
        // the listener hears onPlaybackPaused.
        if (!alreadyReady) {
            hasBuffered = false
            playbackListener?.onPlaybackPaused()
        }

        // Plays only when on screen and not hidden, rewinds to 0, and registers a ready listener
        // that reports the video as displayed to the embed instance.
        if (isVisibleOnScreen()) {
            if (shouldPlay) {
                setPlaying(true)
                seekTo(0)
                player?.setReadyListener(object : FireworkExoPlayer.ReadyListener {
                    override fun onReady() {
                        currentVideo?.let { eventListener?.reportVideoDisplayed(it) }
                    }
                })
            }
            // Set even when shouldPlay is false, so a later pauseTracker still calls
            // tracker.onPause.
            trackerStarted = true
            isFocusableInTouchMode = true
        }
    }

    private fun subscribeToErrors() {
        // Each error event carries a url, which onVideoChanged compares with the bound video's
        // url.
        errorDisposable = dataSource?.errorEvents?.subscribe { url -> onVideoChanged(url) }
    }

    private fun onVideoChanged(url: String?) {
        currentVideo?.let { video ->
            if (video.url != url) {
                // Another video's url: if this player is not playing (bPlay false), its ExoPlayer
                // is stopped, released and cleared.
                player?.let { p ->
                    if (!p.bPlay) {
                        p.exoPlayer?.stop()
                        p.exoPlayer?.release()
                        p.exoPlayer = null
                    }
                }
            } else {
                // This video's own url: a playback error event goes to FwSDK and a start-error
                // event to the video event listener, using the ad variant when contentType is
                // "ad".
                val eventData = JSONObject()
                eventData.put("app_context_type", "embed_player")
                // Context type comes from the embed instance, with feed type defaulting to
                // DISCOVER; the value is null when there is no embed instance.
                eventData.put("context", eventListener?.let { it.getContextType(it.feedType ?: FeedType.DISCOVER) })
                eventData.put("_video_id", videoId ?: "")
                eventData.put("play_uid", "unknown")
                eventData.put("variant", currentVideo?.variant ?: "")

                FwSDK.sendEventAsync("video_player:playback_error", eventListener, eventData)

                tracker?.apply {
                    FwSDK.getVideoEventListener()?.onEvent(if (video.contentType == "ad") "video-ad-start-error" else "video-start-error", sessionData)
                }
            }
        }
    }

    /**
     * Follows the playback events and starts or stops this video accordingly.
     */
    private fun subscribeToEvents() {
        // A null id in an event becomes empty, and an empty id never matches because the match
        // also requires a non-empty id.
        stateDisposable = dataSource?.nowPlayingEvents?.subscribe { event ->
            currentEncodedId = event.peekContent() ?: ""
            currentVideo?.let { current ->
                if (current.id == currentEncodedId && currentEncodedId.isNotEmpty()) {
                    // On first load, need to make tracker object
                    if (tracker == null) {
                        val tracker = EventReportingHelper(this@VideoView.context.applicationContext)
                        this@VideoView.tracker = tracker
                        tracker.session = eventListener
                        tracker.setVideoListener(playbackListener)
                    }
                    // A missing tracker or a true from bindVideo goes through prepareStart; only
                    // an explicit false starts playback at once without preparing.
                    if (tracker?.bindVideo(current, position) != false) {
                        prepareStart(current)
                    } else {
                        startPlayback()
                    }
                } else {
                    // Any other current video stops this one: the listener hears unavailable, and
                    // if this view was playing, playback and the tracker pause.
                    playbackListener?.onVideoUnavailable()
                    if (isTracking) {
                        setPlaying(false)
                        pauseTracker()
                    }
                }
            }
        }
    }

    /**
     * A 16 ms delay gives about 60 updates per second; handler is null when detached, so nothing
     * is posted then.
     */
    private fun scheduleProgressUpdate() {
        if (isTracking) {
            handler?.postDelayed(progressRunnable, 16)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The tracker sees every key event before normal dispatch, and the result of super is
        // returned unchanged.
        tracker?.onKeyEvent(event)
        return super.dispatchKeyEvent(event)
    }

    /**
     * Clearing currentEncodedId first makes any prepareStart that finishes later skip
     * startPlayback, and disposing the subscriptions stops stream callbacks before the player is
     * released. The inflated layout and the FireworkExoPlayer are kept, so a later bind reuses
     * them with a new ExoPlayer.
     */
    private fun releaseResources() {
        currentEncodedId = ""
        stateDisposable?.dispose()
        errorDisposable?.dispose()
            stopPlayback()
            currentVideo?.let {
                if (!it.isDetached) it.isDetached = true
            }
        player?.exoPlayer?.release()
        player?.exoPlayer = null
        tracker?.release()
        tracker = null
    }

    /**
     * May be called before or after bind: it goes to the current tracker now, and bind and
     * subscribeToEvents hand it to any new tracker.
     */
    fun setPlaybackListener(listener: PlaybackListener?) {
        playbackListener = listener
        tracker?.setVideoListener(listener)
    }

    private fun pauseTracker() {
        if (!trackerStarted) return
        trackerStarted = false
        tracker?.onPause()
    }

    /**
     * Visible means the global visible rect's left edge lies in [0, width); with width 1080, a
     * left of 1080 counts as not visible.
     */
    private fun isVisibleOnScreen(): Boolean {
        val bounds = Rect()
        this.getGlobalVisibleRect(bounds)
        return bounds.left >= 0 && bounds.left < width
    }

    private fun setupPlayer(context: Context) {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        var complete = false
        if (itemView == null) {
            // Inflates into this view only on the first call; the FireworkExoPlayer is found as
            // the parent of the PlayerView.
            itemView = inflater.inflate(R.layout.fw_videoview_item, this, true)
            player = findViewById<PlayerView?>(R.id.player_view_texture)?.parent as FireworkExoPlayer
        }

            currentVideo?.let { video ->
                if (video.revealType != null) {
                    player?.revealType = video.revealType.toString()
                }
                // bFrameless is true only for frameless videos without autoplay, and
                // autoPlayFrameless only for frameless videos with autoplay.
                player?.bFrameless = video.displayStyle == "frameless" && !video.autoPlay
                player?.autoPlay = video.autoPlay
                player?.autoPlayFrameless = video.autoPlay && video.displayStyle == "frameless"

                // Layout mode 0: a 720x1280 non-autoplay, non-frameless video without fullScreen
                // in a non-compact layout gets FIXED_WIDTH plus the 9:16 constraints. Landscape
                // and square videos get FIT, and also the constraints unless fullScreen is set.
                if (FwSDK.layoutMode == 0) {
                    if (video.autoPlay) {
                        findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    } else {
                        if (video.displayStyle == "frameless") {
                            findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                        } else if (video.height > video.width) {
                            if (FeatureFlags.fullScreen) {
                                findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode =
                                    AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            } else {
                                if (FwSDK.isCompactLayout) {
                                    findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode =
                                        AspectRatioFrameLayout.RESIZE_MODE_FIT
                                } else {
                                    findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode =
                                        AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                                }
                                (parent as ConstraintLayout)?.let {
                                    setConstraints(it)
                                }
                            }
                        } else {
                            findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode =
                                AspectRatioFrameLayout.RESIZE_MODE_FIT
                            if (!FeatureFlags.fullScreen) {
                                (parent as ConstraintLayout)?.let {
                                    setConstraints(it)
                                }
                            }
                        }
                    }
                } else {
                    if (video.autoPlay) {
                        findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    } else {
                        if (video.displayStyle == "frameless") {
                            // Other layout modes clear frameless on the video itself, so binding
                            // the same item again takes the orientation branch instead.
                            video.displayStyle = ""
                            findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                        } else {
                            when {
                                video.height > video.width -> {
                                    findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode =
                                        AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                                }
                                video.width > video.height -> {
                                    findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode =
                                        AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                                }
                                else -> findViewById<PlayerView>(R.id.player_view_texture)!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                            }
                        }
                    }
                }

                player?.let {
                    it.setUrl(video.url)
                    // complete is set only when both a player and a bound video exist; if either
                    // is missing, the method throws below.
                    complete = true
                }
            }
        if (!complete) {
            throw IllegalStateException("Attempt os initialize VideoPlayer without before setting video. Please use one of the setVideoMethods ")
        }
    }

    /**
     * Pins player_view to the parent's top, start and end with no bottom constraint and a 9:16
     * width-to-height ratio, so a 1080 px width pairs with a 1920 px height. Outside compact
     * layout, the description container and progress bar are also pinned to the parent's bottom.
     */
    private fun setConstraints(constraintLayout: ConstraintLayout) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.connect(R.id.player_view, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        constraintSet.connect(R.id.player_view, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        constraintSet.connect(R.id.player_view, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        constraintSet.clear(R.id.player_view, ConstraintSet.BOTTOM)
        constraintSet.setDimensionRatio(R.id.player_view, "9:16")
        if (!FwSDK.isCompactLayout) {
            constraintSet.connect(R.id.description_container, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            constraintSet.connect(R.id.progress_bar, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        }
        constraintSet.applyTo(constraintLayout)
        requestLayout()
    }

    /**
     * Clearing bPlay matters for onVideoChanged, which releases the ExoPlayer only when bPlay is
     * false.
     */
    private fun stopPlayback() {
        playbackListener?.onVideoUnavailable()
        player?.bPlay = false
        player?.exoPlayer?.setPlayWhenReady(false)
        isTracking = false
        handler?.removeCallbacks(progressRunnable)
        pauseTracker()
    }

    /**
     * Acts only for the id the stream last named; the tracker resumes and is marked started, so a
     * later stop pauses it.
     */
    fun onVideoVisible(encodedId: String) {
        if (currentVideo != null && currentEncodedId == encodedId) {
            shouldPlay = true
            trackerStarted = true
            tracker?.onResume()
            playIfVisible()
        }
    }

    /**
     * Ends the tracker session before stopping; clearing shouldPlay keeps a later startPlayback
     * from playing this video.
     */
    fun onVideoHidden(encodedId: String) {
        if (currentVideo != null && encodedId == currentEncodedId) {
            shouldPlay = false
            tracker?.endSession()
            stopPlayback()
        }
    }

    /**
     * Removes any pending tick before scheduling, so ticks never double up; when player is null,
     * only isTracking changes.
     */
    private fun setPlaying(playing: Boolean) {
        isTracking = playing
        player?.let {
            it.startPlayback(playing)
            handler?.removeCallbacks(progressRunnable)
            if (isTracking) {
                scheduleProgressUpdate()
                it.exoPlayer?.run {
                    // Duration is reported on each start and is negative if ExoPlayer does not
                    // know it yet.
                    playbackListener?.onDurationChanged(duration)
                }
            }
        }

    }

    /**
     * Adds the current progress in milliseconds to the session data before sending the CTA event,
     * then fires the model trackers.
     */
    fun onCtaClick() {
        tracker?.apply {
            sessionData.put("progress", this@VideoView.currentPosition)
            FwSDK.getVideoEventListener()?.onEvent("video-click-cta", sessionData)
        }
        tracker?.fireModelTrackers()
    }

    fun onShareClick() {
        tracker?.apply {
            sessionData.put("progress", this@VideoView.currentPosition)
            FwSDK.getVideoEventListener()?.onEvent("video-share", sessionData)
        }
    }

    /**
     * Only a TextureView surface can be read back as a bitmap; any other surface type returns
     * null.
     */
    fun getBitmap(): Bitmap? {
        val videoTexture = findViewById<PlayerView>(R.id.player_view_texture)!!.videoSurfaceView
        return if (videoTexture is TextureView) {
            videoTexture.bitmap
        } else null
    }

    fun getPlaybackTracker(): EventReportingHelper? = tracker

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The order matters: dataSource is set before both subscriptions, and setPlaying(false)
        // stops ticks and playback before any now-playing event arrives.
        background = ColorDrawable(Color.BLACK)
        dataSource = FwSDK.environment
        PlayerCache.init(context.applicationContext, "fwmedia")
        tracker?.setLastSecond(Integer.MIN_VALUE)
        subscribeToErrors()
        setPlaying(false)
        subscribeToEvents()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the job's children also cancels any prepareStart still running, so
        // startPlayback never runs on a detached view. The job itself stays active, so launches
        // after the view is attached again still run.
        job.cancelChildren()
        releaseResources()
    }

    // Prepares the tracker off the main thread, then starts playback if this video is still the current one
    private fun prepareStart(video: VideoItem) {
        // Runs on Dispatchers.IO but moves the tracker preparation to
        // Dispatchers.Default and comes back to Main to touch views. The encodedId check happens
        // after preparation, because the feed may have moved on to another video while it ran;
        // only the video still current gets started.
        launch(Dispatchers.IO) {
            withContext(Dispatchers.Default) {
                tracker?.prepare(video)
            }

            withContext(Dispatchers.Main) {
                if (video.id == currentEncodedId) {
                    startPlayback()
                }
            }
        }
    }

    /**
     * Values are copied only while duration is positive: the view fields, the video's duration as
     * a double, the tracker's durationMs, and a (position, loopCount) pair on progressEmitter,
     * with loop count 0 when there is no tracker. The method always reschedules itself, and the
     * chain ends once isTracking is false.
     */
    private fun updateProgress() {
        player?.exoPlayer?.let { exoPlayer ->
            if (exoPlayer.duration > 0) {
                duration = exoPlayer.duration
                currentVideo?.duration = duration.toDouble()
                tracker?.durationMs = exoPlayer.duration
                currentPosition = exoPlayer.currentPosition
                playbackListener?.onPositionChanged(exoPlayer.currentPosition)
                tracker?.progressEmitter?.onNext(Pair(exoPlayer.currentPosition, tracker?.loopCount ?: 0))
            }
            if (exoPlayer.bufferedPercentage > 65 && !hasBuffered) {
                hasBuffered = true
            }
        }
        scheduleProgressUpdate()
    }
}
