/*
 * Turns a META payload into a media metadata event by handing its nested "metadata" object to a
 * shared static parser; other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.jwplayer.api.MediaMetadataJsonParser;
import app.event.MediaEvent;

import com.longtailvideo.jwplayer.core.events.MetaEvent;
import app.event.PlayerEvent;
import app.media.format.MediaFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class MetaEventFactory extends EventFactory {
    private static final MediaMetadataJsonParser METADATA_PARSER = new MediaMetadataJsonParser();

    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        MetaEvent eventType = (MetaEvent) type;
        switch (eventType) {
            case META:
                {
                    // The metadata object is required: a missing or non-object value throws
                    // JSONException before any event is built.
                    MediaFormat metadata = METADATA_PARSER.parse(object.getJSONObject("metadata"));
                    return new MediaEvent(getPlayer(), metadata);
                }
            default:
                return null;
        }
    }
}
