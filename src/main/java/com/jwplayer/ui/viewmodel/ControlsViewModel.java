package com.jwplayer.ui.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.ui.AdStateTracker;
import com.jwplayer.ui.ConnectionState;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.HideTimer;
import com.jwplayer.ui.ControlsController.CastingMenuListener;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.CastEvent;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.SetupEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;
import com.longtailvideo.jwplayer.pip.PipController.PipCallback;

import ad.util.NullSafe;

import app.event.AdProgressEvent;
import app.event.DurationEvent;
import app.event.FlagEvent;
import app.event.IndexedItemEvent;
import app.event.MuteEvent;
import app.event.PlayerErrorEvent;
import app.event.ReadyEvent;
import app.event.StopEvent;
import app.event.ToggleEvent;
import app.event.TrackChangeEvent;
import app.events.ContentListener;
import app.events.IndexedItemListener;
import app.events.ItemsChangeListener;
import app.events.ItemsListener;
import app.events.MediaChangeListener;
import app.events.MediaListener;
import app.events.PlaybackListener;
import app.events.SeekListener;
import app.events.SizeListener;
import app.events.WriteListener;
import app.ui.config.PlayerConfig;
import app.event.RangeEvent2;
import app.event.SourceEvent2;
import app.events.AdListener2;
import app.events.MuteEventListener;
import app.events.ReadyEventListener;
import app.events.StopEventListener;
import app.events.TrackChangeListener;

import player.api.PlaybackState;

/**
 * This ViewModel is responsible for all of the control elements on the screen. It manages the
 * visibility of the elements, and also the actions that occur when the element is clicked. It
 * interacts with the SDK in order to show/hide and do various actions.
 */
