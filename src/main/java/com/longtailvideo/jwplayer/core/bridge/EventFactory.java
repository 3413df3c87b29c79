/*
 * Base for every event factory: it holds the player that created events are bound to and declares
 * the one conversion from an event-type constant and a JSON payload to a player event, or null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.EventType;

import player.api.PlayerApi;
import app.event.PlayerEvent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventFactory<T extends Enum<T> & EventType> {
    /**
     * Stays null until setPlayer is called; events built before then get a null player.
     */
    protected PlayerApi player;

    public final PlayerApi getPlayer() {
        return player;
    }

    public final void setPlayer(PlayerApi player) {
        this.player = player;
    }

    @Nullable
    public abstract PlayerEvent createEvent(T type, JSONObject object) throws JSONException;
}
