/*
 * Supplies a non-null ExoPlayer LoadControl plus a chunkless-preparation flag.
 */
package player.api;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.LoadControl;

public interface PlayerLoadConfig {
    @NonNull
    LoadControl getLoadControl();

    boolean isChunkLessPreparationEnabled();
}
