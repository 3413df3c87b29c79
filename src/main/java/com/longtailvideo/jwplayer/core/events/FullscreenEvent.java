/*
 * Defines the fullscreen event as a fixed name and the listener class to notify, both returned
 * unchanged by the two EventType getters.
 */
package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.ItemsChangeListener;

/**
 * An enumeration of fullscreen events.
 */
public enum FullscreenEvent implements EventType {

    /**
     * Dispatched when the player enters or exits fullscreen.
     */
    FULLSCREEN("fullscreen", ItemsChangeListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    private FullscreenEvent(String eventName, Class eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Declared final, so no enum constant body can override the name it reports.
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
