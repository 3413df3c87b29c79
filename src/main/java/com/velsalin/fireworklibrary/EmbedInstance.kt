/*
 * Holds the state of one embedded video feed and uses it for two jobs: posting analytics payloads
 * and running a chain of ad requests. onVideoFeedChanged sets the channel and playlist ids, picks
 * the ad registry and then calls setFeedType, which announces the instance to the backend. Every
 * analytics payload is built from the same device fields plus the context string from
 * getContextType. Ads are requested through getAndQueueAd and handleAdResult, which walk a list of
 * ad tags until one loads. A loaded ad is pushed into the emitter held in adCallback, which exists
 * only while feedFlow has a subscriber. adCount, placementIndex, adRetryCount and adInProgress
 * decide when the next interstitial or display ad is due.
 */
package com.velsalin.fireworklibrary

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Base64
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import com.velsalin.fireworklibrary.network.FireworkWebService
import com.velsalin.fireworklibrary.network.NetworkCalls
import com.velsalin.fireworklibrary.model.AdModel
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworklibrary.utils.DeviceInfo
import com.velsalin.fireworklibrary.views.ChannelFeed
import com.velsalin.fireworklibrary.views.DiscoverFeed
import com.velsalin.fireworklibrary.views.PlaylistFeed
import com.velsalin.fireworklibrary.views.VideoFeedManager
import io.reactivex.BackpressureStrategy
import io.reactivex.Emitter
import io.reactivex.Flowable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale
import java.util.UUID

/**
 * Coroutines started with launch run on the main dispatcher under a SupervisorJob, so one failed
 * ad coroutine does not cancel the others.
 */
