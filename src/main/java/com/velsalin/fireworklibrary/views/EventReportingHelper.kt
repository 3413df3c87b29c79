/*
 * Turns the playback positions of one bound video into analytics events, listener callbacks and
 * VAST tracking-pixel requests. bindVideo resets the per-video state, fills the request params and
 * subscribes to progressFlow. Positions pushed through progressEmitter reach onPlaybackPosition on
 * an IO thread, which moves the checkpoints and the loop count and hands each position to
 * trackProgressEvents for per-second, quartile and impression trackers. prepare loads the two VAST
 * models and caches them in vastModels, which the tracker methods read. endSession reports the
 * watch summary from the shared loopCount, currentPosition and sessionData.
 */
package com.velsalin.fireworklibrary.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.KeyEvent
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.FeedType
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.NabooTracker
import com.velsalin.fireworklibrary.vast.model.TrackingEvent
import com.velsalin.fireworklibrary.vast.model.VastModel
import com.velsalin.fireworklibrary.vast.VastParser
import com.velsalin.fireworklibrary.utils.DeviceInfo
import com.velsalin.fireworklibrary.model.VideoItem
import app.ads2.model.AdType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

class EventReportingHelper(private val applicationContext: Context) {
    /**
     * Spacing in milliseconds between progress checkpoints; a jump of twice this past the last
     * checkpoint is treated as a seek.
     */
    private var progressIntervalMs: Int = 2000
    /**
     * Models that the progress, pause, resume and key handlers fire trackers for; it is replaced
     * by collectModels, never added to in place.
     */
    private var vastModels = ArrayList<VastModel>()

    /**
     * Payload handed to the video event listener; bindVideo fills the video fields and
     * trackProgressEvents and endSession overwrite "progress".
     */
    val sessionData = JSONObject()
    private var adLoaded = MutableLiveData<Boolean>()
    private var pixelLoaded = MutableLiveData<Boolean>()
    private var params = HashMap<String, String>()

    /**
     * Subscribing stores the emitter so a producer can push (position ms, Int) pairs and resets
     * lastLoopOffset so per-second tracking starts again from zero; LATEST keeps only the newest
     * pair when the consumer falls behind, and refCount keeps one upstream while subscribers
     * exist.
     */
    val progressFlow: Flowable<Pair<Long, Int>> = Flowable.create(
        FlowableOnSubscribe<Pair<Long, Int>> {
            progressEmitter = it
            lastLoopOffset = 0
        },
        BackpressureStrategy.LATEST
    ).share().publish().refCount().filter {
        true
    }


    private var extraParams: JSONObject = JSONObject()

    /**
     * Int.MIN_VALUE marks that no position has been seen since the last reset, so the next
     * position is handled as the first one.
     */
    private var lastSecond = Int.MIN_VALUE
    private var currentPosition = 0L

    var loopCount = 0
    private var previousCheckpoint = 0.0
    private var lastCheckpoint = 0.0
    private var lastTime = 0.0
    /**
     * Set when a loop end has been counted so that the positions inside the last 16 ms of the same
     * loop do not count it again.
     */
    private var loopPending = false
    private var videoListener: VideoView.PlaybackListener? = null
    var isAutoplay = false
    var session: EmbedInstance? = null
    var durationMs: Long = 0
    private var primaryVastModel: VastModel? = null
    private var secondaryVastModel: VastModel? = null
    private var video: VideoItem? = null
    /**
     * Last whole second already handled by trackProgressEvents, so each second fires its trackers
     * at most once.
     */
    private var lastLoopOffset = 0L
    /**
     * Only the first value of each pair is read by the subscriber in subscribeProgress.
     */
    var progressEmitter: FlowableEmitter<Pair<Long, Int>>? = null
    private var adSubscription: Disposable? = null
    private var progressSubscription: Disposable? = null
    private var pixelSubscription: Disposable? = null

