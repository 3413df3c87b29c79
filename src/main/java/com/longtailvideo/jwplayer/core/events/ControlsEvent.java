package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.HeightListener;
import app.events.IndexListener;
import app.events.ModeListener;

/**
 * An enumeration of the controls events.
 */
public enum ControlsEvent implements EventType {

    /**
     * Dispatched when the player's controls change between showing and hidden.
     */
    CONTROLS("controls", ModeListener.class),

    /**
     * Dispatched if the user clicks on the video display.
     */
    DISPLAY_CLICK("displayClick", HeightListener.class),

    /**
     * The semicolon after this constant ends the list; add new constants before it.
     */
    CONTROLBAR_VISIBILITY("controlbarVisibility", IndexListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Each controls constant stores its name and listener class, which never change.
     */
    private ControlsEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns the name, for example "displayClick" for DISPLAY_CLICK.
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
