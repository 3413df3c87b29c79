/*
 * Ad request event in which adPosition and contentType are both typed as PlayerState. The url may
 * be null, while the tag may not.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import player.api.PlayerApi;
import player.api.PlayerState;

public class AdRequestedEvent extends PlayerEvent {

    public AdRequestedEvent(@NonNull PlayerApi api, @Nullable String url, @NonNull PlayerState adPosition, @NonNull PlayerState contentType, @NonNull String tag) {
        super(api);

    }
}
