package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.jwplayer.api.parsers.QualityLevelParser;
import com.longtailvideo.jwplayer.core.bridge.types.QualityEventType;

import player.sdk.api.core.events.LevelsChangedEvent;
import app.event.LevelsEvent;
import app.event.PlayerEvent;
import player.sdk.api.core.events.VisualQualityEvent;
import player.sdk.api.core.models.quality.QualityLevel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds quality level events; the level parser is shared.
 */
public final class QualityEventFactory extends EventFactory {
    private static final QualityLevelParser QUALITY_LEVEL_PARSER = new QualityLevelParser();

    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        QualityEventType eventType = (QualityEventType) type;
        switch (eventType) {
            case LEVELS:
                {
                    // A missing levels array passes null to the parser.
                    JSONArray levelsJson = object.optJSONArray("levels");
                    // Current quality is -1 when absent for the levels list and 0 for a change.
                    int currentQuality = object.optInt("currentQuality", -1);
                    List<QualityLevel> levels = QUALITY_LEVEL_PARSER.parseJsonArray(levelsJson);
                    return new LevelsEvent(getPlayer(), levels, currentQuality);
                }
            case LEVELS_CHANGED:
                {
                    int currentQuality = object.optInt("currentQuality", 0);
                    return new LevelsChangedEvent(getPlayer(), currentQuality);
                }
            case VISUAL_QUALITY:
                {
                    // Only "manual", in any case, gives MANUAL; any other text or a missing key
                    // gives AUTO.
                    VisualQualityEvent.Mode mode = object.optString("mode").equalsIgnoreCase("manual")
                            ? VisualQualityEvent.Mode.MANUAL
                            : VisualQualityEvent.Mode.AUTO;
                    String reasonText = object.optString("reason");
                    // Matching ignores case; e.g. "Initial Choice" gives INITIAL, and unmatched or
                    // missing text gives UNKNOWN.
                    VisualQualityEvent.Reason reason = reasonText.equalsIgnoreCase("initial choice")
                            ? VisualQualityEvent.Reason.INITIAL
                            : reasonText.equalsIgnoreCase("api") ? VisualQualityEvent.Reason.API
                            : reasonText.equalsIgnoreCase("auto") ? VisualQualityEvent.Reason.AUTO
                            : VisualQualityEvent.Reason.UNKNOWN;
                    // The level may be missing, in which case null is passed to the parser.
                    JSONObject levelJson = object.optJSONObject("level");
                    QualityLevel level = QUALITY_LEVEL_PARSER.parseJson(levelJson);
                    return new VisualQualityEvent(getPlayer(), mode, reason, level);
                }
            default:
                return null;
        }
    }
}
