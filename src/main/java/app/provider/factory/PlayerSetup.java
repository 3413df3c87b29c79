/*
 * Builds a player from a view, a WebView and a first playlist item, and returns it before its
 * startup work has run. createPlayer first decides whether cast support can be used. For each
 * event category it then builds two dispatchers and one bridge tied to the WebView under a fixed
 * name. The first dispatcher of every pair goes into one group and the second into another, and
 * both groups, with the bridges, are bundled for the core factory, the controls,
 * picture-in-picture and the public PlayerImpl. One list of ready listeners is shared by the
 * metadata helpers, the core factory, the controls and the caller. The remaining work is posted to
 * one Handler in a fixed order: first the default fullscreen setup, then one onReady call per
 * non-null listener.
 */
package app.provider.factory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Rational;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;
import com.jwplayer.api.PlayerImpl;
import com.jwplayer.api.PlaylistItemJsonFactory;
import com.jwplayer.api.ViewListHolder;
import com.jwplayer.pub.api.fullscreen.delegates.DeviceOrientationDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.SystemUiDelegate;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.AdStateTracker;
import com.jwplayer.ui.ControlsController;
import com.jwplayer.ui.ControlsPresenter;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.analytics.AnalyticsComponent;
import com.longtailvideo.jwplayer.cast.CastAvailabilityChecker;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.PlayerCoreFactory;
import com.longtailvideo.jwplayer.core.bridge.*;
import com.longtailvideo.jwplayer.core.bridge.dispatch.*;
import com.longtailvideo.jwplayer.core.bridge2.ErrorEventBridge;
import com.longtailvideo.jwplayer.core.bridge2.MetaEventBridge;
import com.longtailvideo.jwplayer.core.bridge2.PlaylistEventBridge;
import com.longtailvideo.jwplayer.core.bridge2.ScriptEventBridge;
import com.longtailvideo.jwplayer.core.events.*;
import com.longtailvideo.jwplayer.core.update.UpdateManager;
import com.longtailvideo.jwplayer.pip.PipController;
import com.longtailvideo.jwplayer.player.ExoPlayerSettingImpl;
import com.longtailvideo.jwplayer.player.PlayerEventRelay;

import player.api.PlayerApi;
import app.playlist.PlaylistItem;
import app.fullscreen.FullscreenCallbacks;
import app.fullscreen.FullscreenController;
import thumbnails.ThumbnailLoader;
import app.metadata.ExternalMetadataHandler;
import app.support.core.fullscreen.FullscreenDialog;
import app.fullscreen.FullscreenHolder;
import app.metadata.HlsTagScheduler;
import app.metadata.MetadataDispatcher;
import app.metadata.PlayerBinding;
import ad.util.Environment2;
import ad.util.GoogleStoreUtil;
import ad.util.PluginModule;
import ad.util.VersionInfo;

import java.util.ArrayList;

/**
 * Has only static members and keeps no state between calls, so every player built here gets its
 * own handlers, dispatchers, bridges and listener list.
 */
