/*
 * Implements PlayerApi as a facade over many injected collaborators: play, pause, seek and
 * fullscreen requests go straight to the core controller, while the state getters read fields of
 * the shared PlaybackState object instead of asking the core. Listener registration maps each
 * public EventType onto one of several dispatchers or metadata sinks. The constructor stores its
 * collaborators and registers the core controller, media provider and analytics component weakly
 * with the UpdateManager. It starts the manager's core install task if none exists yet, then tells
 * analytics listeners the player is ready. Lifecycle handling goes to PrivateLifecycleObserverPi,
 * which reads the package-private fields here and undoes the UpdateManager registration on
 * destroy.
 */
package com.jwplayer.api;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Lifecycle;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.ControlsController;
import com.jwplayer.ui.ControlsPresenter;
import com.jwplayer.ui.ControlsVisibilityController;
import com.longtailvideo.jwplayer.analytics.AnalyticsComponent;
import com.longtailvideo.jwplayer.analytics.AnalyticsLifecycleListener;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AudioTrackEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.BufferEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CaptionsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.CastEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ClickDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ControlsEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.FullscreenDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.MediaSourceDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.MetaEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.OpenCloseDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaybackStateDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.PlaylistDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.QualityDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ViewableDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.VolumeDispatcher;
import com.longtailvideo.jwplayer.core.events.AdEvent2;
import com.longtailvideo.jwplayer.core.events.AudioEvent;
import com.longtailvideo.jwplayer.core.events.BufferEvent;
import com.longtailvideo.jwplayer.core.events.CaptionsEvent;
import com.longtailvideo.jwplayer.core.events.CastEvent;
import com.longtailvideo.jwplayer.core.events.ClickableEvent;
import com.longtailvideo.jwplayer.core.events.ControlsEvent;
import com.longtailvideo.jwplayer.core.events.FullscreenEvent;
import com.longtailvideo.jwplayer.core.events.MenuEvent;
import com.longtailvideo.jwplayer.core.events.MetaEvent;
import com.longtailvideo.jwplayer.core.events.PlaybackEvent;
import com.longtailvideo.jwplayer.core.events.PlaylistEvent;
import com.longtailvideo.jwplayer.core.events.QualityEvent;
import com.longtailvideo.jwplayer.core.events.SeekEvent;
import com.longtailvideo.jwplayer.core.events.SetupEvent;
import com.longtailvideo.jwplayer.core.events.ViewEvent;
import com.longtailvideo.jwplayer.core.events.ViewableEvent;
import com.longtailvideo.jwplayer.core.events.VolumeEvent;
import com.longtailvideo.jwplayer.core.bridge2.ErrorEventBridge;
import com.longtailvideo.jwplayer.core.update.CoreInstallTask;
import com.longtailvideo.jwplayer.core.update.UpdateManager;
import com.longtailvideo.jwplayer.pip.PipHost;
import com.longtailvideo.jwplayer.player.PlayerEventRelay;

