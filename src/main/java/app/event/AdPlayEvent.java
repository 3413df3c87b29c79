/*
 * Ad play event built from the player API, an AdPosition, an AdClient, an id and a label.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.ads.AdClient;
import app.ads.AdPosition;

public class AdPlayEvent extends PlayerEvent {

    public AdPlayEvent(@NonNull PlayerApi api, @NonNull AdPosition position, @NonNull AdClient client, @NonNull String id, @NonNull String label) {
        super(api);

    }
}
