/*
 * Turns a weather API response into one object of display strings plus lists of forecasts and
 * pollution readings, and carries that object between components as a Parcelable. The JSON
 * constructor reads everything from the "data" object: plain strings, temperatures with a Celsius
 * suffix, sunrise and sunset formatted in the response's timezone, and then the pollution and
 * forecast parts through two private helpers. The Parcel constructor and writeToParcel share one
 * fixed order of sixteen strings followed by the two typed lists.
 */
package com.ralvotor.whitelabel.weather.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WeatherData implements Parcelable {
    public String timezone;
    public String icon;
    public String description;
    public String temp;
    public String pressure;
    public String humidity;
    public String tempMin;
    public String tempMax;
    public String windSpeed;
    public String windDegree;
    public String clouds;
    public String sunrise;
    public String sunset;

    public String cityName;
    public String cityPhoto;
    public String weatherProvider;
    public String aqiProvider;

    /**
     * Filled by parsePollutionData, which adds at most one entry per call from the
     * "pollution_data" object.
     */
    private List<PollutionData> pollutionData;
    /**
     * Its contents are replaced by parseForecasts whenever the response carries a "forecast"
     * object.
     */
    private List<Forecast> forecasts;

    protected WeatherData(Parcel in) {
        // Both lists are created before reading because readTypedList fills an existing list
        // instead of returning a new one.
        forecasts = new ArrayList<>();
        pollutionData = new ArrayList<>();
        icon = in.readString();
        description = in.readString();
        temp = in.readString();
        pressure = in.readString();
        humidity = in.readString();
        tempMin = in.readString();
        tempMax = in.readString();
        windSpeed = in.readString();
        windDegree = in.readString();
        clouds = in.readString();
        sunrise = in.readString();
        sunset = in.readString();
        cityName = in.readString();
        cityPhoto = in.readString();
        weatherProvider = in.readString();
        aqiProvider = in.readString();
        // The two lists come after the sixteen strings, with forecasts before pollution data,
        // exactly as writeToParcel writes them.
        in.readTypedList(forecasts, Forecast.CREATOR);
        in.readTypedList(pollutionData, PollutionData.CREATOR);
    }

    public static final Creator<WeatherData> CREATOR = new Creator<WeatherData>() {
        @Override
        public WeatherData createFromParcel(Parcel in) {
            return new WeatherData(in);
        }

        @Override
        public WeatherData[] newArray(int size) {
            return new WeatherData[size];
        }
    };

    /**
     * optInt converts numbers and numeric strings and truncates toward zero, so 21.7 becomes
     * "21°C" and -0.4 becomes "0°C". A missing or non-numeric key also gives 0, which yields
     * "0°C". The catch path falls back to the raw string with the same suffix.
     */
    private String formatTemperature(JSONObject jsonObject, String tempKey) {
        String temp = "";
        try {
            temp = Integer.toString(jsonObject.optInt(tempKey)) + "\u00B0C";
        } catch (Exception e) {
            e.printStackTrace();
            temp = jsonObject.optString(tempKey) + "\u00B0C";

        }
        return temp;
    }

    private void parseForecasts(JSONObject response, String timezone) {
        JSONObject jsonObject = response.optJSONObject("forecast");
        if (jsonObject != null) {
            // Clearing first means a second call replaces the forecast entries rather than adding
            // to them.
            forecasts.clear();
            Iterator<String> iterator = jsonObject.keys();
            // Each key of the "forecast" object becomes one Forecast, built from that key's
            // object, the key itself and the timezone.
            while (iterator.hasNext()) {
                String key = iterator.next();
                // The try wraps each key separately, so an exception while building one entry
                // skips only that entry and the loop goes on to the next key.
                try {
                    JSONObject forecastObject = jsonObject.optJSONObject(key);
                    Forecast forecast = new Forecast(forecastObject, key, timezone);
                    forecasts.add(forecast);
                } catch (Exception e) {
                }
            }
        }
    }

    private void parsePollutionData(JSONObject response) {
        JSONObject pollutionDataObject = response.optJSONObject("pollution_data");
        // Unlike parseForecasts this does not clear the list, so each call with a "pollution_data"
        // object appends another entry.
        if (pollutionDataObject != null) {
            PollutionData pollutionData = new PollutionData(pollutionDataObject);
            this.pollutionData.add(pollutionData);
        }
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setTempMax(String tempMax) {
        this.tempMax = tempMax;
    }

    public void setTempMin(String tempMin) {
        this.tempMin = tempMin;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setWeatherProvider(String weatherProvider) {
        this.weatherProvider = weatherProvider;
    }

    public void setWindDegree(String windDegree) {
        this.windDegree = windDegree;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getAqiProvider() {
        return aqiProvider;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityPhoto() {
        return cityPhoto;
    }

    public String getClouds() {
        return clouds;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live list with a raw type; its elements are Forecast objects, and changes made
     * by a caller show up in this object.
     */
    public List getForecasts() {
        return this.forecasts;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * This is also the live list, not a copy.
     */
    public List<PollutionData> getPollutionData() {
        return this.pollutionData;
    }

    public String getPressure() {
        return pressure;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public String getTemp() {
        return temp;
    }

    public String getTempMax() {
        return tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getWeatherProvider() {
        return weatherProvider;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setAqiProvider(String aqiProvider) {
        this.aqiProvider = aqiProvider;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityPhoto(String cityPhoto) {
        this.cityPhoto = cityPhoto;
    }

    public void setClouds(String clouds) {
        this.clouds = clouds;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(icon);
        parcel.writeString(description);
        parcel.writeString(temp);
        parcel.writeString(pressure);
        parcel.writeString(humidity);
        parcel.writeString(tempMin);
        parcel.writeString(tempMax);
        parcel.writeString(windSpeed);
        parcel.writeString(windDegree);
        parcel.writeString(clouds);
        parcel.writeString(sunrise);
        parcel.writeString(sunset);
        parcel.writeString(cityName);
        parcel.writeString(cityPhoto);
        parcel.writeString(weatherProvider);
        parcel.writeString(aqiProvider);
        parcel.writeTypedList(forecasts);
        parcel.writeTypedList(pollutionData);
    }

    /**
     * Starts with both lists empty, so the list getters return empty lists rather than null.
     */
    public WeatherData() {
        forecasts = new ArrayList<>();
        pollutionData = new ArrayList<>();
    }

    /**
     * A null response, or one without a "data" object, yields an object whose strings are null and
     * whose lists are empty.
     */
    public WeatherData(Context context, JSONObject response) {
        forecasts = new ArrayList<>();
        pollutionData = new ArrayList<>();
        if (response != null)
            try {
                JSONObject jsonObject = response.optJSONObject("data");
                if (jsonObject != null) {
                    // optString returns "" for a missing key, so these fields end up as empty
                    // strings rather than null.
                    setCityName(jsonObject.optString("city_name"));
                    setCityPhoto(jsonObject.optString("city_photo"));
                    setClouds(jsonObject.optString("clouds"));
                    setDescription(jsonObject.optString("description"));
                    setIcon(jsonObject.optString("icon"));
                    setTemp(formatTemperature(jsonObject, "temp"));
                    setPressure(jsonObject.optString("pressure"));
                    setHumidity(jsonObject.optString("humidity"));
                    setTempMax(formatTemperature(jsonObject, "temp_max"));
                    setTempMin(formatTemperature(jsonObject, "temp_min"));

                    setWindSpeed(jsonObject.optString("wind_speed"));
                    setWindDegree(jsonObject.optString("wind_degree"));
                    // The timezone is stored before the sunrise, sunset and forecast steps,
                    // because all three read it back through getTimezone().
                    setTimezone(jsonObject.optString("timezone"));
                    setAqiProvider(jsonObject.optString("aqi_provider"));
                    setWeatherProvider(jsonObject.optString("weather_provider"));

                    try {
                        // A missing "sunrise" gives "", which Long.parseLong rejects. Both values
                        // are computed before either is set, so a failure on either one leaves
                        // sunrise and sunset both null. The inner catch keeps that failure from
                        // skipping the pollution and forecast parsing below.
                        String sunRise = Helper.formatEpochSeconds(Long.parseLong(jsonObject.optString("sunrise")), getTimezone(), "hh:mm a");
                        String sunSet = Helper.formatEpochSeconds(Long.parseLong(jsonObject.optString("sunset")), getTimezone(), "hh:mm a");
                        setSunrise(sunRise);
                        setSunset(sunSet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Pollution data is read from the same "data" object, not from the top-level
                    // response.
                    parsePollutionData(jsonObject);
                    parseForecasts(jsonObject, getTimezone());
                }
            } catch (Exception e) {
                // An exception anywhere above keeps the fields that were already set; the
                // remaining fields stay at their defaults.
                e.printStackTrace();
            }
    }
}
