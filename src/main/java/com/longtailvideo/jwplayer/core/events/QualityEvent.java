package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.ListListener;
import app.events.DetachListener;
import app.events.RequestListener;

/**
 * An enumeration of video quality events.
 */
public enum QualityEvent implements EventType {

    /**
     * Dispatched when a list of streaming levels of varying quality is available.
     */
    LEVELS("levels", ListListener.class),

    /**
     * Dispatched when the player changes the streaming level.
     */
    LEVELS_CHANGED("levelsChanged", DetachListener.class),

    /**
     * Dispatched when the visual quality changes.
     */
    VISUAL_QUALITY("visualQuality", RequestListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Each quality constant stores its name and listener class.
     */
    private QualityEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns the name, for example "levelsChanged" for LEVELS_CHANGED.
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
