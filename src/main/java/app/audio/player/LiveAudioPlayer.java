/*
 * Plays one channel's live audio stream with ExoPlayer inside a caller-supplied PlayerView, adding
 * IMA preroll ads, an optional interstitial ad, a media session and a playback notification. The
 * constructor waits for the channel configuration, or uses it at once if already loaded, and calls
 * setupControls and initializePlayer only when the config has a non-empty stream URL. A
 * connectivity listener releases the player and shows an error view when the network drops, and
 * builds the player again when it returns. The player and the playing and interrupted flags are
 * static, so all instances share them. release() tears down the player, session, focus and
 * receiver so initializePlayer can run again.
 */
package app.audio.player;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteButton;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.vidgyor.livemidroll.notification.OnClearFromRecentService;
import com.vidgyor.livemidroll.notification.PlaybackNotification;

import app.livetv.config.PlayerConstants;
import app.livetv.model.ChannelConfig;
import app.livetv.network.ConnectivityMonitor;
import app.livetv.player.ResourceIds;
import app.livetv.player.analytics.AnalyticsTracker;

/**
 * Each instance binds one channel id to one PlayerView. The ExoPlayer lives in a static field, so
 * when any instance runs initializePlayer it first releases whatever player is already stored
 * there, even one built by another instance.
 */
