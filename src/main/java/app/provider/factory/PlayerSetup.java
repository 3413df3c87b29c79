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
import com.jwplayer.pub.api.fullscreen.delegates.DeviceOrientationDelegate;
import com.jwplayer.pub.api.fullscreen.delegates.SystemUiDelegate;
import com.jwplayer.pub.view.JWPlayerView;
import com.jwplayer.ui.l$d;
import com.jwplayer.ui.views.ControlsContainerView;
import com.longtailvideo.jwplayer.analytics.d_2;
import com.longtailvideo.jwplayer.analytics.h_2;
import com.longtailvideo.jwplayer.core.d0;
import com.longtailvideo.jwplayer.core.g0;
import com.longtailvideo.jwplayer.core.h0;
import com.longtailvideo.jwplayer.core.bridge.dispatch.b;
import com.longtailvideo.jwplayer.core.bridge.dispatch.g_2;
import com.longtailvideo.jwplayer.core.bridge.dispatch.k_2;
import com.longtailvideo.jwplayer.core.bridge.dispatch.l_2;
import com.longtailvideo.jwplayer.core.bridge.dispatch.m;
import com.longtailvideo.jwplayer.core.bridge.dispatch.q;
import com.longtailvideo.jwplayer.core.bridge.dispatch.r;
import com.longtailvideo.jwplayer.core.bridge.dispatch.w;
import com.longtailvideo.jwplayer.core.events.f_2;
import com.longtailvideo.jwplayer.core.events.j_2;
import com.longtailvideo.jwplayer.core.events.n;
import com.longtailvideo.jwplayer.core.i.f$b;
import com.longtailvideo.jwplayer.core.i.f$c;
import com.longtailvideo.jwplayer.core.i.f$d;
import com.longtailvideo.jwplayer.core.i.f$e;
import com.longtailvideo.jwplayer.core.i.f$f;
import com.longtailvideo.jwplayer.core.i.f$g;
import com.longtailvideo.jwplayer.core.i.f$i;
import com.longtailvideo.jwplayer.core.i.f$j;
import com.longtailvideo.jwplayer.core.i.f$k;
import com.longtailvideo.jwplayer.core.i.f$l;
import com.longtailvideo.jwplayer.core.i.f$m;
import com.longtailvideo.jwplayer.core.i.f$n;
import com.longtailvideo.jwplayer.core.i.f$o;
import com.longtailvideo.jwplayer.core.i.f$p;
import com.longtailvideo.jwplayer.core.i.f$q;
import com.longtailvideo.jwplayer.core.i.f$r;
import com.longtailvideo.jwplayer.core.i.f$s;
import com.longtailvideo.jwplayer.core.i.f$t;
import com.longtailvideo.jwplayer.core.i.f$u;
import com.longtailvideo.jwplayer.core.i.f$v;
import com.longtailvideo.jwplayer.core.i.f$w;
import com.longtailvideo.jwplayer.core.i.f$x;
import com.longtailvideo.jwplayer.core.i.f$y;
import com.longtailvideo.jwplayer.core.bridge2.e_2;
import com.longtailvideo.jwplayer.core.x;
import com.longtailvideo.jwplayer.core.y;
import com.longtailvideo.jwplayer.player.ExoPlayerSettingImpl;

import app.player.sdk.api.PlayerApi;
import app.ui.config.PlaylistItem;
import app.fullscreen.FullscreenCallbacks;
import app.fullscreen.FullscreenController;
import thumbnails.ThumbnailLoader;
import app.metadata.ExternalMetadataHandler;
import app.support.core.fullscreen.FullscreenDialog;
import app.fullscreen.FullscreenHolder;
import app.metadata.MetadataDispatcher;
import app.metadata.PlayerBinding;
import app.support.core.ready.SetupBinding;
import app.support.core.util.ClassFinder;
import ad.util.Environment2;
import ad.util.GoogleStoreUtil;
import ad.util.PluginModule;
import ad.util.VersionInfo;

import java.util.ArrayList;

/**
 * Builds a player by wiring the bridge event handlers, their paired dispatchers, the player core,
 * UI controllers and fullscreen support, then schedules ready callbacks on the same handler.
 */