public final class PlayerSetup {
    /**
     * Must run on a thread with a Looper, because the no-argument Handler below binds to the
     * calling thread's looper and the startup steps are posted there. As a result the returned
     * player is not fully set up: fullscreen callbacks and every onReady call run only when that
     * looper reaches the posted messages, after this method has returned. A null readyListener is
     * accepted and simply gets no callback; castContext and mediaRouter may both stay null.
     */
    public static PlayerApi createPlayer(
            Context context,
            LifecycleOwner lifecycleOwner,
            JWPlayerView playerView,
            ViewGroup adLayout,
            WebView webView,
            PlaylistItem playlistItem,
            PlayerApi.ReadyListener readyListener) {

        CastContext castContext = null;
        MediaRouter mediaRouter = null;
        // Cast stays null unless the Chromecast plugin is installed, Play Services is available, a
        // Play Store is present, the device is not an Amazon device and the app's cast context can
        // be made (an app without cast options has none). Consumers of castContext and
        // mediaRouter must accept null.
        boolean chromecastAvailable = PluginModule.CHROMECAST.isInstalled() &&
                GoogleStoreUtil.isPlayServicesAvailable(context);
        boolean isAmazonDevice = Environment2.isAmazonDevice();

        if (!isAmazonDevice && GoogleStoreUtil.hasPlayStore(context) && chromecastAvailable
                && CastAvailabilityChecker.isAvailable(context.getApplicationContext())) {
            // Both singletons are taken from the application context rather than the passed
            // context, so these process-wide objects never keep a reference to an Activity that
            // may be short-lived.
            castContext = CastContext.getSharedInstance(context.getApplicationContext());
            mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        }


        // Bound to the calling thread's looper and shared by almost every dispatcher, bridge and
        // controller below, as well as by the final posted steps. Because all startup posts go
        // through this one Handler, they run in the order they are posted.
        Handler handler = new Handler();
        // One mutable list that is handed to the handler registry, the core factory and
        // ControlsController and that also receives the metadata helpers and the caller's
        // listener. Since all of them get the same list object, anything added before the final
        // loop gets its own posted onReady, in list order.
        ArrayList<PlayerApi.ReadyListener> readyListeners = new ArrayList<>();

        // Create dispatchers
        SeekRangeEventDispatcher seekRangeEventDispatcher = new SeekRangeEventDispatcher(handler);
        // Analytics is the one component here that gets a Handler on the main looper explicitly,
        // so its posted work lands on the UI thread even if the shared handler belongs to another
        // looper thread.
        Handler mainHandler = new Handler(context.getMainLooper());
        AnalyticsComponent analyticsFacade = new AnalyticsComponent(mainHandler);
        // Passed only to the core factory below.
        ButtonClickBridge buttonClickBridge = new ButtonClickBridge();

        // Create handlers, each with a pair of dispatchers
        AdEventDispatcher[] adEventDispatcher = {
                new AdEventDispatcher(handler),
                new AdEventDispatcher(handler)
        };
        // Each category uses the same pattern: a two-element dispatcher array, a factory for that
        // event type, and a bridge built with the shared handler, the WebView and a string name.
        // Index 0 of every array ends up in the first dispatcher group and index 1 in the second.
        // Adding a category means adding a pair and a bridge, then adding entries at matching
        // argument positions in EventHandlers and in both EventDispatchers calls.
        ScriptEventBridge<AdEvent2> adHandler =
                EventHandlerFactory.createHandler(handler, webView, "AdvertisingEventHandler",
                        new AdEventFactory(),
                        AdEvent2.class,
                        adEventDispatcher);

        PlaylistDispatcher[] playlistDispatcher = {
                new PlaylistDispatcher(handler),
                new PlaylistDispatcher(handler)
        };
        ScriptEventBridge<PlaylistEvent> playlistHandler =
                EventHandlerFactory.createHandler(handler, webView, "PlaylistEventHandler",
                        new PlaylistEventFactory(PlaylistItemJsonFactory.create()),
                        PlaylistEvent.class,
                        playlistDispatcher);

        // Both playback dispatchers use the first playlist and ad dispatchers
        PlaybackStateDispatcher[] playbackStateDispatcher = {
                new PlaybackStateDispatcher(handler, playlistDispatcher[0], adEventDispatcher[0]),
                new PlaybackStateDispatcher(handler, playlistDispatcher[0], adEventDispatcher[0])
        };
        // The playback, metadata and quality bridges are constructed directly rather than through
        // EventHandlerFactory and take an extra fresh Handler besides the shared one. The playback
        // bridge alone also gets an ExceptionLog.
        ErrorEventBridge playbackHandler =
                new ErrorEventBridge(
                        new Handler(),
                        handler,
                        webView,
                        "PlaybackEventHandler",
                        new PlaybackEventFactory(),
                        playbackStateDispatcher,
                        new ExceptionLog());
        AudioTrackEventDispatcher[] audioTrackDispatcher = {
                new AudioTrackEventDispatcher(handler),
                new AudioTrackEventDispatcher(handler)
        };
        ScriptEventBridge<AudioEvent> audioHandler =
                EventHandlerFactory.createHandler(
                        handler,
                        webView,
                        "AudioEventHandler",
                        new AudioTrackEventFactory(),
                        AudioEvent.class,
                        audioTrackDispatcher);
        BufferEventDispatcher[] bufferDispatcher = {
                new BufferEventDispatcher(handler),
                new BufferEventDispatcher(handler)
        };
        ScriptEventBridge<BufferEvent> bufferHandler =
                EventHandlerFactory.createHandler(
                        handler,
                        webView,
                        "BufferEventHandler",
                        new BufferEventFactory(),
                        BufferEvent.class,
                        bufferDispatcher);
        CaptionsEventDispatcher[] captionsDispatcher = {
                new CaptionsEventDispatcher(handler),
                new CaptionsEventDispatcher(handler)
        };
        ScriptEventBridge<CaptionsEvent> captionsHandler =
                EventHandlerFactory.createHandler(
                        handler,
                        webView,
                        "CaptionsEventHandler",
                        new CaptionsEventFactory(),
                        CaptionsEvent.class,
                        captionsDispatcher);
        ControlsEventDispatcher[] controlsDispatcher = {
                new ControlsEventDispatcher(handler),
                new ControlsEventDispatcher(handler)
        };
        ScriptEventBridge<ControlsEvent> controlsHandler =
                EventHandlerFactory.createHandler(
                        handler,
                        webView,
                        "ControlsEventHandler",
                        new ControlsEventFactory(),
                        ControlsEvent.class,
                        controlsDispatcher);
        // Like the playback dispatchers above, both meta dispatchers take index 0 of the playlist
        // and ad pairs, so the second meta dispatcher is tied to the first playlist and ad
        // dispatchers, not to index 1.
        MetaEventDispatcher[] metaDispatcher = {
                new MetaEventDispatcher(handler, playlistDispatcher[0], adEventDispatcher[0]),
                new MetaEventDispatcher(handler, playlistDispatcher[0], adEventDispatcher[0])
        };
        MetaEventBridge metadataHandler =
                new MetaEventBridge(
                        new Handler(),
                        handler,
                        webView,
                        "MetadataEventHandler",
                        new MetaEventFactory(),
                        metaDispatcher);
        QualityDispatcher[] qualityDispatcher = {
                new QualityDispatcher(handler),
                new QualityDispatcher(handler)
        };
        PlaylistEventBridge qualityHandler =
                new PlaylistEventBridge(
                        new Handler(),
                        handler,
                        webView,
                        "QualityEventHandler",
                        new QualityEventFactory(),
                        qualityDispatcher);
        MediaSourceDispatcher[] relatedDispatcher = {
                new MediaSourceDispatcher(handler),
                new MediaSourceDispatcher(handler)
        };
        // The scoped form takes one extra last argument, here "related". The sharing and pip
        // bridges below use the same form with "sharing" and "pip".
        ScriptEventBridge<ViewEvent> relatedHandler =
                EventHandlerFactory.createScopedHandler(
                        handler,
                        webView,
                        "RelatedEventHandler",
                        new RelatedEventFactory(PlaylistItemJsonFactory.create()),
                        ViewEvent.class,
                        relatedDispatcher,
                        "related");
        ClickDispatcher[] clickDispatcher = {
                new ClickDispatcher(handler),
                new ClickDispatcher(handler)
        };
        ScriptEventBridge<ClickableEvent> sharingHandler =
                EventHandlerFactory.createScopedHandler(
                        handler,
                        webView,
                        "SharingEventHandler",
                        new OverlayEventFactory(),
                        ClickableEvent.class,
                        clickDispatcher,
                        "sharing");
        OpenCloseDispatcher[] openCloseDispatcher = {
                new OpenCloseDispatcher(handler),
                new OpenCloseDispatcher(handler)
        };
        ScriptEventBridge<MenuEvent> pipHandler =
                EventHandlerFactory.createScopedHandler(
                        handler,
                        webView,
                        "PipEventHandler",
                        new PanelEventFactory(),
                        MenuEvent.class,
                        openCloseDispatcher,
                        "pip");
        // Seek dispatchers also take the first playlist and ad dispatchers. Of all the pairs, only
        // playback state, meta and seek are built on top of other dispatchers, so those two pairs
        // must be created before them.
        SeekDispatcher[] seekDispatcher = {
                new SeekDispatcher(handler, playlistDispatcher[0], adEventDispatcher[0]),
                new SeekDispatcher(handler, playlistDispatcher[0], adEventDispatcher[0])
        };
        ScriptEventBridge<SeekEvent> seekHandler =
                EventHandlerFactory.createHandler(
                        handler,
                        webView,
                        "SeekEventHandler",
                        new TimeEventFactory(),
                        SeekEvent.class,
                        seekDispatcher);
        ViewableDispatcher[] viewableDispatcher = {
                new ViewableDispatcher(handler),
                new ViewableDispatcher(handler)
        };
        ScriptEventBridge<ViewableEvent> viewabilityHandler =
                EventHandlerFactory.createHandler(
                        handler,
                        webView,
                        "ViewabilityEventHandler",
                        new ViewableEventFactory(),
                        ViewableEvent.class,
                        viewableDispatcher);
        VolumeDispatcher[] volumeDispatcher = {
                new VolumeDispatcher(handler),
                new VolumeDispatcher(handler)
        };
        ScriptEventBridge<VolumeEvent> volumeHandler =
                EventHandlerFactory.createHandler(
                        handler,
                        webView,
                        "VolumeEventHandler",
                        new VolumeEventFactory(),
                        VolumeEvent.class,
                        volumeDispatcher);
        ReadyEventDispatcher[] readyEventDispatcher = {
                new ReadyEventDispatcher(handler),
                new ReadyEventDispatcher(handler)
        };
        // Several bridge names differ from their event types: this one is GeneralEventHandler and
        // the fullscreen one below is ResizeEventHandler. When tracing a bridge, search for the
        // string rather than the class name.
        ScriptEventBridge<SetupEvent> readyHandler =
                EventHandlerFactory.createHandler(
                        handler,
                        webView,
                        "GeneralEventHandler",
                        new SetupEventFactory(),
                        SetupEvent.class,
                        readyEventDispatcher);
        FullscreenDispatcher[] fullscreenDispatcher = {
                new FullscreenDispatcher(handler),
                new FullscreenDispatcher(handler)
        };
        ScriptEventBridge<FullscreenEvent> fullscreenHandler =
                EventHandlerFactory.createHandler(
                        handler,
                        webView,
                        "ResizeEventHandler",
                        new FullscreenEventFactory(),
                        FullscreenEvent.class,
                        fullscreenDispatcher);
        CastEventDispatcher[] castDispatcher = {
                new CastEventDispatcher(handler),
                new CastEventDispatcher(handler)
        };
        ScriptEventBridge<CastEvent> castHandler =
                EventHandlerFactory.createHandler(
                        handler,
                        webView,
                        "CastEventHandler",
                        new CastEventFactory(),
                        CastEvent.class,
                        castDispatcher);

        // Takes the eighteen bridges in a fixed positional order plus the shared readyListeners
        // list, so the registry works on the same listener list as the rest of setup.
        EventHandlers handlerRegistry =
                new EventHandlers(
                        adHandler,
                        playlistHandler,
                        playbackHandler,
                        audioHandler,
                        bufferHandler,
                        captionsHandler,
                        controlsHandler,
                        metadataHandler,
                        qualityHandler,
                        relatedHandler,
                        sharingHandler,
                        pipHandler,
                        seekHandler,
                        viewabilityHandler,
                        volumeHandler,
                        readyHandler,
                        fullscreenHandler,
                        castHandler,
                        readyListeners);
        // Collects index 0 of every pair in the same argument order as the second group, and is
        // passed as the first group to BridgeComponents. Swapping two arguments of the same
        // position in only one group would mix categories between the groups.
        EventDispatchers eventHandlerGroup1 =
                new EventDispatchers(
                        adEventDispatcher[0],
                        playlistDispatcher[0],
                        playbackStateDispatcher[0],
                        audioTrackDispatcher[0],
                        bufferDispatcher[0],
                        captionsDispatcher[0],
                        controlsDispatcher[0],
                        metaDispatcher[0],
                        qualityDispatcher[0],
                        relatedDispatcher[0],
                        clickDispatcher[0],
                        openCloseDispatcher[0],
                        seekDispatcher[0],
                        viewableDispatcher[0],
                        volumeDispatcher[0],
                        readyEventDispatcher[0],
                        fullscreenDispatcher[0],
                        castDispatcher[0]);
        // Collects index 1 of every pair. In the code below, this second group mainly feeds
        // PlayerImpl and parts of ControlsController and PipController, while the metadata,
        // visibility, ad-state and thumbnail helpers read from the first group.
        EventDispatchers eventHandlerGroup2 =
                new EventDispatchers(
                        adEventDispatcher[1],
                        playlistDispatcher[1],
                        playbackStateDispatcher[1],
                        audioTrackDispatcher[1],
                        bufferDispatcher[1],
                        captionsDispatcher[1],
                        controlsDispatcher[1],
                        metaDispatcher[1],
                        qualityDispatcher[1],
                        relatedDispatcher[1],
                        clickDispatcher[1],
                        openCloseDispatcher[1],
                        seekDispatcher[1],
                        viewableDispatcher[1],
                        volumeDispatcher[1],
                        readyEventDispatcher[1],
                        fullscreenDispatcher[1],
                        castDispatcher[1]);
        BridgeComponents eventRegistry =
                new BridgeComponents(
                        handlerRegistry,
                        eventHandlerGroup1,
                        eventHandlerGroup2);

        // Built on the first group's time dispatcher. Together with MetadataDispatcher it goes
        // into readyListeners before the core exists, so both are notified ahead of every listener
        // added later, including the caller's.
        HlsTagScheduler metadataDispatcher = new HlsTagScheduler(eventRegistry.primaryDispatchers.timeDispatcher);
        MetadataDispatcher setupBinding = new MetadataDispatcher();
        readyListeners.add(setupBinding);
        readyListeners.add(metadataDispatcher);

        // The settings provider and the view holder are passed both to the core factory and to
        // PlayerImpl, so the core and the public player share these same instances.
        ExoPlayerSettingImpl settingsProvider = new ExoPlayerSettingImpl();
        ViewListHolder viewHolder = new ViewListHolder();
        ControlsContainerView controlsContainerView = playerView.getControlsContainer();

        // The core is built only once the full event registry exists. It receives the shared
        // handler, the listener list and the possibly null cast objects. Its result provides the
        // core player and the activeProviders that are later reused by ExternalMetadataHandler and
        // PlayerBinding.
        PlayerCoreFactory.CoreParts playerCoreFactory = PlayerCoreFactory.create(
                context,
                lifecycleOwner.getLifecycle(),
                playlistItem,
                playerView, adLayout,
                webView,
                buttonClickBridge,
                analyticsFacade,
                settingsProvider,
                viewHolder,
                eventRegistry,
                metadataDispatcher, castContext, mediaRouter,
                handler, setupBinding, readyListeners,
                seekRangeEventDispatcher);
        // The fully qualified type is needed because the imported PlayerApi from player.api is a
        // different type with the same simple name.
        com.longtailvideo.jwplayer.core.PlayerApi player = playerCoreFactory.player;

        // Created with the lifecycle and the version string from VersionInfo; this class only
        // hands it on to PlayerImpl.
        UpdateManager updateManager = UpdateManager.getInstance(
                context,
                lifecycleOwner.getLifecycle(),
                VersionInfo.getVersion());

        // view holds the core PlaybackState and is passed to PipController and PlayerImpl. state
        // holds the core FullscreenHolder and is passed to PlayerImpl and to the posted fullscreen
        // setup.
        PlaybackState view = player.state;
        FullscreenHolder state = player.fullscreenHolder;

        // Built with the first group's setup and ad dispatchers. Just below, the viewable
        // dispatchers of both groups are added as its listeners.
        PlayerEventRelay eventRelay =
                new PlayerEventRelay(lifecycleOwner.getLifecycle(),
                        handler, playerView,
                        eventRegistry.primaryDispatchers.setupDispatcher,
                        eventRegistry.primaryDispatchers.adDispatcher);

        // Uses the same activeProviders as PlayerBinding, plus the first group's time, playback
        // and playlist dispatchers.
        ExternalMetadataHandler externalMetadataHandler =
                new ExternalMetadataHandler(
                        eventRegistry.primaryDispatchers.timeDispatcher,
                        eventRegistry.primaryDispatchers.playbackDispatcher,
                        eventRegistry.primaryDispatchers.playlistDispatcher,
                        playerCoreFactory.activeProviders);
        // Added after the core was built, so its onReady comes after every entry already in the
        // list and before the caller's listener, which is appended last.
        readyListeners.add(externalMetadataHandler);

        AccessibilityManager accessibilityManager =
                (AccessibilityManager)
                        context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // Gets the first group's playback, playlist, ad and cast dispatchers and the accessibility
        // service. The same instance is shared with ControlsController and PlayerImpl.
        ControlsVisibilityController controlsVisibilityController =
                new ControlsVisibilityController(
                        lifecycleOwner.getLifecycle(),
                        handler,
                        eventRegistry.primaryDispatchers.playbackDispatcher,
                        eventRegistry.primaryDispatchers.playlistDispatcher,
                        eventRegistry.primaryDispatchers.adDispatcher,
                        eventRegistry.primaryDispatchers.castDispatcher,
                        accessibilityManager);

        eventRelay.addListener(eventRegistry.primaryDispatchers.viewableDispatcher);
        eventRelay.addListener(eventRegistry.secondaryDispatchers.viewableDispatcher);

        // Reads only first-group dispatchers; ControlsController is its only consumer here.
        AdStateTracker adStateTracker =
                new AdStateTracker(
                        eventRegistry.primaryDispatchers.setupDispatcher,
                        eventRegistry.primaryDispatchers.playbackDispatcher,
                        eventRegistry.primaryDispatchers.playlistDispatcher,
                        eventRegistry.primaryDispatchers.adDispatcher);

        // Its only consumer here is ControlsController; it reads the first group's playlist
        // dispatcher.
        ThumbnailLoader thumbnailLoader = new ThumbnailLoader(context, eventRegistry.primaryDispatchers.playlistDispatcher);


        // Receives both dispatcher groups, the core player and the shared listener list. The
        // session manager is read only when a cast context exists; otherwise null is passed, next
        // to a mediaRouter that is null in the same case.
        ControlsController controlsController =
                new ControlsController(
                        adStateTracker,
                        eventRegistry.primaryDispatchers,
                        eventRegistry.secondaryDispatchers,
                        player,
                        handler,
                        controlsVisibilityController,
                        readyListeners,
                        thumbnailLoader, mediaRouter, castContext != null ? castContext.getSessionManager() : null,
                        seekRangeEventDispatcher);

        // Links the view's controls container to the controller on the shared handler and the
        // caller's lifecycle owner.
        ControlsPresenter controlsPresenter =
                new ControlsPresenter(
                        controlsContainerView,
                        handler,
                        controlsController,
                        lifecycleOwner);

        // Receives the playback bridge, the second group's playback dispatcher, the first group's
        // ad dispatcher, and a two-element array holding both groups' panel dispatchers. It also
        // gets two Rational values, 42/100 (0.42) and 23/10 (2.3).
        PipController pipController =
                new PipController(
                        player,
                        controlsController,
                        view,
                        eventRegistry.handlers.playbackHandler,
                        eventRegistry.secondaryDispatchers.playbackDispatcher,
                        eventRegistry.primaryDispatchers.adDispatcher,
                        new OpenCloseDispatcher[]{
                                eventRegistry.primaryDispatchers.panelDispatcher, eventRegistry.secondaryDispatchers.panelDispatcher},
                        playerView,
                        new Rational(42, 100),
                        new Rational(23, 10),
                        lifecycleOwner.getLifecycle());
        // Assigned only after construction, because PipController itself takes the player as an
        // argument, so the two cannot be created in the reverse order.
        player.pipController = pipController;
        // Shares activeProviders with ExternalMetadataHandler.
        PlayerBinding playerBinding = new PlayerBinding(playerCoreFactory.activeProviders);

        // Takes almost every component built above. Every dispatcher it receives comes from the
        // second group, except the viewable dispatcher, which it gets from both groups. The
        // argument order must follow the PlayerImpl constructor exactly, because many neighbouring
        // parameters share a type.
        PlayerImpl playerImpl =
                new PlayerImpl(
                        lifecycleOwner.getLifecycle(),
                        handler,
                        playerView,
                        webView,
                        player,
                        updateManager,
                        view,
                        state,
                        externalMetadataHandler,
                        metadataDispatcher,
                        setupBinding,
                        settingsProvider,
                        viewHolder,
                        analyticsFacade,
                        eventRelay,
                        eventRegistry.handlers.playbackHandler,
                        eventRegistry.primaryDispatchers.viewableDispatcher,
                        eventRegistry.secondaryDispatchers.playbackDispatcher,
                        eventRegistry.secondaryDispatchers.adDispatcher,
                        eventRegistry.secondaryDispatchers.audioTrackDispatcher,
                        eventRegistry.secondaryDispatchers.bufferDispatcher,
                        eventRegistry.secondaryDispatchers.captionsDispatcher,
                        eventRegistry.secondaryDispatchers.controlsDispatcher,
                        eventRegistry.secondaryDispatchers.metaDispatcher,
                        eventRegistry.secondaryDispatchers.playlistDispatcher,
                        eventRegistry.secondaryDispatchers.qualityDispatcher,
                        eventRegistry.secondaryDispatchers.relatedDispatcher,
                        eventRegistry.secondaryDispatchers.overlayDispatcher,
                        eventRegistry.secondaryDispatchers.panelDispatcher,
                        eventRegistry.secondaryDispatchers.timeDispatcher,
                        eventRegistry.secondaryDispatchers.viewableDispatcher,
                        eventRegistry.secondaryDispatchers.volumeDispatcher,
                        eventRegistry.secondaryDispatchers.setupDispatcher,
                        eventRegistry.secondaryDispatchers.fullscreenDispatcher,
                        eventRegistry.secondaryDispatchers.castDispatcher,
                        controlsController,
                        controlsVisibilityController,
                        controlsPresenter,
                        pipController, playerBinding);
        // The view is linked to the player before any posted step runs, so fullscreen setup and
        // every onReady callback find the view already holding its player.
        playerView.setPlayer(playerImpl);
        // Add the caller's ready listener to the list
        readyListeners.add(readyListener);
        // Trigger ready
        handler.post(() -> setupFullscreen(state, playerView, context, lifecycleOwner));

        // Runs after the caller's listener has been appended, so each non-null entry, with the
        // caller's last, gets one posted onReady; a listener present twice is called twice. These
        // posts come after the fullscreen post, so any default fullscreen controller is already
        // installed when the first onReady runs.
        for (PlayerApi.ReadyListener listener : readyListeners) {
            if (listener != null) {
                handler.post(() -> notifyReady(listener, playerImpl));
            }
        }
        // Returned while the fullscreen setup and every onReady are still queued on the handler.
        return playerImpl;
    }

