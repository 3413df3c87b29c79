/*
 * Receives each media player as a player host makes it.
 */
package sdk.playback.exo.listeners;

import com.longtailvideo.jwplayer.player.MediaPlayer;

/** Given the media player a player host made for it, each time one is made. */
public interface PlayerAttachListener {
    void attachPlayer(MediaPlayer player);
}
