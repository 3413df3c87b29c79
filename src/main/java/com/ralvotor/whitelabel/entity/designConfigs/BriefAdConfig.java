/*
 * Holds a brief ad's enabled flag, frequency, banner URL and type, read from a JSON object.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import org.json.JSONObject;

public class BriefAdConfig {

    private boolean isEnable = false;
    private String adType;
    private String bannerUrl;
    private int frequency = 0;

    public BriefAdConfig(JSONObject adsObject) {

        // A null object makes the first optInt throw; the exception is printed, and the ad stays
        // disabled with frequency 0 and null strings.
        try {

            setEnable(adsObject.optInt("s") == 1);
            // A missing or non-numeric "freq" gives 0.
            setFrequency(adsObject.optInt("freq"));
            setBannerUrl(adsObject.optString("b_url"));
            // The type stays raw text and is not mapped to an enum.
            setAdType(adsObject.optString("type"));

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public String getAdType() {
        return adType;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getFrequency() {
        return frequency;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
