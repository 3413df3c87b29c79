/*
 * Hosts a ViewPager backed by an AdPagerAdapter and moves between its pages on taps, IMA skips,
 * rewarded-ad completions and the SDK's now-playing events. configure must run before the view is
 * created, because the adapter is built lazily from those values when onViewCreated first uses it
 * and is then kept for later views. onViewCreated wires up the pager, a page listener, a
 * now-playing subscription and a tap detector. onAdDisplayed tracks whether the ad has finished,
 * swaps the video id between the original and secondary video, and sends an analytics event.
 * View-scoped subscriptions are cleared in onDestroyView, and the rewarded-page ones only in
 * onDestroy.
 */
package com.velsalin.fireworklibrary.views

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.ResourceLayouts
import com.velsalin.fireworklibrary.adapters.AdPagerAdapter
import com.velsalin.fireworklibrary.model.AdModel
import com.velsalin.fireworklibrary.model.Event
import com.velsalin.fireworklibrary.model.PlaybackEvents
import com.velsalin.fireworklibrary.model.VideoItem
import app.ads2.model.AdType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt

class FireworkAdFragment : Fragment(), CoroutineScope, ImaViewFragment.SkipImaListener {
    private var rootView: View? = null
    /**
     * This is set once onAdDisplayed has handled the current video's event in mode 0, and it
     * decides between switching to the secondary video and restoring the original id.
     */
    var finished = false
    var pager: FireworkViewPager? = null
        private set
    private var sessionManager: PlaybackEvents? = null
    private var gestureDetector: GestureDetector? = null

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others, and
     * coroutineContext runs them on the main thread.
     */
    private val job: Job = SupervisorJob()
    /**
     * This is disposed in onDestroy, and after that RxJava disposes anything added to it straight
     * away.
     */
    private val disposables = CompositeDisposable()
    /**
     * This is cleared rather than disposed in onDestroyView, so the next view's subscription can
     * still be added to it.
     */
    private val viewDisposables = CompositeDisposable()

    private val mainHandler = Handler(Looper.getMainLooper())

    var startIndex = 0
        private set
    var video: VideoItem? = null
        private set
    /**
     * Holds the original video id while video.id points at the secondary video, so the finished
     * branch can put it back.
     */
    var pendingContext: String? = null
    var mode = 0
        private set
    /**
     * The adapter is built on first access from the values set by configure; if video is null the
     * cached result stays null, and it is never rebuilt after a later configure call.
     */
    private val adapterLazy = lazy {
        video?.let {
            AdPagerAdapter(this, this@FireworkAdFragment, startIndex, it, adConfig, adType, secondaryVideo,
                childFragmentManager)
        }
    }

    val adapter by adapterLazy

    var adConfig: EmbedInstance? = null
        private set
    var adType: AdModel? = null
        private set
    var secondaryVideo: VideoItem? = null
        private set

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun disableSwipe() {
        pager?.setPagingEnabled(false)
    }

    private fun observeRewardedPage() {
        sessionManager?.rewardedAdCompletedEvents
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe {
                showNextPageIfVisible(it)
            }
            ?.let { disposables.add(it) }
    }

    private fun showNextPageIfVisible(integer: Int?) {
        val activity = this.activity
        // Returns when there is no activity, or when the activity is both destroyed and finishing;
        // in every other case the pager moves to page 1.
        if (activity?.isDestroyed != false && activity?.isFinishing != false) {
            return
        }
        pager?.setCurrentItem(1, true)
    }

