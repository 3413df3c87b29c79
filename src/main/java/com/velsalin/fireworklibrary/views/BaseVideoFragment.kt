/*
 * Base fragment that shows one bound video and reacts to its overlay buttons. bind stores the
 * video, list position and EmbedInstance, and the lifecycle, retry, share, close and CTA handlers
 * turn them into onVideoVisible and onVideoHidden calls on the player. The player, progress bar
 * and container are plain fields set from outside, and each handler skips its step while they are
 * null. CTA clicks go from onActionClick through the SDK listener to handleCtaClick, which sends
 * tracking and opens a WebAuthDialogFragment that hides the video until it is dismissed.
 * Coroutines run on the main dispatcher under one SupervisorJob whose children are cancelled with
 * the view.
 */
package com.velsalin.fireworklibrary.views

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.FeatureFlags
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.model.VideoItem
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import org.json.JSONObject

/**
 *
 * Base fragment for playing a video and handling its overlays:
 * the CTA actions, sharing and the player controls.
 *
 */
abstract class BaseVideoFragment<B : ViewDataBinding> : Fragment(), CoroutineScope, VideoActionListener {

    /**
     * Layout that onCreateView inflates through DataBindingUtil; its generated binding class must
     * be B, since the result is stored as B.
     */
    @get:LayoutRes
    abstract val layoutId: Int

    /**
     * A SupervisorJob, so a failing child coroutine does not cancel its siblings or the scope
     * itself.
     */
    private val job: Job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main +
                job

    /**
     * Set only through bind, to the index the caller passes with the video.
     */
    var position: Int = 0
        private set
    var autoPlay: Boolean = false
    /**
     * Null until onCreateView runs, then holds the inflated binding.
     */
    var binding: B? = null
        private set
    var video: VideoItem? = null
        private set
    /**
     * May stay null: the tracking calls made on it are skipped through ?., while FwSDK calls still
     * receive the null value.
     */
    var tracker: EmbedInstance? = null
        private set
    var progressBar: ProgressBar? = null
    var rootView: View? = null
    var container: ViewGroup? = null
    /**
     * Set from outside; every use is guarded by ?. or a null check, so the playback calls do
     * nothing until it is assigned.
     */
    var player: VideoView? = null

    private val containerId by lazy { View.generateViewId() }
    val shareEnabled: ObservableBoolean = ObservableBoolean(true)
    /** Read by the player layout's binding: the seek bar shows while the video plays. */
    val isPlaying: Boolean
        get() = player?.isPlaying == true
    /**
     * Fixed on first read, not at construction; trackEvent sends it as banner_ad_id, so all banner
     * events of one fragment share this value.
     */
    val startTime by lazy { System.currentTimeMillis() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root view itself.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        rootView = binding!!.root
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so coroutines stop with the view rather than in
        // onDestroy. Only the children are cancelled, so the job stays active and coroutines
        // launched after the view is recreated still run.
        job.cancelChildren()
    }

    /**
     * Starting and stopping the fragment map to showing and hiding the video by id; both do
     * nothing until bind has set the video.
     */
    override fun onStart() {
        super.onStart()
        video?.let {
            player?.onVideoVisible(it.id)
        }
    }

    override fun onStop() {
        super.onStop()
        video?.let {
            player?.onVideoHidden(it.id)
        }
    }

    /**
     * Returns to the loading state by showing the progress bar and hiding the container, then
     * tells the player the video is visible again; setupViews later reverses both visibilities.
     */
    override fun onRetry() {
        progressBar?.let {
            it.visibility = View.VISIBLE
        }
        container?.let {
            it.visibility = View.GONE
        }
        video?.let {
            player?.onVideoVisible(it.id)
        }
    }

    /**
     * Does nothing for a null URL. Otherwise opens WebAuthDialogFragment with the URL under
     * action_url, tagged by FwSDK.buildTag, and hides the video; the dismiss listener shows it
     * again and then removes itself, so a later dismissal does not repeat this.
     */
    private fun showActionDialog(manager: FragmentManager, actionUrl: String?) {
        if (actionUrl != null) {
            val args = Bundle()
            args.putString("action_url", actionUrl)
            val dialog = WebAuthDialogFragment()

            val dismissListener = object: WebAuthDialogFragment.DismissListener {
                override fun onDismissed() {
                    // Reads the fragment's video field at dismissal time, not the video shown when
                    // the dialog opened.
                    this@BaseVideoFragment.playVideo(video = video)
                    dialog.setDismissListener(null)
                }
            }

            dialog.setDismissListener(dismissListener)
            dialog.arguments = args

            dialog.show(manager, FwSDK.buildTag(actionUrl = actionUrl))
            this.pauseVideo(video)
        }
    }

    /**
     * Unlike onStop, this skips a video whose id is null, so the player only gets a non-null id.
     */
    private fun pauseVideo(video: VideoItem?) {

        video?.let {
            val id = it.id
            if (id != null) {
                player?.onVideoHidden(id)
            }
        }
    }

    private fun playVideo(video: VideoItem?) {

        video?.let {
            val id = it.id
            if (id != null) {
                player?.onVideoVisible(id)
            }
        }
    }

    /**
     * Moves from loading to content: hides the progress bar, gives the container full width and
     * the player's current height, and hides the video before showing the container. The logo and
     * share button are found in the fragment's own view and shown per FeatureFlags; the share
     * button needs both the analytics flag and shareEnabled.
     */
    fun setupViews(v: View) {
        if (progressBar != null) {
            progressBar!!.visibility = View.GONE
        }

        if (player != null) {
            if (container != null) {
                // The height is read once here and does not follow later changes to the player's
                // size.
                container!!.layoutParams =
                    RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, player!!.getHeight())
            }
            if (video != null) {
                player!!.onVideoHidden(video!!.id)
            }
        }