    /**
     * Combines the ad and pixel load flags: each source callback records its flag, and only when
     * both are true are the checkpoints reset and vastModels rebuilt.
     */
    init {
        val emitModel = MediatorLiveData<Boolean>()
        val adOk = Ref.BooleanRef()
        val pixelOk = Ref.BooleanRef()
        emitModel.addSource(adLoaded) { ok ->
            adOk.element = ok
            if (adOk.element && pixelOk.element) {
                resetCheckpoint()
                vastModels = collectModels()
            }
            emitModel.value = adOk.element && pixelOk.element
        }
        emitModel.addSource(pixelLoaded) { ok ->
            pixelOk.element = ok
            if (adOk.element && pixelOk.element) {
                resetCheckpoint()
                vastModels = collectModels()
            }
            emitModel.value = adOk.element && pixelOk.element
        }
    }

    private fun populateParams(video: VideoItem, params: HashMap<String, String>) {
        // Params are refilled only when the video changes, since video_id is always set below.
        // A call for the same video leaves the values in place.
        if (params["video_id"] != (video.videoId ?: "")) {
            params.clear()
            params["embed_instance_id"] = session?.embedInstanceId ?: ""
            params["format"] = "vast"
            params["video_id"] = video.videoId ?: ""
            params["variant"] = video.variant ?: ""
            params["external"] = "false"
            params["session_id"] = FwSDK.getSessionId()
            params["duration"] = video.duration.toString()
            params["user_id"] = FwSDK.getVisitorId()
            params["platform"] = DeviceInfo.getPlatform()
            params["product"] = DeviceInfo.getProduct()
            params["product_version"] = DeviceInfo.getProductVersion()
            params["os_version"] = DeviceInfo.getOsVersion()
            params["visitor_id"] = FwSDK.getVisitorId()
            // Autoplay maps to the grid context and to play_trigger "autoplay"; otherwise the
            // session's launchSource is used, or "unknown" without a session.
            params["app_context_type"] = if (video.autoPlay) "embed_grid" else "embed_player"
            params["autoplay"] = if (video.autoPlay) "true" else "false"
            params["oauth_app_uid"] = FwSDK.getClientId()
            params["product_version"] = DeviceInfo.getProductVersion()
            if (video.autoPlay) {
                session?.layoutMode?.let {
                    params["presentation"] = it
                }
            }
            params["play_trigger"] =
                if (!video.autoPlay) (session?.launchSource ?: "unknown") else "autoplay"
            // With a session the context comes from its feed type, DISCOVER when none is set; with
            // no session the SDK's feed type is used.
            val context = session?.let {
                val fType = it.feedType ?: FeedType.DISCOVER
                it.getContextType(fType)
            } ?: FwSDK.getFeedType()
            params["context"] = context

            // Channel contexts add channel_id, playlist contexts add both ids, and any other
            // context adds neither.
            when (context) {
                "channel" -> {
                    session?.channelId?.let {
                        params["channel_id"] = it
                    }
                }
                "playlist" -> {
                    session?.channelId?.let {
                        params["channel_id"] = it
                    }
                    session?.playlistId?.let {
                        params["playlist_id"] = it
                    }
                }
            }
        }
    }

    /**
     * Does nothing until a video is bound; the watch event also carries the autoplay flag and the
     * current loopCount as a string.
     */
    private fun sendEvent(eventName:String) {
        video?.apply {
            val json = JSONObject()
            json.put("app_context_type", "embed_player")
            json.put("context", session?.let {
                val fType = it.feedType ?: FeedType.DISCOVER
                it.getContextType(fType)
            })
            json.put("oauth_app_uid", FwSDK.getClientId())
            json.put("_video_id", videoId ?: "")
            json.put("variant", variant ?: "")

            if (eventName == "engagement:watch_video") {
                json.put("autoplay", if (this@EventReportingHelper.isAutoplay) "true" else "false")
                json.put("count", loopCount.toString())
            }

            FwSDK.sendEventAsync(eventName, session, json)
        }
    }

    /**
     * Notifies the listener once, then requests every impression URL of every model in list order.
     */
    private fun fireImpressions(adModels: ArrayList<VastModel>) {
        FwSDK.getVideoEventListener()?.onEvent("video-impression", sessionData)
        for (model in adModels) {
            model.impressionUrls()?.let { urls ->
                for (url in urls) {
                    FwSDK.sendUrlEvent(url)
                }
            }
        }
    }

    private fun trackEvent(url: String?) {
        url?.apply { FwSDK.sendUrlEvent(url) }
    }

