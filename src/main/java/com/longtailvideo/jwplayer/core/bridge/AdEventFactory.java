package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.jwplayer.api.parsers.AdBreakParser;
import com.jwplayer.api.parsers.AdScheduleParser;
import com.jwplayer.api.CompanionParser;
import com.jwplayer.api.parsers.MediaSourceParser;
import com.jwplayer.api.parsers.VmapInfoParser;
import com.longtailvideo.jwplayer.core.bridge.types.AdEventType;

import player.api.PlayerState;
import player.sdk.api.core.events.AdBreakEndEvent;
import player.sdk.api.core.events.AdBreakIgnoredEvent;
import player.sdk.api.core.events.AdBreakStartEvent;
import app.event.AdClickEvent;
import player.sdk.api.core.events.AdCompanionsEvent;
import player.sdk.api.core.events.AdCompleteEvent;
import player.sdk.api.core.events.AdErrorEvent;
import player.sdk.api.core.events.AdImpressionEvent;
import player.sdk.api.core.events.AdMetaEvent;
import player.sdk.api.core.events.AdPauseEvent;
import app.event.AdPlayEvent;
import player.sdk.api.core.events.AdRequestEvent;
import player.sdk.api.core.events.AdScheduleData;
import player.sdk.api.core.events.AdScheduleEvent;
import player.sdk.api.core.events.AdSkippedEvent;
import player.sdk.api.core.events.AdStartedEvent;
import player.sdk.api.core.events.AdTimeEvent;
import player.sdk.api.core.events.AdViewableImpressionEvent;
import player.sdk.api.core.events.AdWarningEvent;
import player.sdk.api.core.events.BeforeCompleteEvent;
import player.sdk.api.core.events.BeforePlayEvent;
import app.event.PlayerEvent;
import player.sdk.api.core.models.ads.AdBreak;
import app.ads.AdClient;
import player.sdk.api.core.models.ads.AdCompanion;
import app.ads.AdPosition;
import player.sdk.api.core.models.ads.VmapInfo;
import player.sdk.api.core.models.media.MediaSource;
import player.util.ads.json.AdJsonReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds ad player events from the JSON payloads of the web player, one event per AdEventType;
 * parsers are shared statics because they keep no per-call state here.
 */
public final class AdEventFactory extends EventFactory {
    private static final VmapInfoParser VMAP_INFO_PARSER = new VmapInfoParser();
    private static final AdBreakParser AD_BREAK_PARSER = new AdBreakParser();
    private static final AdScheduleParser AD_SCHEDULE_PARSER = new AdScheduleParser();

