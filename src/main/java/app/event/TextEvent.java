/*
 * PlayerErrorEvent subclass built from a string s with null as the third argument; the
 * two-argument form passes -1 as the code.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

public class TextEvent extends PlayerErrorEvent {
    public TextEvent(@NonNull PlayerApi playerApi, @NonNull String s) {
        super(playerApi, s, null, -1);
    }

    public TextEvent(@NonNull PlayerApi playerApi, @NonNull String s, int code) {
        super(playerApi, s, null, code);
    }
}
