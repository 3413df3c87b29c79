/*
 * Exposes the player host a provider plays through.
 */
package sdk.playback.exo.listeners;

import com.longtailvideo.jwplayer.player.PlayerHost;

/** A provider that plays through a player host. */
public interface PlayerHostOwner {
    PlayerHost getPlayerHost();
}
