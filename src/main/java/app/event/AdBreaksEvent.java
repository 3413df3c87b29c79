/*
 * Event holding a list of TextTrack entries and a separate count. The count is passed in, not
 * computed from the list, so the two can differ. getAdBreaks returns the same list reference the
 * caller supplied.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.media.track.TextTrack;

import java.util.List;

public class AdBreaksEvent extends PlayerEvent {

    private final List<TextTrack> adBreaks;
    private final int count;

    public AdBreaksEvent(@NonNull PlayerApi api, @NonNull List<TextTrack> adBreaks, int count) {
        super(api);
        this.adBreaks = adBreaks;
        this.count = count;
    }

    @NonNull
    public List<TextTrack> getAdBreaks() {
        return adBreaks;
    }

    public int getCount() {
        return count;
    }
}
