/*
 * Single-method callback taking a TextValue; it does not extend PlayerEventListener.
 */
package app.events;

import app.event.TextValue;

public interface TypeListener {
    void onType(TextValue type);
}
