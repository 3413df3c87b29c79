/*
 * Builds the media providers that back playback for a WebView-hosted player. createProviders calls
 * createProvider three times with the same shared collaborators, so every provider reports through
 * the same handlers, dispatchers, analytics and metadata objects. Each provider still gets its own
 * playlist JSON, ScreenLock, PlayerHost and UrlResolver. Each new provider is appended to the
 * caller's readyListeners list and tied to the WebView through a ProviderJsBridge that carries its
 * list position. The caller must therefore pass a mutable list, which grows by three on every
 * createProviders call.
 */
package app.provider.factory;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.api.PlaylistItemJson;
import com.jwplayer.api.PlaylistItemJsonFactory;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.analytics.AnalyticsComponent;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.ProviderBridge;
import com.longtailvideo.jwplayer.core.ScreenLock;
import com.longtailvideo.jwplayer.core.bridge.BridgeComponents;
import com.longtailvideo.jwplayer.core.bridge.dispatch.SeekRangeEventDispatcher;
import com.longtailvideo.jwplayer.core.providers.ExoProvider;
import com.longtailvideo.jwplayer.core.providers.MediaProvider;
import com.longtailvideo.jwplayer.core.providers.ProviderJsBridge;
import com.longtailvideo.jwplayer.player.PlayerHost;

import app.metadata.HlsTagScheduler;
import app.metadata.MetadataDispatcher;
import app.provider.tracking.InitializationSource;
import app.provider.tracking.UrlResolver;
import player.api.PlayerApi;
import player.api.PlayerLoadConfig;

import java.util.ArrayList;
import java.util.List;

public final class ProviderFactory {
    /**
     * Creates one ExoProvider and registers it as a ready listener; calling this alone attaches no
     * WebView bridge, which only createProviders does.
     */
    public static ExoProvider createProvider(Lifecycle lifecycle,
                                   Handler handler,
                                   Context context,
                                   JWPlayerView playerView,
                                   PlayerLoadConfig playerLoadConfig,
                                   BridgeComponents eventRegistry,
                                   PlaybackState coreConfig,
                                   MetadataDispatcher metadataDispatcher,
                                   AnalyticsComponent analytics,
                                   HlsTagScheduler tagScheduler,
                                   boolean noAutoSeek,
                                   List<PlayerApi.ReadyListener> readyListeners,
                                   ProviderBridge metadataProvider,
                                   InitializationSource initializationSource,
                                   SeekRangeEventDispatcher seekRangeDispatcher) {
        // None of these four objects is shared between providers, so, for example, the scheme
        // remembered by one provider's UrlResolver never affects another provider.
        PlaylistItemJson playlistItemJson = PlaylistItemJsonFactory.create();
        ScreenLock playerEventDispatcher = new ScreenLock(handler, playerView);
        PlayerHost player = new PlayerHost(context, lifecycle, playerView, handler, coreConfig, playerLoadConfig);
        UrlResolver urlResolver = new UrlResolver();

        // The flag is inverted here, so noAutoSeek true reaches the provider as false. Both the
        // primary and secondary captions dispatchers are passed, along with the quality, meta and
        // playback handlers from the same registry.
        ExoProvider exoProvider = new ExoProvider(lifecycle,
                handler, player, coreConfig, eventRegistry.handlers.qualityHandler, analytics, tagScheduler,
                eventRegistry.handlers.metaHandler, eventRegistry.handlers.playbackHandler, playlistItemJson, metadataDispatcher,
                !noAutoSeek, eventRegistry.primaryDispatchers.captionsDispatcher, eventRegistry.secondaryDispatchers.captionsDispatcher,
                playerEventDispatcher, metadataProvider, urlResolver, initializationSource, seekRangeDispatcher);
        // Mutates the caller's list, so an unmodifiable list would make this throw.
        readyListeners.add(exoProvider);

        return exoProvider;
    }

    /**
     * Returns exactly three providers in creation order, and the provider at position i in the
     * returned list is the one whose ProviderJsBridge received index i.
     */
    public static List<MediaProvider> createProviders(Lifecycle lifecycle,
                                               WebView webView,
                                               Handler handler,
                                               Context context,
                                               JWPlayerView playerView,
                                               PlayerLoadConfig playerLoadConfig,
                                               BridgeComponents eventRegistry,
                                               PlaybackState coreConfig,
                                               MetadataDispatcher metadataDispatcher,
                                               AnalyticsComponent analytics,
                                               HlsTagScheduler tagScheduler,
                                               boolean noAutoSeek,
                                               List<PlayerApi.ReadyListener> readyListeners,
                                               ProviderBridge metadataProvider,
                                               InitializationSource initializationSource,
                                               SeekRangeEventDispatcher seekRangeDispatcher) {
        List<MediaProvider> mediaProviders = new ArrayList<>(3);
        int providerIndex = 0;
        // Runs for indexes 0, 1 and 2; each pass adds one provider to the result and one entry to
        // readyListeners.
        while (providerIndex < 3) {
            ExoProvider exoProvider = createProvider(lifecycle, handler, context, playerView, playerLoadConfig,
                    eventRegistry, coreConfig, metadataDispatcher, analytics, tagScheduler, noAutoSeek, readyListeners,
                    metadataProvider, initializationSource, seekRangeDispatcher);
            // Ties this provider to the WebView under its loop index, which matches its position
            // in mediaProviders.
            new ProviderJsBridge(handler, exoProvider, providerIndex, webView);
            mediaProviders.add(exoProvider);
            providerIndex++;
        }
        return mediaProviders;
    }
}
