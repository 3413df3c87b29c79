/*
 * Gives the single meta event its name "meta" and its listener class, both fixed per constant and
 * exposed through EventType.
 */
package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.MediaEventListener;

/**
 * An enumeration of the meta events.
 */
public enum MetaEvent implements EventType {

    META("meta", MediaEventListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    private MetaEvent(String eventName, Class eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    @Override
    public final String getName() {
        return eventName;
    }

    /**
     * Returns the class stored by the constructor, never null here since the constant passes a
     * class literal.
     */
    @Override
    public final Class<? extends PlayerEventListener> getEventClass() {
        return eventClass;
    }
}
