/*
 * Title event constructed from the player API and a title string.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class TitleEvent extends PlayerEvent {

    public TitleEvent(@NonNull PlayerApi api, @NonNull String title) {
        super(api);

    }
}