    /**
     * Runs on the shared handler's thread, once per posted entry. The listener is never null here,
     * because the loop in createPlayer skips nulls.
     */
    private static void notifyReady(
            PlayerApi.ReadyListener readyListener, PlayerImpl player) {
        readyListener.onReady(player);
    }

    /**
     * Runs once, posted from createPlayer, so an app that sets its own fullscreen callbacks before
     * this runs keeps them and only hands them the view's layout params. Otherwise, with an
     * Activity context, it builds a FullscreenController whose player-view delegate depends on
     * whether a RecyclerView or a ListView ancestor holds the view.
     */
    private static void setupFullscreen(FullscreenHolder fullscreenHolder,
                                        JWPlayerView playerView,
                                        Context context,
                                        LifecycleOwner lifecycleOwner) {
        // 2: inside a RecyclerView, 1: inside a ListView, 0: otherwise
        int relayoutMode = 0;
        // Taken when this posted step runs, not when createPlayer was called, so it reflects any
        // params the view received in between. It is null if the view has none.
        ViewGroup.LayoutParams defaultLayoutParams = playerView.getLayoutParams();
        // Notify fullscreen handler
        FullscreenCallbacks fullscreenCallbacks = fullscreenHolder.callbacks;
        if (fullscreenCallbacks != null) {
            fullscreenCallbacks.setLayoutParams(defaultLayoutParams);
        }

        // Set Fullscreen handler if none exist
        if (fullscreenHolder.callbacks == null) {
            // Only an Activity can back the FullscreenDialog and the delegates. With any other
            // context, no default controller is installed and fullscreen stays unavailable until
            // the app supplies a handler.
            if (context instanceof Activity) {
                // Check container type for fullscreen management
                ViewParent parent = playerView.getParent();
                // Looked up by name so this code runs whether or not the RecyclerView library is
                // on the class path. When it is absent, findClass returns null and the
                // RecyclerView search is skipped.
                Class recyclerClass =
                        findClass("androidx.recyclerview.widget.RecyclerView");
                if (recyclerClass != null) {
                    // Walks every ancestor up to the root. isInstance also matches subclasses of
                    // RecyclerView.
                    while (parent != null) {
                        if (recyclerClass.isInstance(parent)) {
                            relayoutMode = 2;
                            break;
                        }
                        parent = parent.getParent();
                    }
                }
                // The ListView search runs only when no RecyclerView ancestor was found, so a
                // RecyclerView takes precedence. Example: a player in a ListView row that itself
                // sits inside a RecyclerView leaves the first loop with relayoutMode 2, skips this
                // search, and gets the RecyclerView delegate.
                if (relayoutMode == 0) {
                    parent = playerView.getParent();
                    while (parent != null) {
                        if (parent instanceof ListView) {
                            relayoutMode = 1;
                            break;
                        }
                        parent = parent.getParent();
                    }
                }
                Activity activity = (Activity) context;
                Lifecycle lifecycle = lifecycleOwner.getLifecycle();
                // A separate Handler on the Activity's main looper, distinct from the one in
                // createPlayer. It is shared by the system UI delegate, the orientation delegate
                // and, in mode 2, the RecyclerView delegate.
                Handler handler = new Handler(activity.getMainLooper());
                // Created with both the Activity and the player view's own context. Its window's
                // decor view is what SystemUiDelegate receives on the next line.
                Dialog dialog = new FullscreenDialog(activity, playerView.getContext());
                SystemUiDelegate systemUiDelegate =
                        new SystemUiDelegate(activity, lifecycle, handler, dialog.getWindow().getDecorView());
                DeviceOrientationDelegate deviceOrientationDelegate =
                        new DeviceOrientationDelegate(activity, lifecycle, handler);
                com.jwplayer.pub.api.fullscreen.delegates.PlayerViewDelegate playerViewDelegate;
                // Maps relayoutMode to a delegate: 1 gives the ListView delegate, 2 the
                // RecyclerView delegate (the only one that also takes the Handler), and 0 the
                // plain dialog delegate. All three share the same dialog.
                if (relayoutMode != 1) {
                    if (relayoutMode != 2) {
                        playerViewDelegate = new com.jwplayer.pub.api.fullscreen.delegates.DialogPlayerViewDelegate(playerView, dialog);
                    } else {
                        playerViewDelegate = new com.jwplayer.pub.api.fullscreen.delegates.RecyclerViewPlayerViewDelegate(playerView, handler, dialog);
                    }
                } else {
                    playerViewDelegate = new com.jwplayer.pub.api.fullscreen.delegates.ListViewPlayerViewDelegate(playerView, dialog);
                }

                FullscreenController fullscreenController =
                        new FullscreenController(playerViewDelegate, deviceOrientationDelegate, systemUiDelegate);
                // From here on, the holder's callbacks are this controller, built from the chosen
                // view delegate, the orientation delegate and the system UI delegate.
                fullscreenHolder.setCallbacks(fullscreenController);
            } else {
                // Logged once per player when no callbacks were set and the context is not an
                // Activity; fullscreen is not installed in that case.
                Log.w(
                        "JWPlayer",
                        "Can't create a default fullscreen handler, fullscreen disabled.  To re-enable provide a fullscreen handler via JWPlayerView.SetFullScreenHandler() ");
            }
        }
    }

    /** The class of the given name, or null when it is not on the class path. */
    private static Class findClass(String className) {
        // When the class is found, Class.forName also initializes it. Only ClassNotFoundException
        // is turned into null; any other error reaches setupFullscreen.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
