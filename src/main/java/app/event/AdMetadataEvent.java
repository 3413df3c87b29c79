/*
 * Ad metadata event whose getType() returns the AdClient passed at construction. The constructor
 * also takes an id and a label string.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.ads.AdClient;

public class AdMetadataEvent extends PlayerEvent {

    private final AdClient type;

    public AdMetadataEvent(@NonNull PlayerApi api, @NonNull AdClient type, @NonNull String id, @NonNull String label) {
        super(api);
        this.type = type;
    }

    @NonNull
    public AdClient getType() {
        return type;
    }
}
