/*
 * Wraps an ExoPlayer PlayerView, which is the first child of this FrameLayout, and plays one URL
 * in one of two ways: as progressive media fetched through OkHttp and an optional cache, or as IMA
 * ad playback where the same URL is both the content and the ad tag. Callers store the URL with
 * setUrl or setImaUrl and then call startPlayback. setUrl builds the cached data source factory
 * that the progressive path needs. releasePlayer tears down the player and clears the listeners,
 * so a later startPlayback rebuilds everything from srcUrl. In frameless mode, a tilt sensor
 * subscription rotates and scales the view and reports the angle to PlayerCache.
 */
package com.velsalin.fireworkplayer

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.media.AudioManager
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.widget.FrameLayout
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoListener
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.math.PI
import kotlin.math.abs
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class FireworkExoPlayer @JvmOverloads constructor(
    val viewContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(viewContext), Player.EventListener, VideoListener, AudioManager.OnAudioFocusChangeListener, AdEvent.AdEventListener {
    /**
     * Buffer durations in milliseconds for loadControl. They are read only when that lazy value is
     * first accessed, so later changes do not reach an already built load control.
     */
    companion object{
        @JvmStatic
        var minBufferMs = 3000
        var maxBufferMs = 5000
        var bufferForPlaybackMs = 3000
        var bufferForPlaybackAfterRebufferMs = 3000
    }

    //Interface
    interface ResetListener {
        fun onReset()
    }

    //Notified once the tilt exceeds 75 degrees
    private var resetListener: ResetListener? = null
    fun setResetListener(listener: ResetListener?) {
        resetListener = listener
    }

    //Notified each time the player becomes ready to play
    interface ReadyListener {
        fun onReady()
    }

    private var readyListener: ReadyListener? = null
    fun setReadyListener(listener: ReadyListener?) {
        readyListener = listener
    }

    //IMA event listener
    interface AdListener2 {
        fun onAdLoaded()
        fun onError()
        fun onSkipped()
        fun onCompleted()
    }

    //IMA inherit variable
    var contentPauseRequested = false
    private lateinit var playerView: PlayerView
    private var dataSourceFactory: DataSource.Factory? = null
    private var bandwidthMeter: DefaultBandwidthMeter? = null
    /**
     * Created only on the IMA path of preparePlayer and set back to null by releasePlayer.
     */
    var adsLoader: ImaAdsLoader? = null
    /**
     * Chooses the preparePlayer branch. It is set by setImaUrl or setImaAd and reset to false by
     * releasePlayer, so a rebuild after a release takes the progressive path unless it is set
     * again.
     */
    private var imaAd = false
    var adListener: AdListener2? = null

    //public variable
    var srcUrl : String? = null
    /**
     * Last value passed to startPlayback. It is reapplied as playWhenReady each time the player
     * reaches STATE_READY, and it is checked before retrying after a decoder failure.
     */
    var bPlay = false
    var bFrameless = false
    var revealType: String = ""
    var lockTime:Long = 0
    var degree = 0f
    /**
     * Surface rotation read once, when the frameless module is created. adjustForDisplayRotation
     * remaps sensor axes by this value.
     */
    var displayRotation = 0
    /**
     * When true, the progressive player starts muted, and gaining audio focus keeps it at zero
     * volume.
     */
    var autoPlay = false
    var autoPlayFrameless = false
    //get current volume ratio
    private var volume:Float = 1f
    //get current video's original scale
    var originalScaleX = scaleX
    /**
     * Together with originalScaleX, holds the scale read at construction. setUrl restores it
     * before a new source, and updateScale replaces a zero value with the current scale.
     */
    var originalScaleY = scaleY
    var originalAngel = rotation

    //private variable
    private val loadControl: DefaultLoadControl by lazy {
        // The allocator hands out 64 KiB segments and trims its memory on reset because of the
        // true flag.
        DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 64 * 1024))
            .setBufferDurationsMs(
                minBufferMs,
                maxBufferMs,
                bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs
            )
            .createDefaultLoadControl()
    }
    private var sensorSubscription: Disposable? = null
    var framelessModule: TiltModule? = null
    /**
     * Reset before every computeScale call in updateRotation and updateScale.
     */
    val cal = VideoScaleCalculator()
    /**
     * Last scale computed by updateScale. It is applied to the view only when it lies strictly
     * between 0 and 100.
     */
    var defaultScale = 1.0
    var exoPlayer: SimpleExoPlayer? = null


    private fun getVideoHeight(): Int {
        // Falls back to 1080 here, and to 1920 for the width, while no video format is known, so
        // scaling can run before the first frame.
        return exoPlayer?.videoFormat?.height ?: 1080
    }

    private fun getVideoWidth(): Int {
        return exoPlayer?.videoFormat?.width ?: 1920
    }

    /**
     * Returns null when setUrl found no cache, because dataSourceFactory is then left null.
     * overrideExtension is not used here.
     */
    private fun createMediaSource(uri: Uri, overrideExtension: String?): MediaSource? {
        var mediaSource: MediaSource? = null
        dataSourceFactory?.let {
            val factory = ProgressiveMediaSource.Factory(it)
            mediaSource = factory.createMediaSource(MediaItem.fromUri(uri))
        }
        return mediaSource
    }

    /**
     * Disposes the sensor stream and drops the tilt module, so initFramelessModule builds a fresh
     * one next time.
     */
    private fun releaseSensors() {
        sensorSubscription?.dispose();
        framelessModule?.setTiltListener(null);
        framelessModule = null;
    }
    private fun getUserAgent(context: Context): String {
        return Util.getUserAgent(context.applicationContext, "AndroidSdkVideoPlayback")
    }


    /**
     * Builds the tilt module and subscribes to the sensor once. A second call does nothing while
     * framelessModule is set.
     */
    private fun initFramelessModule() {
        if (framelessModule == null) {
            val c = TiltModule(viewContext.applicationContext)
            framelessModule = c
            if (c != null) {
                viewContext.applicationContext?.let {
                    sensorSubscription = TiltSensor.getOrCreateInstance().observeSensor(it)
                        .subscribe(object : Consumer<SensorEvent> {                            override fun accept(sensorEvent: SensorEvent) {
                            // Accelerometer and gravity readings are both remapped to the screen
                            // rotation first. updateRotation runs only when the module reports a
                            // change.
                            when (sensorEvent.sensor.type) {
                                Sensor.TYPE_ACCELEROMETER -> {
                                    val cal = this@FireworkExoPlayer.adjustForDisplayRotation(sensorEvent.values)
                                    if (c.onAccelerometer(cal, translationX)) {
                                        updateRotation(c.degree.toFloat(), c.offsetX.toFloat())
                                    }
                                }
                                Sensor.TYPE_GRAVITY -> {
                                    val cal = this@FireworkExoPlayer.adjustForDisplayRotation(sensorEvent.values)
                                    if (c.onGravity(cal, translationX)) {
                                        updateRotation(c.degree.toFloat(), c.offsetX.toFloat())
                                    }
                                }
                            }
                                // Runs for every sensor event, including types other than the two
                                // handled above.
                                PlayerCache.notifyListener(c.degree.toInt())
                        }

                    })
                }
            }
            // The display rotation is sampled only here, so a later screen rotation is not picked
            // up until the module is rebuilt.
            this.display?.let {
                displayRotation = display.rotation
            }
            // The initial scale assumes a 1920x1080 video until a real format is known.
            updateScale(1920, 1080);
        }
    }

    private fun preparePlayer(uri:Uri){
        if (!imaAd) {
            val mediaSourceFactory = DefaultRenderersFactory(viewContext.applicationContext)
            var player = SimpleExoPlayer.Builder(viewContext.applicationContext, mediaSourceFactory)
                .setTrackSelector(
                    DefaultTrackSelector(
                        viewContext.applicationContext,
                        AdaptiveTrackSelection.Factory()
                    )
                )
                .build().apply {
                    // Loops the single item when PlayerCache is initialized; otherwise the item
                    // plays once.
                    repeatMode = if (PlayerCache.isInitialized) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
                    addListener(this@FireworkExoPlayer)
                    addVideoListener(this@FireworkExoPlayer)
                }
            playerView.player = player
            // The new player has no format yet, so this uses the 1920x1080 fallback.
            // onPlayerStateChanged rescales once the player is ready.
            if (bFrameless || autoPlayFrameless) {
                updateScale(getVideoWidth(), getVideoHeight());
            }

            createMediaSource(uri, null)?.let {
                // Passing true resets the position to the start of the new source.
                player.setMediaSource(it, true)
                player.prepare()
            }
            player.playWhenReady = bPlay
            // Autoplay starts muted, and onAudioFocusChange keeps it at zero on focus gain.
            if (autoPlay) {
                player.volume = 0f
            }
            exoPlayer = player
            
        } else {
            // Create an ad loader that reports ad events to this view.
            adsLoader = ImaAdsLoader.Builder(viewContext)
                .setAdEventListener(this)
                .build()

            val dataSourceFactory =
                DefaultDataSourceFactory(viewContext, getUserAgent(viewContext))
            // Create a new factory for creating mediaSource
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory).setAdsLoaderProvider {
                adsLoader
            }.setAdViewProvider(playerView)

            exoPlayer = SimpleExoPlayer.Builder(viewContext)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
                .apply {
                    addListener(this@FireworkExoPlayer)
                }
            playerView.player = exoPlayer
            // Binds the ads loader to this player so it can insert ads into the item prepared
            // below.
            adsLoader!!.setPlayer(exoPlayer)

            // Build the media item; the same uri serves as content and ad tag.
            val mediaItem = MediaItem.Builder()
                .setUri(uri)
                .setAdTagUri(uri)
                .build()

            exoPlayer?.setMediaItem(mediaItem)
            exoPlayer?.prepare()
            // The IMA path does not start by itself; startPlayback sets playWhenReady after this
            // method returns.
            exoPlayer?.playWhenReady = false
        }
    }
    private fun buildHttpDataSourceFactory(context: Context, bandwidthMeter:DefaultBandwidthMeter?): HttpDataSource.Factory {
        HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }.let {
           // The client is limited to HTTP/1.1. The bandwidth meter passed on receives transfer
           // timings from the data source.
           val client = OkHttpClient.Builder().protocols(listOf(okhttp3.Protocol.HTTP_1_1)).build()
            return OkHttpDataSourceFactory(client, getUserAgent(context), bandwidthMeter)
        }
    }

    /**
     * Also clears adListener, resetListener and the data source factory, and sets imaAd to false.
     * startPlayback afterwards calls setUrl again because bandwidthMeter is null.
     */
    private fun releasePlayer(){
        adListener = null
        adsLoader?.setPlayer(null)
        adsLoader?.release()
        imaAd = false

        exoPlayer?.removeListener(this)
        exoPlayer?.removeVideoListener(this)
        exoPlayer?.stop()
        exoPlayer?.release()
        exoPlayer = null
        playerView.player = null;
        dataSourceFactory = null;
        bandwidthMeter = null;
        resetListener = null;
        adsLoader = null
    }
    /**
     * Copies the first three axes and rotates x and y into screen coordinates; for ROTATION_90,
     * the values (1, 2, 9) become (-2, 1, 9). With no display attached, the copy is returned
     * unchanged.
     */
    private fun adjustForDisplayRotation(sensorValues: FloatArray):FloatArray {
        val cal = floatArrayOf(sensorValues[0], sensorValues[1], sensorValues[2])
        display ?: return cal
        when (displayRotation) {
            Surface.ROTATION_0 -> { }
            Surface.ROTATION_90 -> {
                cal[0] = -sensorValues[1];
                cal[1] = sensorValues[0];
            }
            Surface.ROTATION_180 -> {
                cal[0] = -sensorValues[0];
                cal[1] = -sensorValues[1];
            }
            Surface.ROTATION_270 -> {
                cal[0] = sensorValues[1];
                cal[1] = -sensorValues[0];
            }
        }
        return cal;
    }

    /**
     * Because releasePlayer nulls bandwidthMeter, startPlayback here re-runs setUrl with the
     * stored srcUrl before building a new player.
     */
    private fun resetAndPlay(){
        releasePlayer();

        startPlayback(true)
    }

    private fun updateRotation(degree:Float, offsetX:Float){

        // The reset listener fires at most once because it is cleared right after. A tilt of 80 or
        // -80 degrees both trigger it.
        if (abs(degree) > 75) {
            resetListener?.onReset();
            this.resetListener = null;
        }
        this.degree = degree
        cal.reset();
        // Converts degrees to radians, so 30 degrees becomes about 0.524. The resulting scale is
        // kept only if it lies strictly between 0 and 100.
        val scale = cal.computeScale(this.width, this.height, getVideoWidth(), getVideoHeight(), degree / 180.0 * PI).toFloat();
        if (0 < scale && scale < 100) {
            scaleX = scale
            scaleY = scale
        }
        rotation = degree;
        framelessModule?.let {
            // The horizontal offset from the module is applied only when the module slides or pans
            // with tilt.
            if (it.slideWithTilt || it.panWithTilt) {
                translationX = offsetX;
            }
        }
    }

    private fun updateScale(videoWidth:Int, videoHeight:Int){
        if (originalScaleX == 0f) originalScaleX = scaleX
        if (originalScaleY == 0f) originalScaleY = scaleY
        cal.reset();
        // Uses the current tilt angle in radians together with the view and video sizes.
        defaultScale = cal.computeScale(this.width, this.height, videoWidth, videoHeight, degree*PI/180f)
        if (0 < defaultScale && defaultScale < 100) {
            scaleX = defaultScale.toFloat();
            scaleY = defaultScale.toFloat();
        }
    }

    fun startPlayback(playWhenReady:Boolean){
        bPlay = playWhenReady
        // Sensors run only while frameless playback is requested; every other combination releases
        // them.
        if (bFrameless) {
            if (bPlay) {
                initFramelessModule();
            }
            else {
                releaseSensors();
            }
        }
        else {
            releaseSensors();
        }

        // An existing player is only resumed or paused; its source is not reloaded.
        if (exoPlayer != null) {
            exoPlayer?.playWhenReady = bPlay
        } else {
            // A null bandwidthMeter means setUrl has not run since the last release. setUrl
            // returns at once for an empty string, and since it releases sensors, frameless
            // sensors are started again after it.
            if (bandwidthMeter == null) {
                setUrl(srcUrl ?: "");
                if (bFrameless && bPlay) {
                    initFramelessModule();
                }
            }
            // With no URL, nothing is prepared, and the next line has no player to act on.
            if (srcUrl?.isNotEmpty() == true) {
                val uri = Uri.parse(srcUrl!!)
                preparePlayer(uri)
            }
            exoPlayer?.playWhenReady = bPlay
        }
    }

    /**
     * PAUSED counts as completion only when no CONTENT_PAUSE_REQUESTED has arrived since the last
     * STARTED.
     */
    override fun onAdEvent(adEvent: AdEvent?) {
        when (adEvent?.type) {
            AdEvent.AdEventType.LOADED -> {
                adListener?.onAdLoaded()
            }
            AdEvent.AdEventType.STARTED -> {
                contentPauseRequested = false
            }
            AdEvent.AdEventType.COMPLETED -> {
                adListener?.onCompleted()
            }
            AdEvent.AdEventType.PAUSED -> {
                if (!contentPauseRequested) {
                    adListener?.onCompleted()
                }
            }
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                contentPauseRequested = true
            }
            AdEvent.AdEventType.SKIPPED -> {
                adListener?.onSkipped()
            }
            else -> {}
        }
    }


    override fun onAudioFocusChange(focusChange: Int) {
        exoPlayer?.let {
            // Ducking halves the volume. On focus gain, autoplay modes stay muted and other modes
            // return to full volume. Other focus changes leave the volume as it is.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                it.volume = 0.5f * volume
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (autoPlay || autoPlayFrameless) {
                    it.volume = 0f * volume
                } else{
                    it.volume = 1f * volume
                }
            }
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseSensors()
        releasePlayer()
    }
    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout must supply a PlayerView as the first child; any other child makes this cast
        // throw.
        playerView = this.getChildAt(0) as PlayerView
        playerView.setKeepContentOnPlayerReset(true)
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
        playerView.useController = false

    }
    override fun onPlayerError(error: ExoPlaybackException) {
        Log.v("ErrorLog", " Error : ${error}")
        // Only renderer and source errors are handled; other error types are only logged.
        when (error.type) {
            ExoPlaybackException.TYPE_RENDERER -> {
                val cause = error.rendererException
                if (cause is MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    if (bPlay && srcUrl != null) {
                        // Posted so the release and rebuild run after this listener callback
                        // returns, not inside it.
                        this.post { resetAndPlay(); }
                    }
                } else {
                    releasePlayer()
                }
            }
            ExoPlaybackException.TYPE_SOURCE -> {
                // Tells the ad listener before releasePlayer clears it.
                adListener?.onError()
                releasePlayer()
            }
        }
    }

    override fun onPlayerStateChanged(playWhenReady:Boolean, playbackState:Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                // Reapplies the requested play state. In frameless modes it then rescales with the
                // real video size, now that the format is known.
                exoPlayer?.playWhenReady = bPlay
                if (bFrameless || autoPlayFrameless) {
                    updateScale(getVideoWidth(), getVideoHeight())
                }
                readyListener?.onReady()
            }
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
    }

    /**
     * Takes effect only at the next preparePlayer.
     */
    fun setImaAd(isAd:Boolean){
        imaAd = isAd
    }
    fun setImaListener(listener: AdListener2) {
        adListener = listener
    }
    /**
     * Stores the URL without building a data source factory, because the IMA path creates its own.
     */
    fun setImaUrl(url:String){
        srcUrl = url
        imaAd =  true
    }

    fun setUrl(url:String?){
        if (url.isNullOrEmpty()) return;
        // A different URL replaces an earlier one by releasing the player. Setting the same URL
        // again, or a first URL, keeps any existing player.
        if (url != srcUrl && srcUrl != null) {
            releasePlayer()
        }
        srcUrl = url;
        releaseSensors();

        if (originalScaleX != 0f) scaleX = originalScaleX
        if (originalScaleY != 0f) scaleY = originalScaleY
        rotation = 0f
        // Rebuilt on every call. startPlayback treats a non-null meter as a sign that setUrl has
        // run.
        bandwidthMeter = DefaultBandwidthMeter.Builder(context.applicationContext).build()
        val dataSourceFactory: HttpDataSource.Factory = buildHttpDataSourceFactory(context.applicationContext, bandwidthMeter)
        val cache = PlayerCache.getCache();
        var factory:CacheDataSource.Factory? = null
        // Without a cache the factory stays null, so the progressive path gets no media source.
        if (cache != null) {
            factory = CacheDataSource.Factory()
            factory.setCache(cache)
            factory.setUpstreamDataSourceFactory(dataSourceFactory)
            factory.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
        }
        this.dataSourceFactory = factory;
    }
}
