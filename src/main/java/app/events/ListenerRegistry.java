/*
 * Declares notifyListener, which takes a Callback, the current PlaylistItem and its index.
 */
package app.events;

import app.playlist.PlaylistItem;

public interface ListenerRegistry {
    interface Callback {}
    void notifyListener(Callback callback, PlaylistItem currentItem, int currentIndex);
}
