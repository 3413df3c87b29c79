/*
 * Plays a list of videos with ExoPlayer, shows the list below the player, and can hand playback
 * over to a Cast device, request IMA ads and show banner ads. The list comes from
 * VideoPlaylistViewModel. observeVideoList appends each emission to videoList and calls
 * startPlayback. startPlayback builds a player through initializePlayer if none exists, then
 * prepares either a plain MediaSource or an ad-tagged MediaItem for videoList[currentPosition].
 * Changing videos (next, previous, a tap on the list) rebuilds the IMA loader, releases the player
 * and calls startPlayback again. Lifecycle methods keep the window and position in
 * startWindow/startPosition so the rebuilt player can seek back. They release and rebuild the
 * player in onPause/onResume on API 23 and below, and in onStop/onStart above that.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist

import android.app.ActivityManager
import android.app.PictureInPictureParams
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Rational
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.disha.thedishaapp.R
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaQueueItem
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.common.images.WebImage
import com.google.android.material.snackbar.Snackbar
import com.inmobi.ads.InMobiBanner
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppAdsConfig
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistActivity
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.VideoPlaylistViewModelFactory
import com.vidgyor.activity.LiveTVFullScreenActivity

import app.playlist.dao.PlaylistVideos
import app.core.log.AppLogger
import app.ads3.BannerAdManager

import kotlin.math.max

/**
 * Receives row taps from VideoPlaylistAdapter through onVideoSelected. As an AdErrorListener it
 * only logs the error type.
 */
