package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.EventListener;
import app.events.SizeChangeListener;

/**
 * An enumeration of mute and volume events.
 */
public enum VolumeEvent implements EventType {
    /**
     * Dispatched when the player is muted or unmuted.
     */
    MUTE("mute", EventListener.class),

    /**
     * Dispatched when the volume is changed on the player as a whole.
     */
    VOLUME("volume", SizeChangeListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Each volume constant stores its name and listener class.
     */
    private VolumeEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns "mute" or "volume".
     */
    @Override
    public final String getName() {
        return eventName;
    }

    /**
     * Returns the listener class paired with the constant.
     */
    @Override
    public final Class<? extends PlayerEventListener> getEventClass() {
        return eventClass;
    }
}
