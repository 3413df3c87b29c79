/*
 * Connects an ExoPlayer-based MediaPlayer to the player's provider bridge, translating player
 * callbacks into bridge state, seek, error and caption events. setSource or init parse the
 * playlist item JSON, then load or play call preparePlayer, which registers this provider with the
 * PlayerHost and asks it to prepare the media; attachPlayer then wires the player's listeners and
 * builds the TrackManager. releasePlayer undoes that wiring and resets the live-stream state
 * (isLive, timeShifting, liveEdgePosition) that onTimelineChanged derives and that seek,
 * getPositionMs and getDuration2 read. A preload flag set by setSource (needsResume) holds back
 * reset, buffering and seek-range reports until play clears it and replays the seek range.
 */
package com.longtailvideo.jwplayer.core.providers;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsTrackMetadataEntry;
import com.google.android.exoplayer2.text.Cue;
import com.jwplayer.api.PlaylistItemJson;
import com.longtailvideo.jwplayer.core.ProviderBridge;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.ProviderState;
import com.longtailvideo.jwplayer.core.ScreenLock;
import com.longtailvideo.jwplayer.core.bridge.ExceptionLog;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekRangeEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge2.ErrorEventBridge;
import com.longtailvideo.jwplayer.core.bridge2.MetaEventBridge;
import com.longtailvideo.jwplayer.core.bridge2.PlaylistEventBridge;
import com.longtailvideo.jwplayer.player.ExoMediaPlayer;
import com.longtailvideo.jwplayer.player.MediaPlayer;
import com.longtailvideo.jwplayer.player.PlayerHost;
import com.longtailvideo.jwplayer.player.TrackManager;
import com.longtailvideo.jwplayer.player.captions.CaptionTrackController;
import com.longtailvideo.jwplayer.player.captions.CaptionUtils;

import app.provider.tracking.InitializationListener;
import app.provider.tracking.InitializationSource;
import app.provider.tracking.UrlResolver;
import player.api.PlayerApi;
import player.api.PlayerState;
import app.event.RequestEvent;
import app.playlist.PlaylistItem;
import app.media.VideoRendition;
import app.media.track.TextTrack;
import app.media.track.TrackKind;
import app.seek.events.SeekEventType;
import app.seek.events.SeekRangeEvent;
import app.seek.model.TimeRange;
import sdk.playback.exo.listeners.PlayerAttachListener;
import app.event.PlayerEventListener;
import sdk.playback.exo.listeners.PlayerHostOwner;
import sdk.playback.exo.listeners.TextListener;
import sdk.playback.exo.listeners.VideoListener;
import app.metadata.HlsTagScheduler;
import app.metadata.MetadataDispatcher;
import sdk.playback.exo.util.CueUtils;
import sdk.playback.exo.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the attached player (events, video size, text cues) and as the owner of
 * the PlayerHost, so one instance serves one provider id at a time.
 */
