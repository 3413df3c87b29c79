package com.google.android.youtube.player;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (not served by Maven
 * Central). There is no YouTube service to bind to, so initialize answers every listener with
 * SERVICE_MISSING, as the API does on a device without the YouTube app.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if (listener != null) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
        }
    }
}
