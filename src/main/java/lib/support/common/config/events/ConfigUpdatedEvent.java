/*
 * Immutable key and new value of a setting that was already stored.
 */
package lib.support.common.config.events;

/** A setting changed. */
public final class ConfigUpdatedEvent {
    public final String key;
    public final Object value;

    public ConfigUpdatedEvent(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
