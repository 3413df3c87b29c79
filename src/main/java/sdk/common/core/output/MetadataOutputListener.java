/*
 * Callback for timed metadata the player reads from the stream.
 */
package sdk.common.core.output;

import com.google.android.exoplayer2.metadata.Metadata;

/** Told of timed metadata (ID3 frames, event messages) found in the stream. */
public interface MetadataOutputListener {
    void onMetadata(Metadata metadata);
}
