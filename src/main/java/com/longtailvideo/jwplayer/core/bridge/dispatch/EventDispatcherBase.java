/*
 * Gives each dispatcher a per-type subscriber registry and posts published events to a Handler.
 * Register and unregister check the listener's class and edit a set keyed by the event type's
 * ordinal. Publish looks up that set and posts delivery, and the subclass's dispatchToSubscribers
 * later casts and calls each listener on the handler's thread.
 */
package com.longtailvideo.jwplayer.core.bridge.dispatch;

import android.os.Handler;

import app.event.PlayerEvent;
import app.event.PlayerEventListener;
import com.longtailvideo.jwplayer.core.events.EventType;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class EventDispatcherBase<T extends Enum<T> & EventType> implements EventRegistry<T> {
    private final Handler handler;
    /**
     * Keyed by enum ordinal, which is unique within the single enum type T. The copy-on-write sets
     * let listeners be added or removed while a delivery loop iterates.
     */
    private final Map<Integer, CopyOnWriteArraySet<PlayerEventListener>> subscribers = new HashMap<>();

    public EventDispatcherBase(Handler handler) {
        this.handler = handler;
    }

    abstract void dispatchToSubscribers(T eventType, Set<PlayerEventListener> subscribers, PlayerEvent event);

    /**
     * Creates the set lazily. Register and unregister both call it first, so the lookup that
     * follows in each never finds null.
     */
    private void ensureSubscriberSet(final int key) {
        // If this is the first listener for this type, add a CopyOnWriteArraySet in which to store elements
        CopyOnWriteArraySet<PlayerEventListener> currEventSubscribers = subscribers.get(key);
        if (currEventSubscribers == null) {
            currEventSubscribers = new CopyOnWriteArraySet<>();
            subscribers.put(key, currEventSubscribers);
        }
    }

    private void deliver(Enum eventName, Set<PlayerEventListener> subscribers, PlayerEvent event) {
        // Forward the result to dispatchToSubscribers with subscribers, eventName and data
        //noinspection unchecked
        dispatchToSubscribers((T) eventName, subscribers, event);
    }

    private static void assertListenerType(Enum eventName, PlayerEventListener eventHandler) {
        Class<? extends PlayerEventListener> klass = ((EventType) eventName).getEventClass();

        // Avoid casting exception
        if (!klass.isInstance(eventHandler)) {
            // Thrown at registration for any listener that is not an instance of the event type's
            // declared event class.
            throw new RuntimeException(eventHandler.getClass().getSimpleName() + " must implement the " +
                    klass.getSimpleName() + " interface!");
        }
    }

    @Override
    public final boolean register(T eventName, PlayerEventListener eventHandler) {
        assertListenerType(eventName, eventHandler);
        final int key = eventName.ordinal();
        ensureSubscriberSet(key);

        // Lastly, add the new handler
        return Objects.requireNonNull(subscribers.get(key)).add(eventHandler);
    }

    @Override
    public final boolean unregister(T eventName, PlayerEventListener eventHandler) {
        assertListenerType(eventName, eventHandler);
        final int key = eventName.ordinal();
        // Because the set is created here, unregistering from a type with no listeners returns
        // false instead of failing on null.
        ensureSubscriberSet(key);

        // Lastly, remove the handler
        return Objects.requireNonNull(subscribers.get(key)).remove(eventHandler);
    }

    @Override
    public final void publish(T eventName, PlayerEvent event) {
        final Set<PlayerEventListener> eventSubscribers = subscribers.get(eventName.ordinal());
        // No task is posted when nobody listens. The set itself, not a copy, is captured, so a
        // listener added before the posted task runs also receives the event.
        if (eventSubscribers == null || eventSubscribers.size() == 0) return;

        // Post the event on the handler
        handler.post(() -> deliver(eventName, eventSubscribers, event));
    }
}