public class ExoProvider extends BaseProvider implements InitializationListener, PlayerApi.ReadyListener,
        PlayerAttachListener, PlayerEventListener, VideoListener, TextListener, PlayerHostOwner {

    /**
     * Host that prepares and releases the underlying player; this provider adds itself in
     * preparePlayer and removes itself in releasePlayer.
     */
    private final PlayerHost host;
    /**
     * Read for the muted flag when a player is attached and for the current state when deciding
     * whether a ready player should be reported as paused.
     */
    private final PlaybackState providerConfig;
    /**
     * May be null; when present it receives the TrackManager built in attachPlayer.
     */
    private final PlaylistEventBridge sessionHelper;
    /**
     * Receives onReset from load and play, onReady when playback becomes ready to play, and
     * onError for errors that are not a fall behind the live window.
     */
    private final PlayerListener listener;

    /**
     * Its pending work is cancelled and its player holder replaced on each attach of an
     * ExoMediaPlayer; it is also registered as a source info listener.
     */
    private HlsTagScheduler hlsHandler;
    private MetaEventBridge streamConfig;
    /**
     * Its pendingErrors log stores exceptions under numeric ids that are passed to the bridge in
     * place of the exception itself.
     */
    private final ErrorEventBridge errorRegistry;
    private final PlaylistItemJson playlistParser;
    private final ScreenLock screenLock;
    /**
     * Primary and secondary caption dispatchers, handed to the CaptionTrackController created on
     * every attach.
     */
    private CaptionsEventDispatcher primaryFactory;
    private CaptionsEventDispatcher secondaryFactory;
    private MetadataDispatcher timer;
    /**
     * Publishes seek range events from onTimelineChanged and, after a preload, from play.
     */
    private SeekRangeEventDispatcher eventBus;

    public ExoProvider(Lifecycle lifecycle,
                       Handler handler,
                       PlayerHost host,
                       PlaybackState config,
                       PlaylistEventBridge sessionHelper,
                       PlayerListener listener,
                       HlsTagScheduler scheduler,
                       MetaEventBridge streamConfig,
                       ErrorEventBridge controller,
                       PlaylistItemJson parser,
                       MetadataDispatcher timer,
                       @Nullable Boolean seekToLiveEdge,
                       @NonNull CaptionsEventDispatcher primaryFactory,
                       @NonNull CaptionsEventDispatcher secondaryFactory,
                       @NonNull ScreenLock screenLock,
                       @NonNull ProviderBridge bridge,
                       @NonNull UrlResolver resolver,
                       @NonNull InitializationSource source,
                       @NonNull SeekRangeEventDispatcher eventBus) {
        super(bridge, resolver);
        this.providerConfig = config;
        this.host = host;
        this.sessionHelper = sessionHelper;
        this.listener = listener;
        this.hlsHandler = scheduler;
        this.streamConfig = streamConfig;
        this.errorRegistry = controller;
        this.playlistParser = parser;
        this.primaryFactory = primaryFactory;
        this.secondaryFactory = secondaryFactory;
        this.timer = timer;
        this.eventBus = eventBus;
        // A null argument falls back to seeking to the live edge.
        if (seekToLiveEdge == null) {
            this.seekToLiveEdge = true;     //By default, we can seek to live edge
        } else {
            this.seekToLiveEdge = seekToLiveEdge;
        }

        this.screenLock = screenLock;
        // The lifecycle observer is set up later, on the handler's thread, not inside the
        // constructor.
        handler.post(() -> observeLifecycle(lifecycle));

        // Gives the screen lock a reference back to this provider.
        this.screenLock.provider = this;
        this.sessionManager = source;
    }

    /**
     * Retrieves the absolute position for offset
     *
     * @param position position in seconds
     * @return Absolute position for offset
     */
    private long toAbsolutePosition(float position) {
        // The multiply happens before the cast, so only the sub-millisecond part is dropped: 2.7 s
        // becomes 2700 ms, and -1.5 s becomes -1500 ms.
        long positionMs = (long) (position * 1000);
        // Live and timeshift durations come back negative (-1000, or minus the window length), so
        // the branches below read the sign differently.
        long durationMs = getDuration2();
        // Timeshift example: duration 600000 ms gives -600000; a request of -30 s becomes 600000 -
        // 30000 = 570000. Positive requests pass through unclamped.
        if (timeShifting) {
            if (positionMs < 0) {
                positionMs = Math.abs(durationMs) + positionMs;
            }
        } else {
            // Non-timeshift example with duration 100000: -10 s gives 90000 and 150 s is clamped
            // to 100000; on plain live (duration -1000) a positive request clamps to -1000 and -5
            // s gives -6000, which seek then makes positive.
            if (positionMs < 0) {
                positionMs = durationMs + positionMs;
            } else {
                positionMs = Math.min(positionMs, durationMs);
            }
        }
        return positionMs;
    }

    /**
     * The created observer is not kept by this class; it receives the lifecycle and this provider.
     */
    private void observeLifecycle(Lifecycle lifecycle) {
        new PrivateLifecycleObserverEpp(lifecycle, this);
    }

    public interface PlayerListener {
        void onReset();

        void onReady();

        void onError(Exception error);
    }

    public MediaPlayer mediaPlayer;
    private PlaylistItem playlistItem;
    private boolean    isAd;
    /**
     * Starts true and is only ever OR-ed with playWhenReady, so it gates the buffering report
     * below.
     */
    boolean            wasPlaying            = true;
    /**
     * Start offset in milliseconds set by setSource, -1 meaning none; passed to the host as the
     * resume position.
     */
    private long       startPosition         = -1;
    private float      playbackSpeed         = 1;
    /**
     * Remembers a subtitle choice made before a TrackManager exists so attachPlayer can reapply
     * it; releasePlayer resets it to -1.
     */
    private int        subtitleTrackIndex    = -1;
    /**
     * Position reported while time shifting, updated by seek
     */
    public  long       liveEdgePosition      = -25000L;
    /**
     * Does the media support timeshift?
     */
    public boolean timeShifting;
    /**
     * Are we playing a live stream?
     */
    public boolean isLive;
    /**
     * Set from setSource's preload flag and cleared by play; accessed through synchronized methods
     * because several callbacks read it.
     */
    private boolean    needsResume;
    private synchronized void setNeedsResume(boolean val) {
        needsResume = val;
    }

    private synchronized boolean needsResume() {
        return needsResume;
    }

    public PlayerApi eventListener;
    /**
     * Stores the seekable window range.
     */
    private TimeRange     seekRange;
    /**
     * Whether the player should always seek to live edge if the seek position is the end position of a livestream
     * stream that currently supports timeshift or dvr.
     */
    private boolean       seekToLiveEdge        = true;
    /**
     * Default position of the current timeline window
     */
    private long          defaultPositionMs;
    /**
     * Flag to determine if seek commands have been issued and seeking is in progress?
     */
    private boolean       seekPending;
    /**
     * Recreated on every attach and removed from the player in releasePlayer.
     */
    private TrackMetadataListener mediaEvents;
    /**
     * Whether the item loaded event has already been reported
     */
    private boolean                 itemLoaded;
    private InitializationSource    sessionManager;
    /**
     * Caption tracks from the playlist item with resolved labels; handed to the host on prepare.
     */
    private List<TextTrack>         captionTracks;

    /**
     * Called with each newly prepared player. Listeners are registered before the TrackManager is
     * built, the pending subtitle choice and mute are applied to that manager and player, and the
     * bridge is told last, once everything is wired.
     */
    @Override
    public final void attachPlayer(MediaPlayer player) {
        mediaPlayer = player;
        if (player instanceof ExoMediaPlayer) {
            HlsTagScheduler scheduler = this.hlsHandler;
            ExoMediaPlayer hlsPlayer = (ExoMediaPlayer) player;
            // Pending work tied to the previous player is dropped before the holder is switched to
            // the new one.
            scheduler.cancelPending();
            scheduler.playerHolder = hlsPlayer;
        }
        mediaEvents = new TrackMetadataListener(mediaPlayer,
                bridge,
                streamConfig,
                timer,
                getProviderId(),
                eventListener);
        mediaPlayer.getListeners().addEventListener(this);
        mediaPlayer.getListeners().addMetadataOutput(mediaEvents);
        mediaPlayer.getListeners().addSourceInfoListener(hlsHandler);
        mediaPlayer.getListeners().addVideoListener(this);
        mediaPlayer.getListeners().setTrackListener(mediaEvents);
        mediaPlayer.getListeners().addEventListener(mediaEvents);
        mediaPlayer.getListeners().addTextOutput(this);

        CaptionTrackController chooser = new CaptionTrackController(mediaPlayer, primaryFactory, secondaryFactory, eventListener);
        // Track type indices used throughout are 0 for video, 1 for audio and 2 for text.
        trackSelector = new TrackManager(mediaPlayer, bridge, getProviderId(), chooser);
        PlaylistEventBridge sessionHelper = this.sessionHelper;
        if (sessionHelper != null) {
            sessionHelper.playerApi = trackSelector;
        }

        if (subtitleTrackIndex != -1) {
            trackSelector.setSelectedTrack(2, subtitleTrackIndex);
        }

        // Applies the configured mute state to the fresh player, whose volume is not carried over
        // from a previous one.
        mute(providerConfig.muted);

        bridge.onPlayerAttached(getProviderId());
    }

    /**
     * Forwards initialization straight to the host; play and load register this object as the
     * source's listener.
     */
    @Override
    public final void onInitialized() {
        host.onProviderInitialized();
    }

    /**
     * Only ExoMediaPlayer is handled. It narrows the offered audio tracks to the HLS audio group
     * of the video format now playing, then marks the video track matching that format and reports
     * an automatic quality change.
     */
    @Override
    public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if(mediaPlayer instanceof ExoMediaPlayer){
            ExoMediaPlayer exoMediaPlayer = (ExoMediaPlayer) mediaPlayer;
            List<Format> videoTracks = exoMediaPlayer.getTracks(0);
            int selectedTrack = exoMediaPlayer.getSelectedTrackIndex(0);
            Format currentDeliveredFormat = exoMediaPlayer.exoPlayer.getVideoFormat();
            TrackManager trackSelector1 = trackSelector;
            // Audio group of the first HLS variant that names one
            String audioGroup = null;
            Metadata currentFormatMetadata = currentDeliveredFormat.metadata;
            if (currentFormatMetadata != null && currentFormatMetadata.length() > 0) {
                // The labelled break stops both loops at the first variant that names an audio
                // group.
                a:
                for (int i = 0; i < currentDeliveredFormat.metadata.length(); i++) {
                    if (currentDeliveredFormat.metadata.get(i) instanceof HlsTrackMetadataEntry) {
                        for (HlsTrackMetadataEntry.VariantInfo variantInfo : (
                                (HlsTrackMetadataEntry) currentDeliveredFormat.metadata.get(i)).variantInfos) {
                            if (variantInfo.audioGroupId != null) {
                                audioGroup = variantInfo.audioGroupId;
                                break a;
                            }
                        }
                    }
                }
            }

            List<Format> allAudioTracks = trackSelector1.player.getTracks(1);
            // With no audio group, all audio tracks are offered; otherwise only tracks whose HLS
            // group id equals that group are kept, and an empty track list also lands in the
            // filtering branch and yields an empty list.
            if (audioGroup == null && allAudioTracks.size() > 0) {
                trackSelector1.setAudioTracks(allAudioTracks);
            } else {
                // Keep only the audio tracks belonging to the current audio group
                List<Format> audioTracks = new ArrayList<>();
                for (Format format : allAudioTracks) {
                    Metadata formatMetadata = format.metadata;
                    if (formatMetadata != null && formatMetadata.length() > 0) {
                        for (int i = 0; i < format.metadata.length(); i++) {
                            if (format.metadata.get(i) instanceof HlsTrackMetadataEntry) {
                                if (((HlsTrackMetadataEntry) format.metadata.get(i)).groupId != null &&
                                        ((HlsTrackMetadataEntry) format.metadata.get(i)).groupId.equals(audioGroup)) {
                                    audioTracks.add(format);
                                }
                            }
                        }
                    }
                }
                trackSelector1.setAudioTracks(audioTracks);
            }


            for (int i = 0; i < videoTracks.size(); i++) {
                Format track = videoTracks.get(i);
                // trackIndex2 is 0 for the selected index and 1 otherwise, so only a track other
                // than the selected index can match: with selected index 0, tracks 1080p and 720p,
                // and 720p delivered, index 1 is marked.
                int trackIndex2 = 0;
                if (selectedTrack != i) {
                    trackIndex2 = 1;
                }
                if (track.height == currentDeliveredFormat.height &&
                        track.width == currentDeliveredFormat.width &&
                        FormatUtils.getCodecType(track) == FormatUtils.getCodecType(currentDeliveredFormat) &&
                        trackIndex2 != 0) {
                    exoMediaPlayer.selectedVideoTrack = i;

                    // Send quality change event
                    VideoRendition current = trackSelector.findRendition(currentDeliveredFormat);
                    if (current != null) {
                        trackSelector.notifyQualityChanged(true, current, RequestEvent.Source.AUTO.name());
                    }

                    // Only the first matching track is marked and reported.
                    break;
                }

            }

        }

    }

    @Override
    public final PlayerHost getPlayerHost() {
        return host;
    }

    /**
     * Position is read through getPositionMs, so while time shifting the reported seek time is
     * liveEdgePosition; 45300 ms is reported as 45.3 s.
     */
    private void notifySeekComplete() {
        if (seekPending) {
            seekPending = false;
            double seekTime = getPositionMs() / 1000.0;
            bridge.onSeeked(getProviderId(), seekTime);
        }
    }

    private void resetListener() {
        listener.onReset();
    }

    /**
     * Source errors are searched down their whole cause chain for a fall behind the live window,
     * which is recovered by rebuilding the player instead of being reported.
     */
    @Override
    public final void onPlayerError(Exception error) {
        error.printStackTrace();
        boolean behindLiveWindow = false;
        if (error instanceof ExoPlaybackException &&
                ((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_SOURCE) {
            Throwable cause = ((ExoPlaybackException) error).getSourceException();
            while (cause != null) {
                if (cause instanceof BehindLiveWindowException) {
                    behindLiveWindow = true;
                    break;
                }
                cause = cause.getCause();
            }
        }
        if (behindLiveWindow) {
            // Recover from a stream that fell behind the live window
            mediaPlayer.reset();
            // Releasing with canContinue true and preparing with resume true restarts the same url
            // at the stored start position.
            releasePlayer(true);
            preparePlayer(true);
        } else {
            ExoMediaPlayer.ErrorInfo errorInfo = ExoMediaPlayer.ErrorMapper.map(error);
            ExceptionLog errorTracker = this.errorRegistry.pendingErrors;
            int errorId;
            if (error == null) {
                errorId = -1;
            } else {
                // The exception is stored under the current counter, which is then incremented:
                // counter 3 stores it under 3, sends id 3 and leaves the counter at 4.
                errorTracker.exceptions.put(errorTracker.counter, error);
                errorId = errorTracker.counter++;
            }
            bridge.onError(getProviderId(), errorInfo.errorType, errorInfo.code, errorId);
            // Notify listener
            listener.onError(error);
        }
    }

    @Override
    public final void onRenderedFirstFrame() {

    }

    /**
     * Embedded caption tracks are detected only once cues actually arrive for the selected CEA
     * text track; then the player's own text selection is cleared and the caption controller
     * rebuilds and reselects its list. embeddedDetected limits this to once per controller, and a
     * new controller is built on each attach.
     */
    @Override
    public final void onCues(@NonNull List<Cue> cues) {
        CueUtils.process(cues);
        TrackManager selector = trackSelector;
        if (selector != null) {
            CaptionTrackController chooser = selector.captionsManager;
            int selectedText = selector.player.getSelectedTrackIndex(2);
            // Once cues arrive for an embedded caption track, rebuild the caption track selection
            if ((selectedText != -1 ? CaptionUtils.isCeaFormat(selector.player.getTracks(2).get(selectedText)) : false)
                    && !chooser.embeddedDetected && cues != null && !cues.isEmpty()) {
                chooser.embeddedDetected = true;
                selector.player.selectTrack(2, -1);
                chooser.addTracks(selector.player.getTracks(2));
                chooser.selectTrack(chooser.selectedPosition);
                chooser.notifyCaptionsList(chooser.tracks, chooser.selectedPosition);
            }
        }
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, Object manifest) {
        // Only the first window of the timeline is read.
        if(!timeline.isEmpty()) {
            Timeline.Window currentWindow = new Timeline.Window();
            timeline.getWindow(0, currentWindow);
            defaultPositionMs = currentWindow.getDefaultPositionMs();
            // Millisecond values are divided as longs, so 125400 ms becomes 125 s; for live both
            // arguments are the default position, for on-demand the first is the duration.
            seekRange = new TimeRange(
                    (currentWindow.isLive ? currentWindow.getDefaultPositionMs() : currentWindow.getDurationMs()) / 1000,
                    currentWindow.getDefaultPositionMs() / 1000
            );

            // While preloading, the range is not reported here; play reports the stored range
            // later.
            if (!needsResume()) {
                bridge.onSeekRangeChanged(getProviderId(), seekRange.offset, seekRange.start);
            }

            boolean isLive = false;
            if (manifest instanceof HlsManifest) {
                // HLS counts as live when the media playlist has no end tag; DASH when the
                // manifest is dynamic.
                isLive = !((HlsManifest) manifest).mediaPlaylist.hasEndTag;
            } else if (manifest instanceof DashManifest) {
                isLive = ((DashManifest) manifest).dynamic;
            }
            this.isLive = isLive;
            // Example: a live window with default position 90000 ms is not time shifting, one with
            // 180000 ms is.
            timeShifting = this.isLive && defaultPositionMs > 120 * 1000;
            // The sentinel check means only the first qualifying timeline sets the live edge;
            // later timelines keep the value seek has set.
            if (timeShifting && liveEdgePosition == -25000L) {
                liveEdgePosition = seekRange.end * 1000L;
            }

            // Ads and preloading items do not publish seek range events.
            if (!isAd && !needsResume()) {
                eventBus.publish(SeekEventType.SEEK_RANGE, new SeekRangeEvent(eventListener, seekRange));
            }
        }
    }

    @Override
    public final synchronized void onPlaybackParametersChanged(@Nullable PlaybackParameters playbackParameters) {
        // A null parameter set resets the player to normal speed without a bridge report here;
        // otherwise the new speed is stored and reported.
        if (playbackParameters == null) {
            setPlaybackRate(1);
        } else {
            playbackSpeed = playbackParameters.speed;
            bridge.onPlaybackRateChanged(getProviderId(), playbackSpeed);
        }
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Any state where the player does not want to play releases the screen lock.
        boolean inError = !playWhenReady;
        int currentState = mediaPlayer == null ? Player.STATE_IDLE : mediaPlayer.getPlaybackState();

        if (inError) {
            screenLock.release();
        }
        // Only acquire screen lock after the player is ready
        if (mediaPlayer.getPlayWhenReady() && currentState == Player.STATE_READY) {
            screenLock.acquire();
        }

        if (playbackState == Player.STATE_READY) {
            notifySeekComplete();
            // A ready player that is not meant to play is reported paused only if the configured
            // state was already paused or buffering.
            boolean playerWasPaused = providerConfig.state == PlayerState.PAUSED || providerConfig.state == PlayerState.BUFFERING;
            if (playerWasPaused && !playWhenReady) {
                bridge.onStateChanged(getProviderId(), ProviderState.PAUSED);
            }

            new StringBuilder("onPlayerStateReady() pId: ").append(providerId).append(" itemLoadedCalled: ").append(itemLoaded);
            if (!itemLoaded) {
                itemLoaded = true;
                bridge.onItemLoaded(getProviderId());
            }

            if (playWhenReady) {
                listener.onReady();

                // The TrackManager is pointed at the current player, and tracks are set up the
                // first time playback is ready with at least one audio or video track.
                TrackManager selector = trackSelector;
                MediaPlayer activePlayer = mediaPlayer;
                selector.player = activePlayer;
                if (!selector.initialized) {
                    List<Format> videoTracks = activePlayer.getTracks(0);
                    List<Format> audioTracks = activePlayer.getTracks(1);
                    List<Format> textTracks = activePlayer.getTracks(2);
                    if (videoTracks.size() > 0 || audioTracks.size() > 0) {
                        selector.setVideoTracks(videoTracks);
                        // With video present, audio tracks are left to onVideoSizeChanged, which
                        // can filter them by HLS audio group.
                        if (videoTracks.size() == 0) {
                            // Audio only case, set up audio tracks here:
                            selector.setAudioTracks(audioTracks);
                        }

                        CaptionTrackController chooser = selector.captionsManager;

                        activePlayer.clearTextSelection();
                        chooser.addTracks(textTracks);

                        // With one text track or none, the off entry is selected instead of the
                        // default. Selecting a track shows or hides the captions.
                        chooser.selectTrack(chooser.tracks.size() > 1 ? chooser.selectedPosition : 0);
                        chooser.notifyCaptionsList(chooser.tracks, chooser.selectedPosition);

                        selector.initialized = true;
                    }
                }

                bridge.onStateChanged(getProviderId(), ProviderState.PLAYING);
            }
            wasPlaying = playWhenReady || wasPlaying;
        } else if (playbackState == Player.STATE_BUFFERING && wasPlaying && !needsResume()) {
            bridge.onStateChanged(getProviderId(), ProviderState.BUFFERING);
        } else if (playbackState == Player.STATE_ENDED) {
            // A seek that ends at the end of the media is also completed here before the
            // completion is reported.
            notifySeekComplete();
            bridge.onStateChanged(getProviderId(), ProviderState.COMPLETE);
            screenLock.release();
        }
    }

    /**
     * Releases the player as resumable, then drops the screen lock.
     */
    @Override
    public void destroy() {
        new StringBuilder("destroy() pId: ").append(providerId);
        releasePlayer(true);
        screenLock.release();
    }

    /**
     * Encodes the stream type in the sign: 0 with no player, -1000 for plain live, minus the
     * window length while time shifting (600000 ms gives -600000), and the plain duration
     * otherwise.
     */
    @Override
    public final synchronized long getDuration2() {
        if (mediaPlayer == null) return 0;
        if (isLive && !timeShifting) {
            return -1000;
        } else if (timeShifting) {
            return -1 * mediaPlayer.getDuration();
        } else {
            return mediaPlayer.getDuration();
        }
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer == null ? 0 : mediaPlayer.getBufferedPercentage();
    }

    /**
     * While time shifting this returns liveEdgePosition, the last seek target or live edge, not
     * the player's reported position; getRawPositionMs always returns the player's position.
     */
    @Override
    public final synchronized long getPositionMs() {
        return mediaPlayer == null ? 0 : timeShifting ? liveEdgePosition : mediaPlayer.getCurrentPosition();
    }

    @Override
    public final synchronized long getRawPositionMs() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    /**
     * The item is an ad when its JSON has an "adType" key. A parse failure leaves playlistItem
     * null and isAd unchanged, but the provider id is set either way.
     */
    @Override
    public void init(String item, String id) {
        new StringBuilder("init() pId: ").append(id).append(", playlistItem: ").append(item);
        // Parse playlist item
        playlistItem = null;
        try {
            JSONObject json = new JSONObject(item);
            playlistItem = playlistParser.parseObject(json);
            isAd = json.has("adType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Set ID
        this.providerId = id;
    }

    /**
     * Differs from isAudioOnly by also requiring that there are no text tracks.
     */
    @Override
    public boolean isAudioFile() {
        if (mediaPlayer == null) return false;
        List<Format> audioTracks = mediaPlayer.getTracks(1);
        List<Format> videoTracks = mediaPlayer.getTracks(0);
        List<Format> textTracks = mediaPlayer.getTracks(2);
        return !audioTracks.isEmpty() && videoTracks.isEmpty() && textTracks.isEmpty();
    }

    /**
     * Reports LOADING, resets per-item flags so the next READY reports item loaded again, then
     * rebuilds the player without resuming. During a preload the listener reset and listener
     * registration wait for play.
     */
    @Override
    public void load() {
        new StringBuilder("load() pId: ").append(providerId);
        bridge.onStateChanged(getProviderId(), ProviderState.LOADING);
        if (!needsResume()) {
            resetListener();
            this.sessionManager.setInitializationListener(this);
        }
        itemLoaded = false;
        seekPending = false;
        new StringBuilder("load() pId: ").append(providerId).append(" prepare/release player cycle");
        releasePlayer(true);
        preparePlayer(false);
    }

    /**
     * Mute switches between 0 and full volume without notifying the bridge; volume reports each
     * change.
     */
    @Override
    public void mute(boolean mute) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(mute ? 0f : 1f);
        }
    }

    public final boolean isAudioOnly() {
        if (mediaPlayer == null) {
            return false;
        }
        List<Format> audioTracks = mediaPlayer.getTracks(1);
        List<Format> videoTracks = mediaPlayer.getTracks(0);
        return !audioTracks.isEmpty() && videoTracks.isEmpty();
    }

    /**
     * Does nothing without a player, so no paused state is reported then.
     */
    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayWhenReady(false);
            bridge.onStateChanged(getProviderId(), ProviderState.PAUSED);
        }
    }

    /**
     * Registers as the initialization listener on every call. A pending preload is ended here: the
     * listener is reset and the seek range held back by onTimelineChanged is reported and
     * published.
     */
    @Override
    public void play() {
        new StringBuilder("play() pId: ").append(providerId);
        this.sessionManager.setInitializationListener(this);

        host.onPlayRequested();

        if (needsResume()) {
            resetListener();
            setNeedsResume(false);

            if (seekRange != null) {
                bridge.onSeekRangeChanged(getProviderId(), seekRange.offset, seekRange.start);
                eventBus.publish(SeekEventType.SEEK_RANGE, new SeekRangeEvent(eventListener, seekRange));
            }
        }
        // With an existing player only playWhenReady changes; without one the player is rebuilt
        // and prepared to resume at the stored start position.
        if (mediaPlayer != null) {
            new StringBuilder("play() pId: ").append(providerId).append(", mMediaPlayer.playWhenReady(true)");
            host.onPlay();
            mediaPlayer.setPlayWhenReady(true);
        } else {
            new StringBuilder("play() pId: ").append(providerId).append(", mMediaPlayer was null, release/preparing ExoPlayer");
            host.onPlay();
            releasePlayer(false);
            preparePlayer(true);
        }
    }

    @Override
    public void onReady(PlayerApi playerApi) {
        this.eventListener = playerApi;
    }

    /**
     * seekPending is set before the player check, so a seek without a player still waits for the
     * next READY or ENDED.
     */
    @Override
    public void seek(float offset) {
        new StringBuilder("seek() pId: ").append(providerId).append(", position: ").append(offset);

        seekPending = true;
        //Retrieve the absolute position
        long position = toAbsolutePosition(offset);
        // liveEdgePosition is divided to whole seconds first, so 570400 ms maps as 570 s; on a
        // 600000 ms timeshift window that gives 570000, the value a -30 s request also yields.
        long currentPosition = toAbsolutePosition(liveEdgePosition / 1000);

        new StringBuilder("seek() mediaPlayer: ").append(mediaPlayer != null);
        new StringBuilder("seek() mappedPosition < Long.MAX_VALUE: ").append(position < Long.MAX_VALUE);
        if (mediaPlayer != null && position < Long.MAX_VALUE) {
            // A timeshift request mapping to the same millisecond as the stored live edge jumps to
            // the window's default position instead of seeking to a fixed time.
            if (timeShifting && position == currentPosition && seekToLiveEdge) {
                // seek to live edge
                liveEdgePosition = defaultPositionMs;
                bridge.onSeek(getProviderId());
                mediaPlayer.seekToDefaultPosition();
            } else {
                new StringBuilder("seek() pId: ").append(providerId)
                        .append(", mediaPlayer.seekTo(")
                        .append(position)
                        .append(")");
                bridge.onSeek(getProviderId());
                // The absolute value turns negative plain-live mappings positive, e.g. -6000
                // becomes 6000, and the same value becomes the new liveEdgePosition.
                long seekPosition = Math.abs(position);
                mediaPlayer.seekTo(seekPosition);
                liveEdgePosition = seekPosition;
            }
        }
    }

    /**
     * Selects among audio tracks (type 1); setCurrentQuality below uses video tracks (type 0).
     */
    @Override
    public void setCurrentAudioTrack(int index) {
        trackSelector.setSelectedTrack(1, index);
    }

    @Override
    public void setCurrentQuality(int index) {
        trackSelector.setSelectedTrack(0, index);
    }

    @Override
    public void setPlaybackRate(float playbackRate) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackSpeed(playbackRate);
        }
    }

    /**
     * The start time in seconds becomes whole milliseconds (12.5 s gives 12500), with -1 kept as
     * "no start". Only CAPTIONS tracks are kept, each with its label passed through the url
     * resolver; if parsing fails, captionTracks keeps the previous item's list.
     */
    @Override
    public void setSource(String configUrl, String mime, String item, float startTime, boolean preload, float playbackRate) {
        super.setSource(configUrl, mime, item, startTime, preload, playbackRate);
        new StringBuilder("setSource() pId: ").append(providerId).append(", url: ").append(configUrl)
                .append(", type: ").append(mime)
                .append(", position: ").append(startTime)
                .append(", preload: ").append(preload)
                .append(", playbackRate: ").append(playbackRate);
        new StringBuilder("setSource() pId: ").append(providerId).append(", playlistItem: ").append(item);
        url = urlResolver.resolve(configUrl);
        playbackSpeed = playbackRate;
        startPosition = (startTime != -1 ? (int) (startTime * 1000) : -1);

        playlistItem = null;
        try {
            playlistItem = playlistParser.parse(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (playlistItem != null) {
            List<TextTrack> captionTracks = new ArrayList<>();
            for (TextTrack track : playlistItem.getTracks()) {
                if (track.getKind() == TrackKind.CAPTIONS) {
                    TextTrack.Builder builder = new TextTrack.Builder(track);
                    builder.setLabel(urlResolver.resolve(track.getLabel()));
                    captionTracks.add(builder.build());
                }
            }
            this.captionTracks = captionTracks;
        }
        // A preloading source sets needsResume so reports wait until play.
        setNeedsResume(preload);
    }

    /**
     * The index is stored even without a TrackManager so the next attach can apply it.
     */
    @Override
    public void setSubtitlesTrack(int index) {
        if (trackSelector != null) {
            trackSelector.setSelectedTrack(2, index);
        }
        subtitleTrackIndex = index;
    }

    @Override
    public void stop() {
        new StringBuilder("stop() pId: ").append(providerId);
        releasePlayer(true);
    }

    @Override
    public void volume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume);
            bridge.onVolumeChanged(getProviderId(), volume);
        }
    }

    /**
     * Reads url, resume id and start position at call time, reports LOADING, then registers with
     * the host before asking it to prepare; the host is passed the current preload flag and the
     * item's extras when the item parsed.
     */
    private void preparePlayer(boolean resume) {
        final String url = this.url;
        final int resumeId = getResumeId();
        final long resumePosition = startPosition;
        new StringBuilder("preparePlayer() pId: ").append(providerId).append(", url: ").append(url);

        // Set state to buffering
        bridge.onStateChanged(getProviderId(), ProviderState.LOADING);

        this.host.addProvider(this);
        // A setSource or init whose JSON failed to parse leaves playlistItem null; the media then
        // loads without the item's extras.
        this.host.prepare(url, resume, resumePosition, true, resumeId,
                this.playlistItem != null ? this.playlistItem.getExtras() : null,
                this.playbackSpeed, captionTracks, needsResume());
    }

    /**
     * Resets the live state so the next timeline is evaluated from scratch, releases the host, and
     * detaches every listener added in attachPlayer before dropping the player. With mediaPlayer
     * null, calls that check it do nothing until the next attach.
     */
    private void releasePlayer(boolean canContinue) {
        timeShifting = false;
        isLive = false;
        defaultPositionMs = 0;
        liveEdgePosition = -25000L;
        host.release(canContinue);
        host.removeProvider(this);
        if (mediaPlayer != null) {
            mediaPlayer.getListeners().removeMetadataOutput(mediaEvents);
            mediaPlayer.getListeners().removeSourceInfoListener(hlsHandler);
            mediaPlayer.getListeners().removeEventListener(this);
            mediaPlayer.getListeners().removeVideoListener(this);
            mediaPlayer.getListeners().removeEventListener(mediaEvents);
            mediaPlayer.getListeners().removeTextOutput(this);
            mediaPlayer.getListeners().setTrackListener(null);
            mediaPlayer = null;
        }
        subtitleTrackIndex = -1;
    }
}
