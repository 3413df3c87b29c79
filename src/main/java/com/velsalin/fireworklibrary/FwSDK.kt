/*
 * Holds process-wide SDK state in one object: the app context, client, guest, visitor and session
 * ids, OAuth tokens and the shared request headers, player instances keyed by feed index, and the
 * app's listeners. Setup happens in two stages. initialize only stores values and registers for
 * process lifecycle events. The first ON_START then reads manifest metadata, settles the persisted
 * guest id and runs initializeCoroutine. That coroutine fetches a guest token, turns it into
 * headers and stored prefs, starts the refresh job, sends session events, sets up media and
 * reports Initialized. Later stop and start events pause or resume the session, release or retake
 * audio focus and restart token refresh. Most async work is launched on the object's own
 * Main-dispatched scope, with exception handlers for each area that mostly only log.
 */
package com.velsalin.fireworklibrary

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.util.Base64
import android.util.Log
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.velsalin.fireworklibrary.network.FireworkWebService
import com.velsalin.fireworklibrary.network.HashedService
import com.velsalin.fireworklibrary.network.NetworkCalls
import com.velsalin.fireworklibrary.network.UrlService
import android.content.Intent
import com.velsalin.fireworklibrary.views.FeedManager
import com.velsalin.fireworklibrary.views.VideoFeedManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import com.velsalin.fireworklibrary.Helpers
import com.velsalin.fireworklibrary.auth.LoginState
import com.velsalin.fireworklibrary.model.AdModel
import com.velsalin.fireworklibrary.model.PlaybackEvents
import com.velsalin.fireworklibrary.model.VideoItem
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.ads2.AdManager
import app.ads2.model.AdType
import com.velsalin.fireworkplayer.PlayerCache

object FwSDK : LifecycleObserver, CoroutineScope {
    /**
     * Returns the object itself, so callers that go through instance and callers that use FwSDK
     * directly share the same state.
     */
    val instance: FwSDK get() = this

    /**
     * A lazily created IO scope, used only by getVastAd, getVideoAd and the handler built in
     * initExceptionHandler. It is separate from the Main scope that plain launch calls on this
     * object use.
     */
    private val fireworkScope by lazy { CoroutineScope(Job() + Dispatchers.IO) }

    /**
     * Built on first use against FireworkSettings.baseUrl with a 30 second read timeout. The
     * logging interceptor keeps OkHttp's default level, under which it logs nothing until the
     * level is changed.
     */
    internal val fwService: UrlService by lazy {
        val interceptor = HttpLoggingInterceptor()

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.addInterceptor(interceptor)
        clientBuilder.readTimeout(30, TimeUnit.SECONDS)
        val client = clientBuilder.build()

        val retrofitBuilder: Retrofit.Builder = Retrofit.Builder()
        retrofitBuilder.baseUrl(FireworkSettings.baseUrl)
        retrofitBuilder.client(client)
        // Retrofit asks converter factories in the order they were added, so String bodies go
        // through the scalars converter as plain text and only other types fall through to Gson.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create())
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        val retrofit = retrofitBuilder.build()
        retrofit.create(UrlService::class.java)
    }

    // Forwards cache progress from the player library to the current player
    private val cacheListener = object : PlayerCache.CacheListener {
        override fun onCacheEvent(event: Int) {
        }
    }

    /**
     * Created on first use. parseToken and loadMetadataAndInit write the token receive time, the
     * tokens and the guest id here, and onAppForegrounded reads the receive time back.
     */
    private val prefs: SharedPreferences by lazy { PreferencesProvider() }

    /**
     * Set through setAdLoader. initAdRegistry starts loading the registry only while this is still
     * null.
     */
    private var adLoader: AdRegistry? = null

    /**
     * Written by createInterstitial and setCurrentAd, read back through getCurrentAd.
     */
    private var currentAd: VideoItem? = null

    /**
     * Runs on the Main-dispatched scope under eventErrorHandler, so a failed send is logged
     * instead of being thrown to the caller. Player and data are optional and are passed through
     * unchanged.
     */
    fun sendEventAsync(eventType: String, player: EmbedInstance? = null, eventData: JSONObject? = null) {
        launch(eventErrorHandler) { sendVisitorEventCoroutine(eventType, player, eventData) }
    }

    fun loadInterstitialAd(adUnit: String, adCallback: AdCallback?) {
        // Before initialize has stored a context, the callback is answered at once with null and
        // no ad request is made.
        val context = appContext
        if (context == null) {
            adCallback?.onAdLoaded(null)
        } else {
            // The listener forwards every result to onAdLoaded. Each call replaces any listener
            // set by an earlier call.
            AdManager.shownListener = AdLoadCallback(adCallback)
            AdManager.loadNativeAd(context, adUnit)
        }
    }

    fun loadRewardedAd(adUnit: String, adCallback: AdCallback?) {
        val context = appContext
        if (context == null) {
            adCallback?.onAdLoaded(null)
        } else {
            // As with the interstitial listener, each call replaces the rewarded listener left by
            // an earlier call.
            AdManager.rewardListener = RewardedAdCallback(adCallback)
            AdManager.loadRewardedAd(context, adUnit)
        }
    }

    fun setAdLoader(adLoader: AdRegistry?) {
        this.adLoader = adLoader
    }

    fun getAdLoader(): AdRegistry? {
        return adLoader
    }

    /**
     * Receives Initialized once initializeCoroutine has set up media, and InitializationFailed
     * with the throwable's message when initErrorHandler runs.
     */
    fun interface SdkStatusListener {
        fun onStatus(event: ContentState, message: String)
    }

    fun interface AdEventListener {
        fun onAdEvent(encodedParameters: String, identifier: String?, adType: AdType, status:Int)
    }

    /**
     * loginErrorHandler calls this with LoginFailed and the throwable's text when the coroutine
     * started by exchangeCode fails.
     */
    fun interface LoginListener {
        fun onLoginResult(result: LoginState, message: String)
    }

    fun interface VideoEventListener {
        fun onEvent(eventName: String, parameters: JSONObject)
    }

