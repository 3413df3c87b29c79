/*
 * Immutable key and value of a setting stored for the first time.
 */
package lib.support.common.config.events;

/** A setting was added. */
public final class ConfigAddedEvent {
    public final String key;
    public final Object value;

    public ConfigAddedEvent(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
