/*
 * Keeps no state; its constructor takes one string and stores nothing.
 */
package app.playlist;

public class StringHolder {

    public StringHolder(final String value) {
    }


}
