/*
 * Marker listener interface with no methods, so any class can implement it.
 */
package app.event;

public interface PlayerEventListener {
}