    /**
     * Only "tag" is required; a missing tag throws JSONException. Other string fields fall back to
     * null and the counters "podcount" and "sequence" fall back to -1.
     */
    private AdImpressionEvent createImpressionEvent(JSONObject object) throws JSONException {
        AdPosition position = AdJsonReader.readPosition(object);
        String adSystem = object.optString("adsystem", null);
        String adTitle = object.optString("adtitle", null);
        String adId = object.optString("adId", null);
        String clickThroughUrl = object.optString("clickThroughUrl", null);
        AdClient client = AdJsonReader.readClient(object);
        String creativeType = object.optString("creativetype", null);
        String linear = object.optString("linear", null);
        MediaSource mediaFile = MediaSourceParser.parseJson(object.optJSONObject("mediafile"));
        String tag = object.getString("tag");
        String vastVersion = object.optString("vastversion", null);
        String wrapper = object.optString("wrapper", null);
        String creativeId = object.optString("creativeId", null);
        String creativeAdId = object.optString("creativeAdId", null);
        int podCount = object.optInt("podcount", -1);
        int sequence = object.optInt("sequence", -1);
        VmapInfo vmapInfo;
        // The vmap object is parsed only when present, so a missing key yields null vmap info
        // instead of an exception.
        if (object.has("vmap")) {
            vmapInfo = VMAP_INFO_PARSER.parseJson(object.getJSONObject("vmap"));
        } else {
            vmapInfo = null;
        }
        String universalAdIdRegistry = object.optString("universalAdIdRegistry", null);
        String universalAdIdValue = object.optString("universalAdIdValue", null);
        // Boxed Boolean keeps three states: null when the key is absent, otherwise the parsed
        // value. A non-boolean value throws JSONException.
        Boolean conditionalAdOptOut = object.has("conditionalAdOptOut")
                ? Boolean.valueOf(object.getBoolean("conditionalAdOptOut"))
                : null;
        // Categories stay null when the key is missing or not an array; an empty array gives an
        // empty String array, not null.
        JSONArray categoriesJson = object.optJSONArray("categories");
        String[] categories;
        if (categoriesJson != null) {
            categories = new String[categoriesJson.length()];
            for (int i = 0; i < categoriesJson.length(); i++) {
                categories[i] = categoriesJson.getString(i);
            }
        } else {
            categories = null;
        }
        // Same three-state rule as conditionalAdOptOut: absent key gives null.
        Boolean mediaFileCompliance = object.has("mediaFileCompliance")
                ? Boolean.valueOf(object.getBoolean("mediaFileCompliance"))
                : null;
        // Parsed the same way as toStringArray below, so null means absent and a zero-length array
        // means present but empty.
        JSONArray reasonsJson = object.optJSONArray("nonComplianceReasons");
        String[] nonComplianceReasons;
        if (reasonsJson != null) {
            nonComplianceReasons = new String[reasonsJson.length()];
            for (int i = 0; i < reasonsJson.length(); i++) {
                nonComplianceReasons[i] = reasonsJson.getString(i);
            }
        } else {
            nonComplianceReasons = null;
        }
        return new AdImpressionEvent(getPlayer(), position, adSystem, adTitle, adId, clickThroughUrl, client,
                creativeType, linear, mediaFile, tag, vastVersion, wrapper, vmapInfo, universalAdIdRegistry,
                universalAdIdValue, conditionalAdOptOut, categories, mediaFileCompliance, nonComplianceReasons,
                creativeId, creativeAdId, podCount, sequence);
    }

    /**
     * Returns null instead of throwing when the schedule lacks "item", "breakid", "offset" or
     * "tags", so a broken schedule never fails the whole meta event.
     */
    private static AdScheduleData parseAdSchedule(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The schedule may be wrapped in an "adSchedule" object
            if (object.has("adSchedule")) {
                object = object.getJSONObject("adSchedule");
            }
            int item = object.getInt("item");
            String breakId = object.getString("breakid");
            String offset = object.getString("offset");
            JSONArray tagsJson = object.getJSONArray("tags");
            ArrayList<String> tags = new ArrayList<>();
            // Tags keep their JSON order; a non-string entry is coerced by getString or throws,
            // which lands in the catch and nulls the whole schedule.
            for (int i = 0; i < tagsJson.length(); i++) {
                tags.add(tagsJson.getString(i));
            }
            return new AdScheduleData(item, breakId, tags, offset);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies a JSON array into a String array in order; null in gives null out, an empty array
     * gives an empty result.
     */
    @Nullable
    private static String[] toStringArray(@Nullable JSONArray array) throws JSONException {
        if (array != null) {
            String[] values = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                values[i] = array.getString(i);
            }
            return values;
        }
        return null;
    }

