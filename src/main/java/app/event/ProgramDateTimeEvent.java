/*
 * Program date-time event that passes id, startTime and endTime to TimeRangeEvent and reports
 * Kind.PROGRAM_DATE_TIME from getType. The Date is stored by reference, so mutating it afterwards
 * changes what getDate returns.
 */
package app.event;

import androidx.annotation.NonNull;

import player.api.PlayerApi;

import java.util.Date;

public class ProgramDateTimeEvent extends TimeRangeEvent {

    private final Date date;

    public ProgramDateTimeEvent(@NonNull PlayerApi api, @NonNull String id, double startTime,
                                double endTime, @NonNull Date date) {
        super(api, id, startTime, endTime);
        this.date = date;
    }

    @NonNull
    @Override
    public Kind getType() {
        return Kind.PROGRAM_DATE_TIME;
    }

    @NonNull
    public Date getDate() {
        return date;
    }
}
