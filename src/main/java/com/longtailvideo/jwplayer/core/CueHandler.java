/*
 * Stores the ad cues the page reports and answers the IMA SDK's progress polls from the shared
 * playback state, in milliseconds.
 */
package com.longtailvideo.jwplayer.core;

import androidx.annotation.NonNull;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

import app.cue.Cue;

/**
 * Keeps the ad cue points the page reports and tells the ad SDK how far the content has played,
 * from the player's state, so scheduled ad breaks start at their cue.
 */
public final class CueHandler implements ContentProgressProvider {

    private final PlaybackState state;
    private volatile List<Cue> cues = new ArrayList<>();

    public CueHandler(@NonNull PlaybackState state) {
        this.state = state;
    }

    public void setCues(List<Cue> cues) {
        // Copies the list, so later changes to the caller's list don't reach these cues; null
        // becomes an empty list.
        this.cues = cues == null ? new ArrayList<>() : new ArrayList<>(cues);
    }

    public List<Cue> getCues() {
        return cues;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        // Until a duration is known, the SDK is told the time isn't ready yet.
        if (state.duration <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        // Seconds become milliseconds, truncated: a position of 12.3456 and a duration of 60.5
        // give 12345 and 60500.
        return new VideoProgressUpdate((long) (state.position * 1000), (long) (state.duration * 1000));
    }
}
