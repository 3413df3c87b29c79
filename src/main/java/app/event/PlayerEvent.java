/*
 * Event base class whose constructor takes the PlayerApi that subclasses hand up through
 * super(api).
 */
package app.event;

import player.api.PlayerApi;

public class PlayerEvent {

    public PlayerEvent(PlayerApi api) {

    }
}
