package app.provider.factory;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;

import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.analytics.d_2;
import com.longtailvideo.jwplayer.core.b0;
import com.longtailvideo.jwplayer.core.i.f$l;
import com.longtailvideo.jwplayer.core.l_2;
import com.longtailvideo.jwplayer.core.providers.u;
import com.longtailvideo.jwplayer.core.providers.v;
import com.longtailvideo.jwplayer.core.x;
import com.longtailvideo.jwplayer.player.i$i;
import com.longtailvideo.jwplayer.player.i_2;

import app.metadata.HlsTagScheduler;
import app.metadata.MetadataDispatcher;
import app.provider.tracking.InitializationSource;
import app.provider.tracking.UrlResolver;
import player.api.PlayerApi;
import player.api.PlayerLoadConfig;

import java.util.ArrayList;
import java.util.List;

public final class ProviderFactory {
    public static v createProvider(Lifecycle lifecycle,
                                   Handler handler,
                                   Context context,
                                   JWPlayerView playerView,
                                   PlayerLoadConfig playerLoadConfig,
                                   f$l eventRegistry,
                                   x coreConfig,
                                   MetadataDispatcher metadataDispatcher,
                                   d_2 analytics,
                                   HlsTagScheduler tagScheduler,
                                   boolean noAutoSeek,
                                   List<PlayerApi.ReadyListener> readyListeners,
                                   l_2 metadataProvider,
                                   InitializationSource initializationSource,
                                   com.longtailvideo.jwplayer.core.i.b.l_2 seekRangeDispatcher) {
        com.jwplayer.api.d$b.t playlistItemJson = com.jwplayer.api.d$b.u.a();
        com.longtailvideo.jwplayer.core.i.b.t[] eventDispatchers = new com.longtailvideo.jwplayer.core.i.b.t[] {
                eventRegistry.b.m,
                eventRegistry.c.m
        };
        b0 playerEventDispatcher = new b0(handler, eventDispatchers,
                eventRegistry.b.a, eventRegistry.b.c);
        i$i proxy = new i$i(context, playerView, handler, coreConfig);
        i_2 player = new i_2(context, lifecycle, playerView, handler, coreConfig, playerLoadConfig,
                eventRegistry.b.a, eventRegistry.b.g, proxy);
        UrlResolver urlResolver = new UrlResolver();

        v exoProvider = new v(lifecycle,
                handler, player, coreConfig, eventRegistry.a.c, analytics, tagScheduler,
                eventRegistry.a.b, eventRegistry.a.a, playlistItemJson, metadataDispatcher,
                !noAutoSeek, eventRegistry.b.f, eventRegistry.c.f,
                playerEventDispatcher, metadataProvider, urlResolver, initializationSource, seekRangeDispatcher);
        readyListeners.add(exoProvider);

        return exoProvider;
    }

    public static List<com.longtailvideo.jwplayer.core.providers.x> createProviders(Lifecycle lifecycle,
                                               WebView webView,
                                               Handler handler,
                                               Context context,
                                               JWPlayerView playerView,
                                               PlayerLoadConfig playerLoadConfig,
                                               f$l eventRegistry,
                                               x coreConfig,
                                               MetadataDispatcher metadataDispatcher,
                                               d_2 analytics,
                                               HlsTagScheduler tagScheduler,
                                               boolean noAutoSeek,
                                               List<PlayerApi.ReadyListener> readyListeners,
                                               l_2 metadataProvider,
                                               InitializationSource initializationSource,
                                               com.longtailvideo.jwplayer.core.i.b.l_2 seekRangeDispatcher) {
        List<com.longtailvideo.jwplayer.core.providers.x> mediaProviders = new ArrayList<>(3);
        int providerIndex = 0;
        while (providerIndex < 3) {
            v exoProvider = createProvider(lifecycle, handler, context, playerView, playerLoadConfig,
                    eventRegistry, coreConfig, metadataDispatcher, analytics, tagScheduler, noAutoSeek, readyListeners,
                    metadataProvider, initializationSource, seekRangeDispatcher);
            new u(handler, exoProvider, providerIndex, webView);
            mediaProviders.add(exoProvider);
            providerIndex++;
        }
        return mediaProviders;
    }
}
