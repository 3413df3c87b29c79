/*
 * Holds the single viewable event as a name and listener class pair, assigned by the constructor
 * and read back through the two EventType getters.
 */
package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.CountListener;

/**
 * Dispatched when the player view changes to viewable or not
 */
public enum ViewableEvent implements EventType {

    VIEWABLE("viewable", CountListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    private ViewableEvent(String eventName, Class eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Final, so the reported name cannot be overridden per constant.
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
