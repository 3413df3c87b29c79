/*
 * Ties the single buffer event to the name "bufferChange" and to the listener class that receives
 * it, both read back through the EventType getters.
 */
package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.PositionListener;

/**
 * An enumeration of the buffer events
 */
public enum BufferEvent implements EventType {

    /**
     * Dispatched when the buffer changes.
     */
    BUFFER_CHANGE("bufferChange", PositionListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Only place the two fields are assigned, so each constant's pair stays fixed.
     */
    private BufferEvent(String eventName, Class eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    @Override
    public final String getName() {
        return eventName;
    }

    @Override
    public final Class<? extends PlayerEventListener> getEventClass() {
        return eventClass;
    }

}
