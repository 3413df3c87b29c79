/*
 * Cue point event wrapping a CuePoint2, which getCuePoint returns as given. That parameter carries
 * no null annotation, so the getter returns null if null was passed.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import player.api.PlayerApi;
import player.api.PlayerState;

public class CuePointEvent extends PlayerEvent {

    private final CuePoint2 cuePoint;

    public CuePointEvent(@NonNull PlayerApi api, @Nullable String url, @NonNull PlayerState state, @NonNull PlayerState adPosition, @NonNull String type, CuePoint2 cuePoint) {
        super(api);
        this.cuePoint = cuePoint;
    }

    public CuePoint2 getCuePoint() {
        return cuePoint;
    }
}
