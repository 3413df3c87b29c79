/*
 * Prepares a WebView to host the player's page and returns the Java objects that the page talks
 * to. Every WebView change is posted to the given Handler rather than applied directly. The
 * changes therefore run later on that handler's thread, in the order they were posted, and
 * configure returns before any of them takes effect. The JavaScript interfaces, chrome client and
 * WebViewClient are built from the shared BridgeComponents registry. The three objects the caller
 * may need later are bundled into ConfiguredWebView.
 */
package app.provider.factory;

import android.content.Context;
import android.os.Build.VERSION;
import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.analytics.AnalyticsComponent;
import com.longtailvideo.jwplayer.core.bridge.BridgeComponents;
import com.longtailvideo.jwplayer.core.bridge.ButtonClickBridge;
import com.longtailvideo.jwplayer.core.bridge.CueDispatcher;
import com.longtailvideo.jwplayer.core.bridge.LicenseKeyStore;
import com.longtailvideo.jwplayer.core.bridge2.ErrorEventBridge;
import com.longtailvideo.jwplayer.core.bridge2.ScriptProvider;
import com.longtailvideo.jwplayer.core.webview.ConsoleMessageHandler;
import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.player.UserAgentProvider;

import app.metadata.CueDefaults;

import java.util.List;

public final class WebViewConfigurator {
    public static ConfiguredWebView configure(WebView webView,
                                               Context context,
                                               Handler handler,
                                               BridgeComponents eventRegistry,
                                               ButtonClickBridge buttonClickBridge,
                                               AnalyticsComponent analytics,
                                               ErrorEventBridge errorEventBridge) {
        webView.setBackgroundColor(0);
        // Debugging and wide viewport are applied only on SDK 19 or later, and then only when
        // CueDefaults.defaultEnabled is true or CueDefaults.defaultFlag is false. For example,
        // both flags true still enables them, while defaultEnabled false with defaultFlag true
        // skips them.
        if (VERSION.SDK_INT >= 19 && (CueDefaults.defaultEnabled || !CueDefaults.defaultFlag)) {
            handler.post(() -> enableDebugging());
            handler.post(() -> enableWideViewPort(webView));
        }
        // The cache mode is set only on SDK 18 and below; newer devices keep the WebView's
        // default.
        if (VERSION.SDK_INT <= 18) {
            handler.post(() -> setCacheMode2(webView));
        }

        // Only SDK 16 gets layer type 1; every other version, such as SDK 21, gets 2.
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

        // Media playback without a user gesture is allowed only on SDK 17 and above.
        if (VERSION.SDK_INT >= 17) {
            handler.post(() -> allowAutoplay(webView));
        }

        handler.post(() -> setChromeClient(webView, eventRegistry, errorEventBridge));
        // These two objects are built immediately on the calling thread, so they can be returned
        // even though their registration with the WebView is posted and happens later.
        // LicenseKeyStore reports to the same setup dispatcher that the chrome client uses.
        LicenseKeyStore initHandler = new LicenseKeyStore(context, eventRegistry.primaryDispatchers.setupDispatcher);
        CueDispatcher resultHandler = new CueDispatcher(handler);
        // JavaScript in the page sees each object under the name given in these helpers, so the
        // names InitializationHandler, CustomButtonHandler and WebResultHandler must stay in step
        // with the page's script.
        handler.post(() -> addInitializationHandler(webView, initHandler));
        handler.post(() -> addCustomButtonHandler(webView, buttonClickBridge));
        handler.post(() -> addWebResultHandler(webView, resultHandler));
        // Each configurable handler's script is appended in list order with no separator. An empty
        // list gives an empty string, which the client still receives.
        List<ScriptProvider> providers = eventRegistry.handlers.configurableHandlers;
        StringBuilder providerBuilder = new StringBuilder();

        for (ScriptProvider provider : providers) {
            providerBuilder.append(provider.getScript());
        }

        String providerScript = providerBuilder.toString();
        // The client is constructed here so that the same instance is both installed on the
        // WebView and returned to the caller.
        InterceptingWebViewClient webViewClient =
                new InterceptingWebViewClient(context, analytics, providerScript);
        handler.post(() -> setWebViewClient(webView, webViewClient));
        return new ConfiguredWebView(webViewClient, initHandler, resultHandler);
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

    private static void addCustomButtonHandler(WebView webView, ButtonClickBridge buttonClickBridge) {
        webView.addJavascriptInterface(buttonClickBridge, "CustomButtonHandler");
    }

    /**
     * Installs a ConsoleMessageHandler as the chrome client, wired to the same setup dispatcher as
     * LicenseKeyStore and to the error bridge.
     */
    private static void setChromeClient(WebView webView, BridgeComponents eventRegistry, ErrorEventBridge errorEventBridge) {
        webView.setWebChromeClient(new ConsoleMessageHandler(eventRegistry.primaryDispatchers.setupDispatcher, errorEventBridge));
    }

    private static void addInitializationHandler(WebView webView, LicenseKeyStore licenseKeyStore) {
        webView.addJavascriptInterface(licenseKeyStore, "InitializationHandler");
    }

    private static void addWebResultHandler(WebView webView, CueDispatcher resultHandler) {
        webView.addJavascriptInterface(resultHandler, "WebResultHandler");
    }

    private static void setWebViewClient(WebView webView, InterceptingWebViewClient webViewClient) {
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
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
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

    /**
     * Holds the client and the two bridge objects that configure created. The fields are final and
     * are set once in the constructor.
     */
    public static final class ConfiguredWebView {
        public final InterceptingWebViewClient client;
        public final LicenseKeyStore initHandler;
        public final CueDispatcher resultHandler;

        public ConfiguredWebView(InterceptingWebViewClient client,
                                  LicenseKeyStore initHandler,
                                  CueDispatcher resultHandler) {
            this.client = client;
            this.initHandler = initHandler;
            this.resultHandler = resultHandler;
        }
    }
}
