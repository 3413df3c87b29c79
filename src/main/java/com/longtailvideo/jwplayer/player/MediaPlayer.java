/*
 * The contract ExoMediaPlayer fulfils for providers: track lists and selection by flat index,
 * caption switching and plain playback control, plus the calls inherited from PlayerComponent and
 * PlayerController.
 */
package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.Format;

import java.util.List;

/**
 * The media player a provider plays through. Track types are 0 video, 1 audio and 2 text; a
 * track index counts the formats of that type in the order getTracks lists them, and -1 means
 * none.
 */
public interface MediaPlayer extends PlayerComponent, PlayerController {

    /** The listener hub of this player. */
    PlayerListeners getListeners();

    /**
     * Empty when there is no renderer of the type.
     */
    List<Format> getTracks(int trackType);

    int getSelectedTrackIndex(int trackType);

    /** Selects a track of the type; -1 selects none (for text: captions off). */
    void selectTrack(int trackType, int index);

    /** Forgets the text track choice and turns captions off until applyTextSelection. */
    void clearTextSelection();

    /** Turns captions on with the text track last selected. */
    void applyTextSelection();

    /**
     * ExoPlayer's Player.STATE_ values, which the ExoPlayer implementation passes through
     * unchanged.
     */
    int getPlaybackState();

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    long getCurrentPosition();

    /**
     * The ExoPlayer implementation reports an unknown duration as 0.
     */
    long getDuration();

    int getBufferedPercentage();

    void seekTo(long positionMs);

    void seekToDefaultPosition();

    void setPlaybackSpeed(float speed);

    void setVolume(float volume);

    /** Stops playback and drops the loaded media, keeping the player for a new prepare. */
    void reset();
}
