/*
 * Maps volume events. MUTE carries a mute flag that defaults to false, and VOLUME requires an
 * integer volume; other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.events.VolumeEvent;

import app.event.VisibleEvent;
import app.event.PlayerEvent;
import app.event.CountEvent;

import org.json.JSONException;
import org.json.JSONObject;

public final class VolumeEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        VolumeEvent eventType = (VolumeEvent) type;
        switch (eventType) {
            case MUTE:
                {
                    boolean mute = object.optBoolean("mute", false);
                    return new VisibleEvent(getPlayer(), mute);
                }
            case VOLUME:
                {
                    // The volume has no default, so a missing or non-numeric value throws
                    // JSONException. The value is passed on without a range check.
                    int volume = object.getInt("volume");
                    // Reads the inherited player field directly, which is the same reference
                    // getPlayer returns.
                    return new CountEvent(player, volume);
                }
            default:
                return null;
        }
    }
}