public final class ControlsViewModel extends BaseControlBarViewModel implements
        AdListener2,
        ContentListener,
        WriteListener,
        SizeListener,
        ItemsListener,
        ItemsChangeListener,
        MediaChangeListener,
        MuteEventListener,
        StopEventListener,
        ReadyEventListener,
        TrackChangeListener,
        IndexedItemListener,
        MediaListener,
        SeekListener,
        PlaybackListener
{
    public PlayerApi playerApi;

    private ReadyEventDispatcher readyEvents;
    private PlaybackStateDispatcher playbackEvents;
    private PlaylistDispatcher playlistEvents;
    private SeekDispatcher seekEvents;
    private AdEventDispatcher adEvents;
    private DisplayViewModel display;
    private FullscreenDispatcher fullscreenEvents;
    private CastEventDispatcher castEvents;

    private boolean toggled;
    private PlayerConfig adConfig;

    public PipCallback pipController;
    public CastingMenuListener castingMenuListener;
    public boolean pipEnabled;

    // Playback and playlist state.
    private boolean adInProgress = false;
    /**
     * Set while the first interaction after a load or ready should start playback.
     * refreshVisibility consumes it by calling restart().
     */
    private boolean playbackPending = false;
    /**
     * Set by a time event whose end is -1. While it is set, previous and rewind are kept hidden,
     * until a time event with any other end arrives.
     */
    private boolean adErrorPending = false;
    public int adPosition = 0;
    public int playlistSize = 0;

    public MutableLiveData<Boolean> loadingVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> playVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> nextVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> prevVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> rewindVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> pauseVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> replayVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> castVisible = new MutableLiveData<>();

    public MutableLiveData<String> titleText = new MutableLiveData<>();
    public MutableLiveData<Boolean> fullscreenVisible = new MutableLiveData<>();

    public MutableLiveData<String> descriptionText = new MutableLiveData<>();
    public MutableLiveData<Boolean> captionsVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> settingsVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> sharingVisible = new MutableLiveData<>();

    public MutableLiveData<Boolean> hoverVisible = new MutableLiveData<>();
    public MutableLiveData<Boolean> controlsVisible = new MutableLiveData<>();

    public ControlsViewModel(@NonNull AdStateTracker adStateTracker,
                             @NonNull PlayerApi playerApi,
                             @NonNull ReadyEventDispatcher readyEvents,
                             @NonNull ControlsEventDispatcher controlsEvents,
                             @NonNull PlaybackStateDispatcher playbackEvents,
                             @NonNull PlaylistDispatcher playlistEvents,
                             @NonNull SeekDispatcher seekEvents,
                             @NonNull AdEventDispatcher adEvents,
                             @NonNull FullscreenDispatcher fullscreenEvents,
                             @NonNull CastEventDispatcher castEvents,
                             @NonNull ControlsVisibilityController controls,
                             @NonNull HideTimer hideTimer,
                             @NonNull DisplayViewModel display,
                             @NonNull CastingMenuListener castingMenuListener) {

        super(controlsEvents, hideTimer, adStateTracker, controls);

        // Listeners
        this.castingMenuListener = castingMenuListener;

        // JW Dispatchers
        this.playerApi = playerApi;
        this.playbackEvents = playbackEvents;
        this.playlistEvents = playlistEvents;
        this.readyEvents = readyEvents;
        this.seekEvents = seekEvents;
        this.adEvents = adEvents;
        this.display = display;

        // additional Setup
        this.fullscreenEvents = fullscreenEvents;
        this.castEvents = castEvents;

        this.toggled = false;
    }

    /**
     * Boolean to see if the playlist size is greater than 1.
     *
     * @return TRUE, if playlistsize is greater than 1.
     */

    private boolean hasPlaylist() {
        // A playlist of 0 or 1 items never shows the next button.
        return playlistSize > 1;
    }

    /**
     * Resets the controls after an error.
     */
    private void resetControls() {
        // This runs first. The individual flags below then hide every playback button, including
        // the controls overlay.
        setVisible(true);
        nextVisible.setValue(false);
        prevVisible.setValue(false);
        rewindVisible.setValue(false);
        pauseVisible.setValue(false);
        replayVisible.setValue(false);
        loadingVisible.setValue(false);
        playVisible.setValue(false);
        settingsVisible.setValue(false);
        controlsVisible.setValue(false);
    }

    /**
     * Called on every time event. A time event with an end of -1 hides the previous and rewind
     * buttons until a regular time event arrives.
     *
     * @param rangeEvent the event that gives time information.
     */

    @Override
    public void onRangeEvent(RangeEvent2 rangeEvent) {
        // Repeated -1 events are ignored once the flag is set, so the buttons are not hidden again
        // on every tick.
        if (rangeEvent.getEnd() == -1 && adErrorPending) {
            return;
        }
        if (rangeEvent.getEnd() == -1) {
            adErrorPending = true;
            prevVisible.setValue(false);
            rewindVisible.setValue(false);
            return;
        }
        // Any regular time event clears the flag, so onStop and onMute can show previous and
        // rewind again.
        adErrorPending = false;
    }

    public LiveData<Boolean> getCastAvailable() {
        return castingMenuListener.castingAvailable();
    }

    /**
     * Shows the controls when the source changes.
     *
     * @param event The source changed event.
     */

    @Override
    public void onSourceEvent(SourceEvent2 event) {
        adInProgress = false;
        setVisible(true);

        // The controls are shown and playback is marked pending only once per source. This happens
        // only if the display is up and the change was not caused by a toggle.
        if (display.isDisplayShown() && !playbackPending && !toggled) {
            controlsVisible.setValue(true);
            sharingVisible.setValue(true);
            playbackPending = true;
        }

        // The toggle flag suppresses just one source change and is always reset here.
        toggled = false;
    }

    public LiveData<ConnectionState> getCastState() {
        return castingMenuListener.castingState();
    }

    public LiveData<String> getCastDeviceName() {
        return castingMenuListener.castingDeviceName();
    }

    /**
     * Shows the pause button and hides the other playback buttons.
     *
     * @param readyEvent the ready event.
     */
    @Override
    public void onReadyEvent(ReadyEvent readyEvent) {
        playbackPending = true;
        setVisible(true);

        pauseVisible.setValue(true);
        loadingVisible.setValue(false);
        playVisible.setValue(false);
        nextVisible.setValue(false);
        prevVisible.setValue(false);
        rewindVisible.setValue(false);
        replayVisible.setValue(false);

        // adConfig is set in attach, so this assumes attach has run. A null hoverVisible value
        // counts as false.
        fullscreenVisible.setValue(adConfig.isShowControls() && NullSafe.getValueOrFalse(hoverVisible));
        captionsVisible.setValue(adConfig.isShowTitle() && NullSafe.getValueOrFalse(hoverVisible));
        controlsVisible.setValue(false);
    }

    /**
     * Public method that plays content, and resets the visibility.
     */

    public void restart() {
        playerApi.play();
        updateVisibility();
    }

    /** 
     * Sets the title and description of the current item.
     * 
     * @param itemEvent Event that is received when the item changes.
     */

    @Override
    public void onIndexedItemEvent(IndexedItemEvent itemEvent) {
        // The title and description come from these item getters, and null is replaced with an
        // empty string.
        String title = NullSafe.emptyIfNull(itemEvent.getItem().getTitle());
        String description = NullSafe.emptyIfNull(itemEvent.getItem().getDescription());
        titleText.setValue(title);
        descriptionText.setValue(description);
        adPosition = itemEvent.getIndex();
        adPending =  false;
    }

    /**
     * Function that toggles the visibility of the controls.
     */

    public void refreshVisibility() {
        // Auto-hide is skipped entirely while an ad or error is in progress, while dragging, or
        // while cast is connecting. In those cases the controls keep their current state.
        if (!adInProgress && !controlsVisibility.isDragging && !controlsVisibility.isAdShowing) {
            controlsVisible.setValue(false);
            // The first refresh after ready or a duration change starts playback instead of hiding
            // the controls.
            if (playbackPending) {
                playbackPending = false;
                restart();
            } else {
                boolean isVisible = getPlaybackState().getValue() == PlaybackState.LOADING;
                // contentVisible.getValue() is unboxed, so a null value throws here.
                isVisible = isVisible || !contentVisible.getValue();
                setVisible(isVisible);
                if (isVisible) {
                    updateVisibility();
                }
            }
        }
    }

    /**
     * Shows the loading indicator and hides the other buttons.
     *
     * @param event the duration event.
     */

    @Override
    public void onDurationEvent(DurationEvent event){
        adInProgress = false;
        adPending = false;
        // A duration change re-arms the pending-playback path, so the next refresh calls
        // restart().
        playbackPending = true;

        setVisible(true);
        loadingVisible.setValue(true);
        playVisible.setValue(false);
        pauseVisible.setValue(false);
        replayVisible.setValue(false);
        nextVisible.setValue(false);
        prevVisible.setValue(false);
        rewindVisible.setValue(false);
        fullscreenVisible.setValue(false);
        captionsVisible.setValue(false);
        settingsVisible.setValue(false);
    }

    /**
     * Hides the controls and marks an ad as pending.
     *
     * @param event the ad progress event.
     */

    @Override
    public void onAdProgressEvent(AdProgressEvent event) {
        setVisible(false);
        adPending = true;
    }

    /**
     * Function that toggles the visibility of the controls.
     *
     * @param displayMenuVisible whether the user has clicked to display the display menu.
     */

    @Override
    public void setControlsVisible(boolean displayMenuVisible){
        super.setControlsVisible(displayMenuVisible);
        PlaybackState playbackState = getPlaybackState().getValue();
        if (playbackState == PlaybackState.LOADING    ||
            playbackState == PlaybackState.PLAYING    ||
            playbackState == PlaybackState.PAUSED) {
            // While loading, playing or paused, these controls take the opposite visibility of the
            // display menu. In other states, only the base class reacts.
            setVisible(!displayMenuVisible);
        }
    }

    /**
     * Clears the pending ad and shows the play controls.
     *
     * @param event the ad complete event.
     */

    @Override
    public void onAdEvent(app.event.AdEvent2 event) {
        adPending = false;
        // onMute handles a null event. Completion reuses it to restore the play and navigation
        // buttons.
        onMuteEvent(null);
    }

    /**
     * Shows the loading indicator and the navigation buttons.
     *
     * @param event The stop event
     */

    @Override
    public void onStopEvent(StopEvent event) {
        setVisible(true);
        loadingVisible.setValue(true);
        playVisible.setValue(false);
        replayVisible.setValue(false);
        pauseVisible.setValue(false);
        // Next is shown only when the playlist has at least 2 items. For example, a size of 3
        // shows it and a size of 1 hides it.
        nextVisible.setValue(hasPlaylist());
        // Previous and rewind stay hidden after a time event with an end of -1.
        if (!adErrorPending) {
            prevVisible.setValue(true);
            rewindVisible.setValue(true);
        }
    }

    /**
     * Shows the play button and the navigation buttons.
     *
     * @param event The mute event
     */

    @Override
    public void onMuteEvent(MuteEvent event) {
        playbackPending = false;
        controlsVisible.setValue(false);
        setVisible(true);
        loadingVisible.setValue(false);
        playVisible.setValue(true);
        // Previous and rewind stay hidden after a time event with an end of -1.
        if (!adErrorPending) {
            prevVisible.setValue(true);
            rewindVisible.setValue(true);
        }
        replayVisible.setValue(false);
        pauseVisible.setValue(false);
        nextVisible.setValue(hasPlaylist());
        // Fullscreen and captions need the config option, an active hover and no ad playing, all
        // three together.
        fullscreenVisible.setValue(adConfig.isShowControls() && NullSafe.getValueOrFalse(hoverVisible) && !adStateTracker.inAdBreak);
        captionsVisible.setValue(adConfig.isShowTitle() && NullSafe.getValueOrFalse(hoverVisible) && !adStateTracker.inAdBreak);
        settingsVisible.setValue(pipEnabled);
    }

    /**
     * Shows only the replay button.
     *
     * @param event The seek event
     */

    @Override
    public void onSeekEvent(app.event.SeekEvent event) {
        setVisible(true);
        nextVisible.setValue(false);
        prevVisible.setValue(false);
        rewindVisible.setValue(false);
        pauseVisible.setValue(false);
        loadingVisible.setValue(false);
        playVisible.setValue(false);
        replayVisible.setValue(true);
    }

    /**
     * Resets the controls on an error.
     */

    @Override
    public void onPlayerErrorEvent(PlayerErrorEvent event) {
        // adInProgress is set here, so refreshVisibility leaves the reset controls alone until a
        // source or duration change clears it.
        adInProgress = true;
        resetControls();
    }

    /**
     * Resets the controls.
     */
    @Override
    public void onTrackChangeEvent(TrackChangeEvent trackChangeEvent) {
        adInProgress = true;
        resetControls();
    }

    /**
     * Attaches the ViewModel which registers the state listeners.  Makes sure the various
     * elements are not shown at start.
     *
     * @param adConfig The item configuration
     */

    @Override
    public void initialize(PlayerConfig adConfig) {

        super.initialize(adConfig);

        // adConfig must be stored before the registrations below, because handlers such as onReady
        // and onFlagChanged read it. detach sets it back to null.
        this.adConfig = adConfig;
        // Starting view
        loadingVisible.setValue(false);
        playVisible.setValue(false);
        nextVisible.setValue(false);
        prevVisible.setValue(false);
        pauseVisible.setValue(false);
        rewindVisible.setValue(false);
        replayVisible.setValue(false);
        castVisible.setValue(false);
        sharingVisible.setValue(false);
        hoverVisible.setValue(false);
        controlsVisible.setValue(true);

        readyEvents.register(SetupEvent.READY, this);
        readyEvents.register(SetupEvent.SETUP_ERROR, this);
        playbackEvents.register(PlaybackEvent.ERROR, this);
        playbackEvents.register(PlaybackEvent.PLAY, this);
        playbackEvents.register(PlaybackEvent.PAUSE, this);
        playbackEvents.register(PlaybackEvent.IDLE, this);
        playbackEvents.register(PlaybackEvent.BUFFER, this);
        playlistEvents.register(PlaylistEvent.PLAYLIST_COMPLETE, this);
        playlistEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);
        playlistEvents.register(PlaylistEvent.PLAYLIST, this);
        seekEvents.register(SeekEvent.TIME, this);
        adEvents.register(AdEvent2.AD_BREAK_START, this);
        adEvents.register(AdEvent2.AD_BREAK_END, this);
        fullscreenEvents.register(FullscreenEvent.FULLSCREEN, this);
        // CAST is registered here, and detach unregisters it.
        castEvents.register(CastEvent.CAST, this);

        // Initial visibility passes through the overridden setVisible, so it is still limited by
        // the display rule while PLAYING.
        setVisible(adConfig.getState().isCenterControls());
        titleText.setValue("");
        descriptionText.setValue("");
        fullscreenVisible.setValue(adConfig.isShowControls());
        captionsVisible.setValue(adConfig.isShowTitle());
        toggled = false;
    }


    @Override
    public void onPlaylistEvent(app.event.PlaylistEvent event) {
        playlistSize = event.getPlaylist().size();
    }

    /**
     * Sets the visibility of the view.  While playing, the view is only shown when the display
     * is shown.
     *
     * @param isVisible true for visibility, else false
     */

    @Override
    public void setVisible(boolean isVisible) {
        PlaybackState playbackState = getPlaybackState().getValue();
        // While PLAYING, controls may show only if the display is shown. In every other state,
        // including a null state, the request passes through unchanged.
        boolean canShow = playbackState == PlaybackState.PLAYING ? display.isDisplayShown() : true;
        super.setVisible(isVisible && canShow);
    }

    /**
     * Boolean to check to see if we are hovering, and to display accordingly.
     *
     * @param flagEvent ideally to check to see if the display menu is showing.
     */

    @Override
    public void onFlagEvent(FlagEvent flagEvent) {
        hoverVisible.setValue(flagEvent.getEnabled());
        castVisible.setValue(flagEvent.getEnabled());
        // adInProgress also hides fullscreen and captions after an error or track change, even
        // while hovering.
        fullscreenVisible.setValue(adConfig.isShowControls() && flagEvent.getEnabled() && !adInProgress);
        captionsVisible.setValue(adConfig.isShowTitle() && flagEvent.getEnabled() && !adInProgress);
    }

    /**
     * Shows only the replay button and marks the controls as toggled.
     *
     * @param event the toggle event.
     */
    @Override
    public void onToggleEvent(ToggleEvent event) {
        setVisible(true);
        nextVisible.setValue(false);
        prevVisible.setValue(false);
        rewindVisible.setValue(false);
        pauseVisible.setValue(false);
        loadingVisible.setValue(false);
        playVisible.setValue(false);
        replayVisible.setValue(true);
        // This marks the next source change as toggle-driven, so onSourceChanged will not show the
        // overlay or arm pending playback.
        toggled = true;
    }

    /**
     * Detaches the ViewModel which unregisters the state listeners.
     */

    @Override
    public void removeListeners() {
        super.removeListeners();
        readyEvents.unregister(SetupEvent.SETUP_ERROR, this);
        readyEvents.unregister(SetupEvent.READY, this);
        playbackEvents.unregister(PlaybackEvent.PLAY, this);
        playbackEvents.unregister(PlaybackEvent.PAUSE, this);
        playbackEvents.unregister(PlaybackEvent.ERROR, this);
        playbackEvents.unregister(PlaybackEvent.IDLE, this);
        playbackEvents.unregister(PlaybackEvent.BUFFER, this);
        playlistEvents.unregister(PlaylistEvent.PLAYLIST_COMPLETE, this);
        playlistEvents.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
        playlistEvents.unregister(PlaylistEvent.PLAYLIST, this);
        seekEvents.unregister(SeekEvent.TIME, this);
        adEvents.unregister(AdEvent2.AD_BREAK_START, this);
        adEvents.unregister(AdEvent2.AD_BREAK_END, this);
        fullscreenEvents.unregister(FullscreenEvent.FULLSCREEN, this);
        castEvents.unregister(CastEvent.CAST, this);
        this.adConfig = null;
    }

    /**
     * Releases all strong reference to all objects within this class.
     */

    @Override
    public void release() {
        super.release();
        playerApi = null;
        playbackEvents = null;
        playlistEvents = null;
        seekEvents = null;
        readyEvents = null;
        adEvents = null;
        fullscreenEvents = null;
        castingMenuListener = null;
    }

}