class VideoPlaylistActivity : BaseActivity(), VideoPlaylistAdapter.VideoSelectionListener,
    AdErrorEvent.AdErrorListener {
    /**
     * Set to this at the start of onCreate, so any use before that throws because the property is
     * still uninitialised. It serves as the Context, LifecycleOwner and ViewModelStoreOwner
     * throughout.
     */
    private lateinit var context: VideoPlaylistActivity
    /**
     * Built in setupUi over the same videoList instance, so the list's rows change whenever
     * videoList is changed and notified.
     */
    private lateinit var adapter: VideoPlaylistAdapter
    /**
     * Created in onCreate before setupUi, because setupUi calls observeVideoList, which reads it.
     */
    private lateinit var viewModel: VideoPlaylistViewModel
    /**
     * Read in setupUi. setupBannerAd checks its type to decide whether the sticky bottom banner is
     * loaded.
     */
    private lateinit var menuConfig: MenuConfig

    /**
     * Null whenever no player exists (after releasePlayer or onStop). initializePlayer only builds
     * a new one while this is null.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Kept outside the player so each rebuilt player gets the chosen speed again in
     * initializePlayer.
     */
    private var playbackSpeed = 1f
    /**
     * Tracks landscape/fullscreen. It is set by the fullscreen buttons and by
     * onConfigurationChanged, and onBackPressed checks it first.
     */
    private var fullscreen = false
    /**
     * While true, a touch on the player does not bring the controls back; only the unlock icons
     * clear it.
     */
    private var playerLocked = false
    /**
     * C.INDEX_UNSET means there is no saved window. preparePlayer and startPlayback use this to
     * decide whether to seek and keep the position.
     */
    private var startWindow = 0
    /**
     * Saved content position in milliseconds, clamped to 0 or more by savePlaybackState. Video
     * changes set it back to 0.
     */
    private var startPosition: Long = 0

    private var adView: View? = null
    private var bannerAd: BannerAdManager? = null
    /**
     * Set to true when picture-in-picture ends and never cleared in this class. From then on
     * finish() restarts the main screen instead of a plain finish.
     */
    private var pipExited = false
    /**
     * Index into videoList of the video now playing. Nearly every click handler and analytics call
     * reads videoList[currentPosition], so they rely on the list being non-empty.
     */
    private var currentPosition = 0
    /**
     * Set once in setupUi from the PLAYLIST_NAME extra. It hides the watch-later button and makes
     * that button's handler show a message instead of saving.
     */
    private var playlistMode = false
    /**
     * Sent as the last argument of every video analytics event. It becomes "playlist" in playlist
     * mode.
     */
    private var sourceType = "fabricate"///fabricate,playlist
    private var castPlayer: CastPlayer? = null
    /**
     * True between CastPlayer's session-available and session-unavailable callbacks. While true,
     * startPlayback and the video-change methods leave the local player paused, and touches do not
     * show the controls.
     */
    private var castSessionActive = false
    private var sessionManager: SessionManager? = null
    /**
     * Created in setupUi, then added in onResume and removed in onPause with !!, so it must exist
     * before the first onResume.
     */
    private var sessionListener: SessionManagerListener<Session>? = null


    /**
     * Filled only by observeVideoList, which appends. Shared by reference with the adapter.
     */
    val videoList: ArrayList<FabricationModel> = ArrayList()

    private var audioAttributes: AudioAttributes? = null

    /**
     * Cached by loadAdConfig, which fetches it from AppConfiguration only while it is still null.
     */
    private var platformConfig: PlatformConfig? = null
    private var appAdsConfig: AppAdsConfig? = null
    private var feedProgrammaticAdsConfig: ProgrammaticAdsConfig? = null
    private var pubmaticAdsConfig: ProgrammaticAdsConfig? = null

    /**
     * Becomes true in setupImaAds when the IMA config is enabled. The STATE_ENDED handler branches
     * on it.
     */
    private var imaAdsEnabled = false
    /**
     * Rebuilt by each setupImaAds call while IMA ads are enabled. The player's media source
     * factory reads this field every time it needs a loader, so it always gets the latest one.
     */
    private var adsLoader: ImaAdsLoader? = null
    /**
     * Fetched again on every setupImaAds call. startPlayback checks it, together with adsLoader,
     * to pick the ad-tagged path.
     */
    private var imaSdkAdsConfig: ImaSdkAdsConfig? = null

    /**
     * Each view is looked up on first use and then cached. The lookup needs setContentView to have
     * run and the id to exist in the layout, or the !! throws.
     */
    private val constraintLayout by lazy { findViewById<ConstraintLayout>(R.id.constraintLayout)!! }
    private val player_view by lazy { findViewById<PlayerView>(R.id.player_view)!! }
    private val exo_controller_view by lazy { findViewById<PlayerControlView>(R.id.exo_controller_view)!! }
    private val player_overflow_menu_image_view by lazy { findViewById<ImageView>(R.id.player_overflow_menu_image_view)!! }
    private val player_unlock_image_view by lazy { findViewById<ImageView>(R.id.player_unlock_image_view)!! }
    private val progress_bar by lazy { findViewById<ProgressBar>(R.id.progress_bar)!! }
    private val casting_text_view by lazy { findViewById<TextView>(R.id.casting_text_view)!! }
    private val nestedScrollView by lazy { findViewById<NestedScrollView>(R.id.nestedScrollView)!! }
    private val shareImageView by lazy { findViewById<ImageView>(R.id.shareImageView)!! }
    private val whatsappShareImageView by lazy { findViewById<ImageView>(R.id.whatsappShareImageView)!! }
    private val addToWatchlistImageView by lazy { findViewById<ImageView>(R.id.addToWatchlistImageView)!! }
    private val castImageView by lazy { findViewById<MediaRouteButton>(R.id.castImageView)!! }
    private val middleAdLayout by lazy { findViewById<LinearLayout>(R.id.middleAdLayout)!! }
    private val related_videos_recyclerview by lazy { findViewById<RecyclerView>(R.id.related_videos_recyclerview)!! }
    private val stickyAdLayout by lazy { findViewById<LinearLayout>(R.id.stickyAdLayout)!! }

    /**
     * Picks a MediaSource factory from the type Util.inferContentType derives from the URI, which
     * it infers mainly from the file extension. For example, ".../index.m3u8" gives HLS, ".mpd"
     * gives DASH, and a plain ".mp4" gives TYPE_OTHER, which is progressive. Each branch logs its
     * own analytics event for videoList[currentPosition], so the list must have that index.
     * startPlayback calls this for every video, even on the IMA path where the result goes unused.
     */
    private fun createMediaSource2(uri: Uri): MediaSource {
        val userAgent = Util.getUserAgent(
            this,
            resources.getString(R.string.app_name)
        )
        // The last argument allows redirects between http and https; the timeouts are ExoPlayer's
        // defaults.
        val httpDataSourceFactory = DefaultHttpDataSourceFactory(
            userAgent,
            null,
            DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
            DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
            true
        )
        // Wraps the HTTP factory so that file, asset and content URIs are handled too, while
        // http(s) requests go through the factory above.
        val dataSourceFactory = DefaultDataSourceFactory(this, null, httpDataSourceFactory)
        return when (val type = Util.inferContentType(uri)) {
            C.TYPE_DASH -> {
                Analytics.getInstance(context).logVideoEvent(
                    "video_player_controller_media_source_dash",
                    videoList[currentPosition].postId,
                    videoList[currentPosition].videoUrl,
                    sourceType
                )
                DashMediaSource.Factory(dataSourceFactory).setTag(uri).createMediaSource(uri)
            }
            C.TYPE_SS -> {
                Analytics.getInstance(context).logVideoEvent(
                    "video_player_controller_media_source_ss",
                    videoList[currentPosition].postId,
                    videoList[currentPosition].videoUrl,
                    sourceType
                )
                SsMediaSource.Factory(dataSourceFactory).setTag(uri).createMediaSource(uri)
            }
            C.TYPE_HLS -> {
                Analytics.getInstance(context).logVideoEvent(
                    "video_player_controller_media_source_hls",
                    videoList[currentPosition].postId,
                    videoList[currentPosition].videoUrl,
                    sourceType
                )
                HlsMediaSource.Factory(dataSourceFactory).setTag(uri).createMediaSource(uri)
            }
            C.TYPE_OTHER -> {
                Analytics.getInstance(context).logVideoEvent(
                    "video_player_controller_media_source_progressive",
                    videoList[currentPosition].postId,
                    videoList[currentPosition].videoUrl,
                    sourceType
                )
                ProgressiveMediaSource.Factory(dataSourceFactory).setTag(uri)
                    .createMediaSource(uri)
            }
            else -> {
                Analytics.getInstance(context).logVideoEvent(
                    "video_player_controller_media_source_error",
                    videoList[currentPosition].postId,
                    videoList[currentPosition].videoUrl,
                    sourceType
                )
                throw IllegalStateException("Unsupported type: " + Util.inferContentType(uri))
            }
        }
    }

    /**
     * Marks that no position is saved; onDestroy calls it so nothing stale remains.
     */
    private fun resetPlaybackPosition() {
        startWindow = C.INDEX_UNSET
        startPosition = C.TIME_UNSET
    }

    /**
     * Fetches the platform config only if it is not yet cached. appAdsConfig is re-read on every
     * call once a platform config exists, and the feed programmatic config is filled only once; a
     * failure while reading it is printed and leaves it null.
     */
    private fun loadAdConfig() {
        if (platformConfig == null) {
            platformConfig = AppConfiguration.getInstance().platFormConfig
        }
        if (platformConfig != null) {
            appAdsConfig = platformConfig?.appAdsConfig
        }
        if (feedProgrammaticAdsConfig == null) {
            try {
                if (appAdsConfig != null) {
                    feedProgrammaticAdsConfig =
                        appAdsConfig?.feedsAdsConfig?.programmaticAdsConfig
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Reads the IMA config again on every call; a failure in the lookup chain is printed and
     * leaves the previous value. When the config is enabled, a new ImaAdsLoader is built and
     * stored in adsLoader. The player's ads loader provider picks it up the next time a MediaItem
     * with an ad tag is prepared, which is why the video-change methods call this before
     * startPlayback.
     */
    private fun setupImaAds() {
        try {
            val platformConfig =
                AppConfiguration.getInstance().platFormConfig
            imaSdkAdsConfig = platformConfig.appAdsConfig.imaSdkAdsConfig
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (imaSdkAdsConfig != null) {
            if (imaSdkAdsConfig!!.isImaAdsEnable) {
                imaAdsEnabled = true
                // The callback hides the player controls and overflow icon while an ad loads,
                // plays, pauses or resumes. It shows them again only when the ad ends or fails.
                adsLoader = ImaAdsLoader.Builder(context)
                    .setVideoAdPlayerCallback(object : VideoAdPlayer.VideoAdPlayerCallback {
                        override fun onLoaded(adMediaInfo: AdMediaInfo) {
                            Analytics.getInstance(context).logVideoEvent(
                                "video_player_controller_ad_loaded",
                                videoList[currentPosition].postId,
                                videoList[currentPosition].videoUrl,
                                sourceType
                            )
                            exo_controller_view.hide()
                            player_overflow_menu_image_view.visibility = View.GONE
                            AppLogger.logDebugWithTag(TAG, "Ima Ads - onLoaded()")
                        }

                        override fun onBuffering(adMediaInfo: AdMediaInfo?) {
                        }

                        override fun onContentComplete() {
                        }

                        override fun onError(adMediaInfo: AdMediaInfo) {
                            Analytics.getInstance(context).logVideoEvent(
                                "video_player_controller_ad_error",
                                videoList[currentPosition].postId,
                                videoList[currentPosition].videoUrl,
                                sourceType
                            )
                            AppLogger.logDebugWithTag(TAG, "Ima Ads - onError()")
                            // The controls come back only on API 24+ and outside
                            // picture-in-picture. On older APIs they stay hidden until the user
                            // taps the player.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode()) {
                                exo_controller_view.show()
                                player_overflow_menu_image_view.visibility = View.VISIBLE
                            }
                        }

                        override fun onAdProgress(
                            adMediaInfo: AdMediaInfo,
                            videoProgressUpdate: VideoProgressUpdate
                        ) {
                        }

                        override fun onVolumeChanged(adMediaInfo: AdMediaInfo, i: Int) {
                            AppLogger.logDebugWithTag(TAG, "Ima Ads - onVolumeChanged()")
                            exo_controller_view.hide()
                            player_overflow_menu_image_view.visibility = View.GONE
                        }

                        override fun onEnded(adMediaInfo: AdMediaInfo) {
                            AppLogger.logDebugWithTag(TAG, "Ima Ads - onEnded()")
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !isInPictureInPictureMode()) {
                                exo_controller_view.show()
                                player_overflow_menu_image_view.visibility = View.VISIBLE
                            }
                        }

                        override fun onPause(adMediaInfo: AdMediaInfo) {
                            exo_controller_view.hide()
                            player_overflow_menu_image_view.visibility = View.GONE
                            AppLogger.logDebugWithTag(TAG, "Ima Ads - onPause()")
                        }

                        override fun onPlay(adMediaInfo: AdMediaInfo) {
                            Analytics.getInstance(context).logVideoEvent(
                                "video_player_controller_ad_play", videoList[currentPosition]
                                    .postId,
                                videoList[currentPosition].videoUrl,
                                sourceType
                            )
                            exo_controller_view.hide()
                            player_overflow_menu_image_view.visibility = View.GONE
                            AppLogger.logDebugWithTag(TAG, "Ima Ads - onPlay()")
                            // Runs only when the whole feature-config chain is non-null and the
                            // Vidgyor flag is set.
                            if (AppConfiguration.getInstance().platFormConfig?.featuresConfig != null && AppConfiguration.getInstance().platFormConfig?.featuresConfig?.vidgyorConfig != null) {
                                if (AppConfiguration.getInstance().platFormConfig?.featuresConfig?.vidgyorConfig!!.isVidgyorEnable) {
                                    LiveTVFullScreenActivity().b0()
                                }
                            }
                        }

                        override fun onResume(adMediaInfo: AdMediaInfo) {
                            exo_controller_view.hide()
                            player_overflow_menu_image_view.visibility = View.GONE
                            AppLogger.logDebugWithTag(TAG, "Ima Ads - onResume()")
                        }
                    })
                    .build()
            }
        }
    }

    /**
     * Builds the Cast queue entry for videoList[currentPosition], with its title and cover image
     * as metadata. The stream type is buffered (not live), and the generic content type is used
     * whatever the URI's format.
     */
    private fun buildCastQueueItem(uri: Uri): MediaQueueItem {
        val currentVideo = videoList[currentPosition]
        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE).apply {
            putString(MediaMetadata.KEY_TITLE, currentVideo.title)
            addImage(WebImage(Uri.parse(currentVideo.coverImage)))
        }

        val builder = MediaInfo.Builder(uri.toString()).apply {
            setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            setContentType("video/x-unknown")
            setMetadata(movieMetadata)
        }

        val mediaInfo = builder.build()
        return MediaQueueItem.Builder(mediaInfo).build()
    }


    // -------------------
    // ---- UI SETUP -----
    // -------------------
    private fun setupUi() {
        // Order matters here. The adapter must exist before observeVideoList, and loadAdConfig
        // must run before setupBannerAd, which reads appAdsConfig. createCastSessionListener runs
        // before setupCast so onResume has a listener to register. LiveData delivers only once the
        // activity is started, so the first list usually arrives after onStart; there
        // startPlayback finds the list empty and does nothing.
        menuConfig = AppConfiguration.getInstance(context).design.menuConfig
        if (intent != null) {
            // Any extras with a non-empty PLAYLIST_NAME put the screen in playlist mode. A
            // missing extra does not count.
            if (intent.extras != null && !intent.getStringExtra("PLAYLIST_NAME").isNullOrEmpty()) {
                addToWatchlistImageView.visibility = View.GONE
                playlistMode = true
                sourceType = "playlist"
            }
        }
        // The adapter gets the activity itself as its selection listener, so row taps arrive in
        // onVideoSelected.
        adapter = VideoPlaylistAdapter(context, videoList)
        adapter.setVideoSelectionListener(context)

        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        related_videos_recyclerview.apply {
            layoutManager = linearLayoutManager
            adapter = this@VideoPlaylistActivity.adapter
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerItemDecoration(this.context, linearLayoutManager.orientation))
        }

        observeVideoList()

        player_overflow_menu_image_view.setOnClickListener {
            Analytics.getInstance(context).logVideoEvent(
                "video_player_controller_open_options_menu",
                videoList[currentPosition].postId,
                videoList[currentPosition].videoUrl,
                sourceType
            )
            showOverflowMenu()
        }
        player_unlock_image_view.setOnClickListener {
            Analytics.getInstance(context).logVideoEvent(
                "video_player_controller_unlock",
                videoList[currentPosition].postId,
                videoList[currentPosition].videoUrl,
                sourceType
            )
            unlockPlayer()
        }

        shareImageView.setOnClickListener {
            Analytics.getInstance(context).logVideoEvent(
                "video_player_controller_share",
                videoList[currentPosition].postId,
                videoList[currentPosition].videoUrl,
                sourceType
            )
            shareVideo(false)
        }

        whatsappShareImageView.setOnClickListener {
            Analytics.getInstance(context).logVideoEvent(
                "video_player_controller_whatsapp_share",
                videoList[currentPosition].postId,
                videoList[currentPosition].videoUrl,
                sourceType
            )
            shareVideo(true)
        }
        addToWatchlistImageView.setOnClickListener {
            if (!playlistMode) {
                Analytics.getInstance(context).logVideoEvent(
                    "video_player_controller_add_to_playlist_watchlater",
                    videoList[currentPosition].postId,
                    videoList[currentPosition].videoUrl,
                    sourceType
                )
                // Saves the current video through the ViewModel. The confirmation appears straight
                // after the call and does not wait for any result.
                val playlistVideo = PlaylistVideos(1, "", videoList[currentPosition])
                viewModel.addToWatchLater(playlistVideo)
                Snackbar.make(
                    constraintLayout, "Video successfully added to watch list.",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                Snackbar.make(
                    constraintLayout, "Video already added in playlist",
                    Snackbar.LENGTH_SHORT
                ).show()
            }

        }
        // Keeps the overflow icon in step with the controller, so showing or hiding the controls
        // also shows or hides it.
        exo_controller_view.addVisibilityListener { visibility ->
            if (visibility == View.VISIBLE) {
                player_overflow_menu_image_view.visibility = View.VISIBLE
            } else {
                player_overflow_menu_image_view.visibility = View.GONE
            }
        }
        // The ad and cast setup runs last, after the click handlers, since these calls only
        // configure views and fields and start no playback.
        loadAdConfig()
        setupBannerAd()
        setupImaAds()
        createCastSessionListener()
        setupCast()
    }

    // -----------------------
    // ---- Player SETUP -----
    // -----------------------
    private fun initializePlayer() {
        // Builds a SimpleExoPlayer only when none exists, then (on every call) binds the
        // controller and attaches click, touch and player listeners. The custom buttons (lock,
        // unlock, fullscreen, previous, next) are found inside the controller's layout, and each
        // lookup throws if the id is missing.
        AppLogger.logDebugWithTag(TAG, "initializePlayer")
        if (player == null) {
            AppLogger.logDebugWithTag(TAG, "player == null")
            val dataSourceFactory = DefaultDataSourceFactory(
                this,
                Util.getUserAgent(this, getString(R.string.app_name))
            )

            // The provider lambda reads the adsLoader field when asked, so a null field simply
            // means no ads. player_view is handed over as the view the ad UI is drawn into.
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
                .setAdsLoaderProvider { adsLoader }
                .setAdViewProvider(player_view)

            player = SimpleExoPlayer.Builder(this)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
            // A new player starts at normal speed, so the stored speed is applied again here.
            setPlaybackSpeed(playbackSpeed)
        }
        exo_controller_view.player = player
        val lock = exo_controller_view.findViewById<ImageButton>(R.id.exo_lock)!!
        val unlock = exo_controller_view.findViewById<ImageButton>(R.id.exo_unlock)!!
        val fullscreenEnter = exo_controller_view.findViewById<ImageButton>(R.id.exo_fullscreen)!!
        val fullscreenExit = exo_controller_view.findViewById<ImageButton>(R.id.exo_normal_screen)!!
        val rewind = exo_controller_view.findViewById<ImageButton>(R.id.exo_rew)!!
        val forward = exo_controller_view.findViewById<ImageButton>(R.id.exo_ffwd)!!
        val previous = exo_controller_view.findViewById<ImageButton>(R.id.exo_prev)!!
        val playNext = exo_controller_view.findViewById<ImageButton>(R.id.play_next)!!

        fullscreenEnter.setOnClickListener {
            Analytics.getInstance(context).logVideoEvent(
                "video_player_controller_fullscreen",
                videoList[currentPosition].postId,
                videoList[currentPosition].videoUrl,
                sourceType
            )
            enterFullscreen()
        }
        fullscreenExit.setOnClickListener {
            Analytics.getInstance(context).logVideoEvent(
                "video_player_controller_normal_screen",
                videoList[currentPosition].postId,
                videoList[currentPosition].videoUrl,
                sourceType
            )
            exitFullscreen()
        }
        lock.setOnClickListener {

            Analytics.getInstance(context).logVideoEvent(
                "video_player_controller_lock",
                videoList[currentPosition].postId,
                videoList[currentPosition].videoUrl,
                sourceType
            )
            lockPlayer()
        }
        unlock.setOnClickListener {
            Analytics.getInstance(context).logVideoEvent(
                "video_player_controller_unlock",
                videoList[currentPosition].postId,
                videoList[currentPosition].videoUrl,
                sourceType
            )
            unlockPlayer()
        }
        previous.setOnClickListener {

            Analytics.getInstance(context).logVideoEvent(
                "video_player_controller_play_previous",
                videoList[currentPosition].postId,
                videoList[currentPosition].videoUrl,
                sourceType
            )
            // playPreviousVideo decrements without checking, so the start of the list is guarded
            // here. At index 0 only a message is shown.
            if (currentPosition != 0) {

                playPreviousVideo()
            } else {
                Snackbar.make(
                    constraintLayout, "You are at the beginning.",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
        playNext.setOnClickListener {

            Analytics.getInstance(context).logVideoEvent(
                "video_player_controller_play_next",
                videoList[currentPosition].postId,
                videoList[currentPosition].videoUrl,
                sourceType
            )
            // playNextVideo increments without checking. With 5 videos and currentPosition 4, this
            // shows the end-of-list message instead of stepping to index 5.
            if (currentPosition != videoList.size - 1) {

                playNextVideo()
            } else {
                Snackbar.make(
                    constraintLayout, "You are at the end, no more videos found.",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
        // A touch-down toggles the controls: it hides them if visible, and otherwise shows them
        // unless the player is locked or casting. Returning false lets PlayerView handle the event
        // as well.
        player_view.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (exo_controller_view.isVisible) {
                    exo_controller_view.hide()
                    player_view.hideController()
                } else {
                    if (!playerLocked && !castSessionActive) {
                        player_view.showController()
                        exo_controller_view.show()
                    }
                }
            }
            false
        }
        player?.addListener(object : Player.EventListener {
            override fun onLoadingChanged(isLoading: Boolean) {
                AppLogger.logDebugWithTag(TAG, "onLoadingChanged $isLoading")
            }

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        progress_bar.visibility = View.VISIBLE
                    }
                    // Ready hides the spinner that buffering showed.
                    Player.STATE_READY -> {
                        progress_bar.visibility = View.GONE
                        if (AppConfiguration.getInstance().platFormConfig?.featuresConfig != null && AppConfiguration.getInstance().platFormConfig?.featuresConfig?.vidgyorConfig != null) {
                            if (AppConfiguration.getInstance().platFormConfig?.featuresConfig?.vidgyorConfig!!.isVidgyorEnable) {
                                LiveTVFullScreenActivity().b0()
                            }
                        }
                    }
                    // Advances to the next video when one finishes, unless it was the last one.
                    // The last video simply stays ended.
                    Player.STATE_ENDED -> {
                        AppLogger.logDebugWithTag(TAG, "STATE_ENDED")
                        if (imaAdsEnabled) {
                            if (currentPosition != videoList.size - 1) {
                                playNextVideo()
                            }
                        } else {
                            if (currentPosition != videoList.size - 1) {
                                playNextVideo()
                            }
                        }
                    }
                }
            }

            override fun onPositionDiscontinuity(reason: Int) {
                AppLogger.logDebugWithTag(TAG, "onPositionDiscontinuity $reason")
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                AppLogger.logDebugWithTag(TAG, "onRepeatModeChanged $repeatMode")
            }

            override fun onSeekProcessed() {
                AppLogger.logDebugWithTag(TAG, "onSeekProcessed")
            }

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                AppLogger.logDebugWithTag(TAG, "onShuffleModeEnabledChanged $shuffleModeEnabled")
            }

        })
    }

    /**
     * Called by startPlayback for each video. If a cast session is already up, the first queue
     * item is replaced by the new video from position 0. The session listener is then replaced
     * with one holding this video's queue item, so a session that starts later casts the current
     * video.
     */
    private fun loadCastItem(uri: Uri) {
        val queueItem = buildCastQueueItem(uri)
        if (castPlayer?.isCastSessionAvailable == true) {
            castPlayer?.removeItem(0)
            castPlayer?.loadItem(queueItem, 0)
        }

        castPlayer?.setSessionAvailabilityListener(object : SessionAvailabilityListener {
            override fun onCastSessionAvailable() {
                AppLogger.logDebugWithTag(TAG, "onCastSessionAvailable")
                if (castPlayer != null) {
                    val position: Long = if (player != null) {
                        // contentPosition leaves out ad time, so the cast device starts from where
                        // the video itself had reached. The local player is paused so the two do
                        // not play at once.
                        val currentPosition = player!!.contentPosition
                        player!!.playWhenReady = false
                        currentPosition
                    } else {
                        0
                    }
                    castPlayer?.loadItem(
                        queueItem,
                        max(0L, position)
                    )
                    castSessionActive = true
                }
            }

            override fun onCastSessionUnavailable() {
                AppLogger.logDebugWithTag(TAG, "onCastSessionUnavailable")
                castPlayer?.let {
                    // When the session goes away, the local player jumps to the position the cast
                    // device had reached and starts playing again.
                    player?.seekTo(it.contentPosition)
                    player?.playWhenReady = true
                }
                castSessionActive = false
                casting_text_view.visibility = View.GONE
            }
        })
    }


    /**
     * Hides the controls and shows a separate unlock icon. The touch listener reads playerLocked,
     * so the controls cannot come back until unlockPlayer runs.
     */
    private fun lockPlayer() {
        //lock player
        exo_controller_view.hide()
        player_unlock_image_view.visibility = View.VISIBLE
        player_overflow_menu_image_view.visibility = View.GONE
        playerLocked = true
    }

    /**
     * Swaps the two buttons and forces landscape. The player's height, the background and hiding
     * the list and ads are handled in onConfigurationChanged.
     */
    private fun enterFullscreen() {
        val fullscreenEnter = findViewById<ImageButton>(R.id.exo_fullscreen)!!
        fullscreenEnter.visibility = View.GONE
        val fullscreenExit = findViewById<ImageButton>(R.id.exo_normal_screen)!!
        fullscreenExit.visibility = View.VISIBLE
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        fullscreen = true
    }

    /**
     * Reverses enterFullscreen and forces portrait; onConfigurationChanged restores the 40% player
     * height and the list.
     */
    private fun exitFullscreen() {
        val fullscreenEnter = findViewById<ImageButton>(R.id.exo_fullscreen)!!
        fullscreenEnter.visibility = View.VISIBLE
        val fullscreenExit = findViewById<ImageButton>(R.id.exo_normal_screen)!!
        fullscreenExit.visibility = View.GONE
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        fullscreen = false
    }


    // ---------------------------
    // ---- OBSERVE VIEW LIST ----
    // ---------------------------
    private fun observeVideoList() {
        // Every emission is appended rather than swapped in, so the same list emitted twice would
        // leave each video in videoList twice. startPlayback runs before the adapter is told about
        // the new rows.
        viewModel.getVideos().observe(context) {
            videoList.addAll(it)
            startPlayback()
            adapter.notifyDataSetChanged()

        }
    }

    private fun showPlaybackSpeedDialog() {
        // Logs the opening of the speed selector. The items' indices are matched to speeds by
        // position in R.array.playback_speed_array: 0→0.25, 1→0.5, 2→1, 3→1.25, 4→1.5. Any other
        // index changes nothing.
        Analytics.getInstance(context).logVideoEvent(
            "video_player_controller_open_playback_speed_selector",
            videoList[currentPosition].postId,
            videoList[currentPosition].videoUrl,
            sourceType
        )
        val builder: AlertDialog.Builder =
            AlertDialog.Builder(context, R.style.ThemeOverlay_App_MaterialAlertDialog)
        builder.setTitle(R.string.select_playback_speed)
            .setItems(R.array.playback_speed_array) { dialog, position ->
                when (position) {
                    0 -> {
                        // The field is stored as well as applied, so a player rebuilt later keeps
                        // this speed.
                        playbackSpeed = 0.25f
                        setPlaybackSpeed(0.25f)
                        dialog.dismiss()
                    }
                    1 -> {
                        playbackSpeed = 0.5f
                        setPlaybackSpeed(0.5f)
                        dialog.dismiss()
                    }
                    2 -> {
                        playbackSpeed = 1F
                        setPlaybackSpeed(1F)
                        dialog.dismiss()
                    }
                    3 -> {
                        playbackSpeed = 1.25f
                        setPlaybackSpeed(1.25f)
                        dialog.dismiss()
                    }
                    4 -> {
                        playbackSpeed = 1.5f
                        setPlaybackSpeed(1.5f)
                        dialog.dismiss()
                    }
                }
            }

        builder.create()
        builder.show()
    }

    private fun showOverflowMenu() {

        // The wrapper applies the popup style. Every item, including unknown ones, is reported as
        // handled by returning true.
        val wrapper: Context = ContextThemeWrapper(
            this,
            R.style.Widget_NewsFeedApp_PopupMenu
        )
        val popup = PopupMenu(wrapper, player_overflow_menu_image_view)
        popup.menuInflater.inflate(R.menu.video_player_popup_menu, popup.menu)
        popup.setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener { item ->
            return@OnMenuItemClickListener when (item?.itemId) {
                R.id.speed -> {
                    showPlaybackSpeedDialog()
                    true
                }
                R.id.watch_later -> {
                    Analytics.getInstance(context).logVideoEvent(
                        "video_player_controller_go_to_watch_later",
                        videoList[currentPosition].postId,
                        videoList[currentPosition].videoUrl,
                        sourceType
                    )
                    // Opens the watch-later list on top of this screen; this activity stays in the
                    // back stack.
                    val intent = Intent(context, PlaylistActivity::class.java)
                    startActivity(intent)
                    true
                }
                else -> {
                    true
                }
            }
        })
        popup.show()
    }


    // --------------------------
    // ---- PLAYER METHODS ------
    // --------------------------
    private fun playNextVideo() {
        // The caller must make sure this is not the last video. The playing flags are moved to the
        // new index and all rows are refreshed.
        videoList[currentPosition].setPlaying(false)
        currentPosition++
        videoList[currentPosition].setPlaying(true)
        adapter.notifyDataSetChanged()
        val video_title_textview = findViewById<TextView>(R.id.videoTitleTextView)!!
        video_title_textview.setText(videoList[currentPosition].title)
        // A fresh IMA loader is built so the next video requests its ads again.
        setupImaAds()
        // releasePlayer saves the old video's position. The next two lines overwrite it so the new
        // video starts from its beginning, and startPlayback then builds a new player.
        releasePlayer()
        startWindow = C.INDEX_UNSET
        startPosition = 0
        startPlayback()
        player?.playWhenReady = !castSessionActive
    }

    private fun playPreviousVideo() {
        // Mirrors playNextVideo one step back; the caller must make sure currentPosition is above
        // 0.
        videoList[currentPosition].setPlaying(false)
        currentPosition--
        videoList[currentPosition].setPlaying(true)
        adapter.notifyDataSetChanged()
        val video_title_textview = findViewById<TextView>(R.id.videoTitleTextView)!!
        video_title_textview.setText(videoList[currentPosition].title)
        setupImaAds()
        releasePlayer()
        startWindow = C.INDEX_UNSET
        startPosition = 0
        startPlayback()
        player?.playWhenReady = !castSessionActive
    }

    private fun preparePlayer(mediaSource: MediaSource) {
        // With a saved window, resetPosition is false so the seek done in startPlayback is kept.
        // For example, window 0 at 42000 ms resumes there. Without one, playback starts at the
        // default position.
        val haveStartPosition: Boolean = startWindow != C.INDEX_UNSET
        player?.prepare(mediaSource, !haveStartPosition, false)
    }

    private fun releasePlayer() {
        // The state is saved before release, so startWindow/startPosition hold the last position
        // once the player is gone.
        player?.let {
            savePlaybackState()
            it.release()
            player = null
        }
    }

    private fun setupBannerAd() {
        // Two banners are set up here. The sticky bottom one, through BannerAdManager, loads only
        // when the menu type is not "TabBarMenu" (in any case). The middle one is an AdMob banner
        // built from the feed top ad config. Each failure path records an ad-failure analytics
        // event.
        if (!menuConfig.type.equals("TabBarMenu", true)) {
            stickyAdLayout.removeAllViews()
            bannerAd =
                BannerAdManager(stickyAdLayout, context, false, "video_player Banner - bottom", false)
            bannerAd?.loadBanner()
        }
        var bannerAdsConfig: AdConfig? = null
        var pubmaticAdUnitId = ""
        try {
            //Loading feed banner ad config
            if (appAdsConfig != null) {
                //getting banner ads config
                bannerAdsConfig =
                    appAdsConfig?.feedsAdsConfig?.programmaticAdsConfig
                        ?.topAdConfig
                // pubmaticAdUnitId stays empty unless a PubMatic top config exists. It is passed
                // on to BannerRunnable.
                val pubmaticTopAdConfig = pubmaticAdsConfig?.topAdConfig
                if (pubmaticTopAdConfig != null) {
                    pubmaticAdUnitId = pubmaticTopAdConfig.adUnitID
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Analytics.getInstance(context).trackAdFailure(
                "banner", VideoPlaylistActivity::class.java.simpleName,
                "video_player Banner - in content", "config_in_catch_block",
                "banner_ad_failure"
            )
        }
        if (bannerAdsConfig != null) {
            if (bannerAdsConfig.isEnable) {
                if (TextUtils.isEmpty(bannerAdsConfig.adUnitID)) {
                    Analytics.getInstance(context).trackAdFailure(
                        "banner", this.javaClass.name,
                        "video_player Banner-top",
                        "ad_unit_id_empty", "banner_ad_failure"
                    )
                    // An empty ad unit ID ends setup here, so the middle banner is neither sized
                    // nor added.
                    return
                }
                // The layout stays hidden until BannerRunnable has added the AdView.
                middleAdLayout.visibility = View.GONE
                val width: Int = bannerAdsConfig.width.toInt()
                val height: Int = bannerAdsConfig.height.toInt()
                val adSize =
                    AdSize(width, height)
                middleAdLayout.removeAllViews()
                // Called from the main thread during onCreate, so runOnUiThread runs the runnable
                // straight away.
                context.runOnUiThread(
                    BannerRunnable(
                        bannerAdsConfig,
                        adSize,
                        context,
                        pubmaticAdUnitId
                    )
                )
            }
        } else {
            Analytics.getInstance(context).trackAdFailure(
                "banner", VideoPlaylistActivity::class.java.simpleName,
                "video_player Banner - in content", "feed_config_disable", "banner_ad_failure"
            )
        }
    }

    private fun setupCast() {
        // Without cast options in the manifest there is no cast context; the video plays locally.
        val castContext = try { CastContext.getSharedInstance(context) } catch (e: IllegalStateException) { null }
        // With no cast context, sessionManager and castPlayer both stay null, and every cast call
        // in this class is skipped through the null-safe calls.
        sessionManager = castContext?.sessionManager
        sessionManager?.currentCastSession
        // Also called from onStart whenever onStop has dropped the cast player, so a new
        // CastPlayer is made each time the screen comes back.
        castPlayer = castContext?.let { CastPlayer(it) }
        // Connects the route button to the cast framework so the user can pick a device.
        CastButtonFactory.setUpMediaRouteButton(applicationContext, castImageView)

    }

    // -----------------------------------
    // ---- CAST SESSION LISTENER -----
    // -----------------------------------

    private fun createCastSessionListener() {
        // This listener only shows or hides the "casting" label. The playback hand-off itself is
        // done by the CastPlayer listener in loadCastItem. It is registered in onResume and
        // removed in onPause.
        sessionListener = object : SessionManagerListener<Session> {
            override fun onSessionEnded(session: Session, error: Int) {
                AppLogger.logDebugWithTag(TAG, "onSessionEnded()")
                casting_text_view.visibility = View.GONE
            }

            override fun onSessionEnding(session: Session) {
                AppLogger.logDebugWithTag(TAG, "onSessionEnding()")
            }

            override fun onSessionResumeFailed(session: Session, error: Int) {
                AppLogger.logDebugWithTag(TAG, "onSessionResumeFailed()")
            }

            override fun onSessionResumed(session: Session, wasSuspended: Boolean) {
                AppLogger.logDebugWithTag(TAG, "onSessionResumed()")
                casting_text_view.visibility = View.VISIBLE
            }

            override fun onSessionResuming(session: Session, sessionId: String) {
                AppLogger.logDebugWithTag(TAG, "onSessionResuming()")
            }

            override fun onSessionStartFailed(session: Session, error: Int) {
                AppLogger.logDebugWithTag(TAG, "onSessionStartFailed()")
                casting_text_view.visibility = View.GONE
            }

            override fun onSessionStarted(session: Session, sessionId: String) {
                AppLogger.logDebugWithTag(TAG, "onSessionStarted()")
                casting_text_view.visibility = View.VISIBLE
            }

            override fun onSessionStarting(session: Session) {
                AppLogger.logDebugWithTag(TAG, "onSessionStarting()")
            }

            override fun onSessionSuspended(session: Session, reason: Int) {
                AppLogger.logDebugWithTag(TAG, "onSessionSuspended()")
                casting_text_view.visibility = View.GONE
            }
        }
    }


    // --------------------------
    // ---- OTHER METHODS ------
    // --------------------------
    private fun setPlaybackSpeed(speed: Float) {
        // Does nothing while there is no player; the caller keeps the value in playbackSpeed for
        // the next one.
        player?.playbackParameters = PlaybackParameters(speed)
    }


    private fun shareVideo(isWhatsapp: Boolean) {
        // Shares "title shareUrl" as plain text. For WhatsApp the intent is limited to that
        // package. If no app can take the intent, startActivity throws and a message is shown
        // instead.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(
            Intent.EXTRA_TEXT,
            videoList[currentPosition].title + " " + videoList[currentPosition].shareUrl
        )
        if (isWhatsapp) {
            intent.setPackage("com.whatsapp")
        }
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Snackbar.make(constraintLayout, "App not found", Snackbar.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }


    /**
     * Reverses lockPlayer; it is reached from both the controller's unlock button and the separate
     * unlock icon.
     */
    private fun unlockPlayer() {
        //unlock player
        exo_controller_view.show()
        player_unlock_image_view.visibility = View.GONE
        player_overflow_menu_image_view.visibility = View.VISIBLE
        playerLocked = false
    }


    private fun refreshCurrentVideo() {
        // Used by onVideoSelected before startPlayback. startPlayback sets the title and playing
        // flag again and refreshes the row at currentPosition.
        val selectedVideo = videoList[currentPosition]
        findViewById<TextView>(R.id.videoTitleTextView)!!.text = selectedVideo.title
        selectedVideo.setPlaying(true)
        adapter.notifyItemChanged(startWindow)
    }

    private fun clearPlayingState(position: Int) {
        // Clears the flag on the previously playing row before currentPosition moves.
        videoList[position].setPlaying(false)
        adapter.notifyItemChanged(position)
    }

    private fun savePlaybackState() {
        player?.let { player ->
            player.playWhenReady
            // Stores where the player is. A negative content position becomes 0, so a later seekTo
            // never gets a negative time.
            startWindow = player.currentWindowIndex
            startPosition = max(0L, player.contentPosition)
        }
    }

    private fun startPlayback() {
        // An empty list does nothing, which covers the onStart call made before the first list
        // arrives.
        if (videoList.size != 0) {
            initializePlayer()
            player_view.player = player
            // Only a saved window leads to a seek. After a video change startWindow is unset, so
            // the new player starts at the beginning.
            if (startWindow != C.INDEX_UNSET) {
                AppLogger.logDebugWithTag(
                    TAG, "videoWork() seek startPosition: $startPosition" +
                            " currentlyPlayingVideoPosition: $currentPosition, " +
                            "startWindow: $startWindow, index: ${C.INDEX_UNSET}"
                )
                player?.seekTo(startWindow, startPosition)
            }
            AppLogger.logDebugWithTag(
                TAG, "videoWork() not seek startPosition: $startPosition" +
                        " currentlyPlayingVideoPosition: $currentPosition, " +
                        "startWindow: $startWindow, index: ${C.INDEX_UNSET}"
            )
            //play video
            val selectedVideo = videoList[currentPosition]

            findViewById<TextView>(R.id.videoTitleTextView)!!.text = selectedVideo.title
            selectedVideo.setPlaying(true)
            adapter.notifyItemChanged(currentPosition)
            val videoUri = Uri.parse(selectedVideo.videoUrl)
            // Always built and logged, even when the IMA path below does not use it. An
            // unsupported type throws here, before any cast or ad handling.
            val mediaSource = createMediaSource2(videoUri)
            val uri = Uri.parse(selectedVideo.videoUrl)
            loadCastItem(uri)
            // The ad path needs a loader plus an enabled config. The loader is given the player
            // first, then a MediaItem carrying the ad tag is prepared. That goes through the
            // DefaultMediaSourceFactory from initializePlayer, whose provider supplies adsLoader.
            if (adsLoader != null) {
                if (imaSdkAdsConfig != null) {
                    if (imaSdkAdsConfig!!.isImaAdsEnable) {
                        adsLoader?.setPlayer(player)
                        val adTagUri = Uri.parse(imaSdkAdsConfig!!.adCode)
                        val mediaItem =
                            MediaItem.Builder().setUri(Uri.parse(selectedVideo.videoUrl))
                                .setAdTagUri(adTagUri).build()
                        player!!.setMediaItem(mediaItem)
                        player!!.prepare()
                    } else {
                        preparePlayer(mediaSource)
                    }
                } else
                    preparePlayer(mediaSource)
            } else
                preparePlayer(mediaSource)
            // The local player only plays when no cast session is active; otherwise the cast
            // device plays and this one stays paused.
            player?.playWhenReady = !castSessionActive
        }
    }


    override fun onVideoSelected(position: Int) {
        // Adapter callback for a tapped row, which may be any index, not only next or previous. It
        // follows the same steps as playNextVideo: new IMA loader, release, reset position to the
        // start, then rebuild.
        clearPlayingState(currentPosition)
        currentPosition = position
        refreshCurrentVideo()
        val selectedVideo = videoList[position]
        setupImaAds()
        releasePlayer()
        startWindow = C.INDEX_UNSET
        startPosition = 0
        startPlayback()
    }

    override fun finish() {
        // After picture-in-picture the screen may sit in its own task, so that task is finished
        // and removed (Lollipop and up). The main screen is then started as the root of a fresh
        // task. This branch does not call super.finish().
        if (pipExited) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask()
            }
            val intent = Intent.makeRestartActivityTask(
                ComponentName(
                    context,
                    MainActivityNewDesign::class.java
                )
            )
            startActivity(intent)
        } else {
            super.finish()
        }

    }

    override fun onAdError(adErrorEvent: AdErrorEvent?) {
        // Only the error type is logged; a null event logs "null".
        val errorType = adErrorEvent?.error?.errorType
        AppLogger.logDebugWithTag(TAG, errorType.toString())
    }

    // -----------------------
    // ---- ACTIVITY METHODS --
    // -----------------------
    override fun onBackPressed() {
        // Back first leaves fullscreen. In picture-in-picture (API 24+) it brings the app's
        // launcher task forward instead of closing; otherwise it finishes.
        if (fullscreen) {
            exitFullscreen()
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isInPictureInPictureMode()) {
                    moveAppToFront(context)
                } else {
                    finish()
                }
            } else {
                finish()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Lays the screen out from the orientation the activity now has. This covers the
        // fullscreen buttons and also rotation by the device, and it sets fullscreen to match.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            val fullscreenEnter =
                findViewById<ImageButton>(R.id.exo_fullscreen)!!
            fullscreenEnter.visibility = View.GONE
            val fullscreenExit =
                findViewById<ImageButton>(R.id.exo_normal_screen)!!
            fullscreenExit.visibility = View.VISIBLE
            fullscreen = true
            //video view height for landscape mode
            val set = ConstraintSet()

            set.clone(constraintLayout)
            // In landscape the player takes 99% of the layout height on a black background, and
            // the list and sticky ad are hidden.
            set.constrainPercentHeight(R.id.player_view, 0.99f)
            set.applyTo(constraintLayout)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                constraintLayout.setBackgroundColor(context.getColor(R.color.black))
            }
            stickyAdLayout.visibility = View.GONE
            nestedScrollView.visibility = View.GONE

        } else {
            stickyAdLayout.visibility = View.VISIBLE
            val fullscreenEnter =
                findViewById<ImageButton>(R.id.exo_fullscreen)!!
            fullscreenEnter.visibility = View.VISIBLE
            nestedScrollView.visibility = View.VISIBLE
            val fullscreenExit =
                findViewById<ImageButton>(R.id.exo_normal_screen)!!
            fullscreenExit.visibility = View.GONE
            fullscreen = false
            //video view height for portrait mode
            val set = ConstraintSet()

            set.clone(constraintLayout)
            // In portrait the player returns to 40% of the height, with the list and sticky ad
            // shown again.
            set.constrainPercentHeight(R.id.player_view, 0.4f)
            set.applyTo(constraintLayout)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                constraintLayout.setBackgroundColor(context.getColor(R.color.white))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.logDebugWithTag(TAG, "onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_playlist)
        context = this@VideoPlaylistActivity
        // finish() only asks for the activity to close, so the rest of onCreate still runs when
        // there is no network.
        if (!Helper.isNetworkAvailable(this)) {
            Toast.makeText(context, "No Network Found.", Toast.LENGTH_SHORT).show()
            finish()
        }
        if (intent != null && intent.hasExtra("videos")) {
            // The extra's list seeds the ViewModel; a "videos" extra that holds null makes the !!
            // throw. Without the extra the ViewModel gets an empty list, so nothing plays unless
            // it supplies videos itself.
            val videos = intent.getParcelableArrayListExtra<FabricationModel>("videos")!!
            viewModel = ViewModelProvider(
                context,
                VideoPlaylistViewModelFactory(context, videos)
            )[VideoPlaylistViewModel::class.java]
        } else {
            val fabricatedVideos = ArrayList<FabricationModel>()
            viewModel = ViewModelProvider(
                context,
                VideoPlaylistViewModelFactory(context, fabricatedVideos)
            )[VideoPlaylistViewModel::class.java]
        }
        val analytics = Analytics.getInstance(context)
        analytics.trackScreen("screen", "VideoPlaylistActivity")
        // setupUi must follow the ViewModel's creation because it observes the ViewModel's list.
        setupUi()
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    override fun onDestroy() {
        // Releases the IMA loader and whichever kind of banner adView holds; the cast player
        // reference is dropped last.
        AppLogger.logDebugWithTag(TAG, "onDestroy()")
        resetPlaybackPosition()
        bannerAd?.destroyAd()
        adsLoader?.release()
        adView?.let {
            if (it is AdView) {
                //Google Admob ad.
                (it as AdView).destroy()
            } else if (it is POBBannerView) {
                //Pubmatic Method
                (it as POBBannerView).destroy()
            } else if(it is InMobiBanner) {
                it.destroy()
            }
        }
        castPlayer = null
        super.onDestroy()
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        // Ads are paused and the cast session listener is removed; the !! relies on setupUi having
        // created it. On API 23 and below the player is released here rather than in onStop,
        // because on API 24 and up a paused activity can stay visible in multi-window mode.
        AppLogger.logDebugWithTag(TAG, "onPause()")
        bannerAd?.pauseAd()
        adView?.let {
            if (it is AdView) {
                //Google Admob ad.
                (it as AdView).pause()
            }
        }
        sessionManager?.removeSessionManagerListener(sessionListener!!)
        if (Util.SDK_INT <= 23) {
            if (player_view != null) {
                player_view.onPause()
                player?.playWhenReady = false
            }
            releasePlayer()
        }
        super.onPause()
    }

    /**
     * Hides the controls, overflow icon and sticky ad while in picture-in-picture. Leaving it sets
     * pipExited, which changes what finish() does from then on.
     */
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration?
    ) {
        if (isInPictureInPictureMode) {
            // Hide the full-screen UI (controls, etc.) while in picture-in-picture mode.
            exo_controller_view.hide()
            player_overflow_menu_image_view.visibility = View.GONE
            stickyAdLayout.visibility = View.GONE
        } else {
            // Restore the full-screen UI.
            player_overflow_menu_image_view.visibility = View.VISIBLE
            stickyAdLayout.visibility = View.VISIBLE
            pipExited = true
        }
    }

    public override fun onResume() {
        AppLogger.logDebugWithTag(TAG, "onResume()")
        super.onResume()
        // On API 23 and below the player was released in onPause, so it is rebuilt here. Above
        // that, this only rebuilds when no player exists; the usual rebuild is in onStart. The
        // existing-player branch seeks back to the saved window and position.
        if ((Util.SDK_INT <= 23 || player == null)) {
            if (player != null) {
                player_view.onResume()
                player?.playWhenReady = true
                player?.seekTo(startWindow, startPosition)
            } else {
                startPlayback()
            }
        }
        bannerAd?.resumeAd()
        adView?.let {
            if (it is AdView) {
                //Google Admob ad.
                (it as AdView).resume()
            }
        }
        // Registers the session listener again each time the screen resumes, matching the removal
        // in onPause.
        sessionManager?.currentCastSession
        sessionManager?.addSessionManagerListener(sessionListener!!)
    }

    public override fun onStart() {
        AppLogger.logDebugWithTag(TAG, "onStart()")
        super.onStart()
        // onStop drops the cast player, so a new one is set up on each return to the screen.
        if (castPlayer == null) {
            setupCast()
        }
        // Above API 23, an existing player resumes at the saved position; otherwise startPlayback
        // rebuilds one, seeking if a window was saved.
        if (Util.SDK_INT > 23) {
            player?.let {
                it.playWhenReady = true
                it.seekTo(startWindow, startPosition)
            } ?: run {
                startPlayback()
            }
        }
    }

    /**
     * Releases the player and stores the window and position so onStart (API above 23) or onResume
     * (API 23 and below) can seek back; also clears the cast player, which onStart sets up
     * again.
     */
    public override fun onStop() {
        AppLogger.logDebugWithTag(TAG, "onStop()")
        // Clears the playing mark on the current row before the player goes away.
        videoList[currentPosition].setPlaying(false)
        adapter.notifyDataSetChanged()
        player?.let {
            player_view.onPause()
            // The position is saved before release so onStart or onResume can seek back to it.
            savePlaybackState()
            it.playWhenReady = false
            it.release()
            player = null
        }
        // The dropped cast player keeps following the session; its hand-off must not act any more.
        castPlayer?.setSessionAvailabilityListener(null)
        castPlayer = null
        super.onStop()
    }

    override fun onUserLeaveHint() {
        // Going to the background by the Home key enters picture-in-picture on API 26+ when the
        // device supports it. The ratio comes from the player's current size; for example, a
        // 1080×608 view gives Rational(1080, 608).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            packageManager.hasSystemFeature(
                PackageManager.FEATURE_PICTURE_IN_PICTURE
            )
        ) {
            val builder = PictureInPictureParams.Builder()
            val width: Int = player_view.width
            val height: Int = player_view.height
            builder.setAspectRatio(Rational(width, height))
            enterPictureInPictureMode(builder.build())
        }
    }

    companion object {
        /**
         * Log tag used by every debug line in this class.
         */
        private val TAG = VideoPlaylistActivity::class.java.simpleName

        // Brings the launcher task of the app to the front.
        fun moveAppToFront(appContext: Context) {
            val activityManager =
                appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Walks the app's own tasks and brings forward the first whose base intent has the
            // launcher category. Below Lollipop, or when none matches, nothing happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val appList = activityManager.appTasks
                for (appInfo in appList) {
                    val baseIntent: Intent = appInfo.taskInfo.baseIntent
                    if (baseIntent.categories != null && baseIntent.categories!!.contains(Intent.CATEGORY_LAUNCHER)) {
                        appInfo.moveToFront()
                        return
                    }
                }
            }
        }
    }

    /**
     * Inner, so it can add to middleAdLayout and store the banner in adView. That lets onPause,
     * onResume and onDestroy pause, resume and destroy it.
     */
    inner class BannerRunnable internal constructor(
        private val bannerAdsConfig: AdConfig, private val adSize: AdSize,
        private val context: Context, private val pubmaticAdUnitId: String
    ) : Runnable {
        override fun run() {
            //Admob Banner AD
            val adview = AdView(context)
            adview.setAdSize(adSize)
            // Only a non-empty ad unit leads to adding the banner, making the layout visible and
            // loading the ad. An empty one records an ad-failure event instead.
            if (!TextUtils.isEmpty(bannerAdsConfig.adUnitID)) {
                adview.adUnitId = bannerAdsConfig.adUnitID
                middleAdLayout.addView(adview)
                middleAdLayout.visibility = View.VISIBLE
                adView = adview
                adview.loadAd(AdRequest.Builder().build())
            } else {
                Analytics.getInstance(context).trackAdFailure(
                    "banner", BannerAdManager::class.java.simpleName,
                    "video_player banner - feed_banner_middle",
                    "ads_id_empty", "banner_ad_failure"
                )
            }
        }
    }


}
