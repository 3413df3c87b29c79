/*
 * Ad load event constructed from the player API, an AdPosition and an AdClient type.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.ads.AdClient;
import app.ads.AdPosition;

public class AdLoadEvent extends PlayerEvent {

    public AdLoadEvent(@NonNull PlayerApi api, @NonNull AdPosition position, @NonNull AdClient type) {
        super(api);
    }
}
