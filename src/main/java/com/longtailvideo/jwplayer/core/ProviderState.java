/*
 * Lists the states a provider can report. Each is sent as its lower-cased constant name, so
 * PLAYING reaches the page as "playing".
 */
package com.longtailvideo.jwplayer.core;

/**
 * States a native provider reports to the web player; the page sees them by their lower-case
 * names.
 */
public enum ProviderState {
    IDLE,
    LOADING,
    BUFFERING,
    PLAYING,
    PAUSED,
    COMPLETE,
    ERROR;

    /** The name the web player uses. */
    public final String webName() {
        // Locale.US keeps the lower-casing independent of the device language.
        return name().toLowerCase(java.util.Locale.US);
    }
}
