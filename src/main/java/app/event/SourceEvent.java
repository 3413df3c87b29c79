/*
 * Source event keeping the PlaylistItem given at construction. The constructor also takes a
 * boolean config flag and an int index.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.playlist.PlaylistItem;

public class SourceEvent extends PlayerEvent {

    private final PlaylistItem source;

    public SourceEvent(@NonNull PlayerApi api, @NonNull PlaylistItem source, boolean config, int index) {
        super(api);
        this.source = source;
    }
}
