package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.jwplayer.api.parsers.MetadataParser;
import com.longtailvideo.jwplayer.core.bridge.types.MetaEventType;

import com.longtailvideo.jwplayer.core.events.MetaEvent;
import app.event.PlayerEvent;
import player.sdk.api.core.models.metadata.Metadata;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds metadata events; the metadata parser is shared across calls.
 */
public final class MetaEventFactory extends EventFactory {
    private static final MetadataParser METADATA_PARSER = new MetadataParser();

    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        MetaEventType eventType = (MetaEventType) type;
        switch (eventType) {
            case META:
                {
                    // "metadata" is required and must be an object, or JSONException is thrown.
                    Metadata metadata = METADATA_PARSER.parseJson(object.getJSONObject("metadata"));
                    return new MetaEvent(getPlayer(), metadata);
                }
            default:
                return null;
        }
    }
}
