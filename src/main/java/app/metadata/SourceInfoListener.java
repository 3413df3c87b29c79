/*
 * Carries the refreshed media-library Timeline; the manifest argument may be null, so implementers
 * must check it before use.
 */
package app.metadata;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;

/**
 * Told when the media player's timeline or manifest is refreshed.
 */
public interface SourceInfoListener {
    void onSourceInfoRefreshed(Timeline timeline, @Nullable Object manifest);
}
