package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import com.disha.thedishaapp.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.youtube.player.d_2;
import com.ralvotor.whitelabel.FeedActivities.adapters.CategoryLabelAdapter;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.vidgyor.activity.LiveTVFullScreenActivity;

import app.ads3.BannerAdCallback;
import app.ads3.BannerAdManager;
import app.core.log.AppLogger;

public class StoryDetailFragment extends Fragment implements SurfaceHolder.Callback, View.OnTouchListener, d_2.c, StoryContract.MenuChangeCallback {

    private enum AdPosition {
        TOP,
        AFTER_DATE,
        AFTER_THUMB,
        MIDDLE,
        AFTER_CONTENT
    }
    Handler handler = new Handler();
    private Activity activity;
    private CardView playerCard;
    private RelativeLayout videoPopupFrame;
    private PlayerView playerView;
    private PlayerControlView playerControls;
    private TextView adLabel;
    private RelativeLayout videoPopupLayout;
    private LinearLayout afterDateAdLayout;
    private SimpleExoPlayer exoPlayer;
    private View bottomControlsLayout;
    private View controllerLayout;
    private View nextButton;
    private View fastForwardButton;
    private View previousButton;
    private TextView errorTextView;
    private View rewindButton;
    private RelativeLayout afterDateLayout;
    private RelativeLayout afterThumbLayout;
    private View afterThumbAdView;
    private View afterDateAdView;
    private ImageView closeButton;
    private ImageView fullScreenImage;
    private RelativeLayout fullScreenLayout;
    private MediaRouteButton castButton;
    private boolean isLiveStory;
    private boolean isLoaded;
    private LinearLayout relatedLayout;
    private ConstraintLayout contentLayout;
    private ImageView thumbnailView;
    private LinearLayout afterThumbAdLayout;
    private DefaultControlDispatcher controlDispatcher;
    private TextView bySourceName;
    private TextView byLabelView;
    private TextView captionText;
    private TextView infoTextView;
    public NewsStory story;
    RelativeLayout rootLayout;
    float touchX;
    float touchY;

    private ProgressBar progressBar;
    private CategoryLabelAdapter adapterHelper;
    private AppAdsConfig appAdsConfig;
    private ImaAdsLoader adsLoader;
    private ImaSdkAdsConfig imaAdsConfig;
    private boolean adShown;
    private boolean adsLoaded=false;
    private boolean contentLoaded;
    private boolean isFirstPlayback = true;
    private FrameLayout fullScreenButton;
    private ImageView fullScreenIcon;
    private Dialog fullScreenDialog;
    private long contentPosition;
    private int savedWindowIndex;
    private boolean isFullscreen=false;
    BannerAdManager adLoader2;

    private boolean forceRefresh =false;


    private String logTag = StoryDetailFragment.class.getSimpleName();

    public interface StoryActionListener {
        void onDismiss();

        void onFullscreenChanged(boolean isFullscreen);

        void onStoryChanged(NewsStory story);
    }