    /**
     * A null model means no ad is available. getVideoAd and loadInterstitialAd both answer with
     * null on their failure paths.
     */
    fun interface AdCallback {
        fun onAdLoaded(adModel:AdModel?)
    }
    /**
     * Null until initialize runs. The ad loaders, getVideoAd, play, setAuthHeaders and
     * onAppForegrounded each check it before using it.
     */
    internal var appContext: Context? = null

    private var statusListener: SdkStatusListener? = null
    private var adEventListener: AdEventListener? = null
    internal var loginListener: LoginListener? = null
    private var videoEventListener: VideoEventListener? = null
    private var adFilter: AdFilter? = null

    private var advertisingId: String? = null
    /**
     * Persisted under guest_id by loadMetadataAndInit and sent as device_id in the common request
     * fields.
     */
    internal var guestId: String = ""
    /**
     * Replaced by the user_id claim when decodeJwt succeeds. It is sent both as visitor_id and as
     * user_id.
     */
    private var visitorId: String = ""
    /**
     * A random UUID. It is set during initialization and replaced by checkSession after more than
     * 30 minutes in the background.
     */
    private var sessionId: String = ""
    internal var clientId: String = ""

    private var userId: String? = null
    internal var appName: String? = null
    private var apiKey: String? = null

    /**
     * One mutable map passed to every service call. setAuthHeaders fills it after a token is
     * parsed, and getHeaderMap hands out this same map.
     */
    private val headers: HashMap<String, String> = HashMap()

    /**
     * Set only through setPlayersVisibility. checkSession does nothing while this is false.
     */
    private var inForeground = false
    /**
     * Wall-clock milliseconds of the last ON_STOP. checkSession resets it to 0, so 0 means no
     * background period is waiting to be handled.
     */
    private var backgroundedAt: Long = 0

    private val pendingPixelUrls = HashSet<String>()
    private var hasInitialized = false
    private var defaultsApplied = false
    /**
     * Read from manifest metadata. While false, sendAdEvent returns without doing anything.
     */
    private var rewardsEnabled = false
    internal var redirectUri: String? = null
    private var checksumEnabled = false
    private var feedType = "discover"

    /**
     * Filled lazily by getPlayer, one instance per feed index. setPlayersVisibility and the
     * initExceptionHandler handler toggle their loading flags together.
     */
    internal val players: HashMap<Int, EmbedInstance> = hashMapOf()

    /**
     * Access token lifetime in seconds, already reduced by 60 in parseToken. It is never decreased
     * afterwards, so elapsed time is subtracted again on each return to the foreground.
     */
    private var tokenExpiresIn: Int = 0
    private var refreshTokenExpiresIn: Int = 0
    private var refreshToken: String? = null
    /**
     * Non-null once any token has been parsed. getPlayer sets a player's loading flag only after
     * that point.
     */
    private var accessToken: String? = null

    internal var userAgent: String? = null
    internal var videoCount: Int = 0
    private var watchedVideoCount: Int = 0
    private var baseUrl: String? = null

    internal var autoPlayEnabled = true

    /**
     * How the full-screen player sizes videos: 0 fits portrait videos to the screen and pins the
     * player to the top at 9:16 outside full screen; any other value sizes them by their longer
     * side.
     */
    var layoutMode: Int = 0

    /** Compact layout: the description sits under the player instead of at the screen bottom. */
    var isCompactLayout: Boolean = false

    /**
     * A SupervisorJob, so one failing child launched on this object does not cancel the others or
     * the scope.
     */
    private val sdkScope = SupervisorJob()
    internal val fireworkWebService: FireworkWebService by lazy { RetrofitServiceProvider() }
    val feedClient: OkHttpClient by lazy { HttpClientProvider() }
    internal val environment = PlaybackEvents

