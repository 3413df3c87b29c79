/*
 * A WebView that silently drops script evaluation and page loads once destroy has run, and that
 * never over-scrolls.
 */
package com.longtailvideo.jwplayer.core.webview;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.Map;

public final class DestroyAwareWebView extends WebView {
    /**
     * Never reset, so an instance cannot be used again after destroy.
     */
    private boolean destroyed;

    public DestroyAwareWebView(Context context) {
        super(context);
    }

    @Override
    public final void destroy() {
        super.destroy();
        // Set only after the call returns, so loads started during super.destroy() itself still go
        // through.
        this.destroyed = true;
    }

    @Override
    public final void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (!this.destroyed) {
            // After destroy the call is skipped, and resultCallback is never invoked.
            super.evaluateJavascript(script, resultCallback);
        }
    }

    @Override
    public final void loadData(String data, String mimeType, String encoding) {
        if (!this.destroyed) {
            super.loadData(data, mimeType, encoding);
        }
    }

    @Override
    public final void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (!this.destroyed) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public final void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (!this.destroyed) {
            super.loadUrl(url, additionalHttpHeaders);
        }
    }

    @Override
    public final void loadUrl(String url) {
        if (!this.destroyed) {
            super.loadUrl(url);
        }
    }

    @Override
    public final void postUrl(String url, byte[] postData) {
        if (!this.destroyed) {
            super.postUrl(url, postData);
        }
    }

    @Override
    public final boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Returns false without calling the WebView implementation, so scrolling through this path
        // is skipped and no clamping is reported.
        return false;
    }
}
