/*
 * Converts quality events. LEVELS parses the level list with a shared static parser and carries
 * the current index, and LEVELS_CHANGED carries only the index. VISUAL_QUALITY maps the text mode
 * and reason to enum values and parses the chosen level. Other constants yield null.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.jwplayer.api.QualityLevelJson;
import com.longtailvideo.jwplayer.core.events.QualityEvent;

import app.event.IndexEvent;
import app.event.ItemsEvent;
import app.event.PlayerEvent;
import app.event.RequestEvent;
import app.media.VideoRendition;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QualityEventFactory extends EventFactory {
    private static final QualityLevelJson QUALITY_LEVEL_PARSER = new QualityLevelJson();

    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        QualityEvent eventType = (QualityEvent) type;
        switch (eventType) {
            case LEVELS:
                {
                    JSONArray levelsJson = object.optJSONArray("levels");
                    // A missing index is -1 here, while a change event without one reports 0.
                    int currentQuality = object.optInt("currentQuality", -1);
                    List<VideoRendition> levels = QUALITY_LEVEL_PARSER.parseArray(levelsJson);
                    return new ItemsEvent(getPlayer(), levels, currentQuality);
                }
            case LEVELS_CHANGED:
                {
                    int currentQuality = object.optInt("currentQuality", 0);
                    return new IndexEvent(getPlayer(), currentQuality);
                }
            case VISUAL_QUALITY:
                {
                    // Only "manual", in any letter case, selects MANUAL. Anything else becomes
                    // AUTO, including a missing field, for which optString returns "".
                    RequestEvent.Mode mode = object.optString("mode").equalsIgnoreCase("manual")
                            ? RequestEvent.Mode.MANUAL
                            : RequestEvent.Mode.AUTO;
                    String reasonText = object.optString("reason");
                    // The reason text is compared case-insensitively in this order: "initial
                    // choice" gives INITIAL, "api" gives API, "auto" gives AUTO, and anything
                    // else, including "", gives UNKNOWN. For example "API" maps to API and "manual
                    // switch" maps to UNKNOWN.
                    RequestEvent.Source reason = reasonText.equalsIgnoreCase("initial choice")
                            ? RequestEvent.Source.INITIAL
                            : reasonText.equalsIgnoreCase("api") ? RequestEvent.Source.API
                            : reasonText.equalsIgnoreCase("auto") ? RequestEvent.Source.AUTO
                            : RequestEvent.Source.UNKNOWN;
                    // optJSONObject yields null when "level" is missing or not an object, and that
                    // null goes to the parser unchanged.
                    JSONObject levelJson = object.optJSONObject("level");
                    VideoRendition level = QUALITY_LEVEL_PARSER.parseObject(levelJson);
                    return new RequestEvent(getPlayer(), mode, reason, level);
                }
            default:
                return null;
        }
    }
}
