/*
 * Turns player, playlist, seek, caption, buffer, ad and config events into LiveData fields that
 * the control bar observes. The events arrive through the dispatchers and cue handler passed to
 * the constructor. initialize registers every listener and seeds default values, and
 * removeListeners undoes those registrations, so the lifecycle runs initialize, then
 * removeListeners, then release, which drops the player, config manager and most dispatcher
 * references. Time and range events pass through updateTimeState, which derives the stream type, a
 * normalized position and the live-edge flag from the sign of the duration and the last seek
 * range. Each request to show the bar goes through setUiVisible, which shows it only while the
 * shared DisplayViewModel reports its display as shown.
 */
package com.jwplayer.ui.viewmodel;

import android.graphics.Bitmap;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.constraintlayout.solver.widgets.Rectangle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.HideTimer;
import com.jwplayer.ui.AdStateTracker;
import com.jwplayer.ui.StreamType;
import com.jwplayer.ui.ControlsController.InteractionCallback;
import com.jwplayer.ui.ControlsController.SettingsMenuListener;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.CuesListener;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekRangeEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.VolumeDispatcher;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.BufferEvent;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.ControlsEvent;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;
import com.longtailvideo.jwplayer.core.events.SetupEvent;
import com.longtailvideo.jwplayer.core.events.VolumeEvent;

import player.api.PlaybackState;
import player.api.PlayerApi.ReadyListener;
import app.ui.config.PlayerConfig;
import app.event.ActiveStateEvent;
import app.event.AdBreaksEvent;
import app.event.AdProgressEvent;
import app.event.DoubleEvent;
import app.event.FlagEvent;
import app.event.IndexedItemEvent;
import app.event.MuteEvent;
import app.event.PlayerErrorEvent;
import app.event.ProgressEvent;
import app.event.RangeEvent;
import app.event.RangeEvent2;
import app.event.ReadyEvent;
import app.event.SourceEvent2;
import app.event.StopEvent;
import app.event.TimeEvent;
import app.event.TrackChangeEvent;
import app.event.VisibleEvent;
import app.event.VolumeEvent2;
import app.events.AdListener2;
import app.events.ContentListener;
import app.events.EventListener;
import app.events.IndexChangeListener;
import app.events.IndexedItemListener;
import app.events.ItemsChangeListener;
import app.events.ItemsListener;
import app.events.MediaChangeListener;
import app.events.MediaListener;
import app.events.MuteEventListener;
import app.events.PlaybackListener;
import app.events.PositionListener;
import app.events.ReadyEventListener;
import app.events.ScheduleListener;
import app.events.StopEventListener;
import app.events.TextListener;
import app.events.TimeEventListener;
import app.events.TimeListener;
import app.events.VolumeEventListener;
import app.events.TrackChangeListener;
import player.api.ControlComponent;
import app.media.track.TextTrack;
import app.media.track.TrackKind;
import app.seek.events.SeekEventType;
import app.seek.events.SeekRangeEvent;
import app.seek.events.SeekRangeHandler;
import app.seek.model.TimeRange;
import thumbnails.ThumbnailCue;
import thumbnails.ThumbnailLoader;
import app.cue.Cue;
import lib.support.common.config.ConfigManager;
import lib.support.common.config.events.ConfigAddedEvent;
import lib.support.common.config.events.ConfigUpdatedEvent;
import ad.util.NullSafe;

import java.util.List;

/**
 * View model backing the control bar.
 */
