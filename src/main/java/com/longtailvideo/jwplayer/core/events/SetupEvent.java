package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.SeekListener;
import app.events.TrackChangeListener;
import app.seek.events.SeekCompletionListener;

/**
 * An enumeration of the player lifecycle events. These notify you about the readiness of the player for various tasks.
 */
public enum SetupEvent implements EventType {

    /**
     * "setup" is listed before "ready" and "setupError"; ordinal() follows this order.
     */
    SETUP("setup", SeekCompletionListener.class),

    /**
     * Fired when the player is ready to receive API calls.
     */
    READY("ready", SeekListener.class),

    /**
     * Dispatched when the setup has encountered an error.
     */
    SETUP_ERROR("setupError", TrackChangeListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * The lifecycle constants store their name and listener class here; the classes come from
     * different packages but share the PlayerEventListener bound.
     */
    private SetupEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns the name, for example "setupError" for SETUP_ERROR.
     */
    @Override
    public final String getName() {
        return eventName;
    }

    @Override
    public final Class<? extends PlayerEventListener> getEventClass() {
        return eventClass;
    }
}
