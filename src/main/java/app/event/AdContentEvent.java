/*
 * Event wrapping a playlist Segment, held in a final field set by the constructor.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.playlist.Segment;

public class AdContentEvent extends PlayerEvent {

    private final Segment content;

    public AdContentEvent(@NonNull PlayerApi api, @NonNull Segment t) {
        super(api);
        this.content = t;
    }
}
