/*
 * Forwards volume and playlist-index commands to the cast player bridge; the cast manager
 * reference is only stored.
 */
package com.longtailvideo.jwplayer.cast;

public final class CastControlBridge {
    public CastPlayerBridge player;
    public CastManager castManager;

    public CastControlBridge(CastPlayerBridge player, CastManager castManager) {
        this.player = player;
        this.castManager = castManager;
    }

    public final void setVolume(float volume) {
        // Volume is passed to the receiver's volume as it stands.
        player.volume(volume);
    }

    public final void setPlaylistIndex(int index) {
        // The index goes to selectItem unchanged, with no range check here.
        player.selectItem(index);
    }
}