    /**
     * Required keys are "adBreakId", "adPlayId", "viewable", "companions" and "type"; any of them
     * missing throws JSONException out of this method.
     */
    private AdMetaEvent createMetaEvent(JSONObject object) throws JSONException {
        AdClient client = AdJsonReader.readClient(object);
        String adBreakId = object.getString("adBreakId");
        String adPlayId = object.getString("adPlayId");
        // Offset defaults to an empty string, not null, unlike most optional strings here.
        String offset = object.optString("offset", "");
        String id = object.optString("id", null);
        String tag = object.optString("tag", null);
        AdPosition position = AdJsonReader.readPosition(object);
        int sequence = object.optInt("sequence", -1);
        int wrapperItem = object.optInt("witem", -1);
        int wrapperCount = object.optInt("wcount", -1);
        String adSystem = object.optString("adsystem", null);
        // A missing skip offset is 0, while the position counters below default to -1.
        int skipOffset = object.optInt("skipOffset", 0);
        JSONObject scheduleJson = object.optJSONObject("adSchedule");
        // The schedule is re-serialized and parsed from text so parseAdSchedule can unwrap and
        // swallow its own errors; a bad schedule becomes null.
        AdScheduleData schedule = scheduleJson != null ? parseAdSchedule(scheduleJson.toString()) : null;
        String adTitle = object.optString("adtitle", null);
        String description = object.optString("description", null);
        String adId = object.optString("adId", null);
        String creativeId = object.optString("creativeId", null);
        String creativeAdId = object.optString("creativeAdId", null);
        Boolean conditionalAdOptOut = object.has("conditionalAdOptOut")
                ? Boolean.valueOf(object.getBoolean("conditionalAdOptOut"))
                : null;
        // VAST version is read as an int here but as a string in the impression event; a
        // non-numeric value gives -1.
        int vastVersion = object.optInt("vastversion", -1);
        String clickThroughUrl = object.optString("clickThroughUrl", null);
        String linear = object.optString("linear", null);
        Boolean mediaFileCompliance = object.has("mediaFileCompliance")
                ? Boolean.valueOf(object.getBoolean("mediaFileCompliance"))
                : null;
        String[] nonComplianceReasons = toStringArray(object.optJSONArray("nonComplianceReasons"));
        MediaSource mediaFile = MediaSourceParser.parseJson(object.optJSONObject("mediafile"));
        // Any positive "viewable" counts as viewable; 0 or negative means not viewable, e.g. 1
        // gives true and 0 gives false.
        boolean viewable = object.getInt("viewable") > 0;
        String creativeType = object.optString("creativetype", null);
        String adMessage = object.optString("adMessage", null);
        JSONArray companionsJson = object.getJSONArray("companions");
        ArrayList<AdCompanion> companions = new ArrayList<>();
        // Each companion must be a JSON object; a non-object entry throws and aborts the meta
        // event.
        for (int i = 0; i < companionsJson.length(); i++) {
            companions.add(CompanionParser.parseJson(companionsJson.getJSONObject(i)));
        }
        String skipMessage = object.optString("skipMessage", null);
        String skipText = object.optString("skipText", null);
        String adType = object.getString("type");
        String universalAdIdRegistry = object.optString("universalAdIdRegistry", null);
        String universalAdIdValue = object.optString("universalAdIdValue", null);
        String[] categories = toStringArray(object.optJSONArray("categories"));
        return new AdMetaEvent(getPlayer(), client, adBreakId, adPlayId, offset, id, tag, position, sequence,
                wrapperItem, wrapperCount, adSystem, skipOffset, schedule, adTitle, description, adId, creativeId,
                creativeAdId, conditionalAdOptOut, vastVersion, clickThroughUrl, linear, mediaFileCompliance,
                nonComplianceReasons, mediaFile, viewable, creativeType, categories, adMessage, companions,
                skipMessage, skipText, adType, universalAdIdRegistry, universalAdIdValue);
    }

