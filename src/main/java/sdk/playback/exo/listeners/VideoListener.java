/*
 * Callback for video size changes and for the first frame drawn.
 */
package sdk.playback.exo.listeners;

/** Told of the video's size and of its first rendered frame. */
public interface VideoListener {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
