/*
 * Turns a city into one weather request and reports the outcome through a single listener. The
 * constructor runs fetch at once, so creating the object is the call. fetch gets the URL from
 * buildUrl, requests it through the shared ApiClient and passes the listener a WeatherData or
 * null.
 */
package com.ralvotor.whitelabel.weather;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.LocalizationConfig;
import com.ralvotor.whitelabel.weather.model.WeatherData;

import org.json.JSONObject;

import app.core.network.ApiClient;

/**
 * Fetches the weather of a city from the configured weather URL (platform config, features,
 * weather) and tells the listener; a failed or empty answer is told as null.
 * The request starts when the manager is made.
 */
public class WeatherManager {

    /** Told the weather of the city asked for, or null when there is none. */
    public interface WeatherListener {
        void updateWeather(WeatherData data);
    }

    private final Context context;
    private final WeatherListener listener;

    public WeatherManager(Context context, WeatherListener listener, String city) {
        this.context = context;
        this.listener = listener;
        // With no usable URL the listener is called before the constructor returns, so listeners
        // must cope with a callback during construction.
        fetch(city);
    }

    /** The weather URL of the config followed by the city, or null when weather is off or unset. */
    public static String buildUrl(Context context, String city) {
        if (TextUtils.isEmpty(city)) {
            return null;
        }
        try {
            // A failure anywhere in this config chain is caught below and treated like weather
            // being off.
            LocalizationConfig weatherConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.weatherConfig;
            if (weatherConfig == null || !weatherConfig.isStatus() || TextUtils.isEmpty(weatherConfig.getWeatherUrl())) {
                return null;
            }
            // The city is encoded and appended as-is, so the configured URL must end where the
            // city goes: "New York" is added as "New%20York".
            return weatherConfig.getWeatherUrl() + Uri.encode(city);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void fetch(String city) {
        String url = buildUrl(context, city);
        if (url == null) {
            listener.updateWeather(null);
            return;
        }
        ApiClient.getInstance(context).get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // An answer counts only with "status" true and a "data" object; otherwise the
                // listener gets null, as on a network error.
                if (response == null || !response.optBoolean("status") || response.optJSONObject("data") == null) {
                    listener.updateWeather(null);
                    return;
                }
                listener.updateWeather(new WeatherData(context, response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.updateWeather(null);
            }
        });
    }
}