    /**
     * Loads one banner into adLayout and returns its view, or null. Each outcome that ends the
     * slot (ad success, ad failure, or ad disabled) calls adSlotFinished for the position; when
     * the global ad status is off nothing is loaded and null is returned with no callback.
     */
    private View loadBannerAd(LinearLayout adLayout, String tag, AdConfig adConfig, AdPosition position) {
        View adContainer = null;
        if (activity != null) {

            // The inner block runs when ads config is missing or off, or when the feed ads config
            // is missing or enabled; only a present, disabled feed config with ads on drops to the
            // "feed_config_disable" analytics event below.
            if (appAdsConfig == null || !appAdsConfig.isStatus() ||
                    appAdsConfig.feedsAdsConfig == null || appAdsConfig.feedsAdsConfig.status) {
                adLayout.removeAllViews();
                if (appAdsConfig != null && appAdsConfig.isStatus()) {
                    if (adConfig != null && adConfig.isEnable()) {
                        String adId = adConfig.getAdUnitID();
                        AppLogger.logDebugWithTag("Stories", "after date adId: " + adId);
                        // Width and height come from config as strings and go through
                        // Integer.parseInt, so a non-numeric or empty value throws
                        // NumberFormatException here.
                        adContainer=adLoader2.loadCustomSizeBanner(new AdSize(Integer.parseInt(adConfig.getWidth()),
                                Integer.parseInt(adConfig.getHeight())), adId, adConfig.getPubmaticAdUnitID(),story,
                                false,true, tag, adLayout, new BannerAdCallback() {
                                    @Override
                                    public void onFailure(String error) {

                                        adSlotFinished(position);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        adSlotFinished(position);
                                    }
                                }, adConfig.getAdType());
                        adLayout.setVisibility(View.VISIBLE);
                    } else {
                        adSlotFinished(position);
                    }
                }
                return adContainer;
            }
        }
        Analytics.getInstance(activity)
                .logAdEvent("banner", StoryDetailFragment.class.getName(), tag, "feed_config_disable", "banner_ad_failure");
        return null;
    }
    /**
     * Builds the player only while the fragment is visible to the user, so off-screen pages in a
     * pager do not create players or take audio focus.
     */
    private void initPlayer(Uri uri) {
         if (getUserVisibleHint()) {
             setAudioFocus(true);

             playerView = (PlayerView) rootLayout.findViewById(R.id.playerView);
             playerControls = (PlayerControlView) rootLayout.findViewById(R.id.cast_control_view);
             playerControls.show();
             playerControls.setVisibility(View.VISIBLE);

             bottomControlsLayout = playerControls.findViewById(R.id.exoBottomLL);
             controllerLayout = playerControls.findViewById(R.id.exo_controllerLL);
             nextButton = playerControls.findViewById(R.id.exo_next);
             previousButton = playerControls.findViewById(R.id.exo_prev);
             rewindButton = playerControls.findViewById(R.id.exo_rew);
             fastForwardButton = playerControls.findViewById(R.id.exo_ffwd);

             videoPopupLayout = (RelativeLayout) rootLayout.findViewById(R.id.videoPopupRL);
             videoPopupFrame = (RelativeLayout) rootLayout.findViewById(R.id.videoPopupFL);

             TextView titleTextView = (TextView) rootLayout.findViewById(R.id.videoPopupTitleTV);
             titleTextView.setText(story.title);
             playerCard = (CardView) rootLayout.findViewById(R.id.videoPopupCL);
             playerCard.setVisibility(View.GONE);
             closeButton = (ImageView) rootLayout.findViewById(R.id.pipCrossIB);

             fullScreenImage = (ImageView) rootLayout.findViewById(R.id.fullScreenIV);

             fullScreenLayout = (RelativeLayout) rootLayout.findViewById(R.id.fullScreenRL);
             castButton = (MediaRouteButton) playerControls.findViewById(R.id.media_route_button);
             if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isChromeCast) {
                 castButton.setVisibility(View.VISIBLE);
                 castButton.setClickable(false);
                 CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), castButton);
                 MediaRouteButton castButtonCasting = (MediaRouteButton) rootLayout.findViewById(R.id.media_route_button_casted);
                 CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), castButtonCasting);
             } else {
                 castButton.setVisibility(View.GONE);
             }
             // isLoaded decides whether the player popup starts shown or closed.
             if (isLoaded) {
                 showVideoPopup();
             } else {
                 closeVideoPopup();
             }


             // Tapping the video toggles the PlayerView controller and the separate control view
             // together; returning false lets the touch keep propagating.
             playerView.setOnTouchListener((v, event) -> {
                 if (playerControls.isVisible()) {
                     playerView.hideController();
                     playerControls.hide();
                 } else {
                     playerView.showController();
                     playerControls.show();
                 }
                 return false;
             });

             controlDispatcher = new DefaultControlDispatcher();

             // Closing the popup pauses first so audio does not go on behind a closed popup.
             closeButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     pausePlayer();
                     closeVideoPopup();
                 }
             });
             fullScreenLayout.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (fullScreenImage.getVisibility() == View.VISIBLE) {
                         fullScreenImage.setVisibility(View.INVISIBLE);
                         fullScreenLayout.setBackgroundColor(Color.TRANSPARENT);
                     } else {
                         fullScreenImage.setVisibility(View.VISIBLE);
                         // Alpha 0x4D gives a dark overlay of about 30% while the fullscreen icon
                         // is shown.
                         fullScreenLayout.setBackgroundColor(Color.parseColor("#4D000000"));
                     }
                 }
             });
             fullScreenImage.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     showControls();
                     toggleFullscreen(true);
                 }
             });
             // Set up the fullscreen dialog and the fullscreen button of the controller
             initFullScreenDialog();
             initFullScreenButton();

             DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity,
                     Util.getUserAgent(activity, getString(R.string.app_name)));
             // The ads loader provider returns the adsLoader field when the source is built, so
             // adsLoader has to be assigned before any ad-tagged media item is prepared.
             DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                     .setAdsLoaderProvider(adsConfiguration -> adsLoader)
                     .setAdViewProvider(playerView);


             exoPlayer = new SimpleExoPlayer.Builder(activity).setMediaSourceFactory(mediaSourceFactory).build();
             playerView.setPlayer(exoPlayer);
             playerControls.setPlayer(exoPlayer);

             String userAgent = activity != null ? Util.getUserAgent(activity, getResources().getString(R.string.app_name)) : null;
             // Connect and read timeouts are 8000 ms each, and the final true lets redirects cross
             // between HTTP and HTTPS.
             DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, 8000, 8000, true);
             DefaultDataSourceFactory dataSourceFactory1 = new DefaultDataSourceFactory(activity, null, defaultHttpDataSourceFactory);


             MediaSource videoSource = buildMediaSource(uri, dataSourceFactory1);

            // C.INDEX_UNSET marks "no saved position"; savedWindowIndex is set from the player
            // only when it goes idle, so a rebuilt player resumes where the last one stopped
            // instead of starting at zero.
            boolean haveStartPosition = savedWindowIndex != C.INDEX_UNSET;

             if (haveStartPosition) {
                 exoPlayer.seekTo(savedWindowIndex, contentPosition);
             }
            // The IMA path is taken only when a loader exists and ads are enabled in config; it
            // builds a MediaItem carrying the ad tag so the media source factory's ads loader
            // provider can insert ads, and it ignores the separately built videoSource.
            if (adsLoader != null && imaAdsConfig != null && imaAdsConfig.isImaAdsEnable()) {
                // The ads loader must be bound to this player before prepare, otherwise the ad tag
                // on the media item has no player to schedule against.
                adsLoader.setPlayer(exoPlayer);
                Uri mAdTagUri = Uri.parse(imaAdsConfig.getAdCode());
                MediaItem mediaItem = new MediaItem.Builder()
                        .setUri(uri)
                        .setAdTagUri(mAdTagUri)
                        .build();
                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
            }else {
                // Without a saved position the player resets to the start; with one it keeps the
                // seek made just above, so resetPosition must stay the negation of
                // haveStartPosition.
                exoPlayer.prepare(videoSource, !haveStartPosition, false);
            }


             // This toggles rather than sets playWhenReady, so a freshly built player (which
             // starts not playing) begins playback, while the same call on an already playing
             // player would pause it.
             if (!adsLoaded) {
                 exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
             }

             exoPlayer.addListener(new Player.EventListener() {

                 @Override
                 public void onPlayerError(ExoPlaybackException error) {
                     // With a network, source and renderer errors reveal the related layout and
                     // try YouTube; an unexpected error, or no network at all, releases the player
                     // and shows a tap-to-retry message instead.
                     if (Helper.isNetworkAvailable(activity)) {
                         switch (error.type) {
                             case ExoPlaybackException.TYPE_SOURCE:
                                 // getSourceException is only valid for TYPE_SOURCE, as
                                 // getRendererException and getUnexpectedException are for their
                                 // own types; each accessor has to stay paired with its case.
                                 AppLogger.logErrorWithTag("exoUri", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                                 relatedLayout.setVisibility(View.VISIBLE);
                                 startYouTubeIfNeeded(false);
                                 break;

                             case ExoPlaybackException.TYPE_RENDERER:
                                 relatedLayout.setVisibility(View.VISIBLE);
                                 startYouTubeIfNeeded(false);
                                 AppLogger.logErrorWithTag("exoUri", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                                 break;

                             case ExoPlaybackException.TYPE_UNEXPECTED:
                                 AppLogger.logErrorWithTag("exoUri", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                                 errorTextView.setVisibility(View.VISIBLE);
                                 releasePlayer2();
                                 errorTextView.setText("Some thing went wrong\nTap to retry");
                                 break;
                         }
                     } else {
                         errorTextView.setVisibility(View.VISIBLE);
                         releasePlayer2();
                         errorTextView.setText("No Internet Connection\nTap to retry");
                     }
                 }

                 @Override
                 public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                 }

                 @Override
                 public void onLoadingChanged(boolean isLoading) {

                 }

                 @Override
                 public void onRepeatModeChanged(int repeatMode) {
                 }

                 @Override
                 public void onSeekProcessed() {
                 }

                 @Override
                 public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                 }

                 @Override
                 public void onPositionDiscontinuity(int reason) {
                     AppLogger.logErrorWithTag("exoUri", "onPositionDiscontinuity: " + reason);
                 }

                 @Override
                 public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                     AppLogger.logErrorWithTag("exoUri", "onPlaybackParametersChanged: " + playbackParameters.pitch);
                 }

                 @Override
                 public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                 }

                 @Override
                 public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                     // Keeps the screen on only while playback is requested and clears the flag
                     // otherwise, so a paused video lets the device sleep.
                     if (playWhenReady) {
                         // Screen will stay on during playback.
                         activity.getWindow().addFlags(
                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                     } else {
                         // Allow the screen to turn off.
                         activity.getWindow().clearFlags(
                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                     }
                     AppLogger.logDebugWithTag(logTag, "exo playbackState- " + playbackState + " playWhenReady-" + playWhenReady);
                     // Going idle (an error or a stop) snapshots the window and position so the
                     // next initPlayer can seek back; a negative content position is clamped to 0
                     // before it is stored.
                     if (playbackState == Player.STATE_IDLE && exoPlayer != null) {
                         savedWindowIndex = exoPlayer.getCurrentWindowIndex();
                         contentPosition = Math.max(0, exoPlayer.getContentPosition());
                         forceRefresh = true;
                     }

                     // Buffering shows the spinner; every other state hides it, and READY below
                     // hides it fully with GONE.
                     if (playbackState == Player.STATE_BUFFERING) {
                         progressBar.setVisibility(View.VISIBLE);
                     } else {
                         progressBar.setVisibility(View.INVISIBLE);
                     }

                     if (playbackState == Player.STATE_READY) {
                         progressBar.setVisibility(View.GONE);
                         // The cast button stays unclickable from setup until the first READY
                         // state, so a cast cannot start before the media is playable.
                         castButton.setClickable(true);
                         // Log the playback only once
                         if (isFirstPlayback) {
                             Analytics.getInstance(activity).logVideoPlayed(story.title, story.postId, story.youTubeUrl, story.guid);
                             isFirstPlayback = false;
                         }
                         // This log line reads the vidgyor config without the null checks done
                         // just below, so it runs before and independently of them.
                         AppLogger.logDebugWithTag(logTag,"onPlayerStateChanged Pause Vidgyor "+
                                 AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable());
                         // When the vidgyor feature is on, reaching READY here calls b0 on a new
                         // LiveTVFullScreenActivity instance.
                         if (AppConfiguration.getInstance().platFormConfig.featuresConfig!=null &&
                                 AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig()!=null
                                 && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
                             AppLogger.logDebugWithTag(logTag, "onPlayerStateChanged() Pause Vidgyor");
                             new LiveTVFullScreenActivity().b0();
                         }
                     }
                 }
             });

         }
    }

    /**
     * Shows the after-date container even when no ad config is found; with a null config
     * loadBannerAd just finishes the slot.
     */
    final void loadAfterDateAd() {

        AdConfig adConfig = null;
        afterDateLayout.setVisibility(View.VISIBLE);
        // appAdsConfig is dereferenced without a null check, so it must be set before this is
        // called.
        FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
        if (feedsAdsConfig != null && feedsAdsConfig.status) {
            ProgrammaticAdsConfig programmaticAdsConfig = appAdsConfig.feedsAdsConfig.programmaticAdsConfig;
            if (programmaticAdsConfig != null && programmaticAdsConfig.getAfterDateAdConfig() != null) {
                adConfig = appAdsConfig.feedsAdsConfig.programmaticAdsConfig.getAfterDateAdConfig();
            }
        }
        afterDateAdView = loadBannerAd(afterDateAdLayout, "Banner - in after date",
                adConfig, AdPosition.AFTER_DATE);
    }
    private void initFullScreenButton() {
        PlayerControlView controlView = rootLayout.findViewById(R.id.cast_control_view);
        fullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        fullScreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isFullscreen) {
                    toggleFullscreen(false);
                } else {
                    exitFullscreen();
                }
            }
        });
    }

    /**
     * Same flow as loadAfterDateAd, for the slot after the thumbnail.
     */
    private void loadAfterThumbAd() {
        AdConfig adConfig = null;
        afterThumbLayout.setVisibility(View.VISIBLE);
        FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
        if (feedsAdsConfig != null && feedsAdsConfig.status) {
            ProgrammaticAdsConfig programmaticAdsConfig = appAdsConfig.feedsAdsConfig.programmaticAdsConfig;
            if (programmaticAdsConfig != null && programmaticAdsConfig.getAfterThumbAdConfig() != null) {
                adConfig = appAdsConfig.feedsAdsConfig.programmaticAdsConfig.getAfterThumbAdConfig();

            }
        }
        afterThumbAdView = loadBannerAd(afterThumbAdLayout, "Banner - in after thumb",
                adConfig, AdPosition.AFTER_THUMB);
    }
    private void initFullScreenDialog() {

        // The dialog hosts the fullscreen player; back first leaves fullscreen the way that
        // matches the active player (JW layout or this player), then goes on with the default
        // dismissal.
        fullScreenDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Overscan) {
            @Override
            public void onBackPressed() {
                if (isFullscreen) {
                    if (setupJwPlayer()) {
                        exitFullscreenLayout();
                    } else {
                        exitFullscreen();
                    }
                }
                super.onBackPressed();
            }
        };
    }
}
