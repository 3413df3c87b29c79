/*
 * Date-range time event that reports Kind.DATE_RANGE from getType and keeps a nullable Date.
 */
package app.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import player.api.PlayerApi;

import java.util.Date;
import java.util.Map;

public class DateRangeEvent extends TimeRangeEvent {

    private final Date date;

    public DateRangeEvent(@NonNull PlayerApi api, @NonNull Map<String, String> attrs, @NonNull String id, double duration, double end, @NonNull String start, @Nullable Date date, double offset) {
        // Here duration fills TimeRangeEvent's first numeric slot and end its second.
        // ProgramDateTimeEvent puts startTime and endTime into those same two slots.
        super(api, id, duration, end);
        this.date = date;
    }

    @Override
    public Kind getType() {
        return Kind.DATE_RANGE;
    }

    @Nullable
    public Date getDate() {
        return date;
    }
}
