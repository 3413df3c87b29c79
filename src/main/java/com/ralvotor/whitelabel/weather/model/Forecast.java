/*
 * Holds one forecast entry as strings and moves it between screens as a Parcelable. The JSON
 * constructor copies four fields and takes the key and timezone from its caller. writeToParcel and
 * the Parcel constructor carry the same six fields in one fixed order.
 */
package com.ralvotor.whitelabel.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One entry of the "forecast" object of the weather answer; the entry's key (its day or time)
 * is kept with it, and the city's timezone it is given in.
 */
public class Forecast implements Parcelable {

    private String key;
    private String timezone;
    private String icon;
    private String description;
    private String tempMin;
    private String tempMax;

    public Forecast(JSONObject jsonObject, String key, String timezone) {
        this.key = key;
        this.timezone = timezone;
        // optString gives "" for a missing field, so getters of an entry built from JSON return ""
        // there, not null.
        icon = jsonObject.optString("icon");
        description = jsonObject.optString("description");
        tempMin = jsonObject.optString("temp_min");
        tempMax = jsonObject.optString("temp_max");
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added or moved in one place but
     * not the other shifts every later value.
     */
    protected Forecast(Parcel in) {
        key = in.readString();
        timezone = in.readString();
        icon = in.readString();
        description = in.readString();
        tempMin = in.readString();
        tempMax = in.readString();
    }

    /**
     * Lets Android rebuild entries, and arrays of them, from a Parcel.
     */
    public static final Creator<Forecast> CREATOR = new Creator<Forecast>() {
        @Override
        public Forecast createFromParcel(Parcel in) {
            return new Forecast(in);
        }

        @Override
        public Forecast[] newArray(int size) {
            return new Forecast[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public String getTempMin() {
        return tempMin;
    }

    public String getTempMax() {
        return tempMax;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(key);
        parcel.writeString(timezone);
        parcel.writeString(icon);
        parcel.writeString(description);
        parcel.writeString(tempMin);
        parcel.writeString(tempMax);
    }
}