public class LiveAudioPlayer {
    /**
     * Built from the class's simple name plus a suffix. getTag exposes it to the inner listeners,
     * and the constructor's log calls append a further suffix to it.
     */
    private static final String logTag = LiveAudioPlayer.class.getSimpleName() + "PD--";
    /**
     * Shared by all instances and set to null by release(). The three-second focus runnable in
     * initializePlayer stops rescheduling itself once this is null.
     */
    private static SimpleExoPlayer exoPlayer;
    /**
     * Set true when playback becomes ready with playWhenReady, when a preroll finishes, or at
     * setup if playWhenReady is already true. The action receiver reads it to decide whether a
     * play/pause broadcast pauses or resumes playback.
     */
    private static boolean playing = false;
    /**
     * Set by the stop broadcast so the state listener skips posting a paused notification. Cleared
     * again once playback is ready and playing.
     */
    private static boolean interrupted = false;
    private Context context;
    private PlayerView playerView;
    private String channelId;
    private InterstitialAd interstitialAd;
    private NotificationManager notificationManager;
    /**
     * Guards initializePlayer against running twice. Only release() clears it, and only when a
     * player existed.
     */
    private boolean initialized = false;
    private DataSource.Factory dataSourceFactory;
    private ProgressBar progressBar;
    private TextView errorView;
    private TextView audioModeLabel;
    private ImageView audioWaveView;
    /**
     * Starts true, so an initial online callback does not rebuild the player. Only a change from
     * offline to online triggers initializePlayer(true).
     */
    private boolean connected = true;
    /**
     * Must be non-null: it is unboxed in plain if tests, first in the constructor, so a null value
     * throws NullPointerException there.
     */
    private Boolean audioOnlyMode;
    /**
     * Read by initializePlayer to choose the starting playWhenReady. The state listener sets it
     * true while playback runs and false otherwise.
     */
    private boolean playRequested;
    private MediaRouteButton castButton;
    private AudioManager audioManager;
    private long lastPosition;
    private MediaSessionCompat mediaSession;
    /**
     * Handles broadcasts whose extras carry an "action_name" string. A play/pause action flips
     * playback based on the static playing flag and posts the matching notification first. A stop
     * action pauses and marks the session interrupted. initializePlayer registers this receiver
     * for the "LiveTV_Audio" action, and release() unregisters it.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // If the intent has no extras or no such key, a NullPointerException is thrown
                // here and caught below, so the broadcast is ignored.
                String actionname = intent.getExtras().getString("action_name");
                if (actionname.equals(PlayerConstants.ACTION_PLAY_PAUSE)) {
                    if (playing) {
                        playRequested = true;
                        showPausedNotification();
                        if (exoPlayer != null)
                            exoPlayer.setPlayWhenReady(false);
                    } else {
                        playRequested = false;
                        showPlayingNotification();
                        if (exoPlayer != null)
                            exoPlayer.setPlayWhenReady(true);
                    }
                } else if (actionname.equals(PlayerConstants.ACTION_STOP)) {
                    // Both flags change before playWhenReady does, so when the state callback
                    // follows, its else branch sees interrupted and posts no paused notification.
                    playing = false;
                    interrupted = true;
                    if (exoPlayer != null)
                        exoPlayer.setPlayWhenReady(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created once in requestAudioFocus and reused, so the object release() passes to
     * abandonAudioFocus is the one that was registered.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener;

    /**
     * Construction runs setup only once the channel config is ready. Until then, and for good if
     * the config has no stream URL, the view shows only the loader in audio-only mode.
     */
    public LiveAudioPlayer(Context contextAudio, PlayerView playerViewAudio, String channelIdAudio, Boolean audioOnlyModeValAudio) {
        context = contextAudio;
        playerView = playerViewAudio;
        channelId = channelIdAudio;
        audioOnlyMode = audioOnlyModeValAudio;
        initialized = false;
        // True so the first prepare in initializePlayer starts playback at once, unless the
        // interstitial-gated path is taken.
        playRequested = true;
        if (audioOnlyMode)
            showLoader(playerView, context);
        if (!PlayerConstants.configLoaded) {
            // The listener registered next runs setupControls and initializePlayer(false) once the
            // configuration arrives.
            ConfigLoader.load(context, channelId);
            ConfigLoader.setLoadListener(() -> {
                Log.d(logTag + "PD", "call initPlayerManager after setVidgyorLoadListener.");
                // The channel config must exist and hold a non-empty stream URL; otherwise no
                // player is built.
                if (getChannelConfig(channelId) != null && getChannelConfig(channelId).getStreamUrl() != null && !getChannelConfig(channelId).getStreamUrl().isEmpty()) {
                    setupControls();
                    initializePlayer(false);
                }
            });
        } else {
            Log.d(logTag + "PD", "call initPlayerManager from else.");
            if (getChannelConfig(channelId) != null && getChannelConfig(channelId).getStreamUrl() != null && !getChannelConfig(channelId).getStreamUrl().isEmpty()) {
                setupControls();
                initializePlayer(false);
            }
        }
        // Online events hide the cast button and error view and show the wave image. Offline
        // events release the player and show the offline error.
        ConnectivityMonitor.getInstance(context).addListener((networkType, online, initialCallBack) -> {
            try {
                if (online) {
                    if (castButton != null) {
                        castButton.setVisibility(View.GONE);
                    }
                    if (errorView != null)
                        errorView.setVisibility(View.GONE);
                    if (audioWaveView != null) {
                        audioWaveView.setVisibility(View.VISIBLE);
                    }
                    // Rebuilds the player only on the change from offline to online. It reloads
                    // the config first if needed, then passes reloadFirst true, so playback is
                    // prepared at once without waiting for an interstitial.
                    if (!connected) {
                        connected = true;
                        if (!PlayerConstants.configLoaded) {
                            ConfigLoader.load(context, channelId);
                            ConfigLoader.setLoadListener(() -> {
                                try {
                                    // When AppSettings.wifiOnly is set, the player is rebuilt only
                                    // in audio-only mode.
                                    if (!AppSettings.wifiOnly || audioOnlyModeValAudio) {
                                        if (castButton != null) {
                                            castButton.setVisibility(View.GONE);
                                        }
                                        initializePlayer(true);
                                        Log.d(logTag + "PD", "call onConnectivityChanged after setVidgyorLoadListener.");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });
                        } else {
                            try {
                                if (!AppSettings.wifiOnly || audioOnlyModeValAudio) {
                                    if (castButton != null) {
                                        castButton.setVisibility(View.GONE);
                                    }
                                    Log.d(logTag + "PD", "call onConnectivityChanged from else.");
                                    initializePlayer(true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Marking the state disconnected makes the next online event rebuild the
                    // player, and makes showError pick the offline message.
                    connected = false;
                    release();
                    if (castButton != null) {
                        castButton.setVisibility(View.GONE);
                    }
                    if (errorView != null) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        // showError creates the error view on first use; since connected is now
                        // false it shows the config's offline message with no retry handler.
                        showError(context, playerView);
                    }
                    if (audioWaveView != null) {
                        audioWaveView.setVisibility(View.GONE);
                        // The wave view is removed and nulled, so showAudioWave builds a fresh one
                        // after reconnection.
                        playerView.removeView(audioWaveView);
                        audioWaveView = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Holds preparation of the player until the interstitial is clicked or closed; nothing
     * prepares the player on this path until one of those callbacks fires. A loaded ad is shown
     * only when the channel has ads enabled and audio-only mode is on. A click prepares the source
     * paused, and a close prepares it and starts playback.
     */
    private void prepareAfterAd(SimpleExoPlayer exoplayer, MediaSource mediaSource) {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    try {
                        if (getChannelConfig(channelId) != null && getChannelConfig(channelId).isAdsEnabled()) {
                            if (audioOnlyMode) {
                                interstitialAd.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                    try {
                        if (exoplayer != null) {
                            exoplayer.prepare(mediaSource);
                            exoplayer.setPlayWhenReady(false);
                        }
                        if (audioOnlyMode) {
                            showAudioWave();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClosed() {
                    try {
                        if (exoplayer != null) {
                            exoplayer.prepare(mediaSource);
                            exoplayer.setPlayWhenReady(true);
                        }
                        if (audioOnlyMode) {
                            showAudioWave();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Hooks into the IMA loader's ad events. When a preroll starts, the loader, wave image and
     * label are hidden so the ad is visible. When an ad completes, all ads complete, or content
     * resumes, the wave and label return, playing is set and the playing notification is posted.
     */
    private void listenForPrerollAds(ImaAdsLoader imaAdsLoader) {
        imaAdsLoader.getAdsLoader().addAdsLoadedListener(adsManagerLoadedEvent -> {
            adsManagerLoadedEvent.getAdsManager().addAdEventListener(adEvent -> {
                switch (adEvent.getType()) {
                    case LOG:
                        Log.d(logTag, "Preroll log error msg:" + adEvent.getAdData().toString());
                        break;
                    case STARTED:
                        try {
                            if (progressBar != null)
                                progressBar.setVisibility(View.GONE);
                            if (audioWaveView != null) {
                                audioWaveView.setVisibility(View.GONE);
                                // The label is created with the wave image in showAudioWave and
                                // never nulled, so it is non-null whenever the wave view is.
                                audioModeLabel.setVisibility(View.GONE);
                            }
                            Log.d(logTag, "PREROLL ADSTARTED");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case COMPLETED:
                    case ALL_ADS_COMPLETED:
                    case CONTENT_RESUME_REQUESTED:
                        try {
                            if (audioWaveView != null) {
                                audioWaveView.setVisibility(View.VISIBLE);
                                audioModeLabel.setVisibility(View.VISIBLE);
                            }
                            playing = true;
                            showPlayingNotification();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            });
        });
    }

    /**
     * Builds a full-size black error view once and adds it to the player view; later calls only
     * make it visible again. The text depends on connectivity: the offline message when
     * disconnected, otherwise the error message with a tap-to-retry handler. Without a channel
     * config a fixed message is shown.
     */
    private void showError(Context context, PlayerView playerView) {
        Log.d(logTag, "inside showError");
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (errorView == null) {
                errorView = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                errorView.setLayoutParams(params);
                errorView.setPadding(4, 4, 4, 4);
                errorView.setBackgroundColor(Color.BLACK);
                errorView.setTextColor(0xFFFFFFFF);
                errorView.setGravity(Gravity.CENTER);
                playerView.addView(errorView);
            } else {
                errorView.setVisibility(View.VISIBLE);
            }


            if (getChannelConfig(channelId) != null) {
                if (!connected) {
                    errorView.setText(getChannelConfig(channelId).getOfflineMessage());
                } else {
                    errorView.setText(getChannelConfig(channelId).getErrorMessage());
                    // Retry calls release() first because initializePlayer returns early while
                    // initialized is true, and release() clears that flag when a player exists.
                    errorView.setOnClickListener(view -> {
                        try {
                            errorView.setVisibility(View.GONE);
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            release();
                            initializePlayer(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            } else {
                errorView.setText("Some error occurs!! Please try again");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily builds the wave image and the "Audio Only LiveTV Mode" label and adds both to the
     * player view; later calls only make them visible. Does nothing without a context or view.
     */
    private void showAudioWave() {
        try {
            if (context != null && playerView != null) {
                if (audioWaveView == null) {
                    audioWaveView = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    audioWaveView.setLayoutParams(params);
                    params.gravity = Gravity.CENTER;
                    // Padding of 128 px top and bottom keeps the full-size image from filling the
                    // whole height.
                    audioWaveView.setPadding(0, 128, 0, 128);
                    audioWaveView.setScaleType(ScaleType.FIT_CENTER);
                    audioWaveView.setBackgroundColor(Color.BLACK);
                    playerView.addView(audioWaveView);
                    // The drawable is looked up by name in the app's own package and loaded into
                    // the view with Glide.
                    Glide.with(context).load(context.getResources().getIdentifier("vidgyor_audio_wave", "drawable", context.getPackageName())).into(audioWaveView);

                    audioModeLabel = new TextView(context);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 72);
                    audioModeLabel.setLayoutParams(params1);
                    audioModeLabel.setPadding(4, 4, 4, 4);
                    audioModeLabel.setBackgroundColor(Color.BLACK);
                    audioModeLabel.setTextColor(0xFFFFFFFF);
                    audioModeLabel.setGravity(Gravity.CENTER);
                    audioModeLabel.setText("Audio Only LiveTV Mode");
                    playerView.addView(audioModeLabel);
                } else {
                    audioWaveView.setVisibility(View.VISIBLE);
                    audioModeLabel.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an indeterminate large spinner, 120 by 120 px, centred in a RelativeLayout laid over
     * the player view. It is built once; later calls only make it visible again.
     */
    private void showLoader(PlayerView playerView, Context context) {
        if (context != null) {
            try {
                if (progressBar == null) {
                    RelativeLayout relativeLayout = new RelativeLayout(context);
                    progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                    progressBar.setIndeterminate(true);
                    progressBar.setVisibility(View.VISIBLE);
                    // setElevation exists only from API 21, so older devices skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        progressBar.setElevation(32.0f);
                    }
                    // MULTIPLY with a mid-grey filter darkens the spinner's default colours.
                    progressBar.getIndeterminateDrawable().setColorFilter(0xFF808080, PorterDuff.Mode.MULTIPLY);
                    progressBar.setPadding(4, 4, 4, 4);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(120, 120);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                    relativeLayout.addView(progressBar, layoutParams);
                    playerView.addView(relativeLayout);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pauses the player if the phone is in a call, in a communication mode or ringing, then
     * requests transient exclusive focus on the music stream. Every call registers the same
     * listener, held in focusListener so release() can abandon it.
     */
    private void requestAudioFocus(Context context) {
        try {
            // The application context is used to obtain the audio service, so the manager does not
            // hold on to a caller's short-lived context.
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    int audioMode = audioManager.getMode();
                    // A call, a VoIP session or a ringing phone pauses playback before focus is
                    // requested.
                    if (AudioManager.MODE_IN_CALL == audioMode) {
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                    } else if (AudioManager.MODE_IN_COMMUNICATION == audioMode) {
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                    } else if (AudioManager.MODE_RINGTONE == audioMode) {
                        if (exoPlayer != null) {
                            exoPlayer.setPlayWhenReady(false);
                        }
                    }
                    // The three-second retry calls this method again and again; the null check
                    // keeps a single listener instance across those calls.
                    if (focusListener == null) focusListener = new AudioManager.OnAudioFocusChangeListener() {
                        @Override
                        public void onAudioFocusChange(int focusChange) {
                            try {
                                switch (focusChange) {
                                    case AudioManager.AUDIOFOCUS_GAIN:
                                        if (exoPlayer != null) {
                                            exoPlayer.setPlayWhenReady(true);
                                        }
                                        focusListener = this;
                                        break;
                                    case AudioManager.AUDIOFOCUS_LOSS:
                                        if (audioManager != null)
                                            audioManager.abandonAudioFocus(this);
                                        focusListener = this;
                                        if (exoPlayer != null) {
                                            exoPlayer.setPlayWhenReady(false);
                                        }
                                        break;
                                    // A duck request is handled by pausing rather than lowering
                                    // the volume. A plain transient loss pauses as well.
                                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                        focusListener = this;
                                        if (exoPlayer != null) {
                                            exoPlayer.setPlayWhenReady(false);
                                        }
                                        break;
                                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                        focusListener = this;
                                        if (exoPlayer != null) {
                                            exoPlayer.setPlayWhenReady(false);
                                        }
                                        break;
                                    default:
                                        Log.d(getTag(), "default");
                                        focusListener = this;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    };
                    // The return value is not checked, so a denied request leaves the player's
                    // state unchanged.
                    audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessor for the log tag, used by the anonymous listeners.
     */
    static String getTag() {
        return logTag;
    }

    /**
     * Only HLS and progressive URIs are accepted: inferContentType returns 2 for HLS and C.TYPE_OTHER
     * for other content. A DASH or SmoothStreaming URI throws, and initializePlayer's catch ends
     * setup.
     */
    private MediaSource createMediaSource3(Uri uri) {
        // ExoPlayer infers the type from the URI, mainly its extension. For example, a URL ending
        // in ".m3u8" gives 2 and an HLS source, while one ending in ".mp3" gives TYPE_OTHER and a
        // progressive source.
        int type = Util.inferContentType(uri);
        MediaSource source;
        switch (type) {
            case 2:
                source = new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);
                break;
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
        return source;
    }

    /**
     * Reads the static config map filled by the config loader; returns null when the channel id is
     * unknown or the config is not yet loaded.
     */
    private ChannelConfig getChannelConfig(String key) {
        return PlayerConstants.channelConfigs.get(key);
    }

    /**
     * Attaches state and error callbacks to the current static player. initializePlayer calls it
     * once for each new player it builds.
     */
    private void addPlayerListener(Context ctx, PlayerView pview) {
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d(getTag(), "onLoadingChanged: isLoading :: " + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d(getTag(), "inside onPlayerStateChanged playWhenReady: " + playWhenReady + " playbackState: " + playbackState);
                try {
                    // STATE_ENDED runs release(), which nulls the static field and resets
                    // initialized.
                    if (playbackState == Player.STATE_IDLE) {
                        // An idle player, before prepare or after an error, shows no loader.
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    } else if (playbackState == Player.STATE_BUFFERING) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    } else if (playbackState == Player.STATE_READY) {
                        // Refreshes the playing notification only if playback was already marked
                        // as playing.
                        if (playing) {
                            showPlayingNotification();
                        }
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    } else if (playbackState == Player.STATE_ENDED) {
                        if (exoPlayer != null)
                            release();
                    }
                    if (playbackState == Player.STATE_READY) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                    // Only ready plus playWhenReady counts as playing. For example, a pause from
                    // the notification gives READY with playWhenReady false, which clears playing
                    // and playRequested and posts the paused notification. After a stop broadcast,
                    // interrupted suppresses that notification.
                    if (playWhenReady && playbackState == Player.STATE_READY) {
                        playing = true;
                        interrupted = false;
                        playRequested = true;
                        showPlayingNotification();
                        // Records one "audio play" event per transition into ready and playing.
                        AnalyticsTracker.getInstance().logEvent(channelId + " - AUDIO", "audio play", "", 1L);
                        if (exoPlayer != null) {
                            lastPosition = exoPlayer.getCurrentPosition();
                        }
                    } else {
                        playing = false;
                        playRequested = false;
                        if (!interrupted)
                            showPausedNotification();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups,
                                        @NonNull TrackSelectionArray trackSelections) {
            }

            @Override
            public void onPlayerError(@NonNull ExoPlaybackException error) {
                try {
                    Log.d(getTag(), "error.type: " + error.type + " with message: " + error.getMessage());
                    // The numeric error type is sent as the event value.
                    AnalyticsTracker.getInstance().logEvent(channelId + " - AUDIO", "audio error", error.getMessage(), error.type);
                    switch (error.type) {
                        // Only source and renderer failures show the error view with its retry
                        // handler; unexpected and remote errors are only logged.
                        case ExoPlaybackException.TYPE_SOURCE:
                            Log.d(getTag(), "TYPE_SOURCE: " + error.getSourceException().getMessage());
                            showError(ctx, pview);
                            break;

                        case ExoPlaybackException.TYPE_RENDERER:
                            Log.d(getTag(), "TYPE_RENDERER: " + error.getRendererException().getMessage());
                            showError(ctx, pview);
                            break;

                        case ExoPlaybackException.TYPE_UNEXPECTED:
                            Log.d(getTag(), "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                            break;
                        case ExoPlaybackException.TYPE_REMOTE:
                            Log.d(getTag(), "TYPE_REMOTE: " + error.getLocalizedMessage());
                            break;
                        default:
                            Log.d(getTag(), "Some Error with Player " + error.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d(getTag(), "inside onPositionDiscontinuity and isLivePlaying: ");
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
        });
    }

    /**
     * Adjusts the custom controller for live audio. It hides the cast, fullscreen and audio-player
     * buttons along with the duration, position and time bar, paints it black, and keeps it on
     * screen when tapped. If any expected view is missing, the NullPointerException is caught and
     * the remaining steps are skipped.
     */
    private void setupControls() {
        try {
            // Also stores the cast button in a field, so the connectivity listener can keep it
            // hidden.
            RelativeLayout controlView = playerView.findViewById(ResourceIds.custom_controller);
            Log.d(logTag, "inside initFullScreenButton - 1 controlView: " + controlView);
            ImageView fullscreenBtn = controlView.findViewById(ResourceIds.exo_fullscreen_icon);
            castButton = controlView.findViewById(ResourceIds.exo_cast_icon);
            ImageView fullScreenPlayerBtn = controlView.findViewById(ResourceIds.audio_player_icon);
            castButton.setVisibility(View.GONE);
            fullscreenBtn.setVisibility(View.GONE);
            fullScreenPlayerBtn.setVisibility(View.GONE);
            controlView.setBackgroundColor(0xFF000000);
            playerView.setControllerHideOnTouch(false);

            TextView duration = controlView.findViewById(ResourceIds.exo_duration);
            DefaultTimeBar defaultTimeBar = controlView.findViewById(ResourceIds.exo_progress);
            TextView position = controlView.findViewById(ResourceIds.exo_position);
            duration.setVisibility(View.INVISIBLE);
            defaultTimeBar.setVisibility(View.INVISIBLE);
            position.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ForegroundServiceType")
    private void initializePlayer(boolean reloadFirst) {
        try {
            Log.d(logTag, "initializeExoplayer Audio");
            // Needs a channel config, a context and a view. The initialized flag then makes repeat
            // calls no-ops until release().
            if (getChannelConfig(channelId) != null && context != null && playerView != null) {
                if (initialized)
                    return;
                initialized = true;
                AnalyticsTracker.getInstance().startSession(context, channelId);
                MobileAds.initialize(context, getChannelConfig(channelId).getAdAppId());
                // The interstitial object is always created, so prepareAfterAd sees a non-null ad.
                // It is loaded only when ads are enabled.
                interstitialAd = new InterstitialAd(context);
                if (getChannelConfig(channelId).isAdsEnabled()) {
                    interstitialAd.setAdUnitId(getChannelConfig(channelId).getAdUnitId());
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Must be set before createMediaSource3, which reads this field to build the HLS
                // or progressive source.
                dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "ExoPlayer Audio"));
                Uri mainVidUri = Uri.parse(getChannelConfig(channelId).getStreamUrl());
                MediaSource mediaSourceCorrect = createMediaSource3(mainVidUri);


                // Create a new AdsLoader.
                ImaAdsLoader imaAdsLoader = new ImaAdsLoader(context, Uri.parse(getChannelConfig(channelId).getAdTagUrl()));
                @SuppressLint("VisibleForTests") DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.ParametersBuilder(context).build();
                @SuppressLint("VisibleForTests") DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
                trackSelector.setParameters(parameters);

                // Clears any player left by an earlier setup, along with its media session, audio
                // focus, notifications and receiver, before a new one is built.
                if (exoPlayer != null) {
                    release();
                }
                exoPlayer = new SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
                playerView.setPlayer(exoPlayer);
                imaAdsLoader.setPlayer(exoPlayer);
                AdsMediaSource adsMediaSourceCorrect =
                        new AdsMediaSource(mediaSourceCorrect, new DataSpec(Uri.parse(getChannelConfig(channelId).getAdTagUrl())), channelId, new DefaultMediaSourceFactory(dataSourceFactory), imaAdsLoader, playerView);
                exoPlayer.seekTo(exoPlayer.getContentPosition());

                // The first launch in audio-only mode with ads enabled waits for the interstitial.
                // Every other case prepares at once, and playRequested decides whether playback
                // starts.
                if (audioOnlyMode && getChannelConfig(channelId).isAdsEnabled() && !reloadFirst) {
                    prepareAfterAd(exoPlayer, adsMediaSourceCorrect);
                } else {
                    if (audioOnlyMode) {
                        showAudioWave();
                    }
                    exoPlayer.prepare(adsMediaSourceCorrect);
                    if (playRequested)
                        exoPlayer.setPlayWhenReady(true);
                    else
                        exoPlayer.setPlayWhenReady(false);
                }
                requestAudioFocus(context);
                // With an empty ad tag, the wave image is also shown here directly, without
                // waiting for the preroll completion handler.
                if (getChannelConfig(channelId).getAdTagUrl().isEmpty()) {
                    if (audioOnlyMode) {
                        showAudioWave();
                    }
                }
                // The session connector lets system media controls drive the player; release()
                // releases the session.
                mediaSession = new MediaSessionCompat(context, "com.vidgyor.audio");
                MediaSessionConnector mediaSessionConnector = new MediaSessionConnector(mediaSession);
                mediaSessionConnector.setPlayer(exoPlayer);
                mediaSession.setActive(true);
                // Seeds the shared flag from playWhenReady so the broadcast toggle acts correctly
                // before the first ready callback.
                if (exoPlayer.getPlayWhenReady()) {
                    playing = true;
                }
                // Posts the playing notification as soon as setup is done.
                new PlaybackNotification(context, notificationManager, channelId, Boolean.TRUE);

                listenForPrerollAds(imaAdsLoader);
                setupControls();

                addPlayerListener(context, playerView);
                try {
                    // The receiver gets the notification's play/pause and stop broadcasts, and the
                    // started service is tied to clearing the app from recents. If either step
                    // throws, release() undoes the whole setup.
                    context.registerReceiver(actionReceiver, new IntentFilter("LiveTV_Audio"));
                    context.startService(new Intent(context, OnClearFromRecentService.class));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(logTag, "registerReceiver: " + e);
                    release();
                }
                // Re-request audio focus every 3 seconds while the player is playing
                Handler handler = new Handler();
                // The Handler uses the calling thread's looper. The runnable re-requests focus
                // every 3000 ms while the player wants to play, and stops rescheduling once
                // release() has nulled the shared player.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (exoPlayer != null && context != null && exoPlayer.getPlayWhenReady()) {
                                if (audioManager != null) {
                                    requestAudioFocus(context);
                                }
                            }
                            if (exoPlayer != null) {
                                handler.postDelayed(this, 3000);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the notification in its paused state by constructing PlaybackNotification with FALSE.
     */
    public void showPausedNotification() {
        new PlaybackNotification(context, notificationManager, channelId, Boolean.FALSE);
    }

    /**
     * Posts the notification in its playing state by constructing PlaybackNotification with TRUE.
     */
    public void showPlayingNotification() {
        new PlaybackNotification(context, notificationManager, channelId, Boolean.TRUE);
    }

    /**
     * Always hides the loader, releases the media session and abandons audio focus. Only when a
     * player exists does it release the player, clear initialized and the playing flag, cancel
     * this app's notifications, hide the error view and unregister the receiver. Calling it twice
     * is harmless, because the second call finds no player.
     */
    public void release() {
        try {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (mediaSession != null) {
                mediaSession.release();
            }
            if (audioManager != null)
                audioManager.abandonAudioFocus(focusListener);
            if (exoPlayer != null) {
                exoPlayer.release();
                initialized = false;
                notificationManager.cancelAll();
                if (errorView != null)
                    errorView.setVisibility(View.GONE);
                exoPlayer = null;
                playing = false;
                try {
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException, which is caught and logged here.
                    if (actionReceiver != null)
                        context.unregisterReceiver(actionReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(logTag, "unregisterReceiver: " + e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the static flag, so it reflects the shared player rather than this instance alone.
     */
    boolean isPlaying() {
        return playing;
    }
}
