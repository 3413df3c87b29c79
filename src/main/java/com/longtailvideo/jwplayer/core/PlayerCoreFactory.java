/*
 * Builds and wires one player's core in a fixed order. The state model comes first, then the
 * WebView setup, whose web client and result handler the core player takes, then the core player.
 * Next come the providers, which all share the state and a bridge back to the player. Last come
 * the optional IMA and Chromecast pieces, built only when their module is installed or a cast
 * context is given. CoreParts returns just the core player and the active provider source.
 */
package com.longtailvideo.jwplayer.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.CaptioningManager;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.mediarouter.media.MediaRouter;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.gms.cast.framework.CastContext;

import com.jwplayer.api.AdCreativeJsonMapper;
import com.jwplayer.api.AdParser;
import com.jwplayer.api.AdSourceJsonParser;
import com.jwplayer.api.PlaylistItemJsonFactory;
import com.jwplayer.ima.HierarchyWebViewTracker;
import com.jwplayer.ima.ImaListeners;
import com.jwplayer.ima.ImaNativeBridge;
import com.jwplayer.ima.loader.AdsPlaybackParams;
import com.jwplayer.ima.loader.AdsSetupParams;
import com.jwplayer.pub.view.JWPlayerView;

import com.longtailvideo.jwplayer.analytics.AnalyticsComponent;
import com.longtailvideo.jwplayer.analytics.AnalyticsInfo;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.cast.CastPlayerBridge;
import com.longtailvideo.jwplayer.cast.PlayerScriptBridge;
import com.longtailvideo.jwplayer.core.bridge.BridgeComponents;
import com.longtailvideo.jwplayer.core.bridge.ButtonClickBridge;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekRangeEventDispatcher;
import com.longtailvideo.jwplayer.ima.dai.DaiJsBridge;
import com.longtailvideo.jwplayer.ima.dai.StreamAdControllerFactory;
import com.longtailvideo.jwplayer.player.PlayerHost;

import ad.util.PluginModule;
import ad.util.VersionInfo;
import app.fullscreen.FullscreenHolder;
import app.playlist.PlaylistItem;
import app.provider.factory.ProviderFactory;
import app.provider.factory.WebViewConfigurator;
import app.metadata.HlsTagScheduler;
import app.metadata.MetadataDispatcher;
import player.api.PlayerApi;
import player.api.PlayerLoadConfig;
import player.api.ViewsProvider;
import app.provider.tracking.ActiveProviderSource;
import app.provider.tracking.ActiveProviderTracker;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.core.providers.PlayerSetupBinder;
import app.ads.resume.AdResumeController;

import java.util.List;

/**
 * Makes the core player for PlayerSetup: the state model listening to the primary dispatchers,
 * the configured player WebView (bridges, web client, chrome client), the core player itself,
 * the three native providers the page plays through (with their bridge back to the page), and
 * the tracker of the provider the page made active.
 */
public final class PlayerCoreFactory {

    /** The core player and the source of its active provider. */
    public static final class CoreParts {
        /**
         * Written out in full, since the imported PlayerApi is player.api's type of that name.
         */
        public final com.longtailvideo.jwplayer.core.PlayerApi player;
        public final ActiveProviderSource activeProviders;

        /**
         * Package-private, so only code in this package builds a CoreParts.
         */
        CoreParts(com.longtailvideo.jwplayer.core.PlayerApi player, ActiveProviderSource activeProviders) {
            this.player = player;
            this.activeProviders = activeProviders;
        }
    }

    /**
     * No instances: the factory is used only through the static create.
     */
    private PlayerCoreFactory() {
    }

