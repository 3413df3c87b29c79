/*
 * Coordinates the settings menu with its four submenus and with playback. initialize registers for
 * playlist item and fullscreen events and posts observeSources to the handler, which attaches
 * forever observers to each submenu's visibility and selection. A visibility change rebuilds
 * itemVisibility and anyVisible and closes the menu once no submenu is open. A selection change in
 * any submenu shows the controls and closes the menu. setVisible acts only on a real change: it
 * notifies the views, pauses when opening during playback outside an ad, and resumes playback on
 * close.
 */
package com.jwplayer.ui.viewmodel;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.jwplayer.ui.BooleanListener;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.ListenerUtils;
import com.jwplayer.ui.PlayerStateSource;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;

import player.api.ControlComponent;
import player.api.PlayerState;
import app.ui.config.PlayerConfig;
import app.event.FlagEvent;
import app.event.IndexedItemEvent;
import app.events.ItemsChangeListener;
import app.events.IndexedItemListener;
import app.media.VideoRendition;
import ad.util.NullSafe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Aggregates the visibility of the submenus and pauses playback while the menu is shown.
 */
public final class SettingsMenuViewModel extends BaseDisplayViewModel implements ItemsChangeListener, IndexedItemListener {

    private PlaylistDispatcher playerEvents;
    private FullscreenDispatcher fullscreenEvents;
    /**
     * Paused when the menu opens and played when it closes; release sets it to null.
     */
    private PlayerApi playbackController;
    private PlaybackState stateSource;
    /**
     * Notified with the menu's shown state only when that state differs from the last one sent.
     */
    private List<BooleanListener> views;
    /**
     * Told about every change in the menu's visibility whether the menu is now open.
     */
    private ControlsVisibilityController visibilityListener;
    /**
     * Each of these four fields holds one submenu, observed both for its visibility and for its
     * selection.
     */
    private QualityLevelSubmenu playlistVisibility;
    private CaptionsViewModel nextUpVisibility;
    private AudiotracksViewModel controlsVisibility;
    private PlaybackRateSubmenu adVisibility;
    /**
     * Holds PLAYING only when an open paused playback; a close reads it to decide whether to
     * resume.
     */
    private PlayerState playerState;
    /**
     * These are set only in observeSources, so they remain null until the posted task runs.
     */
    private Observer itemChangeObserver;
    private Observer playlistObserver;
    private Observer playbackObserver;
    private Observer completeObserver;
    private Observer adStateObserver;
    private Observer pauseObserver;
    private Observer bufferObserver;
    private Observer fullscreenObserver;

    public MutableLiveData<ControlComponent> selectedItem;
    public MutableLiveData<VideoRendition> adInfo;
    public MutableLiveData<Boolean> adPlaying;
    public MutableLiveData<Boolean> showControls;
    public MutableLiveData<HashMap<ControlComponent, Boolean>> itemVisibility;
    /**
     * True when at least one submenu reports that it is visible.
     */
    MutableLiveData<Boolean> anyVisible;
    public MutableLiveData<String> titleText;
    private Handler handler;
    /**
     * One instance is kept so removeCallbacks can cancel the exact runnable that was posted.
     */
    private final Runnable observeSourcesTask = this::observeSources;
    /**
     * The last value sent to views; it starts false, so the first open outside an ad notifies
     * them.
     */
    boolean wasVisible = false;

    public SettingsMenuViewModel(@NonNull ControlsEventDispatcher eventDispatcher,
                              @NonNull PlaylistDispatcher playerEvents,
                              @NonNull FullscreenDispatcher fullscreenEvents,
                              @NonNull QualityLevelSubmenu playlistVisibility,
                              @NonNull CaptionsViewModel nextUpVisibility,
                              @NonNull AudiotracksViewModel controlsVisibility,
                              @NonNull PlaybackRateSubmenu adVisibility,
                              @NonNull Handler handler,
                              @NonNull PlayerApi playbackController,
                              @NonNull PlaybackState stateSource,
                              @NonNull List<BooleanListener> views,
                              @NonNull ControlsVisibilityController visibilityListener) {
        super(eventDispatcher);
        this.playerEvents = playerEvents;
        this.fullscreenEvents = fullscreenEvents;
        this.playbackController = playbackController;
        this.stateSource = stateSource;
        this.views = views;
        this.visibilityListener = visibilityListener;
        this.handler = handler;

        this.playlistVisibility = playlistVisibility;
        this.nextUpVisibility = nextUpVisibility;
        this.controlsVisibility = controlsVisibility;
        this.adVisibility = adVisibility;

        itemVisibility = new MutableLiveData<>();
        anyVisible = new MutableLiveData<>();
        adPlaying = new MutableLiveData<>();
        showControls = new MutableLiveData<>();
        adInfo = new MutableLiveData<>();
        titleText = new MutableLiveData<>();
        selectedItem = new MutableLiveData<>();
    }