public final class ControlBarViewModel extends BaseControlBarViewModel implements SeekRangeHandler,
        ReadyListener, AdListener2, ContentListener, TimeListener, ReadyEventListener,
        TimeEventListener, ScheduleListener, StopEventListener, PositionListener, MuteEventListener,
        ItemsListener, TrackChangeListener, ItemsChangeListener, MediaListener, IndexedItemListener,
        TextListener, PlaybackListener, VolumeEventListener, MediaChangeListener, EventListener, IndexChangeListener, CuesListener,
        ConfigManager.ConfigListener {

    // Player visual state
    private boolean isPlayerIdle = false;
    /**
     * Set by onIndexedItemEvent and compared with playlistSize in updateNextState to decide
     * whether a following item exists.
     */
    private int currentPlaylistIndex = 0;
    private int playlistSize = 0;
    /**
     * Written by both onVolumeEvent(VolumeEvent2) and onAdBreaksEvent. A positive value turns
     * adBreaksAvailable on, and when isAutoAdvance is also set, onAdBreaksEvent passes it to
     * playItemAt.
     */
    public int adBreakCount = 0;
    /**
     * Set from outside this class and read only in onAdBreaksEvent.
     */
    public boolean isAutoAdvance;

    // MediaValues
    public MutableLiveData<Double> position;
    /**
     * Seconds. -1 marks a live stream and any value below -1 marks DVR; see updateTimeState.
     */
    public MutableLiveData<Double> duration;
    private MutableLiveData<Boolean> muted;
    public MutableLiveData<Boolean> playlistActive;
    public MutableLiveData<Boolean> adBreaksAvailable;
    public MutableLiveData<Boolean> isReady;
    public MutableLiveData<Boolean> isLive;
    public MutableLiveData<Boolean> isDvr;
    public MutableLiveData<StreamType> streamType;
    /**
     * True for live streams, or when the position has reached the live-window end (30 seconds by
     * default).
     */
    public MutableLiveData<Boolean> isAtLiveEdge;
    public MutableLiveData<Boolean> hasCaptions;
    public MutableLiveData<Boolean> isCasting;
    public MutableLiveData<Boolean> isFullscreenEnabled;
    public MutableLiveData<Boolean> isChromeless;

    private MutableLiveData<Boolean> hasNextItem;
    public MutableLiveData<Boolean> isAutoPlayEnabled;
    /**
     * Whole-number value produced by onProgressEvent from the event's position and duration.
     */
    public MutableLiveData<Integer> bufferPercent; // Buffer percentage
    public MutableLiveData<List<Cue>> captions;
    /**
     * Seeded with the config's z-index and overwritten with 103 by onIndexedItemEvent when the
     * item carries a thumbnails track.
     */
    public MutableLiveData<Integer> controlBarPosition;

    // Thumbnails
    public MutableLiveData<Bitmap> thumbnailImage;

    // API
    public PlayerApi player;
    /**
     * Captured in onReady and used as the source of the ActiveStateEvent published by
     * setControlBarVisibility.
     */
    private player.api.PlayerApi playerInstance;

    // Handlers
    private Handler handler;

    /**
     * Filled from the track list of an AdBreaksEvent when no auto-advance happens.
     */
    public MutableLiveData<List<TextTrack>> playlistItems;
    public MutableLiveData<Double> adBreakPosition;
    /**
     * Last range received in handleSeekRange. Its end replaces the default live-edge threshold in
     * updateTimeState.
     */
    public MutableLiveData<TimeRange> liveWindow;
    public MutableLiveData<Boolean> isPlaybackError;

    // Event transformers
    private PlaybackStateDispatcher playerEventDispatcher;
    private PlaylistDispatcher playlistEventDispatcher;
    private VolumeDispatcher muteEventDispatcher;
    private FullscreenDispatcher fullscreenEventDispatcher;
    private SeekDispatcher timeEventDispatcher;
    private CaptionsEventDispatcher captionsEventDispatcher;
    private BufferEventDispatcher bufferEventDispatcher;
    private ReadyEventDispatcher setupEventDispatcher;
    private AdEventDispatcher adEventDispatcher;
    private SeekRangeEventDispatcher seekRangeEventDispatcher;

    // Callbacks
    private ConfigManager configManager;
    private InteractionCallback layoutManager;
    public SettingsMenuListener overlayManager;
    private SettingsMenuViewModel mediaState;
    /**
     * Kept as one final instance so that removeListeners can remove the same observer that
     * observeMediaState added; a fresh method reference would not match it.
     */
    private final Observer<Boolean> readyObserver = this::onReadyChanged;

    // UI dispatchers
    private ControlsEventDispatcher uiEventDispatcher;

    /**
     * Supplies the cues and the bitmap map that onRangeEvent(RangeEvent) searches for a preview
     * image.
     */
    private ThumbnailLoader thumbnailTrack;

    // Other view models
    private DisplayViewModel displayViewModel;

    /**
     * Stores the collaborators and creates empty LiveData holders; no listener is registered until
     * initialize. controlsEvents goes to the base class while uiEventDispatcher is kept here, and
     * setControlBarVisibility publishes to both.
     */
    public ControlBarViewModel(@NonNull Handler handler,
                               @NonNull AdStateTracker adStateTracker,
                               @NonNull PlayerApi api,
                               @NonNull ConfigManager configManager,
                               @NonNull ReadyEventDispatcher setupEventDispatcher,
                               @NonNull PlaybackStateDispatcher playerEventDispatcher,
                               @NonNull PlaylistDispatcher playlistEventDispatcher,
                               @NonNull VolumeDispatcher muteEventDispatcher,
                               @NonNull FullscreenDispatcher fullscreenEventDispatcher,
                               @NonNull SeekDispatcher timeEventDispatcher,
                               @NonNull CaptionsEventDispatcher captionsEventDispatcher,
                               @NonNull BufferEventDispatcher bufferEventDispatcher,
                               @NonNull ControlsEventDispatcher controlsEvents,
                               @NonNull ControlsEventDispatcher uiEventDispatcher,
                               @NonNull AdEventDispatcher adEventDispatcher,
                               @NonNull InteractionCallback layoutManager,
                               @NonNull SettingsMenuListener overlayManager,
                               @NonNull SettingsMenuViewModel mediaState,
                               @NonNull ControlsVisibilityController controlsVisibilityController,
                               @NonNull HideTimer hideTimer,
                               @NonNull ThumbnailLoader thumbnailTrack,
                               @NonNull DisplayViewModel displayViewModel,
                               @NonNull SeekRangeEventDispatcher seekRangeEventDispatcher) {
        super(controlsEvents, hideTimer, adStateTracker, controlsVisibilityController);
        this.playerEventDispatcher = playerEventDispatcher;
        this.playlistEventDispatcher = playlistEventDispatcher;
        this.muteEventDispatcher = muteEventDispatcher;
        this.fullscreenEventDispatcher = fullscreenEventDispatcher;
        this.timeEventDispatcher = timeEventDispatcher;
        this.captionsEventDispatcher = captionsEventDispatcher;
        this.bufferEventDispatcher = bufferEventDispatcher;
        this.setupEventDispatcher = setupEventDispatcher;
        this.uiEventDispatcher = uiEventDispatcher;
        this.adEventDispatcher = adEventDispatcher;
        this.player = api;
        this.configManager = configManager;
        this.layoutManager = layoutManager;
        this.overlayManager = overlayManager;
        this.mediaState = mediaState;
        this.handler = handler;
        this.thumbnailTrack = thumbnailTrack;
        this.displayViewModel = displayViewModel;
        this.seekRangeEventDispatcher = seekRangeEventDispatcher;
        // All of these hold null until initialize seeds them, so observers attached earlier see no
        // value.
        position = new MutableLiveData<>();
        duration = new MutableLiveData<>();
        muted = new MutableLiveData<>();
        playlistActive = new MutableLiveData<>();
        adBreaksAvailable = new MutableLiveData<>();
        isReady = new MutableLiveData<>();
        isLive = new MutableLiveData<>();
        isDvr = new MutableLiveData<>();
        streamType = new MutableLiveData<>();
        isAtLiveEdge = new MutableLiveData<>();
        hasCaptions = new MutableLiveData<>();
        isCasting = new MutableLiveData<>();
        isFullscreenEnabled = new MutableLiveData<>();
        isChromeless = new MutableLiveData<>();
        hasNextItem = new MutableLiveData<>();
        isAutoPlayEnabled = new MutableLiveData<>();
        bufferPercent = new MutableLiveData<>();
        controlBarPosition = new MutableLiveData<>();
        captions = new MutableLiveData<>();
        thumbnailImage = new MutableLiveData<>();
        playlistItems = new MutableLiveData<>();
        adBreakPosition = new MutableLiveData<>();
        liveWindow = new MutableLiveData<>();
        isPlaybackError = new MutableLiveData<>();
    }

    /**
     * Update the position/duration and derived stream type state for time observers
     *
     * @param newPosition Latest seconds value indicating the current position of the play head.
     * @param newDuration Latest seconds value indicating the current duration of the media.
     */
    private void updateTimeState(double newPosition, double newDuration) {
        // The duration's sign selects the stream type: exactly -1 gives LIVE, anything lower (for
        // example -120) gives DVR, and zero or more gives VOD.
        if (newDuration == -1.0) {
            this.isLive.setValue(true);
            this.isDvr.setValue(false);
            this.streamType.setValue(StreamType.LIVE);
        } else if (newDuration < -1.0) {
            this.isDvr.setValue(true);
            this.isLive.setValue(false);
            this.streamType.setValue(StreamType.DVR);
        } else {
            this.streamType.setValue(StreamType.VOD);
            this.isLive.setValue(false);
            this.isDvr.setValue(false);
        }

        this.duration.setValue(newDuration);

        // The threshold defaults to 30 and becomes the end of the last seek range once one has
        // arrived.
        long liveEdgeThreshold = 30;
        TimeRange range = liveWindow.getValue();
        if (range != null) {
            liveEdgeThreshold = range.end;
        }

        // A negative position is counted back from the window length. For a DVR duration of -120
        // and a position of -20, the stored position is 100.
        if (newPosition < 0) {
            newPosition += Math.abs(newDuration);
        }

        this.position.setValue(newPosition);

        // Live streams are always at the edge. Otherwise the position is compared with the
        // threshold: with no range received, a position of 45 gives true because 45 is at least
        // 30.
        this.isAtLiveEdge.setValue(newDuration == -1.0
                || newPosition >= liveEdgeThreshold);
    }

    // MediaState observers
    private void observeMediaState(SettingsMenuViewModel mediaState) {
        // observeForever has no lifecycle owner, so removeListeners must remove this observer
        // explicitly.
        mediaState.anyVisible.observeForever(readyObserver);
    }

    /**
     * Mirrors the settings menu's anyVisible flag into isReady. onIndexedItemEvent also resets
     * isReady to false for each new item.
     */
    private void onReadyChanged(Boolean isReady) {
        this.isReady.setValue(isReady);
    }

    private boolean hasAdBreaks() {
        return this.adBreakCount > 0;
    }

    /**
     * With index 2 and size 4, hasNext is true. The button is shown only if auto-play is also
     * enabled, and a null auto-play value counts as false.
     */
    private void updateNextState() {
        boolean hasNext = currentPlaylistIndex < playlistSize - 1; // Only show if the next item exists
        boolean shouldShowNext = NullSafe.booleanOrDefault(isAutoPlayEnabled.getValue(), false);

        this.hasNextItem.setValue(shouldShowNext && hasNext);
    }

    /**
     * The visibility request still passes through the display gate in setUiVisible. The error flag
     * stays set until onIndexedItemEvent clears it for the next item.
     */
    private void showErrorState() {
        setUiVisible(true);
        controlsVisibility.setCasting(true);
        isPlaybackError.setValue(true);
    }

    // ------- PLAYER EVENT API LISTENERS -------- //

    @Override
    public void initialize(PlayerConfig item) {
        // The base class is initialized first, before this class adds its own registrations.
        super.initialize(item);

        // Listen for config changes
        this.configManager.addListener(this);

        // Register event listeners
        setupEventDispatcher.register(SetupEvent.SETUP_ERROR, this);
        // Each registration here has a matching unregister in removeListeners; add or remove them
        // in pairs.
        playerEventDispatcher.register(PlaybackEvent.FIRST_FRAME, this);
        playerEventDispatcher.register(PlaybackEvent.PLAYBACK_RATE_CHANGED, this);
        playerEventDispatcher.register(PlaybackEvent.PLAY, this);
        playerEventDispatcher.register(PlaybackEvent.PAUSE, this);
        playerEventDispatcher.register(PlaybackEvent.IDLE, this);
        playerEventDispatcher.register(PlaybackEvent.ERROR, this);
        playlistEventDispatcher.register(PlaylistEvent.PLAYLIST_ITEM, this);
        playlistEventDispatcher.register(PlaylistEvent.PLAYLIST, this);
        playlistEventDispatcher.register(PlaylistEvent.PLAYLIST_COMPLETE, this);
        muteEventDispatcher.register(VolumeEvent.MUTE, this);
        fullscreenEventDispatcher.register(FullscreenEvent.FULLSCREEN, this);
        timeEventDispatcher.register(SeekEvent.SEEKED, this);
        timeEventDispatcher.register(SeekEvent.SEEK, this);
        timeEventDispatcher.register(SeekEvent.TIME, this);
        captionsEventDispatcher.register(CaptionsEvent.CAPTIONS_LIST, this);
        captionsEventDispatcher.register(CaptionsEvent.CAPTIONS_CHANGED, this);
        bufferEventDispatcher.register(BufferEvent.BUFFER_CHANGE, this);
        adEventDispatcher.register(AdEvent2.AD_BREAK_START, this);
        adEventDispatcher.register(AdEvent2.AD_BREAK_END, this);
        seekRangeEventDispatcher.register(SeekEventType.SEEK_RANGE, this);

        // The number of configured control components decides the initial hasCaptions value below.
        List<app.playlist.PlaylistItem> controlsItems = item.getControlComponents();

        // Set default values
        this.duration.setValue(0.0);
        this.position.setValue(0.0);

        // Initialize Live Data values
        muted.setValue(item.isAutoStart());
        playlistActive.setValue(false);
        adBreaksAvailable.setValue(false);
        isReady.setValue(false);
        isAutoPlayEnabled.setValue(false);
        controlBarPosition.setValue(item.getZIndex());

        isLive.setValue(false);
        isDvr.setValue(false);

        // More than one control component turns captions on; a null or short list turns them off.
        boolean hasCaptionsButton = controlsItems != null && controlsItems.size() > 1;

        this.hasCaptions.setValue(hasCaptionsButton);

        isCasting.setValue(false);
        isFullscreenEnabled.setValue(false);
        isChromeless.setValue(!item.getState().isControlBar());
        hasNextItem.setValue(false);

        // Observe the media state on the handler
        handler.post(() -> observeMediaState(mediaState));

        this.streamType.setValue(StreamType.UNKNOWN);

        // Receive cue callbacks from the player
        this.player.cuesHandler.cuesListeners.add(this);
        this.playlistItems.setValue(null);
        this.adBreakPosition.setValue(null);
        this.adBreakCount = 0;
    }

    @Override
    public void removeListeners() {
        // Base-class listeners are removed first, then this class's dispatcher registrations, cue
        // listener, observer and config listener.
        super.removeListeners();

        // Unregister state callbacks
        setupEventDispatcher.unregister(SetupEvent.SETUP_ERROR, this);
        playerEventDispatcher.unregister(PlaybackEvent.FIRST_FRAME, this);
        playerEventDispatcher.unregister(PlaybackEvent.PLAYBACK_RATE_CHANGED, this);
        playerEventDispatcher.unregister(PlaybackEvent.PLAY, this);
        playerEventDispatcher.unregister(PlaybackEvent.PAUSE, this);
        playerEventDispatcher.unregister(PlaybackEvent.ERROR, this);
        playerEventDispatcher.unregister(PlaybackEvent.IDLE, this);
        playlistEventDispatcher.unregister(PlaylistEvent.PLAYLIST, this);
        playlistEventDispatcher.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
        playlistEventDispatcher.unregister(PlaylistEvent.PLAYLIST_COMPLETE, this);
        muteEventDispatcher.unregister(VolumeEvent.MUTE, this);
        fullscreenEventDispatcher.unregister(FullscreenEvent.FULLSCREEN, this);
        timeEventDispatcher.unregister(SeekEvent.SEEK, this);
        timeEventDispatcher.unregister(SeekEvent.SEEKED, this);
        timeEventDispatcher.unregister(SeekEvent.TIME, this);
        captionsEventDispatcher.unregister(CaptionsEvent.CAPTIONS_LIST, this);
        captionsEventDispatcher.unregister(CaptionsEvent.CAPTIONS_CHANGED, this);
        bufferEventDispatcher.unregister(BufferEvent.BUFFER_CHANGE, this);
        adEventDispatcher.unregister(AdEvent2.AD_BREAK_START, this);
        adEventDispatcher.unregister(AdEvent2.AD_BREAK_END, this);
        seekRangeEventDispatcher.unregister(SeekEventType.SEEK_RANGE, this);

        // Unregister direct calls to the player
        player.cuesHandler.cuesListeners.remove(this);
        mediaState.anyVisible.removeObserver(readyObserver);

        configManager.removeListener(this);
    }

    @Override
    public void release() {
        super.release();
        // The unregister calls in removeListeners need these references, so release must come
        // after removeListeners.
        playerEventDispatcher = null;
        playlistEventDispatcher = null;
        muteEventDispatcher = null;
        timeEventDispatcher = null;
        captionsEventDispatcher = null;
        bufferEventDispatcher = null;
        setupEventDispatcher = null;
        adEventDispatcher = null;
        seekRangeEventDispatcher = null;
        player = null;
        configManager = null;
    }

    @Override
    public void onIndexedItemEvent(IndexedItemEvent event) {
        // Resets the per-item state: the item is not yet ready, time values return to zero, and
        // the idle and error flags are cleared.
        this.currentPlaylistIndex = event.getIndex();
        this.isReady.setValue(false);
        this.duration.setValue(0.0);
        this.position.setValue(0.0);
        this.isPlayerIdle = false;
        this.isPlaybackError.setValue(false); // Reset the error state
        this.adBreakPosition.setValue(null);
        setUiVisible(false);

        // Any track of kind THUMBNAILS moves the control bar to position 103. Without one, the
        // previous value stays.
        for (TextTrack track : event.getItem().getTracks()) {
            // A thumbnails track changes the control bar position
            if (track.getKind() == TrackKind.THUMBNAILS) {
                this.controlBarPosition.setValue(103);
            }
        }
    }

    @Override
    public void onSourceEvent(SourceEvent2 event) {
        // Visibility follows whether an ad is showing, and it is still gated by the display.
        setUiVisible(this.controlsVisibility.isAdShowing);
    }

    @Override
    public void onRangeEvent(RangeEvent2 event) {
        // The range start is used as the position and the range end as the duration.
        updateTimeState(event.getStart(), event.getEnd());
    }

    @Override
    public void setEventListener(VisibleEvent event) {
        // Copies the event's visible flag into muted.
        this.muted.setValue(event.getVisible());
    }

    @Override
    public void onVolumeEvent(VolumeEvent2 event) {
        // Takes the event's volume value as the ad break count and then recomputes
        // adBreaksAvailable from it.
        this.adBreakCount = event.getVolume();
        this.adBreaksAvailable.setValue(hasAdBreaks());
    }

    @Override
    public void onVolumeEvent(app.event.VolumeEvent event) {
        // Keeps the current duration because this event carries only a position. A null duration
        // becomes 0, which updateTimeState treats as VOD.
        Double duration = this.duration.getValue();
        double newDuration = duration != null ? duration : 0;
        // The seeked event carries the new position as its value.
        updateTimeState(event.getVolume(), newDuration);
    }

    @Override
    public void onFlagEvent(FlagEvent event) {
        // Stores the flag, recomputes the next-item button, and shows the UI unless playback is
        // idle.
        boolean enabled = event.getEnabled();
        isAutoPlayEnabled.setValue(enabled);
        updateNextState();
        setUiVisible(super.getPlaybackState().getValue() != PlaybackState.IDLE);
        updateVisibility();
    }

    @Override
    public void onAdEvent(app.event.AdEvent2 event) {
        setUiVisible(true);
    }

    @Override
    public void onAdProgressEvent(AdProgressEvent event) {
        setUiVisible(false);
    }

    @Override
    public void onMuteEvent(MuteEvent event) {
        // Pushes the casting LiveData (null counts as false) into the visibility controller before
        // the next button is updated.
        controlsVisibility.setCasting(NullSafe.booleanOrDefault(isCasting.getValue(), false));
        updateNextState();
    }

    @Override
    public void onAdBreaksEvent(AdBreaksEvent event) {
        // With a positive count and auto-advance set, this only jumps to item adBreakCount and
        // skips every update below.
        boolean autoadvance = adBreakCount > 0 && isAutoAdvance;
        if (autoadvance) player.playItemAt(adBreakCount);
        if (!autoadvance) {
            List<TextTrack> tracks = event.getAdBreaks();
            playlistItems.setValue(tracks);
            adBreakCount = event.getCount();

            // A list of fewer than two entries leaves the playlist inactive and does not touch
            // adBreaksAvailable.
            if (tracks.size() < 2) {
                playlistActive.setValue(false);
            } else {
                playlistActive.setValue(true);
                adBreaksAvailable.setValue(hasAdBreaks());
            }
        }
    }

    @Override
    public void onReady(player.api.PlayerApi playerInstance) {
        // Replaces the player instance used as the source of published visibility events.
        this.playerInstance = playerInstance;
    }

    @Override
    public void onTrackChangeEvent(TrackChangeEvent event) {
        // Uses the same error presentation as onPlayerErrorEvent but leaves isPlayerIdle
        // unchanged.
        showErrorState();
    }

    @Override
    public void onReadyEvent(ReadyEvent event) {
        // The UI is shown unless an error has marked the player idle.
        setUiVisible(!isPlayerIdle);
    }

    @Override
    public void onPlayerErrorEvent(PlayerErrorEvent event) {
        // Marks the player idle so that onReadyEvent and updateLoadingState keep the UI as it is
        // until the next item resets the flag.
        isPlayerIdle = true;
        showErrorState();
    }

    @Override
    public void onStopEvent(StopEvent event) {
        // Reacts only when the controller is not in its paused state.
        if (!controlsVisibility.isPaused) {
            setUiVisible(true);
            updateNextState();
        }
    }

    @Override
    public void onPlaylistEvent(app.event.PlaylistEvent event) {
        // The size is stored for updateNextState. A playlist of more than one entry also sets
        // hasCaptions.
        playlistSize = event.getPlaylist().size();
        if (event.getPlaylist().size() > 1) {
            hasCaptions.setValue(true);
        } else {
            hasCaptions.setValue(false);
        }
    }

    @Override
    public void onProgressEvent(ProgressEvent event) {
        // A duration of -1 is skipped. Position 50 and duration 80 give 50 × 80 / 100 = 40. Any
        // fraction is truncated, and a negative result is stored as its absolute value.
        if (event.getDuration() != -1) {
            int buffer = Double.valueOf((event.getPosition() * event.getDuration()) / 100).intValue();
            this.bufferPercent.setValue(Math.abs(buffer));
        }
    }

    @Override
    public void onCuesParsed(List<Cue> captionTracks) {
        // Receives the cues that the player's cue handler has parsed.
        this.captions.setValue(captionTracks);
    }

    @Override
    public void onConfigUpdated(ConfigUpdatedEvent event) {
        // Any non-null config value enables captions; a null value leaves them unchanged.
        if (event.value != null) {
            this.hasCaptions.setValue(true);
        }
    }

    @Override
    public void onConfigAdded(ConfigAddedEvent event) {
        // Same rule as onConfigUpdated: a non-null value enables captions.
        if (event.value != null) {
            this.hasCaptions.setValue(true);
        }
    }

    @Override
    public void onRangeEvent(RangeEvent event) {
        // Find the thumbnail whose cue covers the given time
        double time = event.getStart();
        Bitmap bitmap = null;
        for (ThumbnailCue cue : thumbnailTrack.cues) {
            if (time >= cue.start && time <= cue.end && thumbnailTrack.thumbnails.containsKey(cue.text)) {
                bitmap = thumbnailTrack.thumbnails.get(cue.text);
                Rectangle region = cue.region;
                // With a region, only that rectangle of the bitmap is shown; without one, the
                // whole bitmap is used.
                if (region != null) {
                    bitmap = Bitmap.createBitmap(bitmap, region.x, region.y, region.width, region.height);
                }
                break;
            }
        }
        // If no cue matches, null is posted, which clears the preview.
        this.thumbnailImage.setValue(bitmap);
    }

    @Override
    public void onTimeEvent(TimeEvent event) {
        // Stores the event's time as the ad break position; onIndexedItemEvent clears it.
        this.adBreakPosition.setValue(event.getTime());
    }

    /**
     * Asks the player for its cues and shows the control bar.
     *
     * @param event
     */
    @Override
    public void onDoubleEvent(DoubleEvent event) {
        // Runs script in the player that passes its cue list, serialized as JSON, to the result
        // handler.
        this.player.executeScript("WebResultHandler.getCues(JSON.stringify(playerInstance.getCues()));");
        this.setUiVisible(true);
    }

    @Override
    public void handleSeekRange(SeekRangeEvent event) {
        // Stores the range so that updateTimeState can use its end as the live-edge threshold.
        this.liveWindow.setValue(event.range);
    }

    @Override
    public void setUiVisible(boolean visible) {
        // The bar is shown only when both this request and the display's own visibility are true.
        boolean isShown = displayViewModel.isDisplayShown();
        super.setUiVisible(visible && isShown);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // During loading, playing or paused states the UI visibility is set to the inverse of the
        // requested visibility.
        PlaybackState playbackState = super.getPlaybackState().getValue();

        // Additional visibility logic for loading/playing/paused
        if (playbackState == PlaybackState.LOADING || playbackState == PlaybackState.PLAYING || playbackState == PlaybackState.PAUSED) {
            setUiVisible(!visible);
        }
    }

    // Public methods

    public final void setControlBarVisibility(boolean isVisible) {
        // One event instance is published on both the controls dispatcher and the UI dispatcher.
        ActiveStateEvent event = new ActiveStateEvent(playerInstance, isVisible);
        controlsEvents.publish(ControlsEvent.CONTROLBAR_VISIBILITY, event);
        uiEventDispatcher.publish(ControlsEvent.CONTROLBAR_VISIBILITY, event);
    }

    public void restartPlayback() {
        // Closes the settings menu before playback resumes, then refreshes visibility.
        dismissOverlay();
        player.play();
        updateVisibility();
    }

    public void resetPlaybackUi() {
        // Notifies the layout callback before visibility is refreshed and the overlay is closed.
        layoutManager.isInteracting();
        updateVisibility();
        dismissOverlay();
    }

    /**
     * Hides the settings menu if it is showing
     */
    public void dismissOverlay() {
        // The toggle call is made only when the settings menu is actually showing.
        if (overlayManager.isSettingsVisible()) overlayManager.onSettingsToggled(false);
    }

    public void refreshOverlay() {
        updateVisibility();
    }

    public void refreshControls() {
        updateVisibility();
    }

    public void updateLoadingState() {
        // Skipped while idle after an error, dragging, casting or showing an ad, so those states
        // keep their own visibility.
        if (!isPlayerIdle &&
                !this.controlsVisibility.isDragging &&
                !this.controlsVisibility.isCasting &&
                !this.controlsVisibility.isAdShowing) {
            // The UI is shown while loading or when content is not visible. contentVisible is read
            // unboxed, so it must hold a value by this point.
            boolean visible = super.getPlaybackState().getValue() == PlaybackState.LOADING
                    || !contentVisible.getValue();
            setUiVisible(visible);
            if (visible) {
                updateVisibility();
            }
        }
    }

    @Override
    public final LiveData<PlaybackState> getPlaybackState() {
        // Exposes the base class's playback state as read-only LiveData.
        return super.getPlaybackState();
    }
}
