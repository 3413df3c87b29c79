/*
 * Single-method callback taking a String; unlike most listeners here, not a PlayerEventListener.
 */
package app.events;

public interface StringListener {
    void onString(String newItemTitle);
}
