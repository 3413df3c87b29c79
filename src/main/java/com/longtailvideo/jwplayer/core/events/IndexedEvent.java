package com.longtailvideo.jwplayer.core.events;

import androidx.annotation.NonNull;

import player.api.PlayerApi;
import app.event.PlayerErrorEvent;

/**
 * Error event that also carries an index.
 */
public final class IndexedEvent extends PlayerErrorEvent {

    /**
     * The index carried by this event
     */
    public final int index;

    /**
     * The third argument passed to the parent is always null here, so only the message, code and
     * index come from the caller.
     */
    public IndexedEvent(@NonNull PlayerApi player, String message, int index, int code) {
        super(player, message, null, code);
        this.index = index;
    }
}
