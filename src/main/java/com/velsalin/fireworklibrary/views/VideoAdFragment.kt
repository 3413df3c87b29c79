/*
 * Plays one feed video and animates its call-to-action panel, captions and share controls around
 * playback, then swaps the description for a banner ad. onCreateView binds the player and caches
 * views, and onViewCreated subscribes to rotation-angle events and registers playback callbacks. A
 * one-shot layout listener records heights and parks the animated container below its resting
 * place. When playback becomes ready, a main-thread post sets the CTA text, starts one AnimatorSet
 * and subscribes to progress, and that progress schedules the banner load. A pause or unavailable
 * callback cancels the set and restores the layout, and onDestroyView detaches listeners, pending
 * posts and subscriptions.
 */
package com.velsalin.fireworklibrary.views

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.ResourceLayouts
import com.velsalin.fireworklibrary.StringIds
import com.velsalin.fireworklibrary.databinding.ItemPlayerVariantBinding

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class VideoAdFragment : BaseVideoFragment<ItemPlayerVariantBinding>() {
    override val layoutId: Int
        get() =ResourceLayouts.fw_playback_item_video_full_bleed

    private var ctaContainer: View? = null
    private var ctaView: TextView? = null
    private var animatedContainer: LinearLayout? = null
    private var descriptionContainer: View? = null
    private var colorfulView: View? = null
    private var lightView: View? = null
    private var captionView: View? = null
    private var captionProbe: View? = null
    private var revealContainer: View? = null
    private var shareView: View? = null
    private var adParentLayout: ViewGroup? = null

    private var adView: AdView? = null

    /**
     * Only ever set to true in this class, so the CTA impression event and the displayed report
     * fire at most once per fragment instance.
     */
    private var impressionSent: Boolean = false
    /**
     * Trails the latest rotation offset by 20 in the direction it came from, and onScrollOffset
     * compares the next offset against it to pick the rotation direction.
     */
    var scrollOffset: Int = 0

    private val mainHandler = Handler(Looper.getMainLooper())

    private var layoutObserver: ViewTreeObserver? = null

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var offsetSubscription: Disposable? = null
    private var playbackSubscription: Disposable? = null

    private var adUnitId: String? = null

    private var mainAnimatorSet: AnimatorSet? = null
    private var slideAnimator: ValueAnimator? = null
    private var colorfulAnimator: ValueAnimator? = null
    private var captionAnimator: ValueAnimator? = null
    private var descriptionFadeAnimator: ValueAnimator? = null
    private var adFadeInAnimator: ValueAnimator? = null
    private var fadeSequence: AnimatorSet? = null

    /**
     * Both heights are captured once by the layout listener: descriptionHeight is the root view's
     * height and ctaHeight is the animated container's own height, and the two drive its top
     * margin.
     */
    private var descriptionHeight = 0
    private var ctaHeight = 0

    var rotationDirection = RotationDirection.NONE

    private var playbackPosition = 0

    /**
     * Resolved once on first use and falls back to 250 ms when the fragment has no context at that
     * moment.
     */
    val animationDuration: Long by lazy {
        context?.resources?.getInteger(android.R.integer.config_longAnimTime)?.toLong()?:250L
    }

    /**
     * When the banner loads, it is attached hidden to the ad parent layout, then the description
     * and CTA container fade out before the banner fades in.
     */
    private val adListener = object : AdListener() {
        override fun onAdLoaded() {
            adParentLayout?.removeAllViews()
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            adView?.alpha = 0f
            adParentLayout!!.visibility = View.VISIBLE
            adParentLayout?.addView(adView, layoutParams)

            // Cancelling the previous animators before replacing them keeps a repeated load from
            // running two competing fades on the same views.
            descriptionFadeAnimator?.cancel()
            // Starting from the current alpha lets a second load continue from wherever an earlier
            // fade stopped instead of jumping back to opaque.
            descriptionFadeAnimator = ValueAnimator.ofFloat(descriptionContainer?.alpha ?: 1f, 0f).apply {
                duration = animationDuration
                addUpdateListener { it->
                    val factor = it.animatedValue as Float
                    descriptionContainer?.alpha =factor
                    view?.findViewById<ConstraintLayout>(ResourceIds.cta_container)?.alpha = factor
                }
            }

            adFadeInAnimator?.cancel()
            adFadeInAnimator = ValueAnimator.ofFloat(adView?.alpha ?: 0f, 1f).apply {
                duration = animationDuration
                addUpdateListener {
                    val progress = it.animatedValue as Float
                    adView?.alpha =progress
                }
            }

            // Fade out the description first, then fade in the banner
            fadeSequence = AnimatorSet().apply {
                playSequentially(descriptionFadeAnimator,adFadeInAnimator)
            }
            fadeSequence?.start()

            trackEvent("ad:admob_banner_displayed")
        }

        override fun onAdClosed() {
        }

        override fun onAdOpened() {
            Log.v("AdLog"," Ad Opened")
            trackEvent("ad:admob_banner_clicked")
        }

        override fun onAdClicked() {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // binding and rootView are read after the base call; if either is null, the safe calls
        // below skip those steps.
        super.onCreateView(inflater, container, savedInstanceState)

        binding?.setItem(video)
        binding?.setIndex(position)
        binding?.setActionListener(this)
        binding?.setViewModel(this)
        binding?.executePendingBindings()

        rootView?.let {
            player = it.findViewById(ResourceIds.player_view)
            ctaContainer = it.findViewById(ResourceIds.cta_container)
            ctaView = it.findViewById(ResourceIds.cta)
            animatedContainer = it.findViewById(ResourceIds.animated_container)
            descriptionContainer = it.findViewById(ResourceIds.description_container)
            colorfulView = it.findViewById(ResourceIds.colorful)
            lightView = it.findViewById(ResourceIds.light)
            progressBar = it.findViewById(ResourceIds.progress_bar)
            adParentLayout = it.findViewById(ResourceIds.ad_parent_layout)

            // captionProbe and captionView point at the same view; updateCaptionAlpha reads
            // captionProbe's alpha to decide when to hide the caption views.
            captionProbe = it.findViewById(ResourceIds.caption)
            captionView = it.findViewById(ResourceIds.caption)
            revealContainer = it.findViewById(ResourceIds.reveal_container)
            shareView = it.findViewById(ResourceIds.share)
            this.container = it.findViewById(ResourceIds.detailInfoLayout)
        }

        video?.let {
            // The player is bound only when a video is present, and it receives the page position
            // and tracker along with it.
            player?.bind(it, position, tracker)
        }

        return binding?.root
    }

    override fun onDestroyView() {
        // Clearing the handler drops pending pause or resume posts and the delayed banner load, so
        // none of them run after the view is gone.
        mainHandler.removeCallbacksAndMessages(null)
        ctaView?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        binding?.setActionListener(null)
        mainAnimatorSet?.cancel()
        mainAnimatorSet = null
        // Removing the update listeners stops any running animator from writing into views that
        // are being released.
        slideAnimator?.removeUpdateListener(slideListener)
        colorfulAnimator?.removeUpdateListener(colorfulListener)
        captionAnimator?.removeUpdateListener(captionListener)
        player?.setPlaybackListener(null)
        player = null
        adParentLayout?.removeAllViews()
        adView?.adListener = null
        adView = null
        rootView = null
        offsetSubscription?.dispose()
        playbackSubscription?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each rotation angle is delivered on the main thread to onScrollOffset, which fades the
        // caption, reveal and share views.
        offsetSubscription = FwSDK.instance.environment.rotationAngleEvents
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onScrollOffset(it) }

        player?.setPlaybackListener(object : VideoView.PlaybackListener {
            override fun onPlaybackPaused() {
                Log.v("PlayLog"," Buffering")
            }

            override fun onVideoUnavailable() {
                // The reset is posted rather than run inline, so it executes on the main looper
                // after this callback returns.
                postPauseReset()
                Log.v("PlayLog"," Paused")
            }

            override fun onPlaybackEnded() {
                FwSDK.instance.environment.notifyPlaybackCompleted(position)
            }

            override fun onPlaybackReady() {
                postPlayResume()
                Log.v("PlayLog"," Playing")
            }

            override fun onPositionChanged(position: Long) {
                progressBar?.progress = position.toInt()
            }

            override fun onDurationChanged(duration: Long) {
                // Holds the reported duration, which also becomes the progress bar maximum that
                // onPositionChanged fills up.
                playbackPosition = duration.toInt()
                progressBar?.max = playbackPosition
            }
        })

        rootView?.let { root ->
            layoutObserver = ctaView?.viewTreeObserver

            ctaView?.let {cta ->
                layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    video?.let {
                        video?.ctaType()?.let {
                            cta.tag = it.lowercase(Locale.getDefault())
                        }
                    }

                    animatedContainer?.let {
                        ctaHeight = it.height
                        descriptionHeight = root.height

                        cta.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)

                        animatedContainer?.visibility = View.VISIBLE
                        // Applies the freshly measured descriptionHeight as the container's top
                        // margin before it is shown in motion.
                        resetLayoutState()
                    }
                }
                layoutObserver?.addOnGlobalLayoutListener(layoutListener)
            }
        }
    }

    
    /**
     * Returns without loading when there is no context or no unit id. The banner is built on the
     * application context and has the trimmed unit id.
     */
    private fun loadAd() {
        val context = context ?: return
        val unitId = adUnitId ?: return
        adView = AdView(context.applicationContext).apply {
            adSize = AdSize.BANNER
            adUnitId = unitId.trim()
            loadAd(AdRequest.Builder().build())
            adListener = this@VideoAdFragment.adListener
        }
    }

    
    private val colorfulListener = ValueAnimator.AnimatorUpdateListener {
        updateColorfulAlpha(it)
    }

    
    private fun updateColorfulAlpha(valueAnimator: ValueAnimator?) {
        valueAnimator?.let {
            val alphaValue = it.animatedValue as Float
            colorfulView?.alpha = alphaValue
            lightView?.alpha = 1f - alphaValue

            // The impression fires on the first frame where the colorful view is more than 90%
            // opaque; for example, a value of 0.92 tracks it once, and 0.95 afterwards does
            // nothing.
            if (alphaValue > 0.9 && !impressionSent) {
                impressionSent = true

                trackEvent("engagement:create_cta_impression")
                tracker?.reportVideoDisplayed(video)
            }
        }
    }

    
    private val captionListener = ValueAnimator.AnimatorUpdateListener {
        updateCaptionAlpha(it)
    }

    
    /**
     * Caption and reveal fade as the animator rises from 0 to 1, and both become invisible only
     * once the caption's alpha reaches exactly 0, at the animator's end.
     */
    private fun updateCaptionAlpha(valueAnimator: ValueAnimator?) {
        valueAnimator?.let {
            val alphaValue = it.animatedValue as Float
            captionView?.alpha = 1f - alphaValue
            revealContainer?.alpha = 1f - alphaValue

            if ((captionProbe?.alpha ?: 1f) == 0f) {
                captionView?.visibility = View.INVISIBLE
                revealContainer?.visibility = View.INVISIBLE
            }
        }
    }

    private fun postPauseReset() {
        mainHandler.post {
            applyPauseReset()
        }
    }

    /**
     * Listeners are detached before the set is cancelled, and the set is cleared so the next
     * play-resume builds a fresh one with current heights.
     */
    private fun applyPauseReset() {
        captionAnimator?.removeUpdateListener(captionListener)
        colorfulAnimator?.removeUpdateListener(colorfulListener)
        slideAnimator?.removeUpdateListener(slideListener)
        mainAnimatorSet?.cancel()
        mainAnimatorSet = null

        resetLayoutState()
        resetCaptionVisibility()
    }

    private fun postPlayResume() {
        mainHandler.post {
            applyPlayResume()
        }
    }

    private fun applyPlayResume() {
        captionView?.alpha =1f
        revealContainer?.alpha =1f
        shareView?.alpha =1f

        // The CTA type maps case-insensitively to a string resource, so "Buy" shows fw_buy and an
        // unknown type shows an empty label. A non-empty translated title then overrides it.
        if (video != null) {
            val ctaValue = video?.ctaType()
           if(ctaValue != null && ctaValue.isNotEmpty()){
               context?.let {
                   ctaView?.let {cta ->
                       cta.text = when (ctaValue.lowercase(Locale.getDefault())) {
                           "view" -> context!!.getString(StringIds.fw_see_more)
                           "download" -> context!!.getString(StringIds.fw_download)
                           "book" -> context!!.getString(StringIds.fw_book_now)
                           "buy" -> context!!.getString(StringIds.fw_buy)
                           else -> ""
                       }
                   }
               }

               if (video != null) {
                   val ctaTitle = video?.actionTypeTranslation

                   if (ctaTitle!=null && ctaTitle.isNotEmpty()) {
                       ctaView?.text = ctaTitle
                   }
               }

           }
        }

        // An empty label leaves out the slide and colorful animators, so only the caption fade
        // runs.
        val hasSessionTitle = !ctaView?.text.isNullOrEmpty()

        mainAnimatorSet = buildMainAnimatorSet(hasSessionTitle)
        mainAnimatorSet?.start()


        adUnitId=""


        // Subscribes only when no subscription is active; onPlaybackPosition clears it after
        // scheduling the load, so a later resume subscribes again.
        if (playbackSubscription == null) {
            playbackSubscription = player?.getPlaybackTracker()?.progressFlow
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.subscribe {
                    onPlaybackPosition(it)
                }
        }
    }

    // Schedules the banner load once playback reports progress, unless the item itself is an ad
    private fun onPlaybackPosition(data: Pair<Long, Int>) {
        if (data.first + data.first * data.second >= playbackPosition * 0 - 1000 && video?.videoType != "ad") {
            // The load runs one second after the qualifying progress value, and onDestroyView
            // cancels it if the view goes first.
            mainHandler.postDelayed({
                loadAdAfterDelay()
            }, 1000L)

            // Disposing right after scheduling means each subscription schedules at most one
            // banner load.
            playbackSubscription?.dispose()
            playbackSubscription = null
        }
    }

    private fun loadAdAfterDelay() {
        loadAd()
    }

    /**
     * Opacity is 100 minus twice the clamped trailing offset. For example, offset 30 against
     * scrollOffset 0 sets scrollOffset to 10 and direction ANTICLOCKWISE, giving alpha 80 and
     * opacity 0.8. Offsets with magnitude under 15 restore full opacity, and a clamp of ±50
     * reaches 0.
     */
    private fun onScrollOffset(offset: Int) {
        var alpha = 100
        if (abs(offset) >= 15) {
            if (offset < scrollOffset) {
                scrollOffset = offset + 20
                rotationDirection = RotationDirection.CLOCKWISE
            } else {
                scrollOffset = offset - 20
                rotationDirection = RotationDirection.ANTICLOCKWISE
            }

            // Clamping to ±50 keeps alpha within 0..100, since both branches compute 100 minus
            // twice the absolute value.
            val fixedOffset: Int = if (scrollOffset > 0) {
                min(scrollOffset, 50)
            } else {
                max(scrollOffset, -50)
            }

            when (rotationDirection) {
                RotationDirection.CLOCKWISE -> {
                    alpha = if (fixedOffset>0) 100-fixedOffset*2 else fixedOffset*2+100
                }
                RotationDirection.ANTICLOCKWISE -> {
                    alpha = if (fixedOffset>0) 100-fixedOffset*2 else fixedOffset*2+100
                }
                else -> {}
            }
        }

        val setAlpha = 1f * alpha / 100
        captionView?.alpha = setAlpha
        revealContainer?.alpha = setAlpha
        shareView?.alpha = setAlpha
    }

    

    

    /**
     * The three animators are added with separate play calls, so they run in parallel and are
     * staggered only by their start delays: slide at 1000 ms, colorful at 1500 ms and caption at
     * 3000 ms. The set's duration applies to each child.
     */
    private fun buildMainAnimatorSet(
        data: Boolean
    ): AnimatorSet? {
        // An existing set is returned unchanged, and the flag is ignored, until a pause reset
        // clears mainAnimatorSet.
        if (mainAnimatorSet == null) {
            mainAnimatorSet = AnimatorSet().apply {
                duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()

                if (data) {
                    colorfulAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                        startDelay = 1500L
                        addUpdateListener(colorfulListener)
                    }

                    slideAnimator =
                        ValueAnimator.ofInt(0, ctaHeight).apply {
                            startDelay = 1000L
                            addUpdateListener(slideListener)
                        }

                    play(slideAnimator)
                    play(colorfulAnimator)
                }

                captionAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    startDelay = 3000L
                    addUpdateListener(captionListener)
                }

                play(captionAnimator)
            }
        }
        return mainAnimatorSet
    }

    
    private fun resetLayoutState() {
        (animatedContainer?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = descriptionHeight
        animatedContainer?.requestLayout()

        colorfulView?.alpha = 0f
        lightView?.alpha = 1f
    }

    
    /**
     * The caption is always shown again, but the reveal container is visible only for the
     * frameless display style and otherwise takes no space.
     */
    private fun resetCaptionVisibility() {
        captionView?.alpha = 1f
        revealContainer?.alpha = 1f

        captionView?.visibility = View.VISIBLE

        
        if (video?.displayStyle == "frameless") {
            revealContainer?.visibility = View.VISIBLE
        } else {
            revealContainer?.visibility = View.GONE
        }
    }

    
    private val slideListener = ValueAnimator.AnimatorUpdateListener {
        updateSlideMargin(it)
    }

    
    /**
     * The margin moves from descriptionHeight down to descriptionHeight minus ctaHeight; for
     * example, with a root of 1600 and a container of 200, it slides from 1600 to 1400.
     */
    private fun updateSlideMargin(valueAnimator: ValueAnimator?) {
        valueAnimator?.let {
            val marginValue = it.animatedValue as Int
            animatedContainer?.let { view ->
                (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = descriptionHeight - marginValue
                view.requestLayout()
            }
        }
    }
}
