/*
 * Holds named settings in a map guarded by its own lock and notifies registered listeners on each
 * put, telling a first store apart from later ones. Listeners are called on the putting thread
 * after the lock is released, and the copy-on-write list lets them add or remove listeners during
 * a notification.
 */
package lib.support.common.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.support.common.config.events.ConfigAddedEvent;
import lib.support.common.config.events.ConfigUpdatedEvent;

/**
 * Keeps named settings that can change while the player runs and tells its listeners when one
 * is added or changed.
 */
public final class ConfigManager {

    /** Receives added and changed settings. */
    public interface ConfigListener {
        void onConfigAdded(ConfigAddedEvent event);

        void onConfigUpdated(ConfigUpdatedEvent event);
    }

    private final Map<String, Object> values = new HashMap<>();
    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Adding the same listener twice keeps one entry, so it is not notified twice.
     */
    public void addListener(ConfigListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    public Object get(String key) {
        synchronized (values) {
            return values.get(key);
        }
    }

    /** Stores a setting; listeners hear of it as added the first time, as updated later. */
    public void put(String key, Object value) {
        boolean existed;
        synchronized (values) {
            // Presence is read under the same lock as the store; a key stored with a null value
            // still counts as present, so the next put of it is an update.
            existed = values.containsKey(key);
            values.put(key, value);
        }
        for (ConfigListener listener : listeners) {
            if (existed) {
                listener.onConfigUpdated(new ConfigUpdatedEvent(key, value));
            } else {
                listener.onConfigAdded(new ConfigAddedEvent(key, value));
            }
        }
    }
}