public final class PlayerSetup {
    /**
     * Must be called on a thread with a Looper, since new Handler() binds to the calling thread's
     * looper. Ready listeners run later on that handler, never inside this call, so the returned
     * object may be used before onReady fires.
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
        // Play Store is present and the device is not an Amazon device. Consumers of castContext
        // and mediaRouter must accept null.
        boolean chromecastAvailable = PluginModule.CHROMECAST.isInstalled() &&
                GoogleStoreUtil.isPlayServicesAvailable(context);
        boolean isAmazonDevice = Environment2.isAmazonDevice();

        if (!isAmazonDevice && GoogleStoreUtil.hasPlayStore(context) && chromecastAvailable) {
            // Application context is used so the shared cast objects do not hold the calling
            // Activity.
            castContext = CastContext.getSharedInstance(context.getApplicationContext());
            mediaRouter = MediaRouter.getInstance(context.getApplicationContext());
        }


        // This handler is shared by nearly every dispatcher, handler and controller below, and it
        // later runs the fullscreen setup and ready callbacks. Tasks posted to it therefore run in
        // posting order.
        Handler handler = new Handler();
        // Listeners are appended during setup and iterated once at the end. The list is handed to
        // the core factory, the handler registry and the controls controller, so additions made
        // there before the final loop are also notified.
        ArrayList<PlayerApi.ReadyListener> readyListeners = new ArrayList<>();

        // Create dispatchers
        l_2 seekRangeEventDispatcher = new l_2(handler);
        // Unlike the other handlers, the analytics bridge is bound to the main looper regardless
        // of the calling thread.
        Handler mainHandler = new Handler(context.getMainLooper());
        h_2 analyticsBridge = new h_2(mainHandler);
        com.longtailvideo.jwplayer.analytics.i_2 analyticsDispatcher =
                new com.longtailvideo.jwplayer.analytics.i_2(analyticsBridge);
        d_2 analyticsFacade = new d_2(analyticsDispatcher);
        h0 viewManager = new h0(context.getApplicationContext(), webView);
        com.longtailvideo.jwplayer.core.i.c buttonClickBridge = new com.longtailvideo.jwplayer.core.i.c();

        // Create handlers, each with a pair of dispatchers
        b[] adEventDispatcher = {
                new b(handler),
                new b(handler)
        };
        // The string names the bridge channel this handler registers on the WebView. Renaming it
        // would break event delivery for that channel.
        com.longtailvideo.jwplayer.core.i.h.c adHandler =
                f$i.a(handler, webView, "AdvertisingEventHandler",
                        new f$b(),
                        com.longtailvideo.jwplayer.core.i.d.a.class,
                        adEventDispatcher);

        com.longtailvideo.jwplayer.core.i.b.p[] playlistDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.p(handler),
                new com.longtailvideo.jwplayer.core.i.b.p(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c playlistHandler =
                f$i.a(handler, webView, "PlaylistEventHandler",
                        new f$r(com.jwplayer.api.d$b.u.a()),
                        com.longtailvideo.jwplayer.core.i.d.l_2.class,
                        playlistDispatcher);

        // Both playback dispatchers use the first playlist and ad dispatchers
        com.longtailvideo.jwplayer.core.i.b.o[] playbackStateDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.o(handler, playlistDispatcher[0], adEventDispatcher[0]),
                new com.longtailvideo.jwplayer.core.i.b.o(handler, playlistDispatcher[0], adEventDispatcher[0])
        };
        e_2 playbackHandler =
                new e_2(
                        new Handler(),
                        handler,
                        webView,
                        "PlaybackEventHandler",
                        new f$q(),
                        playbackStateDispatcher,
                        new f$m());
        com.longtailvideo.jwplayer.core.i.b.c[] audioTrackDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.c(handler),
                new com.longtailvideo.jwplayer.core.i.b.c(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c audioHandler =
                f$i.a(
                        handler,
                        webView,
                        "AudioEventHandler",
                        new f$c(),
                        com.longtailvideo.jwplayer.core.i.d.b.class,
                        audioTrackDispatcher);
        com.longtailvideo.jwplayer.core.i.b.d_2[] bufferDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.d_2(handler),
                new com.longtailvideo.jwplayer.core.i.b.d_2(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c bufferHandler =
                f$i.a(
                        handler,
                        webView,
                        "BufferEventHandler",
                        new f$d(),
                        com.longtailvideo.jwplayer.core.i.d.c.class,
                        bufferDispatcher);
        com.longtailvideo.jwplayer.core.i.b.e_2[] captionsDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.e_2(handler),
                new com.longtailvideo.jwplayer.core.i.b.e_2(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c captionsHandler =
                f$i.a(
                        handler,
                        webView,
                        "CaptionsEventHandler",
                        new f$e(),
                        com.longtailvideo.jwplayer.core.i.d.d_2.class,
                        captionsDispatcher);
        g_2[] controlsDispatcher = {
                new g_2(handler),
                new g_2(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c controlsHandler =
                f$i.a(
                        handler,
                        webView,
                        "ControlsEventHandler",
                        new f$g(),
                        f_2.class,
                        controlsDispatcher);
        // Like the playback and seek dispatchers, metadata dispatchers depend on
        // playlistDispatcher[0] and adEventDispatcher[0].
        m[] metaDispatcher = {
                new m(handler, playlistDispatcher[0], adEventDispatcher[0]),
                new m(handler, playlistDispatcher[0], adEventDispatcher[0])
        };
        com.longtailvideo.jwplayer.core.i.h.d_2 metadataHandler =
                new com.longtailvideo.jwplayer.core.i.h.d_2(
                        new Handler(),
                        handler,
                        webView,
                        "MetadataEventHandler",
                        new f$o(),
                        metaDispatcher);
        q[] qualityDispatcher = {
                new q(handler),
                new q(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.g_2 qualityHandler =
                new com.longtailvideo.jwplayer.core.i.h.g_2(
                        new Handler(),
                        handler,
                        webView,
                        "QualityEventHandler",
                        new f$s(),
                        qualityDispatcher);
        r[] relatedDispatcher = {
                new r(handler),
                new r(handler)
        };
        // The f$i.b variant takes an extra trailing string ("related", "sharing", "pip") that the
        // f$i.a calls do not pass.
        com.longtailvideo.jwplayer.core.i.h.c relatedHandler =
                f$i.b(
                        handler,
                        webView,
                        "RelatedEventHandler",
                        new f$t(com.jwplayer.api.d$b.u.a()),
                        n.class,
                        relatedDispatcher,
                        "related");
        com.longtailvideo.jwplayer.core.i.b.u[] clickDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.u(handler),
                new com.longtailvideo.jwplayer.core.i.b.u(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c sharingHandler =
                f$i.b(
                        handler,
                        webView,
                        "SharingEventHandler",
                        new f$w(),
                        com.longtailvideo.jwplayer.core.i.d.q.class,
                        clickDispatcher,
                        "sharing");
        com.longtailvideo.jwplayer.core.i.b.n[] openCloseDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.n(handler),
                new com.longtailvideo.jwplayer.core.i.b.n(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c pipHandler =
                f$i.b(
                        handler,
                        webView,
                        "PipEventHandler",
                        new f$p(),
                        j_2.class,
                        openCloseDispatcher,
                        "pip");
        com.longtailvideo.jwplayer.core.i.b.t[] seekDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.t(handler, playlistDispatcher[0], adEventDispatcher[0]),
                new com.longtailvideo.jwplayer.core.i.b.t(handler, playlistDispatcher[0], adEventDispatcher[0])
        };
        com.longtailvideo.jwplayer.core.i.h.c seekHandler =
                f$i.a(
                        handler,
                        webView,
                        "SeekEventHandler",
                        new f$v(),
                        com.longtailvideo.jwplayer.core.i.d.p.class,
                        seekDispatcher);
        com.longtailvideo.jwplayer.core.i.b.v[] viewableDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.v(handler),
                new com.longtailvideo.jwplayer.core.i.b.v(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c viewabilityHandler =
                f$i.a(
                        handler,
                        webView,
                        "ViewabilityEventHandler",
                        new f$x(),
                        com.longtailvideo.jwplayer.core.i.d.r.class,
                        viewableDispatcher);
        w[] volumeDispatcher = {
                new w(handler),
                new w(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c volumeHandler =
                f$i.a(
                        handler,
                        webView,
                        "VolumeEventHandler",
                        new f$y(),
                        com.longtailvideo.jwplayer.core.i.d.s.class,
                        volumeDispatcher);
        k_2[] readyEventDispatcher = {
                new k_2(handler),
                new k_2(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c readyHandler =
                f$i.a(
                        handler,
                        webView,
                        "GeneralEventHandler",
                        new f$n(),
                        com.longtailvideo.jwplayer.core.i.d.g_2.class,
                        readyEventDispatcher);
        com.longtailvideo.jwplayer.core.i.b.s[] fullscreenDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.s(handler),
                new com.longtailvideo.jwplayer.core.i.b.s(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c fullscreenHandler =
                f$i.a(
                        handler,
                        webView,
                        "ResizeEventHandler",
                        new f$u(),
                        com.longtailvideo.jwplayer.core.i.d.o.class,
                        fullscreenDispatcher);
        com.longtailvideo.jwplayer.core.i.b.f_2[] castDispatcher = {
                new com.longtailvideo.jwplayer.core.i.b.f_2(handler),
                new com.longtailvideo.jwplayer.core.i.b.f_2(handler)
        };
        com.longtailvideo.jwplayer.core.i.h.c castHandler =
                f$i.a(
                        handler,
                        webView,
                        "CastEventHandler",
                        new f$f(),
                        com.longtailvideo.jwplayer.core.i.d.e_2.class,
                        castDispatcher);

        // Argument order here is positional and must match the f$k constructor. Swapping two
        // handlers of the same type would compile but misroute events.
        f$k handlerRegistry =
                new f$k(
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
        // The dispatcher order in both groups must be identical and match f$j. Later code reads
        // fields such as b.m, b.p and c.n by position-derived names.
        f$j eventHandlerGroup1 =
                new f$j(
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
        f$j eventHandlerGroup2 =
                new f$j(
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
        f$l eventRegistry =
                new f$l(
                        handlerRegistry,
                        eventHandlerGroup1,
                        eventHandlerGroup2);

        // Uses the first group's field m, which is built from metaDispatcher[0]. The same field
        // feeds externalMetadataHandler below.
        MetadataDispatcher metadataDispatcher = new MetadataDispatcher(eventRegistry.b.m);
        SetupBinding setupBinding = new SetupBinding();
        // Registration order sets callback order: setupBinding, then metadataDispatcher, then the
        // core factory's additions, then externalMetadataHandler, and the caller's listener comes
        // last.
        readyListeners.add(setupBinding);
        readyListeners.add(metadataDispatcher);

        ExoPlayerSettingImpl settingsProvider = new ExoPlayerSettingImpl();
        com.jwplayer.api.c viewHolder = new com.jwplayer.api.c();
        ControlsContainerView controlsContainerView = playerView.getControlsContainer();

        // The factory gets the same readyListeners list, so anything it adds is also notified by
        // the final loop. It also receives castContext and mediaRouter, which may be null.
        d0.a playerCoreFactory = d0.a(
                context,
                lifecycleOwner.getLifecycle(),
                playlistItem,
                playerView, adLayout,
                webView,
                viewManager,
                buttonClickBridge,
                analyticsFacade,
                settingsProvider,
                viewHolder,
                eventRegistry,
                metadataDispatcher, castContext, mediaRouter,
                handler, setupBinding, controlsContainerView, readyListeners,
                seekRangeEventDispatcher);
        g0 player = playerCoreFactory.a;

        com.longtailvideo.jwplayer.core.update.c updateManager = com.longtailvideo.jwplayer.core.update.c.a(
                context,
                lifecycleOwner.getLifecycle(),
                VersionInfo.getVersion());

        // The view and FullscreenHolder come from the core player. The holder is later passed to
        // setupFullscreen to install a default fullscreen handler.
        x view = player.k;
        FullscreenHolder state = player.l;
        com.jwplayer.api.d$b.t playlistItemJson = com.jwplayer.api.d$b.u.a();
        y playlistBridge = new y(handler, webView, player.v_2.a(), playlistItemJson);

        com.longtailvideo.jwplayer.player.l_2 eventRelay =
                new com.longtailvideo.jwplayer.player.l_2(lifecycleOwner.getLifecycle(),
                        handler, playerView, player,
                        eventRegistry.b.p,
                        eventRegistry.b.a);

        ExternalMetadataHandler externalMetadataHandler =
                new ExternalMetadataHandler(
                        eventRegistry.b.m,
                        eventRegistry.b.c,
                        eventRegistry.b.b,
                        playerCoreFactory.b);
        readyListeners.add(externalMetadataHandler);

        AccessibilityManager accessibilityManager =
                (AccessibilityManager)
                        context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        com.jwplayer.ui.l_2 controlsVisibilityController =
                new com.jwplayer.ui.l_2(
                        lifecycleOwner.getLifecycle(),
                        handler,
                        eventRegistry.b.c,
                        eventRegistry.b.b,
                        eventRegistry.b.a,
                        eventRegistry.b.r,
                        accessibilityManager);

        // The relay is attached to field n of both dispatcher groups, not just the first.
        eventRelay.c(eventRegistry.b.n);
        eventRelay.c(eventRegistry.c.n);

        l$d adStateTracker =
                new l$d(
                        eventRegistry.b.p,
                        eventRegistry.b.c,
                        eventRegistry.b.b,
                        eventRegistry.b.a);

        ThumbnailLoader thumbnailLoader = new ThumbnailLoader(context, eventRegistry.b.b);


        com.jwplayer.ui.u controlsController =
                new com.jwplayer.ui.u(
                        adStateTracker,
                        eventRegistry.b,
                        eventRegistry.c,
                        player,
                        handler,
                        controlsVisibilityController,
                        readyListeners,
                        thumbnailLoader, mediaRouter, castContext != null ? castContext.getSessionManager() : null,
                        seekRangeEventDispatcher);

        com.jwplayer.ui.n controlsPresenter =
                new com.jwplayer.ui.n(
                        controlsContainerView,
                        handler,
                        controlsController,
                        lifecycleOwner);

        // The two Rational values are passed as aspect bounds, 0.42 and 2.3. Both group l
        // dispatchers are given so PiP open/close reaches both groups.
        com.longtailvideo.jwplayer.pip.c pipController =
                new com.longtailvideo.jwplayer.pip.c(
                        player,
                        controlsController,
                        view,
                        eventRegistry.a.a,
                        eventRegistry.c.c,
                        eventRegistry.b.a,
                        new com.longtailvideo.jwplayer.core.i.b.n[]{
                                eventRegistry.b.l, eventRegistry.c.l},
                        playerView,
                        new Rational(42, 100),
                        new Rational(23, 10),
                        lifecycleOwner.getLifecycle());
        // The core player is given the PiP controller after construction, because the controller
        // itself needs the player.
        player.I = pipController;
        PlayerBinding playerBinding = new PlayerBinding(playerCoreFactory.b);

        com.jwplayer.api.d_2 playerImpl =
                new com.jwplayer.api.d_2(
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
                        playlistBridge,
                        setupBinding,
                        settingsProvider,
                        viewHolder,
                        analyticsFacade,
                        eventRelay,
                        eventRegistry.a.a,
                        eventRegistry.b.n,
                        eventRegistry.c.c,
                        eventRegistry.c.a,
                        eventRegistry.c.d,
                        eventRegistry.c.e,
                        eventRegistry.c.f,
                        eventRegistry.c.g,
                        eventRegistry.c.h,
                        eventRegistry.c.b,
                        eventRegistry.c.i,
                        eventRegistry.c.j,
                        eventRegistry.c.k,
                        eventRegistry.c.l,
                        eventRegistry.c.m,
                        eventRegistry.c.n,
                        eventRegistry.c.o,
                        eventRegistry.c.p,
                        eventRegistry.c.q,
                        eventRegistry.c.r,
                        controlsController,
                        controlsVisibilityController,
                        controlsPresenter,
                        pipController, playerBinding);
        // Add the caller's ready listener to the list
        readyListeners.add(readyListener);
        // Trigger ready
        handler.post(() -> setupFullscreen(state, playerView, context, lifecycleOwner));

        // Each listener gets its own posted task, so an exception in one callback does not stop
        // the others from being scheduled.
        for (PlayerApi.ReadyListener listener : readyListeners) {
            if (listener != null) {
                handler.post(() -> notifyReady(listener, playerImpl));
            }
        }
        return playerImpl;
    }

    private static void notifyReady(
            PlayerApi.ReadyListener readyListener, com.jwplayer.api.d_2 player) {
        readyListener.onReady(player);
    }

    /**
     * Uses the existing handler if there is one. Otherwise it builds a default one, but only when
     * the context is an Activity.
     */
    private static void setupFullscreen(FullscreenHolder fullscreenHolder,
                                        JWPlayerView playerView,
                                        Context context,
                                        LifecycleOwner lifecycleOwner) {
        // 2: inside a RecyclerView, 1: inside a ListView, 0: otherwise
        int relayoutMode = 0;
        // Captures the layout params at setup time as the non-fullscreen layout. A custom handler
        // receives them so it can restore that layout when fullscreen is exited.
        ViewGroup.LayoutParams defaultLayoutParams = playerView.getLayoutParams();
        // Notify fullscreen handler
        FullscreenCallbacks fullscreenCallbacks = fullscreenHolder.callbacks;
        if (fullscreenCallbacks != null) {
            fullscreenCallbacks.setLayoutParams(defaultLayoutParams);
        }

        // Set Fullscreen handler if none exist
        if (fullscreenHolder.callbacks == null) {
            if (context instanceof Activity) {
                // Check container type for fullscreen management
                ViewParent parent = playerView.getParent();
                // RecyclerView is looked up by name so this works when the androidx recyclerview
                // library is absent. When it is absent, the find returns null and the RecyclerView
                // search is skipped.
                Class recyclerClass =
                        ClassFinder.find("androidx.recyclerview.widget.RecyclerView", "androidx.recyclerview.widget.RecyclerView");
                if (recyclerClass != null) {
                    // Walks every ancestor, so a RecyclerView at any nesting depth sets mode 2.
                    while (parent != null) {
                        if (recyclerClass.isInstance(parent)) {
                            relayoutMode = 2;
                            break;
                        }
                        parent = parent.getParent();
                    }
                }
                // Mode 2 takes precedence. The ListView search runs only when no RecyclerView
                // ancestor was found.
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
                Handler handler = new Handler(activity.getMainLooper());
                // The dialog hosts the player while it is fullscreen. Its window's decor view is
                // what the system UI delegate controls.
                Dialog dialog = new FullscreenDialog(activity, playerView.getContext());
                SystemUiDelegate systemUiDelegate =
                        new SystemUiDelegate(activity, lifecycle, handler, dialog.getWindow().getDecorView());
                DeviceOrientationDelegate deviceOrientationDelegate =
                        new DeviceOrientationDelegate(activity, lifecycle, handler);
                com.jwplayer.pub.api.fullscreen.delegates.PlayerViewDelegate playerViewDelegate;
                // Mode 1 (ListView) uses f_2, mode 2 (RecyclerView) uses g_2, which also gets the
                // handler, and mode 0 uses c.
                if (relayoutMode != 1) {
                    if (relayoutMode != 2) {
                        playerViewDelegate = new com.jwplayer.pub.api.fullscreen.delegates.c(playerView, dialog);
                    } else {
                        playerViewDelegate = new com.jwplayer.pub.api.fullscreen.delegates.g_2(playerView, handler, dialog);
                    }
                } else {
                    playerViewDelegate = new com.jwplayer.pub.api.fullscreen.delegates.f_2(playerView, dialog);
                }

                FullscreenController fullscreenController =
                        new FullscreenController(playerViewDelegate, deviceOrientationDelegate, systemUiDelegate);
                fullscreenHolder.setCallbacks(fullscreenController);
            } else {
                // Without an Activity context, no fullscreen handler is set and fullscreen stays
                // disabled until the app provides one.
                Log.w(
                        "JWPlayer",
                        "Can't create a default fullscreen handler, fullscreen disabled.  To re-enable provide a fullscreen handler via JWPlayerView.SetFullScreenHandler() ");
            }
        }
    }


}
