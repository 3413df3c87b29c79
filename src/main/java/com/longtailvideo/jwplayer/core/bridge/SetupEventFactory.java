package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.core.bridge.types.SetupEventType;

import app.event.PlayerEvent;
import app.event.ReadyEvent;
import player.sdk.api.core.events.SetupErrorEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds ready and setup error events; all keys are optional.
 */
public final class SetupEventFactory extends EventFactory {
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        SetupEventType eventType = (SetupEventType) type;
        switch (eventType) {
            case READY:
                {
                    double setupTime = object.optDouble("setupTime", 0.0);
                    return new ReadyEvent(getPlayer(), setupTime);
                }
            case SETUP_ERROR:
                {
                    String message = object.optString("message", "");
                    // Error code is -1 and message empty when absent.
                    int code = object.optInt("code", -1);
                    return new SetupErrorEvent(getPlayer(), message, code);
                }
            default:
                return null;
        }
    }
}