    /**
     * Any selection change on a submenu shows the controls and closes the menu, which through
     * setVisible may resume playback.
     */
    private void onPlayStateChanged(Object value) {
        // Handles the audio tracks submenu's selection; the value itself is ignored.
        showControls.setValue(true);
        setVisible(false);
    }

    private void onAdStateChanged(Object value) {
        // The quality submenu's selection must hold a VideoRendition, or this cast throws.
        adInfo.setValue((VideoRendition)value);
        showControls.setValue(true);
        setVisible(false);
    }

    private void onNextUpChanged(Object value) {
        // All four visibility handlers rebuild the map in the same way.
        updateVisibility();
    }

    private void onPlaybackChanged(Object value) {
        updateVisibility();
    }

    private void onPlaylistChanged(Object value) {
        updateVisibility();
    }

    private void onItemChanged(Object value) {
        updateVisibility();
    }

    private void onFullscreenChanged(Object value) {
        // Handles the captions submenu's selection; the value itself is ignored.
        showControls.setValue(true);
        setVisible(false);
    }

    /**
     * Rebuilds the per-component visibility map from the four submenu sources. Sources whose value
     * is still null are left out of the map. For example, if the quality submenu is null and the
     * rate submenu is true, the map holds only the sources that report a value, and anyVisible is
     * true.
     */
    private void updateVisibility() {
        HashMap<ControlComponent, Boolean> visibility = new HashMap<>();
        boolean anyVisible = false;
        ControlComponent first = null;

        // The list order sets which source counts as first: quality, audio tracks, captions, then
        // rate.
        List<PlayerStateSource> sources = Arrays.asList(
                playlistVisibility,
                controlsVisibility,
                nextUpVisibility,
                adVisibility
        );
        for (PlayerStateSource source : sources) {
            Boolean value = source.getVisibility().getValue();
            if (value != null) {
                // Entries are keyed by each source's state, so two sources reporting the same
                // component would share one entry.
                visibility.put(source.getState(), value);
                // Records the first visible source in list order; only whether it is non-null is
                // used.
                if (value && first == null) {
                    first = source.getState();
                }
            }
        }

        anyVisible = first != null;
        // Both values are set on every call, even when unchanged, so their observers run each
        // time.
        this.anyVisible.setValue(anyVisible);
        itemVisibility.setValue(visibility);
        // The menu is closed only when no submenu is open; opening is left to callers.
        if (!anyVisible) {
            setVisible(false);
        }
    }

    /**
     * The same observer instances are kept in fields because removeObserver needs the exact
     * references passed to observeForever.
     */
    private void observeSources() {
        // The fields pair the handlers with the sources in a way that does not match their names.
        // For example, itemChangeObserver watches the quality submenu and bufferObserver watches
        // the rate submenu's selection.
        itemChangeObserver = (Observer) this::onItemChanged;
        playlistObserver = (Observer) this::onPlaylistChanged;
        playbackObserver = (Observer) this::onPlaybackChanged;
        completeObserver = (Observer) this::onNextUpChanged;
        adStateObserver = (Observer) this::onAdStateChanged;
        pauseObserver = (Observer) this::onPlayStateChanged;
        bufferObserver = (Observer) this::onTitleChanged;
        fullscreenObserver = (Observer) this::onFullscreenChanged;

        // observeForever delivers a value already held straight away, so updateVisibility may run
        // inside this call.
        playlistVisibility.getVisibility().observeForever(itemChangeObserver);
        controlsVisibility.getVisibility().observeForever(playlistObserver);
        adVisibility.getVisibility().observeForever(playbackObserver);
        nextUpVisibility.getVisibility().observeForever(completeObserver);

        // If a selection already holds a value, its handler runs here and closes the menu.
        playlistVisibility.getSelection().observeForever(adStateObserver);
        controlsVisibility.getSelection().observeForever(pauseObserver);
        adVisibility.getSelection().observeForever(bufferObserver);
        nextUpVisibility.getSelection().observeForever(fullscreenObserver);
    }

    private void onTitleChanged(Object value) {
        // The rate submenu's selection must hold a String, or this cast throws.
        titleText.setValue((String)value);
        showControls.setValue(true);
        setVisible(false);
    }

