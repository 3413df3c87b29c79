/*
 * Turns HLS playlist tag lines into timed events for EXT-X-DATERANGE and EXT-X-PROGRAM-DATE-TIME
 * tags. parse walks the tags in order, adding up EXTINF durations so each event starts at the sum
 * of the segments before it, and findDuration looks ahead to the next EXTINF for the event's end.
 * Date-range attributes are split into a key/value map, and dates from both tag kinds go through
 * parseDate, which tries several ISO-8601 style formats in UTC.
 */
package app.metadata;

import android.os.Build;

import androidx.annotation.Nullable;

import player.api.PlayerApi;
import app.event.DateRangeEvent;
import app.event.ProgramDateTimeEvent;
import app.event.TimeRangeEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsTagParser {
    private static final Pattern EXTINF_PATTERN = Pattern.compile("#EXTINF:([\\d\\.]+)\\b");
    private static final Pattern DATERANGE_PATTERN = Pattern.compile("#EXT-X-DATERANGE:(.+)");

    private static final Pattern PROGRAM_DATE_TIME_PATTERN = Pattern.compile("#EXT-X-PROGRAM-DATE-TIME:(.+)");

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Keeps the first three fraction digits and normalises the separator, e.g. ",123456" becomes
     * ".123" so the SSS patterns can read it.
     */
    private static String FRACTION_REGEX = "[.,]([\\d]{3})[\\d]*";
    private static String ZULU_SUFFIX = "Z$";
    private static String UTC_OFFSET = "+0000";
    /**
     * Used only before API 24, where SimpleDateFormat lacks the X letter: "-07:00" becomes "-0700"
     * and a trailing Z becomes "+0000", the form the Z pattern reads.
     */
    private static String OFFSET_REGEX = "([-+][\\d]{2}):([\\d]{2})";

    private static double parseDuration(String tag) {
        Matcher extinfMatch = EXTINF_PATTERN.matcher(tag);
        if (extinfMatch.find()) {
            return (double) Double.parseDouble(extinfMatch.group(1));
        }
        return 0;
    }

    /**
     * Returns an end time, not a length: the start plus the first EXTINF found from startIdx on,
     * e.g. start 10.0 and a later "#EXTINF:6.0," gives 16.0, or start + 1 when none is left.
     */
    private static double findDuration(List<String> playlistTags, int startIdx, double defaultDuration) {
        for (int i = startIdx; i < playlistTags.size(); i++) {
            String nextTag =  playlistTags.get(i);
            if (nextTag.startsWith("#EXTINF")) {
                return defaultDuration + HlsTagParser.parseDuration(nextTag);
            }
        }
        return defaultDuration + 1;
    }

    private static DateRangeEvent parseDateRange(String tag, List<String> playlistTags, int idx, double itemStartTime, PlayerApi playerApi) {
        // Stays the current time when START-DATE is absent, but becomes null when START-DATE is
        // present and no format in parseDate matches it.
        Date date = new Date();
        String id = "";
        double plannedDuration = -1;
        Map<String, String> attrs = new HashMap<>();

        Matcher dateRangeMatch = DATERANGE_PATTERN.matcher(tag);

        if (dateRangeMatch.find()) {
            // Splits on commas followed by an even number of quotes, so commas inside a quoted
            // value stay in it, e.g. ID="a,b",CLASS=x gives two parts.
            String[] params = dateRangeMatch.group(1).split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");

            for (String paramStr : params) {
                String[] pair = paramStr.split("=(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                String key = pair[0];
                // One leading and one trailing quote are removed; a part with no "=" maps to an
                // empty value, and a repeated key keeps its last value in attrs.
                String value = pair.length > 1 ? pair[1].replaceAll("^\"", "").replaceAll("\"$", "") : "";

                attrs.put(key, value);

                if (key.equals("ID")) {
                    id = value;
                }
                if (key.equals("START-DATE")) {
                    date = parseDate(value);
                }
                if (key.equals("PLANNED-DURATION")) {
                    // A PLANNED-DURATION that isn't a number makes parseDouble throw out of parse.
                    plannedDuration = Double.parseDouble(value);
                }
            }
        }

        return new DateRangeEvent(
                playerApi, attrs, tag,
                itemStartTime, findDuration(playlistTags, idx, itemStartTime),
                id, date, plannedDuration
        );
    }

    /**
     * Parses TimeRange HLS tags.
     *
     * Includes:
     * - EXT-X-DATERANGE
     * - EXT-X-PROGRAM-DATE-TIME
     */
    static public List<TimeRangeEvent> parse(List<String> playlistTags, PlayerApi playerApi) {
        List<TimeRangeEvent> tagEvents = new ArrayList<>();
        double itemDuration = 0;

        for (int i = 0; i < playlistTags.size(); i++) {
            String tag = playlistTags.get(i);
            // Captured before this tag's own EXTINF is added, so after "#EXTINF:4" and "#EXTINF:6"
            // a following tag starts at 10.0.
            double itemStartTime = itemDuration;

            if (tag.startsWith("#EXTINF")) {
                itemDuration += parseDuration(tag);
            }

            if (tag.startsWith("#EXT-X-DATERANGE")) {
                tagEvents.add(parseDateRange(tag, playlistTags, i, itemStartTime, playerApi));
            }

            if (tag.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
                Date date = new Date();
                Matcher programDateTimeMatch = PROGRAM_DATE_TIME_PATTERN.matcher(tag);

                if (programDateTimeMatch.find()) {
                    Date parsed = parseDate(programDateTimeMatch.group(1));
                    if (parsed != null) date = parsed;
                }

                tagEvents.add(
                    new ProgramDateTimeEvent(
                            playerApi, tag,
                            itemStartTime, findDuration(playlistTags, i, itemStartTime),
                            date)
                );
            }
        }

        return tagEvents;
    }

    @Nullable
    private static Date parseDate(String dateString) {
        String formatted = dateString.replaceAll(FRACTION_REGEX, ".$1");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            formatted = formatted.replaceAll(OFFSET_REGEX, "$1$2").replaceAll(ZULU_SUFFIX, UTC_OFFSET);
        }

        List<DateFormat> formats = new ArrayList<>();

        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX"));
        }
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
        }

        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));

        for (DateFormat format : formats) {
            format.setTimeZone(UTC);
        }

        // The first format that parses wins; parse(String) need not consume the whole text, so the
        // last, offset-free format reads the leading date-time as UTC and ignores anything after
        // it.
        for (DateFormat format : formats) {
            try {
                return format.parse(formatted);
            } catch (ParseException ignored) { /* Intentionally Empty */ }
        }

        return null;
    }
}