class EmbedInstance(
    val instanceIndex: Int,
    val webService: FireworkWebService
) : CoroutineScope {

    /**
     * This getter is read at each launch, not during construction, so it does not matter that
     * scope is declared further down.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Counts ads advanced through advanceAd. It is compared with the initialOffset of the
     * interstitial and display configs.
     */
    internal var adCount: Int = 0
    /**
     * Starting at Int.MAX_VALUE makes the videoInterval part of the pickDisplayAd test hold on the
     * first call. Callers lower it with setAdRetryCount.
     */
    private var adRetryCount: Int = Int.MAX_VALUE
    /**
     * The create lambda runs when the shared upstream is first subscribed, and it stores the
     * emitter in adCallback. refCount drops the upstream when the last subscriber leaves, and a
     * later subscriber runs the lambda again with a fresh emitter. replay(1) hands a late
     * subscriber the most recent ad, and LATEST keeps only the newest ad when downstream is slow.
     */
    private val feedFlowLazy: Lazy<Flowable<AdModel>> = lazy {
        val f = Flowable.create<AdModel>(
            { emitter -> adCallback = emitter },
            BackpressureStrategy.LATEST
        )
            .share()
            .replay(1)
            .refCount()
        f
    }
    /**
     * Reading this builds the flow lazily. No ad can be delivered until something subscribes,
     * because adCallback stays null until then.
     */
    val feedFlow: Flowable<AdModel>
        get() = feedFlowLazy.value
    var playlistId: String? = null
        private set
    var channelId: String? = null
        private set
    internal var feedType: FeedType = FeedType.DISCOVER
    /**
     * Generated once per instance and then reused as embed_instance_id in every payload.
     */
    val embedInstanceId: String by lazy { generateRandomId() }
    private val scope = SupervisorJob()
    /**
     * Position of the current placement. Setting it through setPlacementIndex also runs the
     * interstitial check.
     */
    internal var placementIndex: Int = 0
    internal var adConfig: AdRegistry? = null
    /**
     * Blocks a new interstitial request while a tag chain is running. It is cleared when the chain
     * runs out of tags, when setPlacementIndex gets 1, or when setAdInProgress is called.
     */
    internal var adInProgress = false
    internal var videoIndex = 0
    val seenIds = HashSet<String>()
    /**
     * Written by the feedFlow create lambda or setAdCallback. While it is null, handleAdResult
     * treats every loaded ad as a miss.
     */
    private var adCallback: Emitter<AdModel>? = null
    internal var pendingAdTag = ""
    internal var defaultPlacement = "pop"
    internal var launchSource = "launchplay"
    internal var layoutMode: String? = "horizontal"
    /**
     * Cache of the shared fields for thumbnail impressions. setFeedType replaces it with an empty
     * object so that sendDisplayedVideos rebuilds it.
     */
    private var contextJson = JSONObject()
    internal var playUid = ""

    /**
     * Builds the instance announcement and posts it without waiting for the result. Both callbacks
     * are empty, so a failed post leaves no trace here. A feed_creation tracking event is then
     * sent through FwSDK.
     */
    private fun createEmbedInstance(id: String) {
        var embedContext = JSONObject()
        val contextType = getContextType(feedType)

        embedContext.put("app_context_type", "embed_grid")
        embedContext.put("context", contextType)
        embedContext.put("oauth_app_uid", FwSDK.getClientId())
        embedContext.put("embed_instance_id", id)
        embedContext.put("locale", DeviceInfo.getLocale())
        embedContext.put("product", DeviceInfo.getProduct())
        embedContext.put("product_version", DeviceInfo.getProductVersion())
        embedContext.put("country", DeviceInfo.getCountry())
        embedContext.put("os", DeviceInfo.getOs())
        embedContext.put("os_version", android.os.Build.VERSION.RELEASE)
        embedContext.put("platform", DeviceInfo.getPlatform())
        embedContext.put("track_version", DeviceInfo.getTrackVersion())
        embedContext.put("mode", layoutMode)
        // A channel context adds channel_id, and a playlist context adds both ids. Discover and
        // hashtag contexts send neither.
        if (contextType.equals("channel")) {
            embedContext.put("channel_id", channelId)
        } else if (contextType.equals("playlist")) {
            embedContext.put("channel_id", channelId)
            embedContext.put("playlist_id", playlistId)
        }
        var msg = embedContext.toString()
        val embedCall = webService.postEmbedInstances(msg, FwSDK.getHeaderMap())
        embedCall.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {}

            override fun onFailure(call: Call<String>, t: Throwable) {}
        })
        FwSDK.trackEvent(
            "feed:create_embed_instance",
            "embed_grid",
            this
        )
    }

    /**
     * For channel and playlist feeds the registry is fetched inside a main-thread coroutine, so
     * the assignment lands only after this method returns. Until then the previous adConfig stays
     * in effect. Any other feed clears adConfig, which makes the getters fall back to
     * FwSDK.getAdLoader().
     */
    private fun checkAdConfigForFeed(feedManager: VideoFeedManager) {
        if (feedManager is ChannelFeed) {
            launch(FwSDK.getAdErrorHandler()) {
                adConfig = AdConfigFactory.getAdConfigForChannel(feedManager.channelId)
            }
        } else if (feedManager is PlaylistFeed) {
            launch(FwSDK.getAdErrorHandler()) {
                adConfig =
                    AdConfigFactory.getAdConfigForPlaylist(feedManager.playlistId)
            }
        } else {
            adConfig = null
        }
    }

    /**
     * Example with initialOffset 2 and videoInterval 3: at adCount 2 a request starts straight
     * away. Past the offset, a request starts once the placement index reaches 3. Neither case
     * fires while adInProgress is true.
     */
    private fun showInterstitialIfDue(index: Int) {
        val adConfig = this.adConfig ?: FwSDK.getAdLoader()
        if (adConfig != null) {
            val interstitialConfig = adConfig.ads["interstitial"]
            if (interstitialConfig != null) {
                if (adCount == interstitialConfig.initialOffset && adInProgress == false) {
                    getAndQueueAd(interstitialConfig.id, interstitialConfig.adTags, 0)
                    adInProgress = true
                } else if (adCount > interstitialConfig.initialOffset
                    && index >= interstitialConfig.videoInterval
                    && adInProgress == false
                ) {
                    getAndQueueAd(interstitialConfig.id, interstitialConfig.adTags, 0)
                    adInProgress = true
                }
            }
        }
    }

    /**
     * The 32 hex characters encode to 44 Base64 characters, ending in one '=' and a line break
     * under Base64.DEFAULT. Keeping the first 25 characters drops both, and the result is
     * lowercased.
     */
    private fun generateRandomId(): String {
        // Generate a UUID and remove hyphens
        val uuidWithoutHyphen = UUID.randomUUID().toString().replace("-", "")
        val base64Encoded = Base64.encodeToString(uuidWithoutHyphen.toByteArray(), Base64.DEFAULT)
        val nonPaddedEncoded = base64Encoded.substring(0, 25)
        val id = nonPaddedEncoded.lowercase()
        return id
    }

    /**
     * Tries adTags[index]. A miss re-enters here through handleAdResult with index + 1, so tags
     * are tried in list order. Once the list is exhausted adInProgress is cleared. A null
     * adInsertion counts as SSAI.
     */
    private fun getAndQueueAd(id: String, adTags: ArrayList<AdTag>, index: Int) {
        if (index >= adTags.size) {
            adInProgress = false
            return
        }
        val adTag = adTags[index]
        val adFormat = adTag.adFormat
        val sdk = adTag.sdk
        val tag = adTag.tag
        val mode = adTag.adInsertion?.uppercase(Locale.getDefault()) ?: "SSAI"
        when (mode) {
            "CSAI" -> {
                // For admob, the format "native" goes through loadInterstitialAd, and "reward" or
                // "rewarded" goes through loadRewardedAd. Both report back through the same
                // callback.
                if (sdk == "admob") {
                    val admobAdCallback = object : FwSDK.AdCallback {
                        override fun onAdLoaded(ad: AdModel?) {
                            handleAdResult(ad, id, adTags, index)
                        }
                    }
                    when (adFormat) {
                        "native" -> {
                            FwSDK.loadInterstitialAd(tag, admobAdCallback)
                        }
                        "reward", "rewarded" -> {
                            FwSDK.loadRewardedAd(tag, admobAdCallback)
                        }
                    }
                } else if (sdk == "ima") {
                    // The ima branch fetches the ad info inside a main-thread coroutine and passes
                    // the result on like the other branches.
                    launch {
                        val ad = FwSDK.fetchAdInfo(tag)
                        handleAdResult(ad, id, adTags, index)
                    }
                }
            }
            "FWAI" -> {
                launch {
                    // When the tag is null, no request is made.
                    tag?.let { FwSDK.requestImaAd(it, AdQueueCallback(id, adTags, index), 5) }
                }
            }
            "SSAI" -> {
                 // ssAI ad play
                getAdConfig()?.let { config ->
                    FwSDK.getVideoAd(
                        config.statusText, id, adTag.id,
                        object : FwSDK.AdCallback {
                            override fun onAdLoaded(ad: AdModel?) {
                                handleAdResult(ad, id, adTags, index)
                            }
                        })
                }
            }
        }
    }

    /**
     * A success is handed to the subscriber and ends the chain, with adInProgress left true. A
     * null ad, or no subscriber, moves on to the next tag.
     */
    private fun handleAdResult(ad: AdModel?, id: String, adTags: ArrayList<AdTag>, index: Int) {
        val callback = adCallback
        if (ad != null && callback != null) {
            callback.onNext(ad)
        } else {
            getAndQueueAd(id, adTags, index + 1)
        }
    }

    /**
     * The feed-specific registry takes priority over the global one.
     */
    fun getAdConfig(): AdRegistry? {
        return adConfig ?: FwSDK.getAdLoader()
    }

    /**
     * Passing null detaches delivery, after which every loaded ad falls through to the next tag.
     */
    fun setAdCallback(emitter: Emitter<AdModel>?) {
        this.adCallback = emitter
    }

    fun getAdCallback(): Emitter<AdModel>? {
        return adCallback
    }

    /**
     * Advancing also re-runs the interstitial check, through setPlacementIndex.
     */
    fun advanceAd() {
        adCount += 1
        setPlacementIndex(placementIndex + 1)
    }

    /**
     * autoplay selects embed_grid rather than embed_player as the app context. The view is posted
     * under encodedId and the response is ignored.
     */
    fun postEmbedPlay(encodedId: String, autoplay: Boolean) {
        val playJson = JSONObject()
        val contextType = getContextType(feedType)
        val appContextType = if (autoplay) "embed_grid" else "embed_player"

        playJson.put("app_context_type", appContextType)
        playJson.put("context", contextType)
        playJson.put("embed_instance_id", embeddedId())
        playJson.put("oauth_app_uid", FwSDK.getClientId())
        playJson.put("autoplay", autoplay)
        playJson.put("locale", DeviceInfo.getLocale())
        playJson.put("product", DeviceInfo.getProduct())
        playJson.put("product_version", DeviceInfo.getProductVersion())
        playJson.put("country", DeviceInfo.getCountry())
        playJson.put("os", DeviceInfo.getOs())
        playJson.put("os_version", android.os.Build.VERSION.RELEASE)
        playJson.put("platform", DeviceInfo.getPlatform())
        playJson.put("track_version", DeviceInfo.getTrackVersion())

        if (contextType.equals("channel")) {
            playJson.put("channel_id", channelId)
        } else if (contextType.equals("playlist")) {
            playJson.put("channel_id", channelId)
            playJson.put("playlist_id", playlistId)
        }

        val json: String = playJson.toString()
        val call = webService.postVideoViews(encodedId, json, FwSDK.getHeaderMap())
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {}

            override fun onFailure(call: Call<String>, t: Throwable) {}
        })
    }

    /**
     * A null item does nothing. A negative position emits only the empty event and sends no play
     * report.
     */
    fun selectVideo(pos: Int, videoItem: VideoItem?) {
        if (videoItem != null) {
            if (pos < 0) {
                FwSDK.getEnvironment().emitEmptyEvent()
                return
            }

            FwSDK.getEnvironment().emitNowPlayingEvent(videoItem.id)

            postEmbedPlay(videoItem.id, videoItem.autoPlay);
        }
    }

    @MainThread
    fun openPlaybackActivity(context: Context, pos: Int, videoId: Int) {
        // Checked at runtime because @MainThread is only a lint hint.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalThreadStateException("getFeed method must be called on the main (UI) thread")
        }
        FwSDK.requestAudioFocus(context)
        // Recorded so that later tracking can tell a tap-started play from the default
        // "launchplay".
        launchSource = "clickplay"
        val intent = Intent(context, PlaybackActivity::class.java)
        // With SINGLE_TOP, an existing PlaybackActivity at the top of the stack receives the
        // intent instead of a new instance being created. The receiver must read the extras under
        // these exact keys.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        intent.putExtra("poisition", pos)
        intent.putExtra("feed_id", videoId)
        context.startActivity(intent)
    }

    fun onIndexChanged(index: Int) {}

    /**
     * Sends a display report for one video with the current playUid, and adds video_type only for
     * frameless videos. A null item sends nothing.
     */
    fun reportVideoDisplayed(videoItem: VideoItem?) {
        if (videoItem != null) {

            val videoItemJson = JSONObject()
            val contextType = getContextType(feedType)
            videoItemJson.put("app_context_type", "embed_player")
            videoItemJson.put("context", contextType)
            videoItemJson.put("country", DeviceInfo.getCountry())
            videoItemJson.put("locale", DeviceInfo.getLocale())
            videoItemJson.put("os", DeviceInfo.getOs())
            videoItemJson.put("os_version", android.os.Build.VERSION.RELEASE)
            videoItemJson.put("embed_instance_id", embeddedId())
            videoItemJson.put("oauth_app_uid", FwSDK.getClientId())
            videoItemJson.put("platform", DeviceInfo.getPlatform())
            videoItemJson.put("product", DeviceInfo.getProduct())
            videoItemJson.put("product_version", DeviceInfo.getProductVersion())
            videoItemJson.put("track_version", DeviceInfo.getTrackVersion())
            videoItemJson.put("video_id", videoItem.id)
            videoItemJson.put("variant", videoItem.variant)
            videoItemJson.put("displayed_at", DeviceInfo.getDisplayedAt())
            videoItemJson.put("displayed_at_local", DeviceInfo.getDisplayedAtLocal())
            videoItemJson.put("play_uid", playUid)
            videoItemJson.put("duration", 2)
            if (contextType.equals("channel")) {
                videoItemJson.put("channel_id", channelId)
            } else if (contextType.equals("playlist")) {
                videoItemJson.put("channel_id", channelId)
                videoItemJson.put("playlist_id", playlistId)
            }
            if (videoItem.videoType == "frameless") {
                videoItemJson.put("video_type", "frameless")
            }

            FwSDK.sendJson(videoItemJson.toString())
        }
    }

    fun rotateRevealVideo(video: VideoItem, timestamp: Int?) {
        FwSDK.trackEvent(
            "engagement:rotate_reveal_video",
            "embed_player",
            this,
            video,
            timestamp
        )
    }

    /**
     * Reports an embed player event under encodedId with the current context and ids.
     */
    fun reportEmbedPlayerEvent(encodedId: String) {
        val eventJson = JSONObject()
        val contextType = getContextType(feedType)
        eventJson.put("app_context_type", "embed_player")
        eventJson.put("context", contextType)
        eventJson.put("embed_instance_id", embeddedId())
        eventJson.put("oauth_app_uid", FwSDK.getClientId())
        eventJson.put("os", DeviceInfo.getOs())
        eventJson.put("os_version", android.os.Build.VERSION.RELEASE)
        eventJson.put("platform", DeviceInfo.getPlatform())
        eventJson.put("product", DeviceInfo.getProduct())
        eventJson.put("product_version", DeviceInfo.getProductVersion())
        eventJson.put("locale", DeviceInfo.getLocale())
        eventJson.put("country", DeviceInfo.getCountry())
        eventJson.put("track_version", DeviceInfo.getTrackVersion())
        if (contextType.equals("channel")) {
            eventJson.put("channel_id", channelId)
        } else if (contextType.equals("playlist")) {
            eventJson.put("channel_id", channelId)
            eventJson.put("playlist_id", playlistId)
        }

        FwSDK.sendJsonWithId(encodedId, eventJson.toString())
    }

    /**
     * The mode sent here is the argument, not layoutMode. isTimeout is passed through unchanged to
     * sendScrollEvent.
     */
    fun reportViewport(mode: String, videos: String, isTimeout: Boolean) {
        val viewportJson = JSONObject()
        val contextType = getContextType(feedType)
        viewportJson.put("app_context_type", "embed_grid")
        viewportJson.put("context", contextType)
        viewportJson.put("product", DeviceInfo.getProduct())
        viewportJson.put("product_version", DeviceInfo.getProductVersion())
        viewportJson.put("oauth_app_id", FwSDK.getClientId())
        viewportJson.put("embed_instance_id", embeddedId())
        viewportJson.put("mode", mode)
        viewportJson.put("country", DeviceInfo.getCountry())
        viewportJson.put("locale", DeviceInfo.getLocale())
        viewportJson.put("os", DeviceInfo.getOs())
        viewportJson.put("os_version", android.os.Build.VERSION.RELEASE)
        viewportJson.put("platform", DeviceInfo.getPlatform())
        viewportJson.put("track_version", DeviceInfo.getTrackVersion())
        viewportJson.put("viewport_video_ids", videos)
        if (contextType.equals("channel")) {
            viewportJson.put("channel_id", channelId)
        } else if (contextType.equals("playlist")) {
            viewportJson.put("channel_id", channelId)
            viewportJson.put("playlist_id", playlistId)
        }

        NetworkCalls.sendScrollEvent(
            viewportJson.toString(),
            FwSDK.getHeaderMap(),
            webService,
            isTimeout
        )
    }

    /**
     * The order matters. The registry check and the ids are updated before setFeedType, so the
     * announcement it posts carries the new ids. Discover sets both ids to empty strings. A feed
     * matching none of the three types keeps the previous ids.
     */
    fun onVideoFeedChanged(videoFeed: VideoFeedManager) {
        checkAdConfigForFeed(videoFeed)
        if (videoFeed is DiscoverFeed) {
            playlistId = ""
            channelId = ""
        } else if (videoFeed is ChannelFeed) {
            playlistId = ""
            channelId = videoFeed.channelId
        } else if (videoFeed is PlaylistFeed) {
            playlistId = videoFeed.playlistId
            channelId = videoFeed.channelId
        }
        setFeedType(videoFeed.createSource())
    }

    /**
     * Every call, including one with an unchanged type, clears the impression cache and posts a
     * fresh announcement.
     */
    fun setFeedType(value: FeedType) {
        this.feedType = value
        contextJson = JSONObject()
        createEmbedInstance(embeddedId())
    }

    fun getFeedType(): FeedType {
        return feedType
    }

    /**
     * An index of 1 starts a new cycle by clearing adInProgress before the interstitial check
     * runs.
     */
    fun setPlacementIndex(index: Int) {
        if (index == 1) {
            adInProgress = false
        }
        placementIndex = index
        showInterstitialIfDue(index)
    }

    fun sendDisplayedVideos(videos: ArrayList<VideoItem>) {
        // The shared context fields are filled in only on the first call after a feed type change.
        // setFeedType clears them, so feed type and ids follow the current feed. Only the
        // timestamps and videos are refreshed on each call.
        if (contextJson.isNull("context")) {
            val contextType = getContextType(feedType)
            contextJson.put("app_context_type", "embed_grid")
            contextJson.put("context", contextType)
            contextJson.put("oauth_app_uid", FwSDK.getClientId())
            contextJson.put("embed_instance_id", embeddedId())
            contextJson.put("country", DeviceInfo.getCountry())
            contextJson.put("locale", DeviceInfo.getLocale())
            contextJson.put("product", DeviceInfo.getProduct())
            contextJson.put("product_version", DeviceInfo.getProductVersion())
            contextJson.put("os", DeviceInfo.getOs())
            contextJson.put("os_version", android.os.Build.VERSION.RELEASE)
            contextJson.put("track_version", DeviceInfo.getTrackVersion())
            contextJson.put("platform", DeviceInfo.getPlatform())
            contextJson.put("mode", layoutMode)
            if (contextType.equals("channel")) {
                contextJson.put("channel_id", channelId)
            } else if (contextType.equals("playlist")) {
                contextJson.put("channel_id", channelId)
                contextJson.put("playlist_id", playlistId)
            }
        }
        // Timestamps are written even when the list turns out empty and nothing is sent.
        contextJson.put("displayed_at", DeviceInfo.getDisplayedAt())
        contextJson.put("displayed_at_local", DeviceInfo.getDisplayedAtLocal())
        val videosJson = JSONArray()
        for (videoItem in videos) {
            val videoJson = JSONObject()
            videoJson.put("video_id", videoItem.id)
            videoJson.put("variant", videoItem.variant)
            // Only the first poster in jpg format is used. A video without one is sent without
            // video_poster_id.
            var poster = videoItem.posters?.filter { it.format == "jpg" }?.toCollection(ArrayList())
            if (poster != null && poster.isNotEmpty()) {
                poster[0].id?.let { videoJson.put("video_poster_id", it) }
            }
            videosJson.put(videoJson)
        }
        // An empty list sends nothing. The "videos" key is overwritten on every call that does
        // send.
        if (videosJson.length() > 0) {
            contextJson.put("videos", videosJson)
            val json = contextJson.toString()
            NetworkCalls.sendThumbnailImpression(json, FwSDK.getHeaderMap(), webService)
        }
    }

    /**
     * Posts a track payload straight to trackUrl, with encodedId as the video_id.
     */
    fun sendPlayerTrack(encodedId: String, trackUrl: String) {
        val trackJson = JSONObject()
        val contextType = getContextType(feedType)

        trackJson.put("app_context_type", "embed_player")
        trackJson.put("context", contextType)
        trackJson.put("embed_instance_id", embeddedId())
        trackJson.put("oauth_app_uid", FwSDK.getClientId())
        trackJson.put("os", DeviceInfo.getOs())
        trackJson.put("os_version", android.os.Build.VERSION.RELEASE)
        trackJson.put("platform", DeviceInfo.getPlatform())
        trackJson.put("product", DeviceInfo.getProduct())
        trackJson.put("product_version", DeviceInfo.getProductVersion())
        trackJson.put("locale", DeviceInfo.getLocale())
        trackJson.put("country", DeviceInfo.getCountry())
        trackJson.put("play_uid", playUid)
        trackJson.put("track_version", DeviceInfo.getTrackVersion())
        trackJson.put("video_id", encodedId)
        if (contextType.equals("channel")) {
            trackJson.put("channel_id", channelId)
        } else if (contextType.equals("playlist")) {
            trackJson.put("channel_id", channelId)
            trackJson.put("playlist_id", playlistId)
        }

        FwSDK.sendJsonToUrl(trackUrl, trackJson.toString())
    }

    /**
     * Returns the first display tag once adCount has reached initialOffset, and either
     * adRetryCount has reached videoInterval or adCount is exactly at the offset. Otherwise it
     * returns null. On a miss, adRetryCount grows by 1: in the else branch, or below when there
     * is no registry. A pick does not reset adRetryCount; callers use
     * setAdRetryCount for that.
     */
    fun pickDisplayAd(): AdTag? {
        val adConfig = this.adConfig ?: FwSDK.getAdLoader()
        var pickedAd: AdTag? = null
        if (adConfig != null) {
            val displayConfig = adConfig.ads["display"]
            if (displayConfig != null && !displayConfig.adTags.isEmpty()) {
                // Example with initialOffset 3 and videoInterval 2 after a reset to 0: adCount 2
                // misses, and adCount 3 picks because it equals the offset. At adCount 4 the first
                // call misses and raises the counter to 1, the next call raises it to 2, and the
                // call after that picks.
                if (adCount >= displayConfig.initialOffset &&
                    (adRetryCount >= displayConfig.videoInterval
                            || adCount == displayConfig.initialOffset)
                ) {
                    pickedAd = displayConfig.adTags[0]
                } else {
                    adRetryCount += 1
                }
            } else {
                adRetryCount += 1
            }
        }
        // This check can only be true when no registry exists, since every other miss already
        // counted above.
        if (pickedAd == null && adConfig == null) {
            adRetryCount += 1
        }
        return pickedAd
    }

    fun embeddedId(): String {
        return embedInstanceId
    }

    /**
     * The comparison is on the type value, so a null or unrecognised type becomes "discover".
     */
    fun getContextType(type: FeedType?): String {
        val feedValue = when (type?.type) {
            FeedType.DISCOVER.type -> "discover"
            FeedType.CHANNEL.type  -> "channel"
            FeedType.PLAYLIST.type -> "playlist"
            FeedType.HASHTAG.type -> "hashtag"
            else -> "discover"
        }
        return feedValue
    }

    fun getPendingAdTag(): String {
        return pendingAdTag
    }

    fun setPendingAdTag(adTag: String) {
        pendingAdTag = adTag
    }

    fun getAdCount(): Int {
        return adCount
    }

    fun setAdCount(count: Int) {
        adCount = count
    }

    fun getAdRetryCount(): Int {
        return adRetryCount
    }

    fun setAdRetryCount(count: Int) {
        adRetryCount = count
    }

    fun getDefaultPlacement(): String {
        return defaultPlacement
    }

    fun setDefaultPlacement(placement: String) {
        defaultPlacement = placement
    }

    fun getLaunchSource(): String {
        return launchSource
    }

    fun setLaunchSource(source: String) {
        launchSource = source
    }

    fun getLayoutMode(): String? {
        return layoutMode
    }

    fun setLayoutMode(mode: String?) {
        layoutMode = mode
    }

    fun getVideoIndex(): Int {
        return videoIndex
    }

    fun setVideoIndex(index: Int) {
        videoIndex = index
    }

    fun getPlayUid(): String {
        return playUid
    }

    fun setAdInProgress(inProgress: Boolean) {
        adInProgress = inProgress
    }

    fun isAdInProgress(): Boolean {
        return adInProgress
    }

    /**
     * Carries the list position into the callback, so an FWAI result continues the same chain
     * through handleAdResult.
     */
    private inner class AdQueueCallback(
        private val id: String,
        private val adTags: ArrayList<AdTag>,
        private val index: Int
    ) : FwSDK.AdCallback {
        override fun onAdLoaded(ad: AdModel?) {
            handleAdResult(ad, id, adTags, index)
        }
    }
}