    @Override
    public final void onIndexedItemEvent(IndexedItemEvent playlistItemEvent) {
        // A new playlist item always closes the menu.
        setVisible(false);
    }

    public final void setSelectedItem(ControlComponent item) {
        // Only records the choice; the menu's visibility is not affected.
        selectedItem.setValue(item);
    }

    @Override
    public final void initialize(PlayerConfig config) {
        super.initialize(config);

        // Registration uses this instance, and removeListeners unregisters the same two events.
        playerEvents.register(PlaylistEvent.PLAYLIST_ITEM, this);
        fullscreenEvents.register(FullscreenEvent.FULLSCREEN, this);

        // Output state is reset before the observers attach, so the first handlers start from
        // these values.
        anyVisible.setValue(false);
        adPlaying.setValue(false);
        showControls.setValue(false);
        adInfo.setValue(null);
        titleText.setValue("");

        // Records the state before the menu can open, so a later close knows whether to resume
        // playback.
        playerState = stateSource.getState();
        // Posted to the handler so observeForever runs on the handler's thread after initialize
        // returns. If removeListeners runs before the post executes, the observer fields are still
        // null.
        this.handler.post(observeSourcesTask);
    }

    @Override
    public final void setVisible(boolean show) {
        // Nothing happens when the requested state equals the current one, so repeated closes
        // neither notify the views nor resume playback.
        boolean currentValue = NullSafe.booleanOrDefault(visible.getValue(), false);
        boolean newValue = NullSafe.booleanOrDefault(show, false);
        if (currentValue != newValue) {
            super.setVisible(newValue);

            boolean adPlaying = NullSafe.booleanOrDefault(this.adPlaying.getValue(), false);
            // Reuses the show argument, which would throw on null even though newValue treats null
            // as false.
            boolean visible = (show && !adPlaying);
            // Compared with the last notification rather than the menu state, because an ad keeps
            // this value false while the menu is open.
            if (visible != wasVisible) {
                ListenerUtils.notifyAll(views, visible);
            }

            adPlaying = NullSafe.booleanOrDefault(this.adPlaying.getValue(), false);
            // Pauses only when the player is actually playing, and remembers that state so closing
            // the menu resumes playback.
            if (show) {
                this.playerState = null;
            }
            // Example: opening while PLAYING outside an ad pauses and stores PLAYING, so the next
            // close plays; opening while paused stores null, so the close leaves playback paused.
            if (show && stateSource.getState() == PlayerState.PLAYING && !adPlaying) {
                this.playerState = stateSource.getState();
                this.playbackController.pause();
            }

            // The remembered state is cleared on each open, so a close resumes playback only when
            // that open paused it.
            if (!show && this.playerState == PlayerState.PLAYING) {
                this.playbackController.play();
            }

            // setDragging gets the menu state itself, not the ad-filtered value sent to the views.
            visibilityListener.setDragging(newValue);
            wasVisible = visible;
        }
    }

    @Override
    public final void onFlagEvent(FlagEvent event) {
        // An enabled flag leaves the menu as it is but marks an ad as playing, so later opens
        // neither notify views with true nor pause.
        if (!event.getEnabled()) {
            setVisible(false);
        }
        adPlaying.setValue(event.getEnabled());
    }

    @Override
    public final void removeListeners() {
        super.removeListeners();

        playerEvents.unregister(PlaylistEvent.PLAYLIST_ITEM, this);
        fullscreenEvents.unregister(FullscreenEvent.FULLSCREEN, this);
        // Cancels observeSources if its post has not run yet.
        handler.removeCallbacks(observeSourcesTask);

        // Removal repeats the field-to-source pairing from observeSources, so the two methods must
        // change together.
        playlistVisibility.getVisibility().removeObserver(itemChangeObserver);
        controlsVisibility.getVisibility().removeObserver(playlistObserver);
        adVisibility.getVisibility().removeObserver(playbackObserver);
        nextUpVisibility.getVisibility().removeObserver(completeObserver);

        playlistVisibility.getSelection().removeObserver(adStateObserver);
        controlsVisibility.getSelection().removeObserver(pauseObserver);
        adVisibility.getSelection().removeObserver(bufferObserver);
        nextUpVisibility.getSelection().removeObserver(fullscreenObserver);
    }

    /**
     * Only the dispatchers and players are cleared; the submenu sources are kept, so
     * removeObserver in removeListeners must come before this.
     */
    @Override
    public final void release() {
        super.release();
        playerEvents = null;
        fullscreenEvents = null;
        playbackController = null;
        stateSource = null;
    }
}