    /**
     * Builds the engagement payload from the bound video, the session and the current position;
     * "completed" is true as soon as one full loop has been counted.
     */
    private fun reportWatchSession() {
        video?.run {
            val vDuration = this@EventReportingHelper.durationMs
            val json = JSONObject()

            val context = this@EventReportingHelper.session?.getContextType(this@EventReportingHelper.session?.feedType ?: FeedType.DISCOVER)
            json.put("context", context)
            json.put("embed_instance_id", this@EventReportingHelper.session?.embedInstanceId)
            json.put("oauth_app_uid", FwSDK.getClientId())
            json.put("product", DeviceInfo.getProduct())
            json.put("product_version", DeviceInfo.getProductVersion())
            json.put("os", DeviceInfo.getOs())
            json.put("locale", DeviceInfo.getLocale())
            json.put("country", DeviceInfo.getCountry())
            json.put("os_version", Build.VERSION.RELEASE)
            json.put("platform", DeviceInfo.getPlatform())
            json.put("track_version", DeviceInfo.getTrackVersion())
            json.put("video_id", videoId)
            json.put("completed", loopCount > 0)
            json.put("duration", DeviceInfo.formatSeconds(vDuration * 0.001))
            json.put("engaged_at", DeviceInfo.getDisplayedAt())
            json.put("engaged_at_local", DeviceInfo.getDisplayedAtLocal())
            json.put(
                "progress",
                calcProgress(currentPosition, vDuration)
            )
            json.put("variant", variant ?: "")

            json.put("loop_count", loopCount)

            json.put("seconds_watched", DeviceInfo.formatSeconds(currentPosition * 0.001))
            json.put(
                "play_uid",
                this@EventReportingHelper.session?.playUid ?: ""
            )

            when (context) {
                "channel" -> {
                    json.put("channel_id",
                        this@EventReportingHelper.session?.channelId
                    )
                }
                "playlist" -> {
                    json.put("channel_id", this@EventReportingHelper.session?.channelId)
                    json.put("playlist_id", this@EventReportingHelper.session?.playlistId)
                }
            }

            if (this@EventReportingHelper.isAutoplay) {
                json.put("autoplay", true)
                json.put("app_context_type", "embed_grid")
            } else {
                json.put("app_context_type", "embed_player")
                json.put("autoplay", false)
                json.put("nav", this@EventReportingHelper.session?.defaultPlacement ?: "pop")
                // Total milliseconds seen across loops; with durationMs 20000, loopCount 0 and
                // position 16000, viewed is 16000, above the threshold of 15000, so an ad-badged
                // video sends the ad event.
                var viewed = loopCount * vDuration + currentPosition
                // Non-ad videos only get isCounted set, once; the ad check runs only for
                // non-autoplay playback.
                if (badge != "ad") {
                    if (!isCounted) {
                        isCounted = true
                    }
                } else if (viewed > minOf(vDuration, (vDuration * 0.75).toLong())) {
                    FwSDK.sendAdEvent(videoId ?: "", caption, AdType.VIDEO_AD, 5)
                }
            }

            NabooTracker.postEngageVideo(this@EventReportingHelper.session?.webService, videoId ?: "", json)
            FwSDK.countWatchedVideo(this@EventReportingHelper.session)
            // The watch event is sent after the engagement post and the watched-video count.
            sendEvent("engagement:watch_video")
        }
    }

    /**
     * Makes the next position look like the first one again and restarts loop counting.
     */
    private fun resetCheckpoint() {
        lastSecond = Int.MIN_VALUE
        loopCount = 0
    }

    /**
     * Disposes any earlier subscription first so positions are never handled twice; errors are
     * swallowed by the empty handler, and onPlaybackPosition runs on an IO thread.
     */
    private fun subscribeProgress() {
        progressSubscription?.dispose()
        progressSubscription = null
        progressSubscription = progressFlow
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe({ pair ->
                onPlaybackPosition(pair.first)
            }, {})

    }

