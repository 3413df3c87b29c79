/*
 * Hosts an ImaVideoView for one video item and acts as its ad listener, deciding whether to play
 * the ad or tell the SkipImaListener to move on. setVideo must run before onCreateView, since the
 * item reaches the view only there. Once the view exists, onViewCreated listens to the SDK's
 * now-playing events. The first unhandled event for this videoId launches loadIma, which polls the
 * adLoaded and paused flags that onAdLoaded and onError set. Completion or a skip reported by the
 * player goes straight to the skip listener.
 */
package com.velsalin.fireworklibrary.views

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.ResourceLayouts
import com.velsalin.fireworklibrary.databinding.ImaVideoBinding
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworkplayer.FireworkExoPlayer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Runs its coroutines on the main thread under a job whose children are cancelled in onDestroyView, so a
 * pending loadIma wait ends with the view.
 */
class ImaViewFragment : Fragment(), CoroutineScope, FireworkExoPlayer.AdListener2 {

    interface SkipImaListener {
        fun onSkip()
    }

    /**
     * Parent of every launched coroutine; onDestroyView cancels only its children, so the job
     * stays active and launches after a recreated view still run.
     */
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    lateinit var binding: ImaVideoBinding
    private var skipImaListener: SkipImaListener? = null
    private var playerController: EmbedInstance? = null
    private var imaVideoView: ImaVideoView? = null
    private var imaSubscription : Disposable? = null

    private var rootView: View? = null
    private var video: VideoItem? = null
    private var videoId: String? = null
    private var adLoaded = false
    /**
     * Set only by onError, so true here means the ad failed, and loadIma then skips instead of
     * playing.
     */
    private var paused = false
    private val mainHandler = Handler(Looper.getMainLooper())

    // Waits up to five seconds for the ad to load or for playback to pause
    suspend fun loadIma() {
        var complete = false

        // Five checks one second apart, at 0, 1, 2, 3 and 4 s: an ad that loads at 2.5 s is seen
        // at the 3 s check, and the loop gives up after the last delay at 5 s.
        for (i in 0..4) {
            if (paused || adLoaded) {
                complete = true
                break
            } else {
                delay(1000)
            }
        }

        // If neither flag turned true in time, nothing is played and nothing is skipped.
        if (complete) {
            // When both flags are true, paused wins and the page is skipped.
            if (!paused) {
                imaVideoView?.playIfVisible()
            } else {
                skipImaListener?.onSkip()
            }
        }
    }

    fun setVideo(video: VideoItem, videoId: String, controller: EmbedInstance?) {
        this.video = video
        this.videoId = videoId
        playerController = controller
    }

    fun setSkipImaListener(skipImaListener: SkipImaListener) {
        this.skipImaListener = skipImaListener
    }

    override fun onAdLoaded() {
        adLoaded = true
    }

    override fun onError() {
        paused = true
    }

    override fun onCompleted() {
        skipImaListener?.onSkip()
    }

    override fun onSkipped() {
        skipImaListener?.onSkip()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, ResourceLayouts.fw_fragment_ima_view, container, false)
        binding.executePendingBindings()
        rootView = binding.root
        rootView?.let {
            imaVideoView = it.findViewById(ResourceIds.imaVideoView)
        }
        // Does nothing if setVideo has not been called yet, and the item is not passed on later.
        video?.let { imaVideoView?.setVideo(it, this) }
        return rootView
    }


    override fun onDestroyView() {
        // Cancelling here stops any running loadIma, so it cannot call a view that has just been
        // cleared. The skip listener stays, as it is set only when the page is created.
        job.cancelChildren()
        mainHandler.removeCallbacksAndMessages(null)
        binding.setVideoState(null)
        imaVideoView?.clearImaListener()
        imaVideoView = null
        rootView = null
        imaSubscription?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        imaSubscription =  FwSDK.instance.environment.nowPlayingEvents.subscribe {
            // The && means getContentIfNotHandled is called only for events about this video,
            // after peekContent has matched the id.
            if (it.peekContent() == videoId && it.getContentIfNotHandled() != null) {
                launch { loadIma() }
                playerController?.setPlacementIndex(0)
                // Disposing after the first match stops later events for the same id from
                // launching loadIma again.
                imaSubscription?.dispose()
            }
        }
    }

}
