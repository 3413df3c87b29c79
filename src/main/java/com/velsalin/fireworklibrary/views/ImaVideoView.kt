/*
 * Hosts a FireworkExoPlayer for one VideoItem and starts it when the view is on screen. setVideo
 * stores the item and an ad listener, setupPlayer inflates the layout once and sets the player's
 * flags, resize mode and URL, and prepareStart launches a main-thread coroutine that calls
 * playIfVisible. Attaching to a window stops playback and prepares the current video again.
 * Detaching cancels pending coroutines, drops the listener, and pauses and releases the inner
 * exoPlayer.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.ResourceLayouts
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworkplayer.FireworkExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class ImaVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs),
    CoroutineScope {

    /**
     * Null until setVideo; while it is null, releasePlayerIfIdle and prepareCurrentVideo do
     * nothing and setupPlayer throws.
     */
    private var video: VideoItem? = null
    /**
     * Found in setupPlayer as the parent of the PlayerView in the inflated layout, then kept
     * across attach and detach; only its inner exoPlayer is released.
     */
    private var player: FireworkExoPlayer? = null
    /**
     * Passed to the player on each setupPlayer call; clearImaListener nulls only this field and
     * makes no call into the player.
     */
    private var imaAdListener: FireworkExoPlayer.AdListener2? = null
    var duration: Long = 0

    private var rootView: View? = null
    /**
     * Reset to true by every setVideo; playIfVisible starts playback only while it is true.
     */
    private var autoPlay = true

    /**
     * The getter is evaluated on each launch, after construction, so reading job, which is
     * declared below, works; every coroutine of this view runs on the main thread as a child of
     * job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Its children are cancelled on detach while the job itself stays active, so a view that is
     * detached and re-attached can launch coroutines again.
     */
    private val job = SupervisorJob()

    /**
     * Called when the view has been added (or re-added) to a window. Releases an idle player,
     * stops playback and prepares the current video again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        background = ColorDrawable(Color.BLACK)
        // Order matters: an idle exoPlayer is released first and playback is switched off, and
        // only then is playIfVisible scheduled. launch on Dispatchers.Main dispatches rather than
        // running inline, so playIfVisible runs in a later main-thread pass.
        releasePlayerIfIdle()
        setPlaying(false)
        prepareCurrentVideo()
    }

    /**
     * Cancel all coroutines when the view is detached
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (!(job.isCancelled)) {
            job.cancelChildren()
        }
        releasePlayer()
    }

    /**
     * Stop and release the underlying player if a video is set and the player is not playing.
     */
    private fun releasePlayerIfIdle() {
        if (video != null) {
            // A player whose bPlay is true is left running; pausePlayback sets bPlay to false, so
            // a paused player counts as idle here.
            if (player != null && !player!!.bPlay) {
                player!!.exoPlayer?.stop()
                player!!.exoPlayer?.release()
                // Nulling the reference makes the safe calls in releasePlayer and pausePlayback
                // skip it, so it is not released twice.
                player!!.exoPlayer = null
            }
        }
    }

    /**
     * Prepare the player with the current video if there is one
     */
    private fun prepareCurrentVideo() {
        video?.let { prepareStart(it) }
    }

    /**
     * Release the player
     */
    private fun releasePlayer() {
        clearImaListener()
        pausePlayback()
        if (player != null) {
            player!!.exoPlayer?.release()
            player!!.exoPlayer = null
        }
    }

    /**
     * Determine whether this view is currently on screen
     */
    private fun isVisibleOnScreen(): Boolean {
        val localVisibleRect = Rect()
        getGlobalVisibleRect(localVisibleRect)
        // Only the left edge of the global visible rectangle is tested against this view's width,
        // so the check is horizontal: with a width of 1080, a left of 0 passes and a left of 1080
        // fails.
        return localVisibleRect.left >= 0 && localVisibleRect.left < width
    }


    /**
     * Initialize the player
     */
    private fun setupPlayer(context: Context) {
        val inflater = LayoutInflater.from(context)

        var foundVideo = false

        // The layout is inflated only once. The listener is attached to the player on every
        // setupPlayer call, so later setVideo calls replace it.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceLayouts.fw_ima_videoview, this, true)
            // The non-null cast throws if the PlayerView is missing or its parent is not a
            // FireworkExoPlayer.
            player = findViewById<PlayerView>(ResourceIds.imaPlayerView)?.parent as FireworkExoPlayer
        }
        player?.let {
            imaAdListener?.let { nonNullImaAdListener ->
                it.setImaListener(nonNullImaAdListener)
            }
        }

        video?.let { video ->
            if (video.revealType != null) {
                player?.revealType = video.revealType.toString()
            }
            player?.bFrameless = (video.displayStyle == "frameless") && !video.autoPlay
            player?.autoPlay = video.autoPlay
            player?.autoPlayFrameless = video.autoPlay && video.displayStyle == "frameless"
            // Whichever branch FwSDK.videoCount selects, autoPlay is checked first, then the
            // frameless style, then width against height; each findViewById!! throws if its id is
            // absent from the inflated layout.
            if (FwSDK.videoCount == 0) {
                if(video.autoPlay) {
                    findViewById<PlayerView>(ResourceIds.player_view_texture)!!.resizeMode =
                        AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                } else if (video.displayStyle == "frameless"){
                    findViewById<PlayerView>(ResourceIds.imaPlayerView)!!.resizeMode =
                        AspectRatioFrameLayout.RESIZE_MODE_FIT

                } else {

                    // Portrait and landscape take the same steps here; the parent cast requires
                    // this view to sit directly in a ConstraintLayout and throws otherwise.
                    if (video.height > video.width) {
                        findViewById<PlayerView>(ResourceIds.imaPlayerView)!!.resizeMode =
                            AspectRatioFrameLayout.RESIZE_MODE_FIT
                        val constraintLayout = parent as ConstraintLayout
                        setConstraints(constraintLayout)
                    } else {
                        findViewById<PlayerView>(ResourceIds.imaPlayerView)!!.resizeMode =
                            AspectRatioFrameLayout.RESIZE_MODE_FIT
                        val constraintLayout = parent as ConstraintLayout
                        setConstraints(constraintLayout)
                    }
                }
            } else {
                if(video.autoPlay) {
                    findViewById<PlayerView>(ResourceIds.imaPlayerView)!!.resizeMode =
                        AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                } else if (video.displayStyle == "frameless") {
                    // Only this path clears the caption, and it changes the VideoItem that was
                    // passed to setVideo.
                    video.caption = ""
                    findViewById<PlayerView>(ResourceIds.imaPlayerView)!!.resizeMode =
                        AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                } else {
                    // For example, 720x1280 gets FIXED_HEIGHT and 1280x720 gets FIXED_WIDTH on the
                    // texture view, while a square 720x720 falls through to FIT on imaPlayerView.
                    if (video.height > video.width) {
                        findViewById<PlayerView>(ResourceIds.player_view_texture)!!.resizeMode =
                            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                    } else if (video.width > video.height) {
                        findViewById<PlayerView>(ResourceIds.player_view_texture)!!.resizeMode =
                            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                    } else {
                        findViewById<PlayerView>(ResourceIds.imaPlayerView)!!.resizeMode =
                            AspectRatioFrameLayout.RESIZE_MODE_FIT
                    }
                }
            }

            // setImaUrl receives an empty string when fileUrl is null, while setUrl gets fileUrl
            // unchanged.
            player?.setImaUrl(video.fileUrl ?: "")
            player?.let {
                it.setUrl(video.fileUrl)
                foundVideo = true
            }
        }
        // Also thrown when a video is set but player is null, since foundVideo stays false in that
        // case.
        if (!foundVideo) {
            throw IllegalStateException(
                "Attempt os initialize VideoPlayer without before " +
                        "setting video. Please use one of the setVideoMethods "
            )
        }
    }

    /**
     * Pause the current playback
     */
    private fun pausePlayback() {
        player?.bPlay = false

        player?.exoPlayer?.playWhenReady = false
    }

    /**
     * Set the playing state of our player
     */
    private fun setPlaying(playing: Boolean) {
        player?.startPlayback(playing)
    }

    /**
     * Prepare to play the video.
     * @param videoItem VideoItem to start playing
     */
    private fun prepareStart(videoItem: VideoItem) {
        // The coroutine is a child of job, so a detach before it runs cancels it; withContext
        // switches to the dispatcher the coroutine already runs on.
        launch {
            withContext(Dispatchers.Main) {
                playIfVisible()
            }
        }
    }

    /**
     * Set the constraints for the underlying PlayerView
     */
    private fun setConstraints(
        constraintLayout: ConstraintLayout
    ) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.connect(
            ResourceIds.player_view,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            0
        )
        constraintSet.connect(
            ResourceIds.player_view,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            0
        )
        constraintSet.connect(
            ResourceIds.player_view,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.TOP,
            0
        )
        constraintSet.clear(
            ResourceIds.player_view,
            ConstraintSet.BOTTOM
        )
        // With player_view pinned to the parent's start, end and top and its bottom cleared, the
        // 9:16 ratio derives the height from the width when a dimension is match-constraint: a
        // 1080 px width gives 1920 px.
        constraintSet.setDimensionRatio(ResourceIds.player_view, "9:16")
        constraintSet.applyTo(constraintLayout)

        requestLayout()
    }

    fun clearImaListener() {
        imaAdListener = null
    }

    /**
     * Set the current video item to be played
     * @param videoItem VideoItem to be prepared
     */
    fun setVideo(videoItem: VideoItem, imaAdListener: FireworkExoPlayer.AdListener2) {
        // The listener and video must be stored before setupPlayer, which reads both and throws
        // without a video; setupPlayer runs before prepareStart so the player is configured before
        // playIfVisible.
        this.imaAdListener = imaAdListener
        video = videoItem

        autoPlay = true
        setupPlayer(context)
        prepareStart(videoItem)
    }

    /**
     * Play the current video only if it is on screen
     */
    fun playIfVisible() {
        if ((player?.exoPlayer?.currentPosition ?: 0L) > 1000L) {
        }
        if (isVisibleOnScreen()) {
            if (autoPlay) {
                setPlaying(true)
            }
            isFocusableInTouchMode = true

        }
    }
}
