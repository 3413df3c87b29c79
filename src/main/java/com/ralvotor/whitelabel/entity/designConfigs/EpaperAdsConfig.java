/*
 * Reads the e-paper ad settings: a status flag, the viewer ad name, sticky banner and interstitial
 * slots, two counters and a programmatic block. The AdType passed in goes to all three nested ad
 * configs, so they share the caller's choice.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import com.ralvotor.whitelabel.other.utilities.AdType;
import org.json.JSONObject;

/**
 * Ads shown with the e-paper.
 */
public class EpaperAdsConfig {

    public boolean status;
    /**
     * Read from key "viewerAd", although the field name is spelt viewrAd.
     */
    public String viewrAd;
    private AdConfig stickyBannerAdConfig;
    private AdConfig interstitialAdConfig;
    private int maxAdsPerVolume;
    /**
     * Read from key "swipeCount"; optInt gives 0 when the key is absent, as it does for
     * maxAdsPerVolume.
     */
    private int iEpaperSwipeCount;
    private ProgrammaticAdsConfig programmaticAdsConfig;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public EpaperAdsConfig(JSONObject jsonObject, AdType adType) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        viewrAd = jsonObject.optString("viewerAd");
        // The nested configs are always built, with null passed when their key is absent.
        stickyBannerAdConfig = new AdConfig(jsonObject.optJSONObject("stickyBanner"), adType);
        interstitialAdConfig = new AdConfig(jsonObject.optJSONObject("interstitial"), adType);
        maxAdsPerVolume = jsonObject.optInt("maxAdsPerVolume");
        iEpaperSwipeCount = jsonObject.optInt("swipeCount");
        programmaticAdsConfig = new ProgrammaticAdsConfig(jsonObject.optJSONObject("programmatic"), adType);
    }

    public AdConfig getStickyBannerAdConfig() {
        return stickyBannerAdConfig;
    }

    public AdConfig getInterstitialAdConfig() {
        return interstitialAdConfig;
    }

    public int getMaxAdsPerVolume() {
        return maxAdsPerVolume;
    }

    public int getiEpaperSwipeCount() {
        return iEpaperSwipeCount;
    }

    public ProgrammaticAdsConfig getProgrammaticAdsConfig() {
        return programmaticAdsConfig;
    }
}
