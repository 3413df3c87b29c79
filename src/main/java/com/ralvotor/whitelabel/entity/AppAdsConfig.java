/*
 * Parses the ads part of the config in its constructor. Plain values are read straight from the
 * JSON. The "ad_type" string picks the app-wide ad network, which the e-paper, feed and alert slot
 * configs then receive as their default.
 */
package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.EpaperAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.other.utilities.AdType;
import org.json.JSONObject;

/**
 * App-wide ad settings: the ad network, the feed, e-paper and video ad slots.
 */
public class AppAdsConfig {

    public boolean isStatus;
    private AdType appAdsType;
    public EpaperAdsConfig epaperAdsConfig;
    public FeedsAdsConfig feedsAdsConfig;
    private String publisherId;
    private String profileId;
    public ImaSdkAdsConfig imaSdkAdsConfig;
    public AdConfig alerdAdsConfig;
    private int epaperInterstitialIntervalInSeconds;
    public int iInterval;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public AppAdsConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            // An empty object lets every opt call below return its default, with no null check
            // needed on each line.
            jsonObject = new JSONObject();
        }
        isStatus = ConfigJson.optFlag(jsonObject, "s");
        publisherId = jsonObject.optString("publisherId");
        profileId = jsonObject.optString("profileId");
        imaSdkAdsConfig = new ImaSdkAdsConfig(jsonObject.optJSONObject("ima"));
        epaperInterstitialIntervalInSeconds = jsonObject.optInt("epaperInterstitialIntervalInSeconds");
        iInterval = jsonObject.optInt("iInterval");
        // The match ignores case, so "InMobi" and "PUBMATIC" both match; any other value, or a
        // missing key, falls back to Google Ad Manager. The switch must come before the slot
        // configs below, which receive its result.
        String type = jsonObject.optString("ad_type");
        if (type.equalsIgnoreCase("inmobi")) {
            appAdsType = AdType.IN_MOBI_ADS;
        } else if (type.equalsIgnoreCase("pubmatic")) {
            appAdsType = AdType.PUBMATIC;
        } else {
            appAdsType = AdType.GOOGLE_AD_MANAGER;
        }
        // The slots take the app's ad network unless their own "ad_type" says otherwise.
        epaperAdsConfig = new EpaperAdsConfig(jsonObject.optJSONObject("epaper"), appAdsType);
        feedsAdsConfig = new FeedsAdsConfig(jsonObject.optJSONObject("feeds"), appAdsType);
        alerdAdsConfig = new AdConfig(jsonObject.optJSONObject("alert"), appAdsType);
    }

    public boolean isStatus() {
        return isStatus;
    }

    public AdType getAppAdsType() {
        return appAdsType;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getProfileId() {
        return profileId;
    }

    public ImaSdkAdsConfig getImaSdkAdsConfig() {
        return imaSdkAdsConfig;
    }

    public int getEpaperInterstitialIntervalInSeconds() {
        return epaperInterstitialIntervalInSeconds;
    }
}
