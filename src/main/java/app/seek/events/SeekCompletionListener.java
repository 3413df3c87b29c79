/*
 * Player event listener with one no-argument callback for seek completion.
 */
package app.seek.events;

import app.event.PlayerEventListener;

public interface SeekCompletionListener extends PlayerEventListener {
    void onComplete();
}
