package com.longtailvideo.jwplayer.analytics;

import com.longtailvideo.jwplayer.core.webview.InterceptingWebViewClient;

/**
 * The analytics side of the player web page: told when the player page has finished loading.
 */
public interface AnalyticsListener extends InterceptingWebViewClient.PageFinishedListener {
}
