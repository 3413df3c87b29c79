/*
 * Ad progress event built with an AdPosition and an AdClient. getType() returns the AdClient
 * exactly as passed to the constructor.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.ads.AdClient;
import app.ads.AdPosition;

public class AdProgressEvent extends PlayerEvent {

    private final AdClient type;

    public AdProgressEvent(@NonNull PlayerApi api, @NonNull AdPosition position, @NonNull AdClient type) {
        super(api);
        this.type = type;
    }

    @NonNull
    public AdClient getType() {
        return type;
    }
}
