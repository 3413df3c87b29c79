/*
 * Adds nothing to PlayerEvent; the constructor only passes the player up, so the event's type
 * alone identifies the notice.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

/**
 * Event that carries nothing beyond its kind; NoticeListener receives it.
 */
public class NoticeEvent extends PlayerEvent {

    public NoticeEvent(@NonNull PlayerApi playerApi) {
        super(playerApi);
    }
}
