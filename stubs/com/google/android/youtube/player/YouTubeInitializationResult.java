package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served by Maven
 * Central): why a player could not be initialized.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