    @SuppressLint("CheckResult")
    private suspend fun fetchAdVast(encodedId: String) {
        // The request is executed blocking inside the IO dispatcher; with no response body the
        // secondary model is cleared.
        withContext(Dispatchers.IO) {
            FwSDK.fireworkWebService.getUrlWithHeaders(encodedId, FwSDK.getHeaderMap())?.execute()?.body()?.let {
                VastParser().run {
                    parse(it)
                    secondaryVastModel = build()
                    secondaryVastModel?.let { model ->
                        model.load()
                    }
                }
            } ?: run { secondaryVastModel = null }
        }
    }

    /**
     * Primary comes first, then secondary; a new list is built on each call, so missing models are
     * simply left out.
     */
    private fun collectModels() : ArrayList<VastModel> {
        val result = ArrayList<VastModel>()
        if (primaryVastModel != null) {
            result.add(primaryVastModel!!)
        }
        if (secondaryVastModel != null) {
            result.add(secondaryVastModel!!)
        }
        return result
    }

    /**
     * Blocks on the network call, so callers run it off the main thread; a missing body or a
     * failed build leaves primaryVastModel null.
     */
    private fun requestVast(videoId: String, params: Map<String, String>) {
        val pixels = FwSDK.fireworkWebService.getVideoPixels(videoId, params, FwSDK.getHeaderMap())?.execute()?.body()
        pixels?.let {
            VastParser().run {
                parse(it)
                primaryVastModel = build()
                primaryVastModel?.let { model ->
                    model.load()
                } ?: run { primaryVastModel = null }
            }
        } ?: run { primaryVastModel = null }
    }

    /**
     * The secondary model is fetched only if the video already bound by bindVideo has an
     * encodedId, so bindVideo has to run first; the pixel request uses the params that
     * populateParams filled.
     */
    suspend fun prepare(video: VideoItem) {
        video.run {
            if (!this@EventReportingHelper.video?.encodedId.isNullOrEmpty()) {
                this@EventReportingHelper.video?.encodedId?.let {
                    fetchAdVast(it)
                }
            }
            withContext(Dispatchers.IO) {
                requestVast(this@run.videoId ?: "", params)
            }
            vastModels = collectModels()
        }
    }

    /**
     * Fires both the list and the single click-tracking URL of each model, rebuilding the model
     * list on each call.
     */
    fun fireModelTrackers() {
        for (model in collectModels()) {
            model.clickTracking().urls()?.forEach {
                FwSDK.sendUrlEvent(it)
            }
            model.clickTracking().url()?.apply {
                FwSDK.sendUrlEvent(this)
            }
        }
    }

    /**
     * Looks up the URLs registered for the event type in each model; models with none for that
     * type are skipped.
     */
    fun fireEventTrackers(
        type: TrackingEvent,
        models: ArrayList<VastModel>,
    ) {
        for (model in models) {

            val item = model.eventUrls()[type]
            item?.let {
                for (url in it) {
                    FwSDK.sendUrlEvent(url)
                }
            }
        }
    }

    /**
     * Passing Int.MIN_VALUE makes the next position be treated as the first of a playback.
     */
    fun setLastSecond(lastSeconds: Int) {
        lastSecond = lastSeconds
    }

    fun setVideoListener(pl: VideoView.PlaybackListener?) {
        videoListener = pl
    }

    /**
     * Returns true only for a new video (none bound or another videoId), which clears counters,
     * models and session fields; rebinding the same video only clears loopPending and
     * resubscribes, returning false.
     */
    @Synchronized
    fun bindVideo(video: VideoItem, videoIndex: Int): Boolean {
        DeviceInfo.refresh()

        this.extraParams = JSONObject()

        if (this.video == null || this.video?.videoId != video.videoId) {
            loopCount = 0
            lastSecond = Int.MIN_VALUE
            lastCheckpoint = 0.0
            previousCheckpoint = 0.0
            this.video = video
            this.secondaryVastModel = null
            this.primaryVastModel = null
            isAutoplay = video.autoPlay
            sessionData.put("autoplay", video.autoPlay)
            sessionData.put("badge", video.badge ?: "")
            sessionData.put("caption", video.caption ?: "")
            sessionData.put("duration", video.duration)
            sessionData.put("hashtags", JSONArray())
            sessionData.put("has_cta", video.actionUrl != null)
            sessionData.put("height", video.height)
            sessionData.put("width", video.width)
            sessionData.put("video_id", video.videoId)

            durationMs = video.duration.toLong()
            videoListener?.onPlaybackPaused()
            // isMuted lives in the companion object, so this device reading is shared by every
            // instance.
            isMuted = isMutedOnDevice(applicationContext)
            populateParams(video, params)
            subscribeProgress()
            return true
        }
        loopPending = false
        subscribeProgress()
        return false
    }

