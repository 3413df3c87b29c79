/*
 * Its three values are set once in the constructor and only read through getters; no setters
 * exist.
 */
package app.playlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.jwplayer.api.ExternalMetadataJson;

import org.json.JSONException;

/**
 * A Segment is a sequence number, a start time and a duration. It parcels as JSON through ExternalMetadataJson.
 */
public class Segment implements Parcelable  {

    private int sequence;
    private double startTime;
    private double duration;

    /**
     * Values are not checked, so negative or zero times are stored as given.
     */
    public Segment(int sequence, double startTime, double duration) {
        this.sequence = sequence;
        this.startTime = startTime;
        this.duration = duration;
    }

    public double getDuration() {
        return duration;
    }

    public int getSequence() {
        return sequence;
    }

    public double getStartTime() {
        return startTime;
    }

    public static final Parcelable.Creator<Segment> CREATOR = new Parcelable.Creator<Segment>() {
        public Segment createFromParcel(Parcel in) {
            final ExternalMetadataJson externalMetadataJson = new ExternalMetadataJson();
            final String jsonStr = in.readString();

            // Fallback with sequence 0, start 0 and duration 0, returned when the JSON string
            // fails to parse; the exception is only printed.
            Segment segment = new Segment(0, 0, 0);
            try {
                // On success the parser's Segment replaces the fallback object entirely.
                segment = externalMetadataJson.parse(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return segment;
        }

        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        final ExternalMetadataJson externalMetadataJson = new ExternalMetadataJson();
        // Writes a single string, the only thing createFromParcel reads back.
        parcel.writeString(externalMetadataJson.toJson(this).toString());
    }
}
