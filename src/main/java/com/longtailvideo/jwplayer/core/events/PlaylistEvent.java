package com.longtailvideo.jwplayer.core.events;

import app.event.PlayerEventListener;
import app.events.MediaListener;
import app.events.ReadyEventListener;
import app.events.IndexedItemListener;

/**
 * An enumeration of the playlist events, that are fired regarding playlist changes or loading
 */
public enum PlaylistEvent implements EventType {

    /**
     * When a new playlist is loaded, or changed.
     */
    PLAYLIST("playlist", MediaListener.class),

    /**
     * When a new playlistItem is loaded.
     */
    PLAYLIST_ITEM("playlistItem", IndexedItemListener.class),

    /**
     * Dispatched when a playlist is completed.
     */
    PLAYLIST_COMPLETE("playlistComplete", ReadyEventListener.class);

    private String eventName;
    private Class<? extends PlayerEventListener> eventClass;

    /**
     * Each playlist constant stores its name and listener class.
     */
    private PlaylistEvent(String eventName, Class<? extends PlayerEventListener> eventClass) {
        this.eventName = eventName;
        this.eventClass = eventClass;
    }

    /**
     * Returns the name, for example "playlistItem" for PLAYLIST_ITEM.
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
