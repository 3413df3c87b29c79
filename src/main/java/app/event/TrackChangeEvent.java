/*
 * Track change event holding a track name and an int index, both returned as given. The index has
 * no bounds check, so negative values pass through.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class TrackChangeEvent extends PlayerEvent {

    private final String name;
    private final int index;

    public TrackChangeEvent(@NonNull PlayerApi api, @NonNull String name, int index) {
        super(api);
        this.name = name;
        this.index = index;
    }

    @NonNull
    public int getIndex() {
        return index;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
