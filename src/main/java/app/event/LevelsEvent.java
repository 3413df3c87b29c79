/*
 * Levels event built from an id, a label and a list of PlaylistItem entries.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.playlist.PlaylistItem;

import java.util.List;

public class LevelsEvent extends PlayerEvent {

    public LevelsEvent(@NonNull PlayerApi api, @NonNull String id, @NonNull String label, @NonNull List<PlaylistItem> levels) {
        super(api);

    }
}
