package app.provider.factory;

import android.content.Context;
import android.os.Build.VERSION;
import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.analytics.d_2;
import com.longtailvideo.jwplayer.core.a0;
import com.longtailvideo.jwplayer.core.bridge.c;
import com.longtailvideo.jwplayer.core.i.f$l;
import com.longtailvideo.jwplayer.core.bridge.f_2;
import com.longtailvideo.jwplayer.core.bridge2.e_2;
import com.longtailvideo.jwplayer.core.bridge2.h_2;
import com.longtailvideo.jwplayer.core.bridge.i_2;
import com.longtailvideo.jwplayer.core.o;
import com.longtailvideo.jwplayer.core.z;
import com.longtailvideo.jwplayer.player.UserAgentProvider;

import app.metadata.CueDefaults;

import java.util.List;

public final class WebViewConfigurator {
    public static ConfiguredWebView configure(WebView webView,
                                               Context context,
                                               Handler handler,
                                               f$l eventRegistry,
                                               c buttonClickBridge,
                                               d_2 analytics,
                                               e_2 errorEventBridge) {
        webView.setBackgroundColor(0);
        if (VERSION.SDK_INT >= 19 && (CueDefaults.defaultEnabled || !CueDefaults.defaultFlag)) {
            handler.post(() -> enableDebugging());
            handler.post(() -> enableWideViewPort(webView));
        }
        if (VERSION.SDK_INT <= 18) {
            handler.post(() -> setCacheMode2(webView));
        }

        int layerType = VERSION.SDK_INT == 16
                ? 1
                : 2;
        handler.post(() -> setLayerType(webView, layerType));
        handler.post(() -> enableJavaScript(webView));
        handler.post(() -> setUserAgent(webView, context));
        handler.post(() -> allowUniversalFileAccess(webView));
        handler.post(() -> enableDomStorage(webView));
        handler.post(() -> disableHorizontalScrollBar(webView));
        handler.post(() -> disableVerticalScrollBar(webView));

        if (VERSION.SDK_INT >= 17) {
            handler.post(() -> allowAutoplay(webView));
        }

        handler.post(() -> setChromeClient(webView, eventRegistry, errorEventBridge));
        f_2 initHandler = new f_2(context, eventRegistry.b.p);
        i_2 resultHandler = new i_2(handler);
        handler.post(() -> addInitializationHandler(webView, initHandler));
        handler.post(() -> addCustomButtonHandler(webView, buttonClickBridge));
        handler.post(() -> addWebResultHandler(webView, resultHandler));
        o options = new o();
        z settings = new a0();
        List<h_2> providers = eventRegistry.a.d;
        StringBuilder providerBuilder = new StringBuilder();

        for (h_2 provider : providers) {
            providerBuilder.append(provider.a());
        }

        String providerScript = providerBuilder.toString();
        com.longtailvideo.jwplayer.core.k.c webViewClient =
                new com.longtailvideo.jwplayer.core.k.c(context, analytics, providerScript);
        handler.post(() -> setWebViewClient(webView, webViewClient));
        return new ConfiguredWebView(webViewClient, initHandler, options, settings, resultHandler);
    }

    private static void enableDebugging() {
        WebView.setWebContentsDebuggingEnabled(true);
    }

    private static void allowAutoplay(WebView webView) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    }

    private static void setLayerType(WebView webView, int layerType) {
        webView.setLayerType(layerType, null);
    }

    private static void setUserAgent(WebView webView, Context context) {
        webView.getSettings().setUserAgentString(UserAgentProvider.getUserAgent(context));
    }

    private static void addCustomButtonHandler(WebView webView, c buttonClickBridge) {
        webView.addJavascriptInterface(buttonClickBridge, "CustomButtonHandler");
    }

    private static void setChromeClient(WebView webView, f$l eventRegistry, e_2 errorEventBridge) {
        webView.setWebChromeClient(new com.longtailvideo.jwplayer.core.k.a(eventRegistry.b.p, errorEventBridge));
    }

    private static void addInitializationHandler(WebView webView, f_2 licenseKeyStore) {
        webView.addJavascriptInterface(licenseKeyStore, "InitializationHandler");
    }

    private static void addWebResultHandler(WebView webView, i_2 resultHandler) {
        webView.addJavascriptInterface(resultHandler, "WebResultHandler");
    }

    private static void setWebViewClient(WebView webView, com.longtailvideo.jwplayer.core.k.c webViewClient) {
        webView.setWebViewClient(webViewClient);
    }

    private static void disableVerticalScrollBar(WebView webView) {
        webView.setVerticalScrollBarEnabled(false);
    }

    private static void disableHorizontalScrollBar(WebView webView) {
        webView.setHorizontalScrollBarEnabled(false);
    }

    private static void enableDomStorage(WebView webView) {
        webView.getSettings().setDomStorageEnabled(true);
    }

    private static void allowUniversalFileAccess(WebView webView) {
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
    }

    private static void enableJavaScript(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    private static void setCacheMode2(WebView webView) {
        webView.getSettings().setCacheMode(2);
    }

    private static void enableWideViewPort(WebView webView) {
        webView.getSettings().setUseWideViewPort(true);
    }

    public static final class ConfiguredWebView {
        public final com.longtailvideo.jwplayer.core.k.c client;
        public final f_2 initHandler;
        public final o options;
        public final z settings;
        public final i_2 resultHandler;

        public ConfiguredWebView(com.longtailvideo.jwplayer.core.k.c client,
                                  f_2 initHandler,
                                  o options,
                                  z settings,
                                  i_2 resultHandler) {
            this.client = client;
            this.initHandler = initHandler;
            this.options = options;
            this.settings = settings;
            this.resultHandler = resultHandler;
        }
    }
}
