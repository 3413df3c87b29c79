/*
 * Player state callback; only state changes and errors must be implemented, and the other
 * callbacks default to doing nothing.
 */
package sdk.common.core.output;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;

/**
 * Told of the media player's state: play state changes, errors, timeline, playback speed, track
 * changes and video size. Listeners implement the callbacks they care about.
 */
public interface PlayerStateListener {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayerError(Exception error);

    default void onTimelineChanged(Timeline timeline, @Nullable Object manifest) {
    }

    default void onPlaybackParametersChanged(@Nullable PlaybackParameters playbackParameters) {
    }

    default void onTracksChanged() {
    }

    /**
     * Takes the same video-size parameters as VideoListener, so one handler can serve both.
     */
    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }
}
