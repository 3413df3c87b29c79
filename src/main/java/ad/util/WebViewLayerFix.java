package ad.util;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.c0;
import com.longtailvideo.jwplayer.core.bridge.dispatch.b;
import com.longtailvideo.jwplayer.core.bridge.dispatch.k_2;

import app.event.AdBreakEndEvent;
import app.event.AdSkippedEvent;
import app.event.ReadyEvent;
import app.event.listener.AdBreakEndListener;
import app.event.listener.AdSkippedListener;
import app.events.ReadyListener;
import app.ads.AdClient;

/**
 * Switches the WebView to a software layer when a VAST ad break ends or a JavaScript/VPAID creative is reported.
 */
public final class WebViewLayerFix
        implements AdBreakEndListener, AdSkippedListener, ReadyListener {
    private final WebView webView;
    private final c0 player;

    /**
     * Registers itself with both dispatchers here; nothing in this class removes those
     * registrations.
     */
    public WebViewLayerFix(WebView webView, c0 player, b adEventDispatcher, k_2 readyEventDispatcher) {
        this.player = player;
        this.webView = webView;

        adEventDispatcher.a(com.longtailvideo.jwplayer.core.i.d.a.AD_BREAK_END, this);
        adEventDispatcher.a(com.longtailvideo.jwplayer.core.i.d.a.AD_SKIPPED, this);
        readyEventDispatcher.a(com.longtailvideo.jwplayer.core.i.d.g_2.READY, this);
    }

    private void setSoftwareLayer() {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void onReady(ReadyEvent event) {
        // Applies only on API level 18 and below, and only when player.g().c() is true.
        if (Build.VERSION.SDK_INT <= 18 && player.g().c()) {
            player.c();
        }
    }

    @Override
    public final void onAdBreakEnd(AdBreakEndEvent event) {
        // Only ad breaks from the VAST client switch the layer; other ad clients leave it
        // unchanged.
        if (event.getClient() == AdClient.VAST) {
            setSoftwareLayer();
        }
    }

    @Override
    public final void onAdSkipped(AdSkippedEvent skippedEvent) {
        String id = skippedEvent.getCreativeType();
        // Matches the two creative type strings exactly and case-sensitively; a null creative type
        // matches neither.
        boolean isTargetWebView = "application/javascript".equals(id) || "vpaid-js".equals(id);
        if (isTargetWebView) {
            setSoftwareLayer();
        }
    }
}