    /**
     * Configured like fwService but created for the HashedService interface, with its own OkHttp
     * client.
     */
    internal val visitorEventWebService: HashedService by lazy {
        val interceptor = HttpLoggingInterceptor()
        val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(FireworkSettings.baseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(HashedService::class.java)
    }
    /**
     * Resolves to the same instance as fwService and builds it if nobody has used it yet.
     */
    private val pixelWebService: UrlService by lazy { fwService }

    private fun initPixelUrls() {
        // Both the primary and the fallback pixel URL point at the same base URL.
        UrlConfig.setPixelUrl(FireworkSettings.baseUrl)
        UrlConfig.setPixelFallbackUrl(FireworkSettings.baseUrl)
    }

    /**
     * A plain launch on this object runs on the main thread, so any blocking work inside it has to
     * switch dispatchers itself.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + sdkScope

    fun logMode( mode: String, player: EmbedInstance?) = Unit

    fun logVisibleThumbnails(video: VideoItem?, visibleThumbnails: String, mode: String, player: EmbedInstance?) = Unit

    /**
     * Replaced as a set by restartTokenRefresh. Cancelling sessionJob in onAppBackgrounded stops
     * the refresh coroutine it is running.
     */
    private var sessionJob = SupervisorJob()
    private var scopeContext: CoroutineContext = Dispatchers.IO + sessionJob
    private var scope = CoroutineScope(scopeContext)
    internal var currentVideo: VideoItem? = null
    /**
     * Each handler below is attached to launches in one area. Except for the login and init
     * handlers, they only write a log line.
     */
    private val refreshErrorHandler = CoroutineExceptionHandler { _, throwable ->
        Helpers.log("e", "RefreshLog", " Refresh Token Failed $throwable", false)
    }
    private val eventErrorHandler = CoroutineExceptionHandler { _, throwable ->
        Helpers.log("e", "ErrorLog", "pixel  $throwable", false)
    }
    private val segmentErrorHandler = CoroutineExceptionHandler { _, throwable ->
        Helpers.log("e", "ErrorLog", " play segments  $throwable", false)
    }
    internal val adErrorHandler = CoroutineExceptionHandler { _, throwable ->
        Helpers.log("e", "ErrorLog", " naboo events $throwable", false)
    }
    /**
     * The throwable is dropped, so the log line carries no cause.
     */
    private val videoInfoErrorHandler = CoroutineExceptionHandler { _, _ ->
        Helpers.log("e", "ErrorLog", " naboo getting video info ", false)
    }
    private val loginErrorHandler = CoroutineExceptionHandler { _, throwable ->
        Helpers.log("e", "ErrorLog", " network connection error: $throwable", false)
        loginListener?.onLoginResult(LoginState.LoginFailed, throwable.toString())
    }

    /**
     * A throwable without a message is reported as the text "null", because toString is called on
     * the nullable message. After reporting, it launches initializeProcessCoroutine.
     */
    private val initErrorHandler = CoroutineExceptionHandler { _, throwable ->

        notifyStatus(ContentState.InitializationFailed, throwable.message.toString())
        Log.v("ErrorLog", throwable.toString())
        launch { initializeProcessCoroutine() }

    }
    fun setCurrentAd(ad: VideoItem?) {
        this.currentAd = ad
    }

    fun getCurrentAd(): VideoItem? {
        return currentAd
    }

    /**
     * A null tag returns null and leaves the current ad unchanged. Otherwise a placeholder item
     * carrying the tag as its actionUrl becomes the current ad, and an IMA model is returned.
     */
    fun createInterstitial(adTag: String?): AdModel? {
        if (adTag == null) return null
        setCurrentAd(
            VideoItem(
                id = "ima_interstitial", uid = "ima_interstitial",
                actionUrl = adTag, actionType = "ima_interstitial", caption = ""
            )
        )
        return AdModel(AdType.IMA_AD)
    }

    fun sendRawEvent(body: String, callback: AdCallback?) {
        launch { sendRawEventCoroutine(body, callback) }
    }

    private suspend fun sendRawEventCoroutine(body: String, adCallback: AdCallback?) {
        postVastAdCoroutine(body, adCallback)
    }

    /**
     * Shares the object's monitor with initialize. Setting loadingLiveData.value is a LiveData
     * setValue call, so this must be called on the main thread.
     */
    @Synchronized
    fun getPlayer(index: Int): EmbedInstance {
        return if (players.containsKey(index)) {
            // Players are shown only once an access token exists; otherwise loadingLiveData is left
            // unchanged.
            if (accessToken != null) {
                players[index]!!.loadingLiveData.value = true
            }
            players[index]!!
        } else {
            // New players receive the lazily built fireworkWebService. Creating the first player
            // therefore also builds that service.
            val newPlayer = EmbedInstance(index, fireworkWebService)
            players[index] = newPlayer
            if (accessToken != null) {
                players[index]!!.loadingLiveData.value = true
            }
            newPlayer
        }
    }
    /**
     * This base URL goes only into the fetchPlayerUrls request body. Retrofit services use
     * FireworkSettings.baseUrl instead.
     */
    fun getBaseUrl(): String? {
        return baseUrl
    }

    fun setBaseUrl(baseUrl:String) {
        this.baseUrl = baseUrl
    }

    /**
     * These three senders hand the shared headers map and fireworkWebService to NetworkCalls.
     */
    fun sendJsonToUrl(url: String, jsonString: String) {
        NetworkCalls.sendTrackEvent(jsonString, headers, fireworkWebService, url)
    }
    fun sendJsonWithId(id: String, jsonString: String) {
        NetworkCalls.postToUrlWithHeaders(id, jsonString, headers, fireworkWebService)
    }

    fun sendJson(jsonString: String) {
        NetworkCalls.postToUrl(jsonString, headers, fireworkWebService)
    }

    fun sendUrlEvent(encodedParameters: String) {
        launch(videoInfoErrorHandler) { sendUrlCoroutine(encodedParameters) }
    }

    private suspend fun sendUrlCoroutine(encodedParameters: String) {
        reportVastEventCoroutine(encodedParameters)
    }

    /**
     * Only stores the ids, the context and the listener, then registers for lifecycle events. When
     * the process is already started, the lifecycle library brings the new observer up to date at
     * once, so onAppForegrounded runs and setup begins right away.
     */
    @SuppressLint("HardwareIds")
    @UiThread
    @JvmStatic
    @Synchronized
    fun initialize(
        applicationContext: Context,
        clientId: String,
        userId: String?,
        sdkStatusListener: SdkStatusListener
    ) {
        this.userId = userId
        this.clientId = clientId
        appContext = applicationContext
        statusListener = sdkStatusListener

        registerLifecycleObserver()
    }

    fun setAutoPlayEnabled(canPlay: Boolean) {
        this.autoPlayEnabled = canPlay
    }

    fun isAutoPlayEnabled(): Boolean {
        return autoPlayEnabled
    }

    fun setVideoEventListener(videoEventListener: VideoEventListener) {
        this.videoEventListener = videoEventListener
    }

    /**
     * Asked first when a call-to-action is tapped; returning true means the app has handled it and
     * the default page is not opened.
     */
    fun interface CtaListener {
        fun allows(tag: String, actionUrl: String?): Boolean
    }

    var listener: CtaListener? = null

    /** The fragment tag of the call-to-action page opened for actionUrl. */
    fun buildTag(actionUrl: String?): String = "cta:$actionUrl"

    /**
     * Kept as a single instance so abandonAudioFocus can pass before API 26 the same listener that
     * focus was requested with.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { _ ->
    }
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Set to true on the first request and never reset in this object. After any request, every
     * return to the foreground asks for focus again.
     */
    private var focusHeld = false

    fun requestAudioFocus(context: Context) {
        // The application's AudioManager, as in abandonAudioFocus: focus is held per AudioManager.
        val audioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        focusHeld = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Asks for permanent focus as media or music playback. The request is stored so
            // abandonAudioFocus can release exactly this request.
            val audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(AudioAttributes.Builder().run {
                    setUsage(AudioAttributes.USAGE_MEDIA)
                    setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    build()
                })
                .build()
            focusRequest = audioFocusRequest
            audioManager.requestAudioFocus(audioFocusRequest)
        } else {
            // Before API 26 focus is requested with a listener that does nothing, so focus changes
            // are ignored.
            audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
    }

    private fun abandonAudioFocus(context: Context) {
        // The same request or listener used when focus was requested is passed here.
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val request = focusRequest
        // On API 26 and later with no stored request, for example when focus was never requested,
        // the listener-based release runs instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && request != null) {
            audioManager.abandonAudioFocusRequest(request)
        } else {
            audioManager.abandonAudioFocus(focusChangeListener)
        }
    }

