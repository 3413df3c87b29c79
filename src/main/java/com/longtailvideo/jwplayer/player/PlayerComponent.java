package com.longtailvideo.jwplayer.player;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * The media player behind a playback provider, as seen by components that hook into it.
 */
public interface PlayerComponent {

    /** Replaces the analytics listener of the player; null removes it. */
    void setAnalyticsListener(@Nullable AnalyticsListener analyticsListener);
}