        if (this.getActivity() != null) {
            if (container != null) {
                container!!.setOnClickListener {
                    // Do nothing, just avoid propagating the click
                }
            }
        }

        val logoLayout: LinearLayout? = view?.findViewById(ResourceIds.logoLayout)
        logoLayout?.visibility = if (FeatureFlags.instance.tracking) View.VISIBLE else View.GONE

        val shareButtonView: Button? = view?.findViewById(ResourceIds.shareBtn)
        shareButtonView?.let {
            it.visibility = if (FeatureFlags.instance.analytics && shareEnabled.get()) View.VISIBLE else View.GONE
        }
        container?.visibility = View.VISIBLE
    }

    /**
     * Only a String tag reaches handleCtaClick; a null or non-String tag is ignored.
     */
    fun onCtaTagClick(v: View, video: VideoItem) {
        val tag = v.tag
        if (tag != null && tag is String) {
            this.handleCtaClick(video, tag)
        }
    }

    /**
     * Sends the player track only when the video has a trackUrl and a tracker is set, always sends
     * the click_cta event, then opens the action dialog in the child fragment manager when
     * actionUrl is non-null.
     */
    fun handleCtaClick(video: VideoItem, tag: String) {
        video.trackUrl?.let {
            tracker?.sendPlayerTrack(video.id, it)
        }

        FwSDK.trackEvent(
            "engagement:click_cta",
            "embed_player",
            tracker,
            video
        )
        video.actionUrl?.let {
            showActionDialog(childFragmentManager, it)
        }
    }

    fun onCloseClick(v: View) {
        tracker?.pendingAdTag = "close"
        video?.let {
            player?.onVideoHidden(it.id)
        }
        // Simulate a back press to close the player
        requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        requireActivity().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    fun onActionClick(v: View) {
        // Let the SDK listener handle the CTA first; fall back to the default handling otherwise
        val tag = v.tag
        if (tag != null) {
            video?.let {
                // allowed is null when no listener is set, and any value other than true falls
                // through to the default CTA handling; the player's onCtaClick runs in both cases.
                // The tag must be a String here because it is cast without a check.
                val allowed = FwSDK.listener?.allows(
                    tag = tag as String,
                    actionUrl = it.actionUrl
                )

                if (allowed != true) {
                    onCtaTagClick(v, it)
                }

                player?.onCtaClick()
            }
        }
    }

    /**
     * Builds a JSON payload from app_context_type and the tracker's context, adds fields by event
     * type, and sends it through FwSDK.sendEventAsync; unknown types go out with only those base
     * fields. With no tracker the context is null and JSONObject.put leaves that key out; a
     * missing video id or variant becomes an empty string.
     */
    fun trackEvent(eventType: String): Unit {
        val eventData = JSONObject()
        eventData.put("app_context_type", "embed_player")
        eventData.put("context", tracker?.let { it.getContextType(it.getFeedType()) })
        when (eventType) {
            "engagement:click_share_video" -> {
                eventData.put("oauth_app_uid", FwSDK.clientId)
                eventData.put("_video_id", video?.id ?: "")
                eventData.put("variant", video?.variant ?: "")
                FwSDK.sendEventAsync(eventType, tracker, eventData)
            }

            "engagement:create_cta_impression" -> {
                eventData.put("_video_id", video?.id ?: "")
                eventData.put("variant", video?.variant ?: "")
                eventData.put("play_uid", tracker?.playUid)
                FwSDK.sendEventAsync(eventType, tracker, eventData)
            }
            "ad:admob_banner_clicked",
            "ad:admob_banner_displayed",
            "ad:admob_banner_closed" -> {
                eventData.put("banner_ad_id", startTime.toString())
                eventData.put("_video_id", video?.id ?: "")
                eventData.put("loop", 0)
                FwSDK.sendEventAsync(eventType, tracker, eventData)
            }
            else -> FwSDK.sendEventAsync(eventType, tracker, eventData)
        }
    }

    fun setProgressMax(maxProgress: Int) {
        progressBar?.let {
            it.max = maxProgress
        }
    }

    fun setProgress(progress: Int) {
        progressBar?.let {
            it.progress = progress
        }
    }

    /**
     * Only stores the values and touches neither player nor views; the playback handlers stay
     * inactive until it runs, because video is null before then.
     */
    fun bind(video: VideoItem, position: Int, embed: EmbedInstance?) {
        this.position = position
        this.video = video
        this.tracker = embed
    }

    fun shareVideo(v: View, video: VideoItem) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        val shareSubject = "Watch this video by Firework"
        intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
        // Uses shareLink when it is set, otherwise webUrl.
        intent.putExtra(Intent.EXTRA_TEXT, if(video.shareLink == null) video.webUrl else video.shareLink)

        // startActivity returns at once, so the share event, the player callback and the embed
        // report run even if the user cancels the chooser.
        startActivity(Intent.createChooser(intent, "Share video link!"))
        this.trackEvent("engagement:click_share_video")
        player?.onShareClick()
        tracker?.reportEmbedPlayerEvent(video.id)
    }

    /**
     * Shares the video passed in but resumes the fragment's own bound video, which can be a
     * different one; the container is hidden first.
     */
    override fun onShare(v: View, video: VideoItem) {
        shareVideo(v, video)
        container?.visibility = View.GONE
        this.video?.let {
            player?.onVideoVisible(it.id)
        }
    }

}
