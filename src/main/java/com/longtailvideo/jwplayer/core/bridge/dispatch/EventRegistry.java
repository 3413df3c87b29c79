package com.longtailvideo.jwplayer.core.bridge.dispatch;

import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import com.longtailvideo.jwplayer.core.events.EventType;

/**
 * A registry for subscribing to and publishing {@link PlayerEvent}s.
 *
 * @param <T> {@link Enum} and {@link EventType}
 */
public interface EventRegistry<T extends Enum<T> & EventType> {
    /**
     * Register a {@link PlayerEventListener} to be notified when certain events occur.
     * The listener must implement the interface defined in the {@link EventType},
     * otherwise a {@link RuntimeException} is thrown.
     *
     * @param eventName    the event to listen to
     * @param eventHandler the listener
     * @return <code>true</code> if the listener was added or <code>false</code> if it was already registered.
     */
    boolean register(T eventName, PlayerEventListener eventHandler);

    /**
     * Unregisters the listener from receiving the specific events.
     *
     * @param eventName    the event to stop listening to
     * @param eventHandler the listener
     * @return <code>true</code> if the listener was removed or
     * <code>false</code> if it was not registered.
     */
    boolean unregister(T eventName, PlayerEventListener eventHandler);

    /**
     * Publish a {@link PlayerEvent} to be dispatched to any
     * {@link PlayerEventListener}s registered for it.
     *
     * @param eventName The type of event being emitted
     * @param event     The {@link PlayerEvent} containing the emitted values.
     */
    void publish(T eventName, PlayerEvent event);
}
