/*
 * Turns ad event payloads, each an org.json object tagged with an ad event enum constant, into
 * typed player events bound to the current player. createEvent switches on the constant and reads
 * most payloads inline, but hands the two largest, impression and ad metadata, to
 * createImpressionEvent and createMetaEvent. Three parser instances live in static fields and are
 * shared by every instance of this factory. The player comes from the EventFactory base, so events
 * built before setPlayer is called carry a null player. Fields read with get* throw JSONException
 * to the caller when absent; the rest fall back to null, -1, 0 or empty strings.
 */
package com.longtailvideo.jwplayer.core.bridge;

import androidx.annotation.Nullable;

import com.jwplayer.api.AdBreakItemParser;
import com.jwplayer.api.AdBreakJson;
import com.jwplayer.api.CompanionParser;
import com.jwplayer.api.FileSourceJsonParser;
import com.jwplayer.api.VmapParser;

import player.api.PlayerState;
import app.event.AdEvent2;
import app.event.AdLoadEvent;
import app.event.AdProgressEvent;
import app.event.AdTagEvent;
import app.event.CaptionsEvent;
import app.event.AdMetadataEvent;
import app.event.VideoSizeEvent;
import app.event.AdMediaEvent;
import app.event.AdPodStartEvent;
import app.event.AdRequestedEvent;
import app.event.CuePointEvent;
import app.event.AdPlayEvent;
import app.event.CuePoint2;
import app.event.AdCompanionEvent;
import app.event.NamedEvent;
import app.event.PairEvent;
import app.event.BoundsEvent;
import app.event.ScheduleEvent;
import app.event.LoadEvent;
import app.event.ReadyEvent2;
import app.event.StartEvent;
import app.event.PlayerEvent;
import app.ads.AdExtension;
import app.ads.AdClient;
import app.ads.AdSource;
import app.ads.AdPosition;
import app.ads.AdCreative;
import app.playlist.StringHolder;
import player.util.ads.json.AdJsonReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventFactory extends EventFactory {
    /**
     * Shared parser for the nested "vmap" object of an impression payload; only
     * createImpressionEvent uses it.
     */
    private static final AdBreakJson VMAP_INFO_PARSER = new AdBreakJson();
    /**
     * Turns the "adbreaks" array of an AD_SCHEDULE payload into a list of AdExtension values.
     */
    private static final VmapParser AD_BREAK_PARSER = new VmapParser();
    /**
     * Not applied in this class; it is passed, together with the raw "adschedule" object, to the
     * ScheduleEvent built for AD_VIEWABLE_IMPRESSION.
     */
    private static final AdBreakItemParser AD_SCHEDULE_PARSER = new AdBreakItemParser();

    /**
     * Builds the impression event from many loosely typed fields. Among the fields read directly,
     * only "tag" uses getString and so throws when absent. The other strings fall back to null,
     * and podcount and sequence fall back to -1, so a payload without "podcount" yields podCount
     * -1.
     */
    private AdMediaEvent createImpressionEvent(JSONObject object) throws JSONException {
        AdPosition position = AdJsonReader.readPosition(object);
        String adSystem = object.optString("adsystem", null);
        String adTitle = object.optString("adtitle", null);
        String adId = object.optString("adId", null);
        String clickThroughUrl = object.optString("clickThroughUrl", null);
        AdClient client = AdJsonReader.readClient(object);
        String creativeType = object.optString("creativetype", null);
        String linear = object.optString("linear", null);
        StringHolder mediaFile = FileSourceJsonParser.parse(object.optJSONObject("mediafile"));
        // This is the only direct field read with getString in this method, so an impression
        // payload without "tag" aborts with JSONException.
        String tag = object.getString("tag");
        String vastVersion = object.optString("vastversion", null);
        String wrapper = object.optString("wrapper", null);
        String creativeId = object.optString("creativeId", null);
        String creativeAdId = object.optString("creativeAdId", null);
        int podCount = object.optInt("podcount", -1);
        int sequence = object.optInt("sequence", -1);
        AdCreative vmapInfo;
        // The vmap object is parsed only when the key exists; getJSONObject still throws if "vmap"
        // holds something other than an object.
        if (object.has("vmap")) {
            vmapInfo = VMAP_INFO_PARSER.parse(object.getJSONObject("vmap"));
        } else {
            vmapInfo = null;
        }
        String universalAdIdRegistry = object.optString("universalAdIdRegistry", null);
        String universalAdIdValue = object.optString("universalAdIdValue", null);
        // Kept as a boxed Boolean so that an absent key (null) stays distinct from false;
        // getBoolean throws if the key holds a value that is neither a boolean nor a
        // "true"/"false" string.
        Boolean conditionalAdOptOut = object.has("conditionalAdOptOut")
                ? Boolean.valueOf(object.getBoolean("conditionalAdOptOut"))
                : null;
        JSONArray categoriesJson = object.optJSONArray("categories");
        String[] categories;
        // Copies the JSON array into a String[] of the same length, in order. optJSONArray returns
        // null for a missing or non-array "categories", so that case gives null rather than an
        // empty array.
        if (categoriesJson != null) {
            categories = new String[categoriesJson.length()];
            for (int i = 0; i < categoriesJson.length(); i++) {
                categories[i] = categoriesJson.getString(i);
            }
        } else {
            categories = null;
        }
        Boolean mediaFileCompliance = object.has("mediaFileCompliance")
                ? Boolean.valueOf(object.getBoolean("mediaFileCompliance"))
                : null;
        // Uses the same copy pattern as categories, written inline instead of through
        // toStringArray.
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
        // The argument order must follow the AdMediaEvent constructor exactly. Many neighbouring
        // parameters share a type, such as runs of Strings and the two trailing ints, so a swap
        // would still compile but would put values into the wrong fields.
        return new AdMediaEvent(getPlayer(), position, adSystem, adTitle, adId, clickThroughUrl, client,
                creativeType, linear, mediaFile, tag, vastVersion, wrapper, vmapInfo, universalAdIdRegistry,
                universalAdIdValue, conditionalAdOptOut, categories, mediaFileCompliance, nonComplianceReasons,
                creativeId, creativeAdId, podCount, sequence);
    }

    /**
     * Parses a schedule from JSON text, accepting either the schedule itself or an object that
     * wraps it under "adSchedule". item, breakid, offset and tags are all required. Malformed text
     * or any missing field is caught, its stack trace printed, and null returned, so callers never
     * see the exception. For example
     * {"adSchedule":{"item":2,"breakid":"b","offset":"pre","tags":["x","y"]}} becomes CuePoint2(2,
     * "b", [x, y], "pre"), with offset passed last.
     */
    private static CuePoint2 parseAdSchedule(String json) {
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
            // Keeps the tags in array order, including duplicates.
            for (int i = 0; i < tagsJson.length(); i++) {
                tags.add(tagsJson.getString(i));
            }
            return new CuePoint2(item, breakId, tags, offset);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts a JSON array into a String[] of equal length and passes null through, so
     * optJSONArray results can be fed in directly. An empty array gives a zero-length array, not
     * null.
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
     * Builds the ad metadata event. adBreakId, adPlayId, viewable, companions and type are
     * required and throw JSONException when missing. The rest default to null, to "" for offset,
     * to -1 for sequence, witem, wcount and vastversion, and to 0 for skipOffset. Here vastversion
     * is read as an int, whereas the impression payload reads it as a String.
     */
    private AdPodStartEvent createMetaEvent(JSONObject object) throws JSONException {
        AdClient client = AdJsonReader.readClient(object);
        String adBreakId = object.getString("adBreakId");
        String adPlayId = object.getString("adPlayId");
        String offset = object.optString("offset", "");
        String id = object.optString("id", null);
        String tag = object.optString("tag", null);
        AdPosition position = AdJsonReader.readPosition(object);
        int sequence = object.optInt("sequence", -1);
        int wrapperItem = object.optInt("witem", -1);
        int wrapperCount = object.optInt("wcount", -1);
        String adSystem = object.optString("adsystem", null);
        int skipOffset = object.optInt("skipOffset", 0);
        JSONObject scheduleJson = object.optJSONObject("adSchedule");
        // The nested schedule is serialized back to text and parsed again. parseAdSchedule
        // swallows its own errors, so a malformed schedule gives a null schedule while the rest of
        // the event is still built.
        CuePoint2 schedule = scheduleJson != null ? parseAdSchedule(scheduleJson.toString()) : null;
        String adTitle = object.optString("adtitle", null);
        String description = object.optString("description", null);
        String adId = object.optString("adId", null);
        String creativeId = object.optString("creativeId", null);
        String creativeAdId = object.optString("creativeAdId", null);
        Boolean conditionalAdOptOut = object.has("conditionalAdOptOut")
                ? Boolean.valueOf(object.getBoolean("conditionalAdOptOut"))
                : null;
        int vastVersion = object.optInt("vastversion", -1);
        String clickThroughUrl = object.optString("clickThroughUrl", null);
        String linear = object.optString("linear", null);
        Boolean mediaFileCompliance = object.has("mediaFileCompliance")
                ? Boolean.valueOf(object.getBoolean("mediaFileCompliance"))
                : null;
        String[] nonComplianceReasons = toStringArray(object.optJSONArray("nonComplianceReasons"));
        StringHolder mediaFile = FileSourceJsonParser.parse(object.optJSONObject("mediafile"));
        // viewable is an integer flag: 1 or any other positive value gives true, and 0 or a
        // negative value gives false. A missing key throws.
        boolean viewable = object.getInt("viewable") > 0;
        String creativeType = object.optString("creativetype", null);
        String adMessage = object.optString("adMessage", null);
        // Each companion is parsed in array order. Every element must be a JSON object; any other
        // element makes getJSONObject throw and aborts the whole event.
        JSONArray companionsJson = object.getJSONArray("companions");
        ArrayList<AdSource> companions = new ArrayList<>();
        for (int i = 0; i < companionsJson.length(); i++) {
            companions.add(CompanionParser.parse(companionsJson.getJSONObject(i)));
        }
        String skipMessage = object.optString("skipMessage", null);
        String skipText = object.optString("skipText", null);
        String adType = object.getString("type");
        String universalAdIdRegistry = object.optString("universalAdIdRegistry", null);
        String universalAdIdValue = object.optString("universalAdIdValue", null);
        String[] categories = toStringArray(object.optJSONArray("categories"));
        return new AdPodStartEvent(getPlayer(), client, adBreakId, adPlayId, offset, id, tag, position, sequence,
                wrapperItem, wrapperCount, adSystem, skipOffset, schedule, adTitle, description, adId, creativeId,
                creativeAdId, conditionalAdOptOut, vastVersion, clickThroughUrl, linear, mediaFileCompliance,
                nonComplianceReasons, mediaFile, viewable, creativeType, categories, adMessage, companions,
                skipMessage, skipText, adType, universalAdIdRegistry, universalAdIdValue);
    }

    /**
     * Casts the generic enum to the ad event type, so a constant from any other enum fails with
     * ClassCastException before any field is read. Each case maps one constant to one event class,
     * and constants without a case return null.
     */
    @Override
    @Nullable
    public final PlayerEvent createEvent(Enum type, JSONObject object) throws JSONException {
        com.longtailvideo.jwplayer.core.events.AdEvent2 eventType = (com.longtailvideo.jwplayer.core.events.AdEvent2) type;
        switch (eventType) {
            // AD_BREAK_START, AD_BREAK_END and AD_BREAK_IGNORED read the same position and client
            // but build three different event classes; only the constant decides which one.
            case AD_BREAK_START:
                {
                    AdPosition position = AdJsonReader.readPosition(object);
                    AdClient client = AdJsonReader.readClient(object);
                    return new AdProgressEvent(getPlayer(), position, client);
                }
            case AD_BREAK_END:
                {
                    AdPosition position = AdJsonReader.readPosition(object);
                    AdClient client = AdJsonReader.readClient(object);
                    return new AdEvent2(getPlayer(), position, client);
                }
            case AD_BREAK_IGNORED:
                {
                    AdPosition position = AdJsonReader.readPosition(object);
                    AdClient client = AdJsonReader.readClient(object);
                    return new AdLoadEvent(getPlayer(), position, client);
                }
            case AD_CLICK:
                {
                    AdClient client = AdJsonReader.readClient(object);
                    // AD_CLICK requires both tag and creativetype, unlike AD_COMPLETE below, which
                    // defaults both to an empty string.
                    String tag = object.getString("tag");
                    String creativeType = object.getString("creativetype");
                    return new AdTagEvent(getPlayer(), client, tag, creativeType);
                }
            case AD_COMPANIONS:
                {
                    String tag = object.getString("tag");
                    // For this event only the tag and the companions are read; the companions are
                    // parsed in array order.
                    JSONArray companionsJson = object.getJSONArray("companions");
                    ArrayList<AdSource> companions = new ArrayList<>();
                    for (int i = 0; i < companionsJson.length(); i++) {
                        companions.add(CompanionParser.parse(companionsJson.getJSONObject(i)));
                    }
                    return new CaptionsEvent(getPlayer(), tag, companions);
                }
            case AD_COMPLETE:
                {
                    AdClient client = AdJsonReader.readClient(object);
                    String tag = object.optString("tag", "");
                    String creativeType = object.optString("creativetype", "");
                    return new AdMetadataEvent(getPlayer(), client, tag, creativeType);
                }
            case AD_ERROR:
                {
                    // The tag falls back first to the "vmap" value and then to the literal
                    // "unknown". So {"vmap":"v"} yields tag "v" and {} yields "unknown"; missing
                    // error codes become -1.
                    String tag = object.optString("tag", object.optString("vmap", "unknown"));
                    String message = object.optString("message", "unknown");
                    int adErrorCode = object.optInt("adErrorCode", -1);
                    int code = object.optInt("code", -1);
                    return new VideoSizeEvent(getPlayer(), tag, message, adErrorCode, code);
                }
            case AD_WARNING:
                {
                    // Unlike AD_ERROR, the warning reads only "vmap" and never "tag".
                    String vmap = object.optString("vmap", "unknown");
                    String message = object.optString("message", "unknown");
                    int adErrorCode = object.optInt("adErrorCode", -1);
                    int code = object.optInt("code", -1);
                    return new LoadEvent(getPlayer(), vmap, message, adErrorCode, code);
                }
            case AD_IMPRESSION:
                return createImpressionEvent(object);
            case AD_META:
                return createMetaEvent(object);
            case AD_PAUSE:
                {
                    String creativeType = object.getString("creativetype");
                    // State names are upper-cased before PlayerState.valueOf, so lower-case names
                    // in the payload match the constant names. Locale.US keeps this independent of
                    // the device locale; a locale such as Turkish would otherwise turn "i" into a
                    // dotted capital. A name with no matching constant throws
                    // IllegalArgumentException, which is not a JSONException.
                    PlayerState newState = PlayerState.valueOf(object.getString("newstate").toUpperCase(Locale.US));
                    PlayerState oldState = PlayerState.valueOf(object.getString("oldstate").toUpperCase(Locale.US));
                    String tag = object.getString("tag");
                    return new AdRequestedEvent(getPlayer(), creativeType, newState, oldState, tag);
                }
            case AD_PLAY:
                {
                    String creativeType = object.getString("creativetype");
                    PlayerState newState = PlayerState.valueOf(object.getString("newstate").toUpperCase(Locale.US));
                    PlayerState oldState = PlayerState.valueOf(object.getString("oldstate").toUpperCase(Locale.US));
                    String tag = object.getString("tag");
                    // A schedule is attached only when the lower-case key "adschedule" exists,
                    // unlike "adSchedule" in the metadata payload; otherwise the event gets a null
                    // schedule. A new AdBreakItemParser is created for each such event instead of
                    // using AD_SCHEDULE_PARSER.
                    if (object.has("adschedule")) {
                        JSONObject scheduleJson = object.getJSONObject("adschedule");
                        AdBreakItemParser scheduleParser = new AdBreakItemParser();
                        return new CuePointEvent(getPlayer(), creativeType, newState, oldState, tag,
                                scheduleParser.parse(scheduleJson));
                    }
                    return new CuePointEvent(getPlayer(), creativeType, newState, oldState, tag, null);
                }
            case AD_REQUEST:
                {
                    AdPosition position = AdJsonReader.readPosition(object);
                    AdClient client = AdJsonReader.readClient(object);
                    // The offset defaults to "", while the tag is required.
                    String offset = object.optString("offset", "");
                    String tag = object.getString("tag");
                    return new AdPlayEvent(getPlayer(), position, client, offset, tag);
                }
            case AD_SCHEDULE:
                {
                    String tag = object.getString("tag");
                    AdClient client = AdJsonReader.readClient(object);
                    JSONArray adBreaksJson = object.getJSONArray("adbreaks");
                    // Every ad break in the array is parsed through the shared AD_BREAK_PARSER.
                    // The tag goes last in the event constructor, after the client and the breaks.
                    List<AdExtension> adBreaks = AD_BREAK_PARSER.parseArray(adBreaksJson);
                    return new AdCompanionEvent(getPlayer(), client, adBreaks, tag);
                }
            case AD_SKIPPED:
                {
                    AdClient client = AdJsonReader.readClient(object);
                    String creativeType = object.getString("creativetype");
                    String tag = object.getString("tag");
                    return new NamedEvent(getPlayer(), client, creativeType, tag);
                }
            case AD_STARTED:
                {
                    String tag = object.getString("tag");
                    String creativeType = object.getString("creativetype");
                    return new PairEvent(getPlayer(), tag, creativeType);
                }
            case AD_TIME:
                {
                    AdClient client = AdJsonReader.readClient(object);
                    // duration and position are required doubles. getDouble also accepts numeric
                    // strings and throws on a missing or non-numeric value. creativetype may be
                    // null, and sequence defaults to -1.
                    String creativeType = object.optString("creativetype", null);
                    double duration = object.getDouble("duration");
                    double position = object.getDouble("position");
                    int sequence = object.optInt("sequence", -1);
                    String tag = object.getString("tag");
                    return new BoundsEvent(getPlayer(), client, creativeType, duration, position, sequence, tag);
                }
            // BEFORE_PLAY and BEFORE_COMPLETE take nothing from the payload.
            case BEFORE_PLAY:
                return new StartEvent(getPlayer());
            case BEFORE_COMPLETE:
                return new ReadyEvent2(getPlayer());
            case AD_VIEWABLE_IMPRESSION:
                {
                    // Every field read directly here is optional. The schedule stays raw JSON or
                    // null, and skipoffset, witem and wcount default to 0 rather than the -1 the
                    // metadata payload uses. viewable defaults to 1 and is passed on as an int
                    // rather than converted to a boolean.
                    JSONObject schedule = object.has("adschedule") ? object.getJSONObject("adschedule") : null;
                    int skipOffset = object.has("skipoffset") ? object.getInt("skipoffset") : 0;
                    String id = object.optString("id", null);
                    String tag = object.optString("tag", null);
                    AdClient client = AdJsonReader.readClient(object);
                    AdPosition position = AdJsonReader.readPosition(object);
                    String offset = object.optString("offset", null);
                    int wrapperItem = object.optInt("witem", 0);
                    int wrapperCount = object.optInt("wcount", 0);
                    String adBreakId = object.optString("adBreakId", null);
                    String adPlayId = object.optString("adPlayId", null);
                    int viewable = object.optInt("viewable", 1);
                    String creativeType = object.optString("creativetype", null);
                    String adType = object.optString("type", null);
                    return new ScheduleEvent(getPlayer(), skipOffset, schedule, id, tag, client, position,
                            offset, wrapperItem, wrapperCount, adBreakId, adPlayId, viewable, creativeType, adType,
                            AD_SCHEDULE_PARSER);
                }
            // Any other ad constant yields null, which callers receive through the @Nullable
            // return.
            default:
                {
                    new StringBuilder("I don't know how to create an event for id: ").append(eventType.name());
                    return null;
                }
        }
    }
}
