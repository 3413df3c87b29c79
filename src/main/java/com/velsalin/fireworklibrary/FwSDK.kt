package com.velsalin.fireworklibrary

import android.content.Context
import com.velsalin.fireworklibrary.api.AuthApi
import com.velsalin.fireworklibrary.network.HashedService
import com.velsalin.fireworklibrary.config.ServerConfig
import com.velsalin.fireworklibrary.model.AdEvent
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworkplayer.VideoCache
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

/**
 * Built only on first access, so the base URL in effect at that moment is the one used for the
 * service's whole lifetime.
 */
object FwSDK {

    /**
     * Created lazily on first use. A plain Job means one failing child cancels the scope and every
     * other coroutine launched in it.
     */
    private val fireworkScope by lazy { CoroutineScope(Job() + Dispatchers.IO) }

    val fireworkWebService: HashedService by lazy {
        val interceptor = HttpLoggingInterceptor()
        val client: OkHttpClient = OkHttpClient.Builder()
            .a(interceptor)
            .e(30L, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(FireworkSettings.baseUrl)
            .f(client)
            .a(retrofit2.w.b.k.f())
            .a(retrofit2.w.a.a.f())
            .build()
            .create(HashedService::class.java)
    }

    // Forwards cache progress from the player library to the current player
    private val cacheListener = object : VideoCache.CacheListener {
        override fun onProgress(progress: Int) {
            playerManager.currentPlayer?.d(progress)
        }
    }

    /**
     * Setup runs in three ordered phases: network and session work off the main thread, then UI
     * and lifecycle work on the main thread, then the remote config fetch.
     */
    fun initialize(context: Context) {
        fireworkScope.launch {
            // Fetch the access token and open the session
            withContext(Dispatchers.IO) {
                // The token is fetched before the session starts, so the session and the events
                // tracked below come after authentication.
                val token = AuthApi.fetchToken(ServerConfig.authUrl + "/oauth/token", clientId, guid)
                setSessionId(generateSessionId())
                resetSession()
                saveToken(token)
                loadPreferences(context)
                setDeviceInfo(DeviceInfo.current())
                // The login, launch and session-create events are sent in this order, once the
                // token is stored and the device info is set.
                trackEvent("session:login", null, null)
                trackEvent("system:launch_app", null, null)
                trackEvent("session:session_create", null, null)
            }
            withContext(Dispatchers.Main) {
                // Lifecycle registration and feed updates touch UI state, so they wait for the
                // session setup above and run on the main thread.
                registerLifecycleCallbacks(context)
                updateContentState(ContentState.Initialized, "")
                updateFeeds(feeds, true)
                flushMessageQueue()
                // A feed requested before initialization finished is loaded only now, once the SDK
                // is ready.
                pendingFeedId?.let { loadPendingFeed(it, pendingFeedParams) }
            }
            withContext(Dispatchers.IO) {
                // Runs last, so remote config never delays the feeds from becoming usable.
                fetchRemoteConfig()
            }
        }
    }

    private fun initExceptionHandler() {
        // The handler starts a new coroutine instead of working in the failed one, then moves to
        // the main thread to reset the loading flags.
        exceptionHandler = CoroutineExceptionHandler { _, _ ->
            // Clear the loading flag of every feed after a failure
            fireworkScope.launch {
                withContext(Dispatchers.Main) {
                    for (entry in feeds) {
                        entry.value.loading.value = false
                    }
                }
            }
        }
    }

    fun getVastAd(vastUrl: String, callback: AdCallback, index: Int) {
        fireworkScope.launch {
            withContext(Dispatchers.IO) {
                requestVastAd(vastUrl, callback, index)
            }
        }
    }

    fun getVideoAd(feedId: String?, playlistId: String?, videoId: String?, callback: AdCallback) {
        fireworkScope.launch {
            withContext(Dispatchers.IO) {
                // Waits half a second before requesting the ad.
                delay(500)
                val ac = appContext
                // With no app context, nothing is requested and the callback is never notified.
                if (ac != null) {
                    val displayMetrics = ac.resources.displayMetrics
                    val width = displayMetrics.widthPixels
                    val height = displayMetrics.heightPixels
                    runCatching {
                        // Missing feed, playlist or video ids are sent as empty strings, and the
                        // screen size in pixels is sent with the request.
                        fireworkWebService.getVideoAd(
                            clientId,
                            "android_sdk",
                            feedId ?: "",
                            playlistId ?: "",
                            videoId ?: "",
                            width,
                            height,
                            advertisingId
                        ).execute()
                    }.onSuccess { response ->
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body != null && !body.ads.isNullOrEmpty()) {
                                // Only the first ad in the response is used.
                                val ad = body.ads[0]
                                if (!ad.id.isNullOrEmpty() && !ad.fileUrl.isNullOrEmpty() && !ad.thumbnailUrl.isNullOrEmpty()) {
                                    // The id, file URL and thumbnail URL were checked as non-empty
                                    // above, so the non-null assertions hold.
                                    setVideoAd(
                                        VideoItem(
                                            ad.id!!,
                                            ad.caption,
                                            ad.fileUrl!!,
                                            ad.title,
                                            ad.encodedId,
                                            ad.source,
                                            ad.thumbnailUrl!!,
                                            ad.vastTag,
                                            ad.clickUrl,
                                            ad.impressionUrl,
                                            ad.creator,
                                            null,
                                            0,
                                            0,
                                            0,
                                            0,
                                            ad.logoUrl,
                                            0,
                                            null,
                                            null,
                                            ad.actionType,
                                            ad.actionUrl,
                                            ad.actionLabel,
                                            ad.badge,
                                            false,
                                            ad.products,
                                            null
                                        )
                                    )
                                    notifyAdCallback(callback, AdEvent(d.k.a.f.a.VIDEO_AD))
                                    // Returning here skips the clearing below, so a valid ad stays
                                    // set.
                                    return@onSuccess
                                }
                            }
                        }
                        // Missing or incomplete ad: clear it and report no ad
                        setVideoAd(null)
                        notifyAdCallback(callback, null)
                    }.onFailure {
                        // Network or parsing failures are handled the same way as an empty
                        // response: the ad is cleared and the callback gets null.
                        setVideoAd(null)
                        notifyAdCallback(callback, null)
                    }
                }
            }
        }
    }
}
