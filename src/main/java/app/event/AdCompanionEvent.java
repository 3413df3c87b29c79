/*
 * Event built from the player API, an AdClient type, a list of AdExtension entries and a creative
 * string.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.ads.AdClient;
import app.ads.AdExtension;

import java.util.List;

public class AdCompanionEvent extends PlayerEvent {

    public AdCompanionEvent(@NonNull PlayerApi api, @NonNull AdClient type, @NonNull List<AdExtension> extensions, @NonNull String creative) {
        super(api);

    }
}
