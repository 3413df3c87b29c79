/*
 * Lifecycle callbacks that AnalyticsComponent records and forwards to the page's analytics.
 */
package com.longtailvideo.jwplayer.analytics;

/**
 * Told of the player's own lifecycle: ready once set up, and the host's pause and resume.
 */
public interface AnalyticsLifecycleListener {
    void onReady();

    void onPause();

    void onResume();
}
