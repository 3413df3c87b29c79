package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.bridge.types.VolumeEventType;

import app.event.MuteEvent;
import app.event.PlayerEvent;
import player.sdk.api.core.events.VolumeEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds mute and volume events.
 */
public final class VolumeEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        VolumeEventType eventType = (VolumeEventType) type;
        switch (eventType) {
            case MUTE:
                {
                    boolean mute = object.optBoolean("mute", false);
                    return new MuteEvent(getPlayer(), mute);
                }
            case VOLUME:
                {
                    // Volume is required, while mute defaults to false.
                    int volume = object.getInt("volume");
                    // Reads the player field directly, which gives the same value as getPlayer().
                    return new VolumeEvent(player, volume);
                }
            default:
                return null;
        }
    }
}
