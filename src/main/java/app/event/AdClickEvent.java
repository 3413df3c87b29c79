/*
 * Ad click event built from the player API and a click URL string.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class AdClickEvent extends PlayerEvent {

    public AdClickEvent(@NonNull PlayerApi api, @NonNull String clickUrl) {
        super(api);

    }
}