    class TapPageListener(
        private val threshold: Int,
        private val fragment: FireworkAdFragment
    ) : GestureDetector.SimpleOnGestureListener() {

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            e?.let {
                val x = it.x
                fragment.pager?.let { pager ->
                    if (x.roundToInt() > threshold) {
                        pager.setCurrentItem(pager.currentItem + 1, true)
                    } else {
                        pager.setCurrentItem(pager.currentItem - 1, true)
                    }
                }
            }
            return false    // let other listeners handle gesture
        }
    }

    private fun setupGestureDetector() {
        // Taps beyond the first third of the screen width go to the next page, others to the previous one
        val threshold = context?.resources?.displayMetrics?.widthPixels?.div(3) ?: 500
        gestureDetector = GestureDetector(context, TapPageListener(threshold, this))
    }

    override fun onSkip() {
        // Jumps to page 1, the same target used when a rewarded ad completes.
        pager?.setCurrentItem(1, true)
    }

    private fun onAdDisplayed(event: Event<String>) {
        // Only the event carrying the current video id changes the mode 0 state; once finished,
        // any other event collapses the pager instead.
        if (event.peekContent() == video?.id) {
            if (mode == 0) {
                if (adType?.adType == AdType.VIDEO_AD && !finished) {
                    pendingContext = video?.id
                    // Example: with original id A and secondary id B, pendingContext becomes A and
                    // video.id becomes B; with no secondary video the id stays as it was.
                    video?.id = secondaryVideo?.id ?: video?.id ?: ""
                    FwSDK.instance.environment.emitNowPlayingEvent(secondaryVideo?.id ?: "")
                    secondaryVideo?.id?.let { adConfig?.seenIds?.add(it) }
                } else if (adType?.adType == AdType.VIDEO_AD && finished) {
                    // when ad video has finished, reset to the normal workflow
                    video?.id = pendingContext ?: ""
                    adConfig?.setPlacementIndex(0)
                } else if (!finished && (adType?.adType == AdType.NATIVE_AD || adType?.adType == AdType.REWARDED_AD)) {
                    adConfig?.setPlacementIndex(0)
                }
                // This is set after the branches, so for any ad type a later event for this id is
                // treated as finished.
                finished = true
            }
        } else if (finished && mode == 0) {
            // In mode 0, once finished, any other now-playing event calls setPageCount(1) and
            // removes the touch listener, which ends tap paging.
            adapter?.setPageCount(1)
            adapter?.notifyDataSetChanged()
            pager?.setOnTouchListener(null)
        }

        if (adType?.adType == AdType.REWARDED_AD) {
            // Each call adds one more subscription to disposables.
            observeRewardedPage()
        }

        // Analytics
        val json = JSONObject()
        json.put("app_context_type", "embed_player")
        json.put("context", adConfig?.getContextType(adConfig?.feedType ?: FeedType.DISCOVER))
        json.put("before_video", video?.id ?: "unknown")
        // This is sent for every now-playing event the fragment receives, matching or not, and
        // before_video falls back to unknown when no video is set.
        FwSDK.instance.sendEventAsync("ad:admob_native_displayed", adConfig, json)
    }

    // Re-dispatch MotionEvents to GestureDetector
    private fun forwardTouchToGesture(v: View, event: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(event)
        // Returning false leaves the event unconsumed, so the pager still handles swipes itself.
        return false
    }

    fun configure(
        mode: Int, startIdx: Int, video: VideoItem, embedConfig: EmbedInstance?,
        firstAd: AdModel?, secondAd: VideoItem?
    ) {
        // Mode 1 starts the pager on page 1 and skips the mode 0 handling in onPageSelected and
        // onAdDisplayed.
        this.mode = mode
        startIndex = startIdx
        this.video = video
        adConfig = embedConfig
        adType = firstAd
        secondaryVideo = secondAd
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            ResourceLayouts.fw_fragment_ad_container,
            container,
            false
        ).also {
            rootView = it
        }
    }

    override fun onDestroy() {
        // The rewarded-page subscriptions are disposed here, not in onDestroyView, so they outlive a
        // recreated view.
        sessionManager = null

        mainHandler.removeCallbacksAndMessages(null)
        disposables.dispose()
        super.onDestroy()
    }

    override fun onDestroyView() {
        viewDisposables.clear()
        // Detaching the adapter lets the same lazily built adapter be attached to the next view's
        // pager.
        pager?.adapter = null
        pager = null
        rootView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pager = rootView?.findViewById(ResourceIds.ad_view_pager)
        sessionManager = FwSDK.instance.environment

        pager?.adapter = adapter
        pager?.adapter?.notifyDataSetChanged()

        if (mode == 1) {
            // This is set before the page listener is attached, so the jump does not reach
            // onPageSelected.
            pager?.currentItem = 1
        }

        pager?.let { adPager ->
            adPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // In mode 0, reaching page 1 locks swiping there and re-announces the video
                    // id, which onAdDisplayed then receives.
                    if (mode == 0 && position == 1) {
                        adPager.setPagingEnabled(false)

                        // Announce the original video after a short delay
                        adPager.handler.postDelayed({
                            FwSDK.instance.environment.emitNowPlayingEvent(video?.id ?: "")
                        }, 50)
                    }
                }
            })
        }

        viewDisposables.add(
            FwSDK.instance.environment.nowPlayingEvents
                .subscribe { onAdDisplayed(it) }
        )

        // All MotionEvents should be directed at the gesture detector.
        setupGestureDetector()
        pager?.setOnTouchListener { v, event -> forwardTouchToGesture(v, event) }
    }
}
