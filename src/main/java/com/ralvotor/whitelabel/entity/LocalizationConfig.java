/*
 * Parses a feature toggle that carries a title and a weather URL. A feature marked premium is
 * switched on only when "s" is 1 and the user's session is valid. A free feature needs only "s"
 * equal to 1. With null JSON the status is false and the title and weather URL stay null.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;

import org.json.JSONObject;

public class LocalizationConfig {

    private boolean status, isPremiumFeature;
    private String title;

    public String getWeatherUrl() {
        return weatherUrl;
    }

    public void setWeatherUrl(String weatherUrl) {
        this.weatherUrl = weatherUrl;
    }

    private String weatherUrl;

    public boolean isPremiumFeature() {
        return isPremiumFeature;
    }

    public void setPremiumFeature(boolean premiumFeature) {
        isPremiumFeature = premiumFeature;
    }


    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public LocalizationConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            // The application context is needed for the session check, since this constructor
            // receives no context.
            Context mContext = WhitelabelApplication.getInstance().getApplicationContext();

            // Example: with is_premium 1 and s 1 but no valid session, status is false; with
            // is_premium 0 and s 1, status is true.
            boolean isPremium = jsonObject.optInt("is_premium", 0) == 1;
            setPremiumFeature(isPremium);
            if (isPremium) {
                if (Helper.getInstance().isSessionValid(mContext)) {
                    setStatus(jsonObject.optInt("s", 0) == 1);
                } else {
                    setStatus(false);
                }
            } else {
                setStatus(jsonObject.optInt("s", 0) == 1);
            }

            // Title and weather URL are stored whatever the status, as "" when their keys are
            // missing.
            setTitle(jsonObject.optString("t"));
            setWeatherUrl(jsonObject.optString("weatherUrl"));

        } else {
            setStatus(false);
        }
    }

}