    private fun setupMedia(context: Context) {
        // Starts the player cache and hooks cacheListener to it before any playback uses the
        // cache.
        PlayerCache.init(context, "fwmedia")
        PlayerCache.setListener(cacheListener)

        // Setting this handler replaces RxJava's process-wide default of passing errors to the
        // thread's handler. Because the lambda neither rethrows nor logs, every error routed here
        // ends inside it.
        RxJavaPlugins.setErrorHandler { e ->
            // undeliverable exceptions are swallowed
            if (e is UndeliverableException) {
            }
        }
        if (!defaultsApplied && shouldRefreshToken(context)) {
            setupDefaults()
        }
    }

    private fun setupDefaults() {
    }

    private fun shouldRefreshToken(context: Context): Boolean {
        return false
    }

    private fun registerLifecycleObserver() {
        // Observes the whole process, not one activity: ON_START and ON_STOP arrive when the first
        // activity starts and after the last one stops.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * Clears the map first, so no fields remain from an earlier session. It runs after parseToken
     * and loadAdvertisingId, so the decoded visitor id and the advertising id are already set,
     * with a missing advertising id sent as an empty string.
     */
    internal fun fillRequestParams(params: HashMap<String, String>) {
        params.apply {
            clear()
            put("device_id", guestId)
            put("advertising_id", advertisingId ?: "")
            put("visitor_id", visitorId)
            put("session_id", sessionId)
            put("oauth_app_uid", clientId)
            put("user_id", visitorId)
            put("product", Helpers.getProduct())
            put("product_version", Helpers.getProductVersion())
            put("platform", Helpers.getPlatform())
            put("os_name", Helpers.getOsName())
            put("os_version", Helpers.getOsVersion())
        }

    }

    /**
     * Keeps a 60 second margin on the token lifetime: an expiry of 1800 gives 1740, and so does a
     * missing field, through the default. optString yields "" for absent tokens, so the returned
     * refresh token is never null. Headers are set before decodeJwt runs, so visitor_id carries
     * the previous visitor id. Tokens are written to prefs only when no id_token came back.
     */
    internal fun parseToken(responseObject: JSONObject): Pair<String?, Int> {
        tokenExpiresIn = responseObject.optInt("token_expires_in", 1800) - 60
        prefs.edit().putLong("token_received_time", System.currentTimeMillis()).apply()
        refreshToken = responseObject.optString("refresh_token", "")
        accessToken = responseObject.optString("access_token", "")
        refreshTokenExpiresIn = responseObject.optInt("refresh_token_expires_in", 5184000)
        accessToken?.let { setAuthHeaders(it, visitorId) }

        val idToken = responseObject.optString("id_token", "")
        if (!idToken.isNullOrBlank()) {
            decodeJwt(idToken)
        } else {
            val editor = prefs.edit()
            editor.putString("access_token", accessToken)
            editor.putString("refresh_token", refreshToken)
            editor.putInt("refresh_token_expires_in", refreshTokenExpiresIn)
            editor.putLong("created_at", System.currentTimeMillis())
            editor.apply()
        }
        return Pair(refreshToken, tokenExpiresIn)
    }

    private fun decodeBase64(encoded: String): String {
        // Decodes with the standard Base64 alphabet and reads the bytes as UTF-8 text.
        val byteArray = Base64.decode(encoded, Base64.DEFAULT)
        return String(byteArray, Charset.forName("UTF-8"))
    }

    /**
     * Splits the token on dots, logs the header segment and parses the payload segment as JSON.
     * Its user_id becomes visitorId, and the oaid claim is read without being kept. Only
     * UnsupportedEncodingException is caught. A payload without user_id, or a token without a
     * second segment, throws to the caller, and inside initializeCoroutine that reaches
     * initErrorHandler.
     */
    fun decodeJwt(JWTEncoded: String) {
        try {
            val split = JWTEncoded.split("\\.".toRegex()).toTypedArray()
            Log.d("JWT_DECODED", "Header: " + decodeBase64(split[0]))
            val jsonObject = JSONObject(decodeBase64(split[1]))
            visitorId = jsonObject.getString("user_id")
            jsonObject.getString("oaid")
        } catch (e: UnsupportedEncodingException) {
            Log.v("SdkLog", e.toString())
        }
    }

    fun getClientId(): String {
        return clientId
    }

    @MainThread
    fun notifyStatus(status: ContentState, extra: String) {
        statusListener?.onStatus(status, extra)

    }

    fun getCurrentVideo(): VideoItem? {
        return currentVideo
    }

    fun setCurrentVideo(video: VideoItem?) {
        currentVideo = video
    }

    /**
     * Runs the login on the Main-dispatched scope. Any failure reaches loginListener through
     * loginErrorHandler.
     */
    fun exchangeCode(code: String) {
        launch(loginErrorHandler) { userLoginCoroutine(code) }
    }
    /**
     * The order of the steps matters. The session id is set before parseToken so the session_id
     * header carries it. Parsing happens before fillRequestParams so the decoded visitor id is
     * included. On Main, setPlayersVisibility sets inForeground before checkSession, which then
     * finds backgroundedAt at 0 and a session id present. Any exception ends in initErrorHandler.
     */
    private suspend fun initializeCoroutine(context: Context) {
            // Fetch the access token and open the session
            withContext(Dispatchers.IO) {
                val token = NetworkCalls.fetchGuestToken(Helpers.getApiBaseUrl() + "/oauth/token", clientId, guestId)
                setSessionId(generateSessionIdFor())
                initPixelUrls()
                parseToken(token).let { (refresh, expiresIn) -> refresh?.let { restartTokenRefresh(it, expiresIn) } }
                loadAdvertisingId(context)
                fillRequestParams(EventTracker.commonFields)
                // The login event gains guest fields in trackEvent. The launch event takes its
                // separate path with the common fields.
                trackEvent("session:login", null, null)
                trackEvent("system:launch_app", null, null)
                trackEvent("session:session_create", null, null)
            }
            withContext(Dispatchers.Main) {
                setupMedia(context)
                notifyStatus(ContentState.Initialized, "")
                setPlayersVisibility(players, true)
                checkSession()
            }
            withContext(Dispatchers.IO) {
                initAdRegistry()
            }
    }

    private var exceptionHandler: CoroutineExceptionHandler? = null

    /**
     * Switches to Main before touching the players, because loadingLiveData values may only be set
     * on the main thread.
     */
    private fun initExceptionHandler() {
        exceptionHandler = CoroutineExceptionHandler { _, _ ->
            // Clear the loading flag of every feed after a failure
            fireworkScope.launch {
                withContext(Dispatchers.Main) {
                    for (entry in players) {
                        entry.value.loadingLiveData.value = false
                    }
                }
            }
        }
    }

    /**
     * Runs the VAST request on the IO scope, so the caller is not blocked.
     */
    fun getVastAd(vastUrl: String, callback: AdCallback, index: Int) {
        fireworkScope.launch {
            withContext(Dispatchers.IO) {
                requestImaAdCoroutine(vastUrl, callback, index)
            }
        }
    }


    /**
     * Waits 500 ms, then asks for ads sized to the screen in pixels. Without appContext the
     * callback is never called. Only the first ad is used, and it needs an id, a file URL and a
     * thumbnail. Such an ad becomes currentVideo and is delivered as a video ad.
     */
    fun getVideoAd(feedId: String?, playlistId: String?, videoId: String?, callback: AdCallback) {
        fireworkScope.launch {
            withContext(Dispatchers.IO) {
                delay(500)
                val ac = appContext
                if (ac != null) {
                    val displayMetrics = ac.resources.displayMetrics
                    val width = displayMetrics.widthPixels
                    val height = displayMetrics.heightPixels
                    runCatching {
                        // A null call object makes the !! throw inside runCatching, so that case
                        // ends in onFailure like any network error.
                        fireworkWebService.getAdVideos(
                            clientId,
                            "android_sdk",
                            feedId ?: "",
                            playlistId ?: "",
                            videoId ?: "",
                            width,
                            height,
                            headers
                        )!!.execute()
                    }.onSuccess { response ->
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body != null && !body.ads.isNullOrEmpty()) {
                                val ad = body.ads[0]
                                if (!ad.id.isNullOrEmpty() && !ad.fileUrl.isNullOrEmpty() && !ad.thumbnailUrl.isNullOrEmpty()) {
                                    setCurrentVideo(
                                        VideoItem(
                                            ad.id!!,
                                            ad.badge,
                                            ad.fileUrl!!,
                                            ad.vastTag,
                                            ad.engagementsUrl,
                                            ad.url,
                                            ad.encodedId,
                                            ad.videoType,
                                            ad.caption,
                                            ad.variant,
                                            ad.creator,
                                            null,
                                            0,
                                            0,
                                            0,
                                            0,
                                            ad.thumbnailUrl!!,
                                            0,
                                            null,
                                            null,
                                            ad.actionType,
                                            ad.actionTypeTranslation,
                                            ad.actionUrl,
                                            ad.trackUrl,
                                            false,
                                            ad.posters,
                                            null
                                        )
                                    )
                                    deliverAd(callback, AdModel(AdType.VIDEO_AD))
                                    return@onSuccess
                                }
                            }
                        }
                        // Missing or incomplete ad: clear it and report no ad
                        setCurrentVideo(null)
                        deliverAd(callback, null)
                    }.onFailure {
                        setCurrentVideo(null)
                        deliverAd(callback, null)
                    }
                }
            }
        }
    }

    /**
     * Resolves a share id in three hops: player URLs on IO, then feed and player setup on Main,
     * then the video fetch on IO, and finally a return to Main to open playback.
     */
    fun play(shareId: String) {
        GlobalScope.launch {
            var response: Response<String?>? = null
            withContext(Dispatchers.IO) {
                // Any failure leaves response null. Then no JSON is read, videoId stays empty, and
                // nothing more happens.
                response = runCatching { fwService.fetch(" https://api.videoplatform.example/api/player_urls/$shareId", headers)!!.execute() }.getOrNull()
            }

            var videoFeed: VideoFeedManager? = null
            var videoId = ""
            var feedId = 0
            withContext(Dispatchers.Main) {
                val json = response?.body()
                json?.let {
                    val jsonObject = JSONObject(it)
                    videoId = jsonObject.optString("video_id")
                    val channelId = jsonObject.optString("channel_id")
                    // optInt gives 0 when feed_id is absent, so such a link uses the player at
                    // index 0.
                    feedId = jsonObject.optInt("feed_id")
                    val playlistId = jsonObject.optString("playlist_id")
                    val feedType = jsonObject.optString("feed_type")
                    val feedTypeEnum = FeedType.fromFeedType(feedType)
                    // Called on Main because getPlayer may set a LiveData value.
                    val player = getPlayer(feedId)
                    player.setLaunchSource("playurl")

                    videoFeed = FeedManager.resolveFeed(feedId, feedTypeEnum, channelId, playlistId)
                }
                withContext(Dispatchers.IO) {
                    // This returns only from the IO block, which ends the whole flow.
                    if (videoId.isEmpty()) return@withContext

                    runCatching {
                        fireworkWebService.getVideo(videoId, headers)!!.execute()
                    }.onSuccess { videoResponse ->
                        videoResponse.body()?.let { video ->
                            withContext(Dispatchers.Main) {
                                videoFeed?.let { feed ->
                                    feed.addVideo(video)
                                    appContext?.let { context ->
                                        val intent = Intent(appContext, PlaybackActivity::class.java)
                                        // The application context has no task of its own, so
                                        // starting an activity from it needs a new task.
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        intent.putExtra("poisition", 0)
                                        intent.putExtra("app_id", clientId)
                                        intent.putExtra("feed_id", feed.limit)
                                        intent.putExtra("auto_play_next_video", true)
                                        context.startActivity(intent)
                                    }
                                }
                            }
                        }
                    }.onFailure { ex ->
                        Log.v("ErrorLog", ex.toString())
                    }
                }
            }
        }
    }

    fun getAppName(): String? {
        return appName
    }

    /**
     * The guest id prefers the stored value, then userId, then a random UUID. For example, a first
     * run with userId "u1" stores "u1", and later runs keep "u1" even if userId changes. The value
     * is rewritten with commit, which writes synchronously on this thread.
     */
    private fun loadMetadataAndInit(context: Context, userId: String?) {
        val applicationInfo = context.packageManager.getApplicationInfo(
            context.packageName, PackageManager.GET_META_DATA)
        // metaData may be null when the manifest declares no meta-data, in which case these
        // lookups yield null. Missing or non-Boolean-null values fall back to false.
        this.rewardsEnabled = (applicationInfo.metaData?.get("Firework:Rewards") as Boolean?) ?: false
        this.redirectUri = applicationInfo.metaData?.get("Firework:RedirectUri") as String?
        this.checksumEnabled = (applicationInfo.metaData?.get("Firework:Checksum") as Boolean?) ?: false

        //Use a unique persistent guest id
        guestId =
            if (prefs.contains("guest_id"))
                prefs.getString( "guest_id", UUID.randomUUID().toString()).toString()
            else {
                if (userId.isNullOrEmpty()) UUID.randomUUID().toString() else userId
            }
        val editor = prefs.edit()
        editor.putString( "guest_id", guestId).commit()
        userAgent = Helpers.getUserAgent(context, context.packageName.toString())
        // Starts the network setup on the Main-dispatched scope. initializeCoroutine moves its
        // blocking steps to IO itself.
        launch(initErrorHandler) { initializeCoroutine(context) }
    }

    /**
     * Java callers see this getter as playbackEvents().
     */
    @JvmName("playbackEvents")
    internal fun getEnvironment(): PlaybackEvents {
        return environment
    }

    fun getAdErrorHandler(): CoroutineExceptionHandler {
        return adErrorHandler
    }

    fun getAppContext(): Context? = appContext

    fun getGuestId(): String = guestId

    fun getApiKey(): String? = apiKey

    internal fun getPixelService(): UrlService = pixelWebService

    fun getVisitorId(): String {
        return visitorId
    }

    fun getVideoCount(): Int {
        return videoCount
    }

    fun isChecksumEnabled(): Boolean {
        return checksumEnabled
    }

    fun getAdFilter(): AdFilter? {
        return adFilter
    }

    /**
     * Logs the epoch time in whole seconds, the current thread's name and the message.
     */
    fun logThread(s: String) {
        Log.v("Thread", "${System.currentTimeMillis() / 1000} : ${Thread.currentThread().name} : $s ")
    }

    /**
     * Minutes are taken as the difference of whole epoch minutes, not of the raw times. A stop at
     * 10:00:59 and a return at 10:31:00 give 31 minutes and start a new session, although only 30
     * minutes and 1 second passed. Exactly 30 minutes resumes the old session.
     */
    private fun checkSession() {
        if (inForeground) {
            val minutes =
                TimeUnit.MINUTES.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS) -
                        TimeUnit.MINUTES.convert(backgroundedAt, TimeUnit.MILLISECONDS)

            if (backgroundedAt > 0 && minutes > 30) {
                this.sessionId = generateSessionIdFor()
                trackEvent("session:session_create", null, null)
            } else if (backgroundedAt > 0) {
                sendSessionResume(getHeaderMap())
            }
            backgroundedAt = 0
            if(this.sessionId.isEmpty()) {
                this.sessionId = generateSessionIdFor()
                trackEvent("session:session_create", null, null)
            }
            // Runs on every foreground check, whether the session was resumed or newly created.
            launch(eventErrorHandler) { prepareVisitorEventsCoroutine() }
        }
    }

    /**
     * Returns the live map, so changes made by the caller affect every later request.
     */
    fun getHeaderMap(): HashMap<String, String> {
        return this.headers
    }

    fun interface AdFilter {
        fun accept(adId: String, storedHash: String): Boolean
    }

    fun getUserAgent(): String? {
        return userAgent
    }

    /**
     * The name notwithstanding, it takes no input and returns a fresh random UUID each time.
     */
    private fun generateSessionIdFor(): String {
        return UUID.randomUUID().toString();
    }

    /**
     * For token "abc" the Authorization value is "bearer: abc". session_id is copied now, so a
     * session id created later by checkSession reaches this header only on the next token parse.
     */
    private fun setAuthHeaders(accessToken: String, userId: String) {
        headers["Authorization"] =  "bearer: $accessToken"
        headers["session_id"] = sessionId
        headers["visitor_id"] = userId
        appContext?.let {
            headers["User-Agent"] =  Helpers.getUserAgent(it, it.packageName.toString())
        }
        headers["Accept-Language"] =  Helpers.getAcceptLanguage()
    }

    fun postToPixelUrl(url: String) {
        launch(eventErrorHandler) { postToPixelUrlCoroutine(url) }
    }

    // Seconds left of a token lifetime after the time passed since eventTime
    fun remainingSeconds(eventTime: Long, tokenTime: Int): Int {
        val eventTimeInSeconds = (System.currentTimeMillis() - eventTime) / 1000
        val differenceInSeconds = tokenTime - eventTimeInSeconds
        return differenceInSeconds.toInt()
    }

    /**
     * Also records the visibility as inForeground. Hiding players for an expired token therefore
     * makes the next checkSession do nothing. Setting the LiveData values requires the main
     * thread.
     */
    internal fun setPlayersVisibility(hashMap: HashMap<Int, EmbedInstance>, visible: Boolean) {
        for ((_, value) in hashMap) {
            value.loadingLiveData.value = visible
        }
        inForeground = visible
    }

    /**
     * Builds optional event data and sends it through sendEventAsync, except for the launch event.
     */
    fun trackEvent(
        eventType: String, type: String?, player: EmbedInstance?, content: VideoItem? = null, progress: Int? = 0
    ) {
        val data = JSONObject()
        val context = player?.getContextType(player.getFeedType())
        data.put("app_context_type", type)
        data.put("context", context)
        // The launch event skips the JSON data and is sent with the common request fields through
        // its own coroutine.
        if (eventType == "system:launch_app") {
            val baseParams = HashMap<String, String>()
            baseParams["event_type"] = eventType
            val commonParams = EventTracker.addCommonFields(baseParams)
            launch(eventErrorHandler) { sendLaunchEventCoroutine(commonParams) }
            return
        }
        when (eventType) {
            "session:login" -> {
                data.put("login_type", "guest")
                data.put("user_type", "guest")
                data.put("session_id", sessionId)
            }

            "feed:create_embed_instance" -> {
                data.put("presentation", player?.getLayoutMode())
            }

            "engagement:click_cta" -> {
                if (content != null ) {
                    data.put("action_type", content.actionType?.lowercase(Locale.getDefault()))
                    data.put("action_url", content.actionUrl)
                    data.put("oauth_app_uid", getClientId())
                    data.put("_video_id", content.videoId)
                    data.put("play_uid", player?.getPlayUid())
                }
            }

            "engagement:rotate_reveal_video" -> {
                data.put("degree", progress)
            }
        }

        // Android's JSONObject.put drops the key when the value is null. A call such as
        // trackEvent("session:session_pause", null, null) therefore leaves data empty and sends
        // without data.
        if(data.length()>0) {
            sendEventAsync(eventType, player, data)
        }
        else {
            sendEventAsync(eventType)
        }
    }

    /**
     * Events fire only when the count equals exactly 10, 20, 30 or 40. Later videos still increase
     * the count but send nothing, and the count is not reset here.
     */
    fun countWatchedVideo(player: EmbedInstance?) {
        watchedVideoCount += 1
        when (watchedVideoCount) {
            10 -> trackEvent("engagement:watch_10_videos_reached", "embed_player", player)
            20 -> trackEvent("engagement:watch_20_videos_reached", "embed_player", player)
            30 -> trackEvent("engagement:watch_30_videos_reached", "embed_player", player)
            40 -> trackEvent("engagement:watch_40_videos_reached", "embed_player", player)
        }
    }

    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
    }

    /**
     * The resume work runs on the Main-dispatched scope, with failures logged by
     * eventErrorHandler.
     */
    private fun sendSessionResume(headers: HashMap<String, String>) {
        launch(eventErrorHandler) { resumeSessionCoroutine() }
    }

    /**
     * Runs on IO during initialization, before fillRequestParams, so advertising_id is filled when
     * the id is available.
     */
    private fun loadAdvertisingId(context: Context) {
        advertisingId = AdManager.getAdvertisingId(context)
        NetworkCalls.run { advertisingId?.logRequest() }
    }

    fun getSessionId(): String {
        return sessionId
    }

    fun getVideoEventListener(): VideoEventListener? {
        return videoEventListener
    }

    fun getFeedType(): String {
        return feedType
    }

    /**
     * A cancelled Job cannot start new children, so a fresh SupervisorJob and scope are built each
     * time. This leaves only the newest refresh coroutine running from this method.
     */
    internal fun restartTokenRefresh(refreshToken: String, expiresIn: Int) {
        if (!sessionJob.isCancelled) {
            sessionJob.cancel()
        }
        sessionJob = SupervisorJob()
        scopeContext = Dispatchers.IO + sessionJob
        scope = CoroutineScope(scopeContext)
        scope.launch(refreshErrorHandler) { refreshTokenCoroutine(refreshToken, expiresIn) }
    }

    fun getListener(): AdEventListener? {
        return adEventListener
    }

    private fun initAdRegistry() {
        if (adLoader == null) {
            // Launched under adErrorHandler, so a failed registry load is only logged.
            launch(adErrorHandler) { loadAdRegistryCoroutine() }
        }
    }

    internal fun deliverAd(adCallback: AdCallback?, adModel: AdModel?) {
        // The callback is invoked through VideoAdReceivedCoroutine on the Main-dispatched scope,
        // even when the ad came from an IO coroutine.
        launch { deliverAdCoroutine(adCallback, adModel) }
    }

    /**
     * Performs a blocking HTTP request, which Android forbids on the main thread. A 200 or 201
     * answer returns its body lines trimmed and joined without newlines. Any other status returns
     * the word error, for example Pair(401, "error"). IO failures are thrown to the caller.
     */
    internal fun requestRefreshToken(refreshToken: String): Pair<Int, String>   {
            val endpoint = URL(Helpers.getApiBaseUrl() + "/oauth/token")
            val connection = endpoint.openConnection()
            connection.setRequestProperty("Accept", "application/json")
            userAgent ?. let {
                connection.setRequestProperty("User-Agent", it) }

            connection.doOutput = true
            val encodedParameters =
                "grant_type=refresh_token&client_id=" + clientId + "&redirect_uri=REDIRECT_URI&refresh_token=" + refreshToken
            // Only the part before the refresh token is logged.
            Log.v("NetworkLog", " Refresh Token : ${encodedParameters.substringBefore("&refresh_token=")}")

            val outputStreamWriter =   connection.getOutputStream()
             outputStreamWriter.use { it.write(encodedParameters.toByteArray())
                it.flush()}

            val httpConnection = connection as HttpURLConnection
            val statusCode = httpConnection.responseCode
            var result = String()
            if (statusCode == 200 || statusCode == 201) {
                val response = StringBuilder()
                val reader =     BufferedReader(InputStreamReader(httpConnection.inputStream, "utf-8"))
                 reader.use {
                while (true) {
                    val line = it.readLine() ?: break
                    response.append(line.trim()) }
                }
                result = response.toString()

            }
                else {
                result = "error"
            }
        return Pair(statusCode, result)
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and returns Base64 text. The 32-byte digest becomes 44
     * characters, and Base64.DEFAULT adds a trailing newline.
     */
    fun hashSessionText(text: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(text.toByteArray(StandardCharsets.UTF_8))
        return Base64.encodeToString(digest, Base64.DEFAULT)
    }

    /**
     * Runs synchronously on the calling thread. A null channel id, playlist id or base URL leaves
     * that key out of the body. The result is the response body, or null when there is none.
     */
    fun fetchPlayerUrls(videoId: String, feedId: Int, feedType: String, channelId: String?, playlistId: String?): String? {
        val bodyObject = JSONObject()
        bodyObject.put("base_url", baseUrl)
        bodyObject.put("feed_type", feedType)
        bodyObject.put("video_id", videoId)
        bodyObject.put("feed_id", feedId)
        if (channelId != null) {
            bodyObject.put("channel_id", channelId)
        }
        if (playlistId != null) {
            bodyObject.put("playlist_id", playlistId)
        }
        val body = bodyObject.toString()
        return fireworkWebService.postToUrlBody("https://api.video.example/api/player_urls", body).execute().body()
    }

    /**
     * When no attempts are left, or the tag yields no URL, it returns silently without calling the
     * callback.
     */
    fun requestImaAd(adTag: String, adCallback: AdCallback?, attempts: Int) {
        if (attempts <= 0) return
        val adUrl = Helpers.parseAdTag(adTag)
        if (adUrl.isNullOrEmpty()) return
        launch { requestImaAdCoroutine(adUrl, adCallback, attempts) }
    }

    fun loadAd(adUnitId: String?, adTag: String?, adFormat: String?, adCallback: AdCallback?) {
        launch { loadAdCoroutine(adUnitId, adTag, adFormat, adCallback) }
    }

    private suspend fun refreshTokenCoroutine(refreshToken: String, expiresIn: Int) {
        // Passes the lifetime and the refresh token to the file-level refresh function inside
        // mutable Ref holders.
        com.velsalin.fireworklibrary.refreshTokenCoroutine(Ref.IntRef().also { it.element = expiresIn }, Ref.ObjectRef<String>().also { it.element = refreshToken })
    }

    private suspend fun resumeSessionCoroutine() {
        com.velsalin.fireworklibrary.resumeSessionCoroutine()
    }

    private suspend fun userLoginCoroutine(authorizationCode: String) {
        UserLoginCoroutine(authorizationCode)()
    }

    private suspend fun prepareVisitorEventsCoroutine() {
    }

    private suspend fun sendLaunchEventCoroutine(params: Map<String, String>) {
        com.velsalin.fireworklibrary.prepareVisitorEventsCoroutine(params.toMutableMap())
    }

    private suspend fun initializeProcessCoroutine() {
    }

    private suspend fun loadAdRegistryCoroutine() {
        adConfigFetchCoroutine()
    }

    private suspend fun deliverAdCoroutine(adCallback: AdCallback?, adModel: AdModel?) {
        VideoAdReceivedCoroutine(adCallback, adModel)()
    }

    private suspend fun postToPixelUrlCoroutine(url: String) {
        reportVastEventCoroutine(url)
    }

    private suspend fun requestImaAdCoroutine(adUrl: String, adCallback: AdCallback?, attempts: Int) {
        VastAdRequestCoroutine(adUrl, adCallback, attempts)()
    }

    private suspend fun loadAdCoroutine(adUnitId: String?, adTag: String?, adFormat: String?, adCallback: AdCallback?) {
    }

    private suspend fun fetchAdInfoCoroutine(adTagId: String?): AdModel? {
        // The coroutine object is invoked with this SDK object as its argument.
        return GetImaAdCoroutine(adTagId)(this)
    }

    private suspend fun sendVisitorEventCoroutine(
        eventType: String,
        player: EmbedInstance?,
        eventData: JSONObject?
    ) {
        reportVisitorEventCoroutine(eventType, player, eventData)
    }


    private suspend fun sendAdEventCoroutine(
        encodedParameters: String? ,
        index: Int,
        adType: AdType,
        identifier: String?,
        listener: AdEventListener
    ) {
        rewardEarnedCoroutine(encodedParameters.orEmpty(), index, identifier, adType, listener)
    }

    private suspend fun processForegroundCoroutine() {
        com.velsalin.fireworklibrary.processForegroundCoroutine()
    }

    fun getLoginListener(): LoginListener? {
        return loginListener
    }

    /**
     * coroutineScope makes the caller wait for the lookup and rethrows its failure to the caller.
     */
    suspend fun fetchAdInfo(adTagId: String?): AdModel? {
        return coroutineScope { fetchAdInfoCoroutine(adTagId) }
    }

    fun sendAdEvent(
        encoded_id: String,
        pixel: String?,
        adType: AdType,
        index: Int,
    ) {

        // Depends on the Firework:Rewards manifest flag. Without that flag, or with no listener
        // set, nothing is sent.
        if (!rewardsEnabled)
            return
        adEventListener?.let {
            launch {
                // The pixel value is passed on as the identifier, and encoded_id as the encoded
                // parameters.
                sendAdEventCoroutine(encoded_id, index, adType, pixel, it)
            }
        }

    }

    /**
     * The time is recorded first so the next checkSession can measure the gap. Cancelling
     * sessionJob stops only the token refresh. The pause events were launched on the separate
     * SupervisorJob and still run.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        backgroundedAt = System.currentTimeMillis()
        trackEvent("session:session_pause", null, null)
        trackEvent("system:deactivate_app", null, null)
        appContext?.let { abandonAudioFocus(it) }
        sessionJob.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        // The first start only runs setup and returns. If no context is stored yet, hasInitialized
        // stays false and the next start tries again.
        if (!hasInitialized) {
            appContext?.let { context ->
                hasInitialized = true
                loadMetadataAndInit(context, userId)
            }
            return
        }
        // Focus released in onAppBackgrounded is taken again once playback has asked for it.
        if (focusHeld) appContext?.let { requestAudioFocus(it) }


        // The remaining seconds are worked out each time the app returns to the foreground,
        // measured from the stored receive time. With a 1740 s lifetime and 2000 s elapsed the
        // result is -260, and every player is hidden.
        var remaining = tokenExpiresIn
        if (prefs.contains("token_received_time")) {
            val token_time = prefs.getLong("token_received_time", 0L)
            // The field keeps the original lifetime, so every foreground event subtracts the
            // elapsed time from that lifetime.
            remaining = remainingSeconds(token_time, tokenExpiresIn)
            if (remaining < 0) {

                // Besides hiding the players, this sets inForeground to false, so the checkSession
                // call below returns without doing anything.
                setPlayersVisibility(players, false)
            }
        }
        // Runs on the Main-dispatched scope, separately from the refresh restart below.
        launch { processForegroundCoroutine() }
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                // restartTokenRefresh and checkSession only launch work, so this blocking section
                // returns soon after they are called.
                runBlocking {
                    refreshToken?.let {
                        // A lifetime already used up is passed as 0 instead of a negative count,
                        // so -260 becomes 0.
                        val expiresIn = if (remaining < 0) 0 else remaining
                        restartTokenRefresh(it, expiresIn)
                    }
                    checkSession()
                }
            }
        }
    }
}