    /**
     * Drops the ad and pixel subscriptions and the listener.
     */
    fun release() {
        adSubscription?.dispose()
        adSubscription = null
        pixelSubscription?.dispose()
        pixelSubscription = null
        videoListener = null
    }

    /**
     * The watch summary is reported before the session-end progress is written.
     */
    fun endSession() {
        lastTime = currentPosition.toDouble()
        recordState("stopped")
        extraParams.remove("session_type")
        reportWatchSession()

        // A position at or past the end is already counted by loopCount: with durationMs 20000 and
        // loopCount 1, position 20000 gives 20000 and position 5000 gives 25000.
        if (currentPosition >= durationMs) {
            sessionData.put("progress", loopCount * durationMs)
        } else {
            sessionData.put("progress", loopCount * durationMs + currentPosition)
        }
        FwSDK.getVideoEventListener()?.onEvent("video-session-end", sessionData)

    }

    /**
     * Percent of the video seen: position 5000 of 20000 gives 25, any counted loop gives 100, and
     * a zero duration gives 0 instead of dividing by zero.
     */
    private fun calcProgress(position: Long, duration: Long): Long {
        return if (duration > 0) {
            if (loopCount > 0) {
                100
            } else {
                (100 * position / duration)
            }
        } else 0
    }

    /**
     * previousCheckpoint is copied first, so outside the first-position branch it equals
     * lastCheckpoint in the checks below.
     */
    private fun onPlaybackPosition(position: Long) {
        previousCheckpoint = lastCheckpoint
        // The first position after a reset reports duration and readiness to the listener and
        // seeds the checkpoint.
        if (position > lastSecond && lastSecond == Int.MIN_VALUE) {
            videoListener?.onDurationChanged(durationMs)
            videoListener?.onPlaybackReady()
            lastSecond = position.toInt()
            lastTime = position.toDouble()
            if (lastTime > lastSecond) {
                recordState("playing")
            }
            if (lastTime == 0.0) {
                recordState("playing")
            }
            lastCheckpoint = lastTime
        }
        videoListener?.onPositionChanged(position)
        val duration = position.toDouble()
        currentPosition = position
        // With the checkpoint at 2000, position 4100 is 2100 past it and moves the checkpoint to
        // 4100; position 7000 is 5000 past it, at least twice the interval, and is left as a seek.
        if (duration - lastCheckpoint >= progressIntervalMs) {
            if (duration - previousCheckpoint >= (progressIntervalMs * 2)) {
                // Detected a seek action, do not update progress
            } else {
                lastTime = minOf(duration, durationMs.toDouble())
                recordState("playing")
                lastCheckpoint = lastTime
                loopPending = false
            }
        }
        // Positions within 16 ms of the end count one loop: with durationMs 20000, position 19990
        // qualifies; loopPending blocks repeats until a new checkpoint or a rebind clears it.
        if ((durationMs - position) <= 16L && !loopPending) {
            previousCheckpoint = lastCheckpoint

            lastTime = durationMs.toDouble()
            recordState("playing")

            lastCheckpoint = 0.0
            lastTime = 0.0
            loopCount++
            loopPending = true

            videoListener?.onPlaybackEnded()
        }
        // Runs only once models are loaded; the returned second is stored so the next call can
        // skip seconds already handled.
        if (vastModels.size > 0) {
            lastLoopOffset = trackProgressEvents(durationMs, position, lastLoopOffset, loopCount, vastModels)
        }
    }

