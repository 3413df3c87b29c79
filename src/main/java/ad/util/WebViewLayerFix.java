/*
 * Listens for ad break end, ad skip and player ready events and reacts through a WebView and the
 * player. Certain ad events switch the WebView to software rendering, and the duration callback
 * may call the player on old Android versions.
 */
package ad.util;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.c0;
import com.longtailvideo.jwplayer.core.bridge.dispatch.AdEventDispatcher;
import com.longtailvideo.jwplayer.core.bridge.dispatch.ReadyEventDispatcher;
import com.longtailvideo.jwplayer.core.events.SetupEvent;

import app.event.AdEvent2;
import app.event.DurationEvent;
import app.event.NamedEvent;
import app.events.AdListener2;
import app.events.NamedListener;
import app.events.SeekListener;
import app.ads.AdClient;

/**
 * Switches the WebView to a software layer when a VAST ad break ends or a JavaScript/VPAID creative is reported.
 */
public final class WebViewLayerFix
        implements AdListener2, NamedListener, SeekListener {
    private final WebView webView;
    private final c0 player;

    public WebViewLayerFix(WebView webView, c0 player, AdEventDispatcher adEventDispatcher, ReadyEventDispatcher readyEventDispatcher) {
        this.player = player;
        this.webView = webView;

        adEventDispatcher.register(com.longtailvideo.jwplayer.core.events.AdEvent2.AD_BREAK_END, this);
        adEventDispatcher.register(com.longtailvideo.jwplayer.core.events.AdEvent2.AD_SKIPPED, this);
        readyEventDispatcher.register(SetupEvent.READY, this);
    }

    private void setSoftwareLayer() {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onDurationEvent(DurationEvent event) {
        // The SDK check comes first, so player.g() is never called on API level 19 or higher.
        if (Build.VERSION.SDK_INT <= 18 && player.g().c()) {
            player.c();
        }
    }

    @Override
    public final void onAdEvent(AdEvent2 event) {
        // Only the VAST client type changes the layer; other ad clients leave it as it is.
        if (event.getType() == AdClient.VAST) {
            setSoftwareLayer();
        }
    }

    @Override
    public final void onNamedEvent(NamedEvent skippedEvent) {
        String id = skippedEvent.getName();
        // The name must equal one of the two strings exactly; any difference in case or extra text
        // prevents a match.
        boolean isTargetWebView = "application/javascript".equals(id) || "vpaid-js".equals(id);
        if (isTargetWebView) {
            setSoftwareLayer();
        }
    }
}
