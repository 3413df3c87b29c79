/*
 * Captions event built from an id and a list of AdSource entries, alongside the player API.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.ads.AdSource;

import java.util.List;

public class CaptionsEvent extends PlayerEvent {

    public CaptionsEvent(@NonNull PlayerApi api, @NonNull String id, @NonNull List<AdSource> captions) {
        super(api);

    }
}
