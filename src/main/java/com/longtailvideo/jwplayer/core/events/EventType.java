package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;

/**
 * An interface for all the event type enumerations: an event name and its class.
 */
public interface EventType {

    /**
     * Returns the String name of an event
     *
     * @return a String containing the name
     */
    String getName();

    /**
     * Returns the class belonging to an event
     *
     * @return the class of the event
     */
    Class<? extends PlayerEventListener> getEventClass();
}