import app.metadata.ExternalMetadataHandler;
import app.metadata.HlsTagScheduler;
import app.metadata.MetadataDispatcher;
import app.metadata.PlayerBinding;
import app.fullscreen.FullscreenHolder;
import player.api.PlayerApi;
import player.api.PlayerLoadConfig;
import player.api.ViewsProvider;
import app.event.EventType;
import app.event.PlayerEventListener;
import app.events.ResizeListener;
import app.events.SourceSwitchListener;
import app.events.TimeRangeListener;
import app.fullscreen.FullscreenCallbacks;
import app.playlist.PlaylistItem;
import app.media.track.TextTrack;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PlayerImpl implements PlayerApi {
    private JWPlayerView playerView;

    /**
     * Shared state object: the getters below (index, fullscreen, state, duration, position,
     * playlist, UI components) read it, and setAdListener and setAutoPlay write to it.
     */
    private PlaybackState playerConfig;
    /**
     * Receives IN_PLAYLIST_TIMED_METADATA listeners straight into its listeners collection rather
     * than through a dispatcher's register method.
     */
    private HlsTagScheduler timedMetadataSink;
    /**
     * Package-private so the lifecycle observer can add it to playerEventRelay on resume and
     * remove it on destroy; unlike viewableDispatcher it takes no registrations in isCompatible.
     */
    ViewableDispatcher playlistComponent;
    /**
     * Also added to and removed from playerEventRelay by the lifecycle observer, and receives
     * VIEWABLE listener registrations.
     */
    ViewableDispatcher viewableDispatcher;
    /**
     * Read by setAdListener to apply a new config, and by the lifecycle observer, which releases
     * the view models of its model on destroy.
     */
    ControlsPresenter uiController;
    /**
     * Registered weakly in updateManager.statusListeners by the constructor and found again by
     * identity on destroy.
     */
    ErrorEventBridge mediaProvider;
    /**
     * Registered weakly in updateManager.updateListeners and added to analyticsListeners, so it
     * gets both update notifications and onReady/onPause/onResume.
     */
    AnalyticsComponent analyticsComponent;
    /**
     * Holds at most one AnalyticsListener, set by addAnalyticsListener; the lifecycle observer
     * detaches it and nulls its fields on destroy.
     */
    PlayerBinding analyticsBinder;
    /**
     * Receives EVENT_MESSAGE_METADATA listeners directly, like timedMetadataSink.
     */
    private MetadataDispatcher eventMessageSink;
    /**
     * Receives EXTERNAL_METADATA listeners directly, like timedMetadataSink.
     */
    private ExternalMetadataHandler metadataHolder;
    /**
     * Holds the optional FullscreenCallbacks that setControlsVisible uses for orientation locking.
     */
    private FullscreenHolder fullscreenHolder;
    private ReadyEventDispatcher readyEventDispatcher;
    private FullscreenDispatcher fullscreenDispatcher;
    private CastEventDispatcher castEventDispatcher;
    private ClickDispatcher clickDispatcher;
    private OpenCloseDispatcher openCloseDispatcher;
    private SeekDispatcher seekDispatcher;
    private VolumeDispatcher volumeDispatcher;
    private PlaybackStateDispatcher playbackEvents;
    private AdEventDispatcher adEventDispatcher;
    private AudioTrackEventDispatcher audioTrackEventDispatcher;
    private BufferEventDispatcher bufferEventDispatcher;
    private CaptionsEventDispatcher captionsEventDispatcher;
    private ControlsController controlsController;
    private ControlsEventDispatcher controlsEventDispatcher;
    private MetaEventDispatcher metaEventDispatcher;
    private PlaylistDispatcher playlistDispatcher;
    private QualityDispatcher qualityDispatcher;
    private MediaSourceDispatcher mediaSourceDispatcher;
    /**
     * Can be shared between players: its weak-reference lists and installTask are changed here and
     * in the lifecycle observer.
     */
    UpdateManager updateManager;
    /**
     * Used for activity binding, picture-in-picture control visibility and, in the lifecycle
     * observer, the in-PiP check that gates analytics onPause.
     */
    PipHost pipController;
    /**
     * Target of the playback commands; the same instance goes into updateManager.playerRefs and is
     * matched by identity on destroy.
     */
    com.longtailvideo.jwplayer.core.PlayerApi coreController;
    private WebView webView;
    PlayerEventRelay playerEventRelay;
    /**
     * CopyOnWriteArraySet ignores duplicate adds and lets the lifecycle callbacks iterate while
     * the set changes; the constructor adds analyticsComponent to it.
     */
    CopyOnWriteArraySet<AnalyticsLifecycleListener> analyticsListeners = new CopyOnWriteArraySet<>();

    /**
     * lifecycle and mainThreadHandler are used only inside this constructor and are not kept in
     * fields.
     */
    public PlayerImpl(Lifecycle lifecycle,
        Handler mainThreadHandler, JWPlayerView playerView, WebView webView, com.longtailvideo.jwplayer.core.PlayerApi coreController,
        UpdateManager updateManager, PlaybackState playerConfig,
        FullscreenHolder fullscreenHolder, ExternalMetadataHandler metadataHolder,
        HlsTagScheduler timedMetadataSink, MetadataDispatcher eventMessageSink,
        PlayerLoadConfig loadConfig, ViewsProvider viewsProvider, AnalyticsComponent analyticsComponent,
        PlayerEventRelay playerEventRelay, ErrorEventBridge mediaProvider, ViewableDispatcher playlistComponent,
        PlaybackStateDispatcher playbackEvents, AdEventDispatcher adEventDispatcher, AudioTrackEventDispatcher audioTrackEventDispatcher,
        BufferEventDispatcher bufferEventDispatcher, CaptionsEventDispatcher captionsEventDispatcher, ControlsEventDispatcher controlsEventDispatcher,
        MetaEventDispatcher metaEventDispatcher, PlaylistDispatcher playlistDispatcher, QualityDispatcher qualityDispatcher,
        MediaSourceDispatcher mediaSourceDispatcher, ClickDispatcher clickDispatcher, OpenCloseDispatcher openCloseDispatcher,
        SeekDispatcher seekDispatcher, ViewableDispatcher viewableDispatcher, VolumeDispatcher volumeDispatcher,
        ReadyEventDispatcher readyEventDispatcher, FullscreenDispatcher fullscreenDispatcher, CastEventDispatcher castEventDispatcher,
        ControlsController controlsController, ControlsVisibilityController visibilityController, ControlsPresenter uiController,
        PipHost pipController, PlayerBinding analyticsBinder) {
        // Fields are assigned first because the steps after them read this.coreController,
        // this.mediaProvider and this.analyticsComponent rather than the parameters.
        this.playerView = playerView;
        this.webView = webView;
        this.coreController = coreController;
        this.updateManager = updateManager;
        this.playerConfig = playerConfig;

        this.fullscreenHolder = fullscreenHolder;
        this.metadataHolder = metadataHolder;
        this.timedMetadataSink = timedMetadataSink;
        this.eventMessageSink = eventMessageSink;
        this.analyticsComponent = analyticsComponent;
        this.playerEventRelay = playerEventRelay;
        this.mediaProvider = mediaProvider;
        this.playlistComponent = playlistComponent;
        this.playbackEvents = playbackEvents;
        this.adEventDispatcher = adEventDispatcher;
        this.audioTrackEventDispatcher = audioTrackEventDispatcher;
        this.bufferEventDispatcher = bufferEventDispatcher;
        this.captionsEventDispatcher = captionsEventDispatcher;
        this.controlsEventDispatcher = controlsEventDispatcher;
        this.metaEventDispatcher = metaEventDispatcher;
        this.playlistDispatcher = playlistDispatcher;
        this.qualityDispatcher = qualityDispatcher;
        this.mediaSourceDispatcher = mediaSourceDispatcher;
        this.clickDispatcher = clickDispatcher;
        this.openCloseDispatcher = openCloseDispatcher;
        this.seekDispatcher = seekDispatcher;
        this.viewableDispatcher = viewableDispatcher;
        this.volumeDispatcher = volumeDispatcher;
        this.readyEventDispatcher = readyEventDispatcher;
        this.fullscreenDispatcher = fullscreenDispatcher;
        this.castEventDispatcher = castEventDispatcher;
        this.controlsController = controlsController;
        this.uiController = uiController;
        this.pipController = pipController;
        this.analyticsBinder = analyticsBinder;

        // androidx LifecycleRegistry requires addObserver on the main thread; posting also defers
        // registration until after this constructor returns, so notifyReady below runs before any
        // lifecycle callback reaches the observer.
        mainThreadHandler.post(() -> this.observeLifecycle(lifecycle));

        // Weak references let the manager reach these objects without keeping a discarded player
        // alive; PrivateLifecycleObserverPi removes these same entries on ON_DESTROY by comparing
        // referents by identity.
        UpdateManager assets = this.updateManager;
        assets.playerRefs.add(new WeakReference(this.coreController));
        assets.statusListeners.add(new WeakReference(this.mediaProvider));
        assets.updateListeners.add(new WeakReference(this.analyticsComponent));

        // The install task is created and executed only while installTask is null, so a second
        // player sharing this UpdateManager skips this block and starts no second task.
        if (assets.installTask == null) {
            assets.installTask = new CoreInstallTask(assets.context,
                assets.coreDirectory, assets.licenseKey, assets);

            assets.installTask.execute();
        }

        // onReady is delivered synchronously from the constructor, so listeners hear the player is
        // ready before the constructor returns it to the caller.
        this.analyticsListeners.add(this.analyticsComponent);
        this.notifyReady();
    }

    /**
     * Iterating a CopyOnWriteArraySet walks a snapshot, so a listener that changes the set during
     * onReady does not disturb the loop.
     */
    private void notifyReady() {
        for (AnalyticsLifecycleListener listener : this.analyticsListeners) {
            listener.onReady();
        }
    }

    /**
     * The new object is not kept here; its own constructor adds it to the lifecycle.
     */
    private void observeLifecycle(Lifecycle lifecycle) {
        new PrivateLifecycleObserverPi(lifecycle, this);
    }

    @Override
    public final boolean attachActivity(@NonNull Activity activity, ActionBar actionBar) {
        // Returns pipController's result unchanged; isPipAvailable calls the same method with a
        // null activity and action bar.
        return pipController.bindActivity(activity, actionBar);
    }

    @Override
    public final void setFullscreenMode(boolean fullScreen) {
        // Only requests the change from the core; isFullscreen reads playerConfig.fullscreen, so
        // it reflects this call only once that field is updated.
        this.coreController.setFullscreen(fullScreen);
    }

    @Override
    public final int getPlaylistIndex() {
        // Reads the shared state, not the core, so the value is whatever was last written to
        // playerConfig.
        return this.playerConfig.playlistIndex;
    }

    @Override
    public final boolean configure(@NonNull PlayerEventListener eventListener, @NonNull EventType... triggers) {
        // Registers eventListener for every trigger and returns true only if all succeed; an empty
        // triggers array returns true.
        boolean filtersApplied = true;
        for (EventType trigger : triggers) {
            // isCompatible is called before the && so a failure cannot short-circuit later
            // triggers: with triggers PLAY, PAUSE, SEEK where PAUSE's registration returns false,
            // SEEK is still registered and the result is false.
            filtersApplied = this.isCompatible(trigger, eventListener) && filtersApplied;
        }

        return filtersApplied;
    }

    @Override
    public final void setControlsVisible(boolean controlsVisible, boolean orientationLocked) {
        // Orientation lock is applied only if callbacks were set through setEventListener;
        // otherwise that step is skipped, but controls visibility is still forwarded to the core.
        FullscreenCallbacks fullscreenCallbacks = this.fullscreenHolder.callbacks;
        if (fullscreenCallbacks != null) {
            fullscreenCallbacks.setOrientationLocked(orientationLocked);
        }

        this.coreController.setControlsVisible(controlsVisible);
    }

    @Override
    public final boolean isFullscreen() {
        return this.playerConfig.fullscreen;
    }

    @Override
    public final int getState() {
        // Returns the enum ordinal, so each int depends on the declaration order of the state
        // enum; reordering its constants changes what callers see.
        return this.playerConfig.state.ordinal();
    }

    @Override
    public final double getDuration() {
        // A stored value from playerConfig; no call to the core is made.
        return this.playerConfig.duration;
    }

    @Override
    public final double getPosition() {
        // Stored value as well; seek does not update it directly, it only forwards the request to
        // the core.
        return this.playerConfig.position;
    }

    @Override
    public final void setEventListener(FullscreenCallbacks listener) {
        // Replaces the callbacks held by fullscreenHolder, which setControlsVisible reads when it
        // locks orientation.
        this.fullscreenHolder.setCallbacks(listener);
    }

    @Override
    public final void setAdListener(@NonNull app.ui.config.PlayerConfig item) {
        // Applies a new setup config in a fixed order: record it in playerConfig, apply it to the
        // controls model, set the visible views from its enabled groups, refresh the presenter,
        // and only then pass it to the core's loadItem.
        this.playerConfig.setupConfig = item;
        ControlsPresenter presenter = this.uiController;
        presenter.model.applyConfig(item);
        presenter.controls.visibleViews = item.getState().getEnabledGroups();
        presenter.refresh();
        this.coreController.loadItem(item);
    }

    @Override
    public final void seek(double position) {
        this.coreController.seek(position);
    }

    @Override
    public final void addAnalyticsListener(AnalyticsListener eventListener) {
        PlayerBinding binder = this.analyticsBinder;
        // The binder keeps a single listener, so this assignment replaces any earlier one.
        binder.analyticsListener = eventListener;
        // Called at once with the currently active provider so the binder handles the new listener
        // against it without waiting for the provider to change.
        binder.onActiveProviderChanged(binder.activeProviderSource.getActiveProvider());
    }

    @Override
    public final List<TextTrack> getPlaylist() {
        // Returns the list instance held by playerConfig, not a copy.
        return this.playerConfig.playlist;
    }

    @Override
    public final void onConfigurationChanged(boolean isInPictureInPicture, Configuration newConfig) {
        // Only the picture-in-picture flag is passed on, as the controls-visibility argument of
        // pipController.
        pipController.setControlsVisible(isInPictureInPicture);
    }

    @Override
    public final List<PlaylistItem> getUiComponents() {
        // Also returns the list instance held by playerConfig, not a copy.
        return this.playerConfig.uiComponents;
    }

    @Override
    public final boolean isCompatible(@NonNull EventType listener, @NonNull PlayerEventListener filter) {
        boolean filterApplied;
        switch (listener) {
            // RELATED_PLAY, RELATED_CLOSE and RELATED_OPEN all go to mediaSourceDispatcher under
            // ViewEvent constants.
            case RELATED_PLAY: {
                filterApplied = this.mediaSourceDispatcher.register(ViewEvent.PLAY, filter);
                break;
            }
            case RELATED_CLOSE: {
                filterApplied = this.mediaSourceDispatcher.register(ViewEvent.CLOSE, filter);
                break;
            }
            case RELATED_OPEN: {
                filterApplied = this.mediaSourceDispatcher.register(ViewEvent.OPEN, filter);
                break;
            }
            case CAPTIONS_LIST: {
                filterApplied = this.captionsEventDispatcher.register(CaptionsEvent.CAPTIONS_LIST, filter);
                break;
            }
            case CAPTIONS_CHANGED: {
                filterApplied = this.captionsEventDispatcher.register(CaptionsEvent.CAPTIONS_CHANGED, filter);
                break;
            }
            case META: {
                filterApplied = this.metaEventDispatcher.register(MetaEvent.META, filter);
                break;
            }
            case BUFFER_CHANGE: {
                filterApplied = this.bufferEventDispatcher.register(BufferEvent.BUFFER_CHANGE, filter);
                break;
            }
            // controlsEventDispatcher serves CONTROLS, CONTROLBAR_VISIBILITY and DISPLAY_CLICK.
            case CONTROLS: {
                filterApplied = this.controlsEventDispatcher.register(ControlsEvent.CONTROLS, filter);
                break;
            }
            case CONTROLBAR_VISIBILITY: {
                filterApplied = this.controlsEventDispatcher.register(ControlsEvent.CONTROLBAR_VISIBILITY, filter);
                break;
            }
            case PLAYLIST_COMPLETE: {
                filterApplied = this.playlistDispatcher.register(PlaylistEvent.PLAYLIST_COMPLETE, filter);
                break;
            }
            // playbackEvents serves COMPLETE, FIRST_FRAME, PLAYBACK_RATE_CHANGED, PLAY, PAUSE,
            // BUFFER, IDLE, WARNING and ERROR.
            case COMPLETE: {
                filterApplied = this.playbackEvents.register(PlaybackEvent.COMPLETE, filter);
                break;
            }
            case DISPLAY_CLICK: {
                filterApplied = this.controlsEventDispatcher.register(ControlsEvent.DISPLAY_CLICK, filter);
                break;
            }
            case FIRST_FRAME: {
                filterApplied = this.playbackEvents.register(PlaybackEvent.FIRST_FRAME, filter);
                break;
            }
            case SEEKED: {
                filterApplied = this.seekDispatcher.register(SeekEvent.SEEKED, filter);
                break;
            }
            case PLAYBACK_RATE_CHANGED: {
                filterApplied = this.playbackEvents.register(PlaybackEvent.PLAYBACK_RATE_CHANGED, filter);
                break;
            }
            case VIEWABLE: {
                filterApplied = this.viewableDispatcher.register(ViewableEvent.VIEWABLE, filter);
                break;
            }
            // The three metadata cases skip the dispatchers and add the listener straight into a
            // sink's listeners collection; the cast requires filter to implement ResizeListener,
            // SourceSwitchListener or TimeRangeListener respectively, or a ClassCastException is
            // thrown, and the result is that collection's add return value.
            case IN_PLAYLIST_TIMED_METADATA: {
                filterApplied = this.timedMetadataSink.listeners.add((ResizeListener) filter);
                break;
            }
            case EVENT_MESSAGE_METADATA: {
                filterApplied = this.eventMessageSink.listeners.add((SourceSwitchListener) filter);
                break;
            }
            case EXTERNAL_METADATA: {
                filterApplied = this.metadataHolder.listeners.add((TimeRangeListener) filter);
                break;
            }
            // SHARING_CLICK, SHARING_CLOSE and SHARING_OPEN map to ClickableEvent constants on
            // clickDispatcher.
            case SHARING_CLICK: {
                filterApplied = this.clickDispatcher.register(ClickableEvent.CLICK, filter);
                break;
            }
            case SHARING_CLOSE: {
                filterApplied = this.clickDispatcher.register(ClickableEvent.CLOSE, filter);
                break;
            }
            case SHARING_OPEN: {
                filterApplied = this.clickDispatcher.register(ClickableEvent.OPEN, filter);
                break;
            }
            // PIP_OPEN and PIP_CLOSE use MenuEvent constants on openCloseDispatcher.
            case PIP_OPEN: {
                filterApplied = this.openCloseDispatcher.register(MenuEvent.OPEN, filter);
                break;
            }
            case PIP_CLOSE: {
                filterApplied = this.openCloseDispatcher.register(MenuEvent.CLOSE, filter);
                break;
            }
            // READY and SETUP_ERROR both go to readyEventDispatcher.
            case READY: {
                filterApplied = this.readyEventDispatcher.register(SetupEvent.READY, filter);
                break;
            }
            case SETUP_ERROR: {
                filterApplied = this.readyEventDispatcher.register(SetupEvent.SETUP_ERROR, filter);
                break;
            }
            case PLAYLIST: {
                filterApplied = this.playlistDispatcher.register(PlaylistEvent.PLAYLIST, filter);
                break;
            }
            case PLAYLIST_ITEM: {
                filterApplied = this.playlistDispatcher.register(PlaylistEvent.PLAYLIST_ITEM, filter);
                break;
            }
            case PLAY: {
                filterApplied = this.playbackEvents.register(PlaybackEvent.PLAY, filter);
                break;
            }
            case PAUSE: {
                filterApplied = this.playbackEvents.register(PlaybackEvent.PAUSE, filter);
                break;
            }
            case BUFFER: {
                filterApplied = this.playbackEvents.register(PlaybackEvent.BUFFER, filter);
                break;
            }
            case IDLE: {
                filterApplied = this.playbackEvents.register(PlaybackEvent.IDLE, filter);
                break;
            }
            case WARNING: {
                filterApplied = this.playbackEvents.register(PlaybackEvent.WARNING, filter);
                break;
            }
            case ERROR: {
                filterApplied = this.playbackEvents.register(PlaybackEvent.ERROR, filter);
                break;
            }
            // seekDispatcher serves SEEK, SEEKED and TIME.
            case SEEK: {
                filterApplied = this.seekDispatcher.register(SeekEvent.SEEK, filter);
                break;
            }
            case TIME: {
                filterApplied = this.seekDispatcher.register(SeekEvent.TIME, filter);
                break;
            }
            case FULLSCREEN: {
                filterApplied = this.fullscreenDispatcher.register(FullscreenEvent.FULLSCREEN, filter);
                break;
            }
            case CAST: {
                filterApplied = this.castEventDispatcher.register(CastEvent.CAST, filter);
                break;
            }
            // qualityDispatcher serves LEVELS, LEVELS_CHANGED and VISUAL_QUALITY.
            case LEVELS: {
                filterApplied = this.qualityDispatcher.register(QualityEvent.LEVELS, filter);
                break;
            }
            case LEVELS_CHANGED: {
                filterApplied = this.qualityDispatcher.register(QualityEvent.LEVELS_CHANGED, filter);
                break;
            }
            case VISUAL_QUALITY: {
                filterApplied = this.qualityDispatcher.register(QualityEvent.VISUAL_QUALITY, filter);
                break;
            }
            case AUDIO_TRACKS: {
                filterApplied = this.audioTrackEventDispatcher.register(AudioEvent.AUDIO_TRACKS, filter);
                break;
            }
            case MUTE: {
                filterApplied = this.volumeDispatcher.register(VolumeEvent.MUTE, filter);
                break;
            }
            case VOLUME: {
                filterApplied = this.volumeDispatcher.register(VolumeEvent.VOLUME, filter);
                break;
            }
            case AUDIO_TRACK_CHANGED: {
                filterApplied = this.audioTrackEventDispatcher.register(AudioEvent.AUDIO_TRACK_CHANGED, filter);
                break;
            }
            // Each AD_* case below, along with BEFORE_PLAY and BEFORE_COMPLETE, maps one-to-one to
            // the AdEvent2 constant of the same name on adEventDispatcher.
            case AD_BREAK_START: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_BREAK_START, filter);
                break;
            }
            case AD_BREAK_END: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_BREAK_END, filter);
                break;
            }
            case AD_BREAK_IGNORED: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_BREAK_IGNORED, filter);
                break;
            }
            case AD_CLICK: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_CLICK, filter);
                break;
            }
            case AD_COMPANIONS: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_COMPANIONS, filter);
                break;
            }
            case AD_COMPLETE: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_COMPLETE, filter);
                break;
            }
            case AD_ERROR: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_ERROR, filter);
                break;
            }
            case AD_WARNING: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_WARNING, filter);
                break;
            }
            case AD_IMPRESSION: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_IMPRESSION, filter);
                break;
            }
            case AD_META: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_META, filter);
                break;
            }
            case AD_PAUSE: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_PAUSE, filter);
                break;
            }
            case AD_PLAY: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_PLAY, filter);
                break;
            }
            case AD_REQUEST: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_REQUEST, filter);
                break;
            }
            case AD_SCHEDULE: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_SCHEDULE, filter);
                break;
            }
            case AD_SKIPPED: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_SKIPPED, filter);
                break;
            }
            case AD_STARTED: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_STARTED, filter);
                break;
            }
            case AD_TIME: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_TIME, filter);
                break;
            }
            case BEFORE_PLAY: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.BEFORE_PLAY, filter);
                break;
            }
            case BEFORE_COMPLETE: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.BEFORE_COMPLETE, filter);
                break;
            }
            case AD_VIEWABLE_IMPRESSION: {
                filterApplied = this.adEventDispatcher.register(AdEvent2.AD_VIEWABLE_IMPRESSION, filter);
                break;
            }
            // A type with no case registers nothing and reports false.
            default: {
                filterApplied = false;
            }
        }
        return filterApplied;
    }

    @Override
    public final void setAutoPlay(boolean autoPlay) {
        // The flag goes to controlsController first, then playerConfig records it.
        this.controlsController.setControlsVisible(autoPlay);
        this.playerConfig.setAutoPlay(autoPlay);
    }

    @Override
    public final void pause() {
        // Delegated to the core; playerConfig is not changed here.
        this.coreController.pause();
    }

    @Override
    public final void play() {
        // Delegated to the core; playerConfig is not changed here.
        this.coreController.play();
    }

    /**
     * Calls bindActivity with a null activity and action bar and returns its result; the lifecycle
     * observer calls this on destroy and discards the result.
     */
    public final boolean isPipAvailable() {
        return pipController.bindActivity(null, null);
    }
}
