package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayer (the API is not served by Maven
 * Central). Only the members the app calls. No player is ever handed out by this stand-in: the
 * fragment reports an initialization failure instead.
 */
public interface YouTubePlayer {

    /** Whatever initializes a player (the player fragment). */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    int getCurrentTimeMillis();

    void cueVideo(String videoId);

    void loadVideo(String videoId, int timeMillis);

    void play();
}
