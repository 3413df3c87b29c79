/*
 * Pairs the single cast event's name with its listener class; callers reach both only through the
 * EventType getters.
 */
package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.WriteListener;

/**
 * Event regarding cast functionality.
 */
public enum CastEvent implements EventType {

    CAST("cast", WriteListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Runs once per constant at class initialisation; nothing else writes these fields afterwards.
     */
    private CastEvent(String eventName, Class eventClass) {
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
