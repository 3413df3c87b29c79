/*
 * ExoMediaPlayer implements these through the track selector; showCaptions and hideCaptions keep
 * the chosen text track.
 */
package com.longtailvideo.jwplayer.player;

/**
 * Caption controls of the media player: which format a renderer plays and whether captions are
 * drawn.
 */
public interface PlayerController {

    /**
     * Selects the format at formatIndex for the renderer of the given track type (0 video,
     * 1 audio, 2 text); -1 selects no format.
     */
    void setRendererTrack(int rendererType, int formatIndex);

    void showCaptions();

    void hideCaptions();
}
