/*
 * Callback with the caption cues to show now, passed as a list marked non-null.
 */
package sdk.playback.exo.listeners;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/** Told of the caption cues the media player shows now. */
public interface TextListener {
    void onCues(@NonNull List<Cue> cues);
}
