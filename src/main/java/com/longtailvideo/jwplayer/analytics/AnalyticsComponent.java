/*
 * Forwards native player happenings to the analytics script in the player page. Each callback
 * records what it reports in a public volatile field for other threads to read, then sends a named
 * event. send turns that event into a guarded script and posts it on the main handler.
 */
package com.longtailvideo.jwplayer.analytics;

import android.os.Handler;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.core.providers.ExoProvider;
import com.longtailvideo.jwplayer.core.update.InstallResult;
import com.longtailvideo.jwplayer.core.update.UpdateManager;

import ad.util.WebViewScripts;

/**
 * The native side of the analytics script in the player page. It learns of the page load, the
 * player's lifecycle, core updates and provider resets and errors, and passes each on to the
 * page's analytics as an event named after it. Events that come before the page has loaded are
 * dropped, since the script is not there to take them.
 */
public final class AnalyticsComponent implements AnalyticsLifecycleListener, AnalyticsListener,
        UpdateManager.UpdateListener, ExoProvider.PlayerListener {
    private final Handler mainHandler;
    private WebView page;
    public volatile boolean ready;
    public volatile boolean paused;
    /** The status of the last core install, or -1 before one finished. */
    public volatile int updateStatus = -1;
    public volatile Exception lastError;

    public AnalyticsComponent(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    private void send(String event) {
        // Reads the field once, so the null check and the posted script use the same view.
        WebView webView = this.page;
        if (webView != null) {
            // The script calls jwpsrv.nativeEvent only when the page defines it, so an event that
            // arrives before the analytics script has loaded does nothing in the page.
            mainHandler.post(() -> WebViewScripts.evaluateScript(webView,
                    "if (window.jwpsrv && jwpsrv.nativeEvent) { jwpsrv.nativeEvent('" + event + "'); }"));
        }
    }

    @Override
    public final void onPageReady(WebView view) {
        this.page = view;
        send("pageReady");
    }

    @Override
    public final void onReady() {
        ready = true;
        send("ready");
    }

    @Override
    public final void onPause() {
        paused = true;
        send("pause");
    }

    @Override
    public final void onResume() {
        paused = false;
        send("resume");
    }

    @Override
    public final void onUpdated(byte status) {
        updateStatus = status;
        send("updated");
    }

    @Override
    public final void onUpdateFailed(InstallResult result) {
        // A failed install puts the status back to -1, the same value it has before any install
        // finished.
        updateStatus = -1;
        send("updateFailed");
    }

    @Override
    public final void onReset() {
        send("providerReset");
    }

    @Override
    public final void onError(Exception error) {
        lastError = error;
        send("providerError");
    }
}