    /**
     * playlistItem may be null, and a null castContext leaves casting out. The caller's
     * readyListeners list goes to the providers and, when casting is on, also gains the cast
     * player bridge afterwards.
     */
    public static CoreParts create(Context context,
                                   Lifecycle lifecycle,
                                   PlaylistItem playlistItem,
                                   JWPlayerView playerView,
                                   ViewGroup adLayout,
                                   WebView webView,
                                   ButtonClickBridge buttonClickBridge,
                                   AnalyticsComponent analytics,
                                   PlayerLoadConfig loadConfig,
                                   ViewsProvider viewsProvider,
                                   BridgeComponents eventRegistry,
                                   HlsTagScheduler tagScheduler,
                                   CastContext castContext,
                                   MediaRouter mediaRouter,
                                   Handler handler,
                                   MetadataDispatcher metadataDispatcher,
                                   List<PlayerApi.ReadyListener> readyListeners,
                                   SeekRangeEventDispatcher seekRangeDispatcher) {
        PlaybackState state = new PlaybackState();
        // Registered first, so every part built below reads a state that already follows the
        // page's events.
        state.observe(eventRegistry.primaryDispatchers);
        if (playlistItem != null) {
            // Seeds the playlist with the given item; the first playlist event then replaces the
            // list with a copy of its own.
            state.uiComponents.add(playlistItem);
        }

        WebViewConfigurator.ConfiguredWebView configured = WebViewConfigurator.configure(webView,
                context, handler, eventRegistry, buttonClickBridge, analytics,
                eventRegistry.handlers.playbackHandler);

        // Gets the application context, so the core player holds no activity reference. The keys
        // are built from nulls, which CipherKeys stores as empty strings.
        com.longtailvideo.jwplayer.core.PlayerApi player = new com.longtailvideo.jwplayer.core.PlayerApi(
                context.getApplicationContext(), webView, configured.client, state,
                new FullscreenHolder(), analyticsInfo(context), new CipherKeys(null, null));
        player.cuesHandler = configured.resultHandler;
        // Without this registration, the core player's onFlagEvent never runs and the page's
        // fullscreen changes never reach the fullscreen callbacks.
        eventRegistry.primaryDispatchers.fullscreenDispatcher.register(
                com.longtailvideo.jwplayer.core.events.FullscreenEvent.FULLSCREEN, player);

        // The observer is built in a task posted to the handler, not during create.
        handler.post(() -> new PrivateLifecycleObserverWpw(lifecycle, player));

        // The native providers report to the page through the bridge. The setup binder holds the
        // provider that last loaded or played, tells it when another one takes its place, and
        // lets go of it when the page sets the player up again.
        ProviderBridge providerBridge = new ProviderBridge(player);
        PlayerSetupBinder setupBinder = new PlayerSetupBinder(eventRegistry.primaryDispatchers.setupDispatcher);
        // Every provider gets the same state, provider bridge, setup binder and ready-listener
        // list that the rest of create uses.
        List<MediaProvider> providers = ProviderFactory.createProviders(lifecycle, webView, handler,
                context, playerView, loadConfig, eventRegistry, state, metadataDispatcher, analytics,
                tagScheduler, false, readyListeners, providerBridge, setupBinder, seekRangeDispatcher);
        // Two seconds after an ad completes, while the player is viewable, the content plays on.
        new AdResumeController(eventRegistry.primaryDispatchers.adDispatcher,
                eventRegistry.primaryDispatchers.viewableDispatcher, player::play);
        // Tracks which of these providers the page made active; the DAI bridge below and the
        // caller, through CoreParts, read it.
        ActiveProviderTracker activeProviders = new ActiveProviderTracker(providers, handler, webView);

        // The IMA module's two page plugins: client-side ads played in the ad layout on a player
        // host of their own, and DAI streams played by the content's active provider.
        if (PluginModule.IMA.isInstalled()) {
            // Client-side ads get a PlayerHost of their own, which shares the content's state and
            // load config.
            PlayerHost adHost = new PlayerHost(context, lifecycle, playerView, handler, state, loadConfig);
            // Ad progress for the IMA SDK comes from a new CueHandler over the same state, and the
            // setup binder is shared with the providers.
            new ImaNativeBridge(context, lifecycle, webView, handler, player, adLayout, new ImaListeners(),
                    new HierarchyWebViewTracker(adLayout, Build.VERSION.SDK_INT), adHost, new CueHandler(state),
                    eventRegistry.primaryDispatchers.viewableDispatcher, eventRegistry.primaryDispatchers.adDispatcher,
                    new AdCreativeJsonMapper(), new AdParser(), new AdsSetupParams(), new AdsPlaybackParams(),
                    ImaSdkFactory.getInstance(), setupBinder);
            // The player is passed twice, so it fills two of the bridge's roles.
            new DaiJsBridge(adLayout, webView, handler, context, lifecycle, player, player,
                    new StreamAdControllerFactory(), eventRegistry.primaryDispatchers.playbackDispatcher,
                    eventRegistry.primaryDispatchers.playlistDispatcher, viewsProvider, activeProviders,
                    new AdSourceJsonParser());
        }
        // The Chromecast module: the cast session's steps go to the page's casting plugin as
        // scripts, and the page's casting calls go to the receiver's media client.
        if (castContext != null) {
            // One script bridge serves both cast objects, so both send their scripts to the page
            // through the same core player.
            PlayerScriptBridge castScripts = new PlayerScriptBridge(player);
            CastManager castManager = new CastManager(castContext, mediaRouter, castScripts, handler, lifecycle,
                    eventRegistry.primaryDispatchers.setupDispatcher, eventRegistry.primaryDispatchers.playbackDispatcher);
            CastPlayerBridge castPlayer = new CastPlayerBridge(castContext, castScripts, handler, PlaylistItemJsonFactory.create(),
                    eventRegistry.primaryDispatchers.timeDispatcher, eventRegistry.secondaryDispatchers.timeDispatcher,
                    eventRegistry.primaryDispatchers.captionsDispatcher, eventRegistry.secondaryDispatchers.captionsDispatcher);
            // The cast player bridge joins the caller's ready listeners, the same list the
            // providers were given.
            readyListeners.add(castPlayer);
            // Makes loadItem ask the page for the casting plugin.
            player.castingEnabled = true;
            // The page's casting plugin (its script isn't in the project) calls them by these names.
            handler.post(() -> {
                webView.addJavascriptInterface(castManager, "CastManager");
                webView.addJavascriptInterface(castPlayer, "CastPlayerBridge");
            });
        }
        return new CoreParts(player, activeProviders);
    }

    /** The app and device facts the page's analytics reports. */
    private static AnalyticsInfo analyticsInfo(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(appInfo);
        AccessibilityManager accessibility =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        CaptioningManager captioning =
                (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        // What is reported as text-to-speech is whether touch exploration is on; a missing service
        // counts as off.
        boolean textToSpeech = accessibility != null && accessibility.isTouchExplorationEnabled();
        boolean systemCaptions = captioning != null && captioning.isEnabled();
        boolean hardwareAcceleration =
                (appInfo.flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0;
        // A missing label is passed on as null, and the platform is always reported as android.
        return new AnalyticsInfo(label == null ? null : label.toString(), context.getPackageName(),
                VersionInfo.getVersion(), Build.MODEL, "android", textToSpeech, systemCaptions,
                hardwareAcceleration);
    }
}