    /**
     * On either volume key the device volume is read at that moment: zero fires the mute trackers
     * and event, anything else the unmute ones.
     */
    fun onKeyEvent(event: KeyEvent?) {
        val keyCode = event?.keyCode
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (isMutedOnDevice(applicationContext)) {
                fireEventTrackers(TrackingEvent.mute, vastModels)
                sendEvent("video_player:mute")
            } else {
                fireEventTrackers(TrackingEvent.unmute, vastModels)
                sendEvent("video_player:unmute")

            }
        }
    }

    /**
     * Pause and resume trackers are fired only when at least one model is loaded.
     */
    fun onPause() {
        if (vastModels.size > 0) {
            fireEventTrackers(TrackingEvent.pause, vastModels)
        }
    }

    fun onResume() {
        if (vastModels.size > 0) {
            fireEventTrackers(TrackingEvent.resume, vastModels)
        }
    }

    /**
     * Fires trackers only during the first playthrough; once loopCount is above zero it returns
     * lastLoopOffset unchanged.
     */
    fun trackProgressEvents(
        duration: Long,
        timeMs: Long,
        lastLoopOffset: Long,
        loopCount: Int,
        vastModels: ArrayList<VastModel>,
    ): Long {
        if (loopCount == 0) {
            // Whole seconds of playback: timeMs 5400 gives 5, and if 5 was already handled the
            // call returns at once.
            val durationOffset = timeMs / 1000
            if (durationOffset <= lastLoopOffset) return lastLoopOffset
            val valueLong = durationOffset * 1000
            for (vastModel in vastModels) {
                // Offset trackers are keyed by whole seconds in milliseconds, so second 5 looks up
                // key 5000.
                if (vastModel.htOffsetDurations.containsKey(valueLong)) {
                    trackEvent(vastModel.htOffsetDurations[valueLong])
                }
            }
            val value = durationOffset.toInt()

            sessionData.put("progress", timeMs)
            // A stored duration of 0 is replaced by the duration passed in; a non-zero one is
            // kept.
            if (sessionData.has("duration")) {
                if (sessionData.getInt("duration") == 0) {
                    sessionData.put("duration", duration)
                } else {
                    sessionData.getInt("duration")
                }
            }
            // Second 1 fires the creative-view, impression and start trackers, plus mute or unmute
            // from the shared isMuted flag.
            if (value == 1) {
                fireEventTrackers(TrackingEvent.creativeView, vastModels)
                fireImpressions(vastModels)
                fireEventTrackers(TrackingEvent.start, vastModels)
                fireEventTrackers(if (isMuted) TrackingEvent.mute else TrackingEvent.unmute, vastModels)
                if (video?.badge?.lowercase() == "ad") {
                    FwSDK.getVideoEventListener()?.onEvent("video-ad-start", sessionData)
                } else {
                    FwSDK.getVideoEventListener()?.onEvent("video-start", sessionData)
                }
            }
            // Duration is in milliseconds, so these factors give quartile seconds: durationMs
            // 20000 gives 5, 10, 15 and 20; branches are checked in order and only the first match
            // runs.
            when (value) {
                (.00025 * duration).toInt() -> {
                    fireEventTrackers(TrackingEvent.firstQuartile, vastModels)
                    FwSDK.getVideoEventListener()?.onEvent("video-first-quartile", sessionData)
                }
                (.0005 * duration).toInt() -> {
                    FwSDK.getVideoEventListener()?.onEvent("video-midpoint", sessionData)
                    fireEventTrackers(TrackingEvent.midpoint, vastModels)
                }
                (.00075 * duration).toInt() -> {
                    fireEventTrackers(TrackingEvent.thirdQuartile, vastModels)
                    FwSDK.getVideoEventListener()?.onEvent("video-third-quartile", sessionData)
                }
                (.001 * duration).toInt() -> {
                    fireEventTrackers(TrackingEvent.complete, vastModels)
                    if (video?.badge?.lowercase() == "ad") {
                        FwSDK.getVideoEventListener()?.onEvent("video-ad-end", sessionData)
                    } else {
                        FwSDK.getVideoEventListener()?.onEvent("video-complete", sessionData)
                    }
                }
            }
            return durationOffset
        }
        return lastLoopOffset
    }

    private fun recordState(s: String) {

    }

    /**
     * Any volume of zero counts as muted.
     */
    private fun isMutedOnDevice(context: Context): Boolean {
        return DeviceInfo.volume(context) == 0
    }

    companion object {
        /**
         * Defaults to true, so mute is reported until a bindVideo call reads the device volume.
         */
        private var isMuted = true
    }

}
