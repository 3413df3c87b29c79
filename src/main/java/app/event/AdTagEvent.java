/*
 * Ad tag event built from the player API, an AdClient, an id and a label.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.ads.AdClient;

public class AdTagEvent extends PlayerEvent {

    public AdTagEvent(@NonNull PlayerApi api, @NonNull AdClient client, @NonNull String id, @NonNull String label) {
        super(api);

    }
}
