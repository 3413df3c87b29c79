package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.AttachListener;
import app.events.ChangeListener;

/**
 * An enumeration of the menu events.
 */
public enum MenuEvent implements EventType {

    /**
     * Dispatched when the player's menu opens.
     */
    OPEN("open", ChangeListener.class),

    /**
     * Dispatched when the player's menu closed.
     */
    CLOSE("close", AttachListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Each menu constant stores its name and listener class.
     */
    private MenuEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns "open" or "close", the same strings that ViewEvent and ClickableEvent use, so the
     * enum type is needed to tell them apart.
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