    /**
     * The raw type is cast to AdEventType, so passing a type from another enum throws
     * ClassCastException. Returns null for types without a case.
     */
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        AdEventType eventType = (AdEventType) type;
        switch (eventType) {
            case AD_BREAK_START:
                {
                    AdPosition position = AdJsonReader.readPosition(object);
                    AdClient client = AdJsonReader.readClient(object);
                    return new AdBreakStartEvent(getPlayer(), position, client);
                }
            case AD_BREAK_END:
                {
                    AdPosition position = AdJsonReader.readPosition(object);
                    AdClient client = AdJsonReader.readClient(object);
                    return new AdBreakEndEvent(getPlayer(), position, client);
                }
            case AD_BREAK_IGNORED:
                {
                    AdPosition position = AdJsonReader.readPosition(object);
                    AdClient client = AdJsonReader.readClient(object);
                    return new AdBreakIgnoredEvent(getPlayer(), position, client);
                }
            case AD_CLICK:
                {
                    AdClient client = AdJsonReader.readClient(object);
                    // Click events require both "tag" and "creativetype"; either missing throws.
                    String tag = object.getString("tag");
                    String creativeType = object.getString("creativetype");
                    return new AdClickEvent(getPlayer(), client, tag, creativeType);
                }
            case AD_COMPANIONS:
                {
                    String tag = object.getString("tag");
                    JSONArray companionsJson = object.getJSONArray("companions");
                    ArrayList<AdCompanion> companions = new ArrayList<>();
                    for (int i = 0; i < companionsJson.length(); i++) {
                        companions.add(CompanionParser.parseJson(companionsJson.getJSONObject(i)));
                    }
                    return new AdCompanionsEvent(getPlayer(), tag, companions);
                }
            case AD_COMPLETE:
                {
                    AdClient client = AdJsonReader.readClient(object);
                    // Complete events tolerate a missing tag or creative type and use empty
                    // strings instead.
                    String tag = object.optString("tag", "");
                    String creativeType = object.optString("creativetype", "");
                    return new AdCompleteEvent(getPlayer(), client, tag, creativeType);
                }
            case AD_ERROR:
                {
                    // The tag falls back to the vmap value, then to "unknown", so the error always
                    // carries some source label.
                    String tag = object.optString("tag", object.optString("vmap", "unknown"));
                    String message = object.optString("message", "unknown");
                    // Both codes default to -1 when absent.
                    int adErrorCode = object.optInt("adErrorCode", -1);
                    int code = object.optInt("code", -1);
                    return new AdErrorEvent(getPlayer(), tag, message, adErrorCode, code);
                }
            case AD_WARNING:
                {
                    String vmap = object.optString("vmap", "unknown");
                    String message = object.optString("message", "unknown");
                    int adErrorCode = object.optInt("adErrorCode", -1);
                    int code = object.optInt("code", -1);
                    return new AdWarningEvent(getPlayer(), vmap, message, adErrorCode, code);
                }
            case AD_IMPRESSION:
                return createImpressionEvent(object);
            case AD_META:
                return createMetaEvent(object);
            case AD_PAUSE:
                {
                    String creativeType = object.getString("creativetype");
                    // State names are upper-cased with Locale.US so locale rules do not change
                    // letters before valueOf; an unknown name throws IllegalArgumentException, not
                    // JSONException.
                    PlayerState newState = PlayerState.valueOf(object.getString("newstate").toUpperCase(Locale.US));
                    PlayerState oldState = PlayerState.valueOf(object.getString("oldstate").toUpperCase(Locale.US));
                    String tag = object.getString("tag");
                    return new AdPauseEvent(getPlayer(), creativeType, newState, oldState, tag);
                }
            case AD_PLAY:
                {
                    String creativeType = object.getString("creativetype");
                    PlayerState newState = PlayerState.valueOf(object.getString("newstate").toUpperCase(Locale.US));
                    PlayerState oldState = PlayerState.valueOf(object.getString("oldstate").toUpperCase(Locale.US));
                    String tag = object.getString("tag");
                    // The key here is lower-case "adschedule", unlike "adSchedule" read by the
                    // meta event; the schedule is optional and null when absent.
                    if (object.has("adschedule")) {
                        JSONObject scheduleJson = object.getJSONObject("adschedule");
                        AdScheduleParser scheduleParser = new AdScheduleParser();
                        return new AdPlayEvent(getPlayer(), creativeType, newState, oldState, tag,
                                scheduleParser.parseJson(scheduleJson));
                    }
                    return new AdPlayEvent(getPlayer(), creativeType, newState, oldState, tag, null);
                }
            case AD_REQUEST:
                {
                    AdPosition position = AdJsonReader.readPosition(object);
                    AdClient client = AdJsonReader.readClient(object);
                    // Offset may be missing and becomes an empty string, but "tag" is required.
                    String offset = object.optString("offset", "");
                    String tag = object.getString("tag");
                    return new AdRequestEvent(getPlayer(), position, client, offset, tag);
                }
            case AD_SCHEDULE:
                {
                    String tag = object.getString("tag");
                    AdClient client = AdJsonReader.readClient(object);
                    // "adbreaks" is required; the whole list is handed to the shared break parser.
                    JSONArray adBreaksJson = object.getJSONArray("adbreaks");
                    List<AdBreak> adBreaks = AD_BREAK_PARSER.parseJsonArray(adBreaksJson);
                    return new AdScheduleEvent(getPlayer(), client, adBreaks, tag);
                }
            case AD_SKIPPED:
                {
                    AdClient client = AdJsonReader.readClient(object);
                    String creativeType = object.getString("creativetype");
                    String tag = object.getString("tag");
                    return new AdSkippedEvent(getPlayer(), client, creativeType, tag);
                }
            case AD_STARTED:
                {
                    String tag = object.getString("tag");
                    String creativeType = object.getString("creativetype");
                    return new AdStartedEvent(getPlayer(), tag, creativeType);
                }
            case AD_TIME:
                {
                    AdClient client = AdJsonReader.readClient(object);
                    String creativeType = object.optString("creativetype", null);
                    // Duration and position are required numbers, while sequence defaults to -1
                    // and creative type to null.
                    double duration = object.getDouble("duration");
                    double position = object.getDouble("position");
                    int sequence = object.optInt("sequence", -1);
                    String tag = object.getString("tag");
                    return new AdTimeEvent(getPlayer(), client, creativeType, duration, position, sequence, tag);
                }
            case BEFORE_PLAY:
                return new BeforePlayEvent(getPlayer());
            case BEFORE_COMPLETE:
                return new BeforeCompleteEvent(getPlayer());
            case AD_VIEWABLE_IMPRESSION:
                {
                    // The raw schedule JSON is passed on along with the parser instead of being
                    // parsed here.
                    JSONObject schedule = object.has("adschedule") ? object.getJSONObject("adschedule") : null;
                    int skipOffset = object.has("skipoffset") ? object.getInt("skipoffset") : 0;
                    String id = object.optString("id", null);
                    String tag = object.optString("tag", null);
                    AdClient client = AdJsonReader.readClient(object);
                    AdPosition position = AdJsonReader.readPosition(object);
                    String offset = object.optString("offset", null);
                    // Wrapper counters default to 0 here, unlike -1 in the meta event.
                    int wrapperItem = object.optInt("witem", 0);
                    int wrapperCount = object.optInt("wcount", 0);
                    String adBreakId = object.optString("adBreakId", null);
                    String adPlayId = object.optString("adPlayId", null);
                    // Viewable defaults to 1 here, so a missing key reads as viewable.
                    int viewable = object.optInt("viewable", 1);
                    String creativeType = object.optString("creativetype", null);
                    String adType = object.optString("type", null);
                    return new AdViewableImpressionEvent(getPlayer(), skipOffset, schedule, id, tag, client, position,
                            offset, wrapperItem, wrapperCount, adBreakId, adPlayId, viewable, creativeType, adType,
                            AD_SCHEDULE_PARSER);
                }
            default:
                {
                    // The message is built but never logged or thrown; the result is only the null
                    // return.
                    new StringBuilder("I don't know how to create an event for id: ").append(eventType.name());
                    return null;
                }
        }
    }
}
