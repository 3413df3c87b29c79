/*
 * Holds one air-quality reading as three strings, filled either from a JSON object or from a
 * Parcel. The JSON constructor reads "aqi" directly and takes the two text fields from a nested
 * object. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.ralvotor.whitelabel.weather.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PollutionData implements Parcelable {

    String pollutionLevel;
    String aqi;
    String healthImplications;

    /**
     * Reads aqi, then level, then implications, which is the order writeToParcel writes and not
     * the order the fields are declared in; changing only one side moves values into the wrong
     * fields.
     */
    protected PollutionData(Parcel in) {
        aqi = in.readString();
        pollutionLevel = in.readString();
        healthImplications = in.readString();
    }

    public static final Creator<PollutionData> CREATOR = new Creator<PollutionData>() {
        @Override
        public PollutionData createFromParcel(Parcel in) {
            return new PollutionData(in);
        }

        @Override
        public PollutionData[] newArray(int size) {
            return new PollutionData[size];
        }
    };

    public String getPollutionLevel() {
        return pollutionLevel;
    }

    public String getAqi() {
        return aqi;
    }

    public String getHealthImplications() {
        return healthImplications;
    }

    public void setPollutionLevel(String pollutionLevel) {
        this.pollutionLevel = pollutionLevel;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public void setHealthImplications(String healthImplications) {
        this.healthImplications = healthImplications;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(aqi);
        parcel.writeString(pollutionLevel);
        parcel.writeString(healthImplications);
    }

    /**
     * Expects the object under "pollution_data"; level and implications stay unset if
     * "pollution_description" is absent, since optJSONObject then returns null.
     */
    public PollutionData(JSONObject response) {
        // optString gives "" rather than null when "aqi" is missing, so aqi is never null after
        // this constructor runs.
        setAqi(response.optString("aqi"));
        JSONObject pollutionDataObject = response.optJSONObject("pollution_description");
        if (pollutionDataObject != null) {
            setPollutionLevel(pollutionDataObject.optString("air_pollution_level"));
            setHealthImplications(pollutionDataObject.optString("health_implications"));
        }
    }
}
