/*
 * Reads the ad settings for feeds and story pages. These are a status flag, four sticky banner
 * slots (plain, story, gallery and webview), interstitial and middle slots, a programmatic block,
 * a native flag and two further ad configs. The caller's AdType goes to every AdConfig and to the
 * programmatic config, while NativeAdConfig and BannerAdConfig are built from JSON alone.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.ConfigJson;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import com.ralvotor.whitelabel.other.utilities.AdType;
import org.json.JSONObject;

/**
 * Ads shown in the feeds and on the story page.
 */
public class FeedsAdsConfig {

    public boolean status;
    /**
     * The AdConfig slots are private and read through getters, while the programmatic, native and
     * banner configs are public fields.
     */
    private AdConfig stickyBannerAdConfig;
    private AdConfig stickyStoryBannerAdConfig;
    private AdConfig stickyGalleryBannerAdConfig;
    private AdConfig stickyWebviewBannerAdConfig;
    private AdConfig interstitialAdConfig;
    private AdConfig middleAdConfig;
    public ProgrammaticAdsConfig programmaticAdsConfig;
    /**
     * Read from key "native", while the native ad details come from "briefNative".
     */
    public boolean nativeAdsEnabled;
    public NativeAdConfig briefNativeAdConfig;
    public BannerAdConfig bannerAdConfig;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public FeedsAdsConfig(JSONObject jsonObject, AdType adType) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        // Every nested config is constructed even when its key is missing, with null passed in, so
        // none of these fields starts out null.
        stickyBannerAdConfig = new AdConfig(jsonObject.optJSONObject("stickyBanner"), adType);
        stickyStoryBannerAdConfig = new AdConfig(jsonObject.optJSONObject("stickyStoryBanner"), adType);
        stickyGalleryBannerAdConfig = new AdConfig(jsonObject.optJSONObject("stickyGalleryBanner"), adType);
        stickyWebviewBannerAdConfig = new AdConfig(jsonObject.optJSONObject("stickyWebviewBanner"), adType);
        interstitialAdConfig = new AdConfig(jsonObject.optJSONObject("interstitial"), adType);
        middleAdConfig = new AdConfig(jsonObject.optJSONObject("middle"), adType);
        programmaticAdsConfig = new ProgrammaticAdsConfig(jsonObject.optJSONObject("programmatic"), adType);
        nativeAdsEnabled = ConfigJson.optFlag(jsonObject, "native");
        // NativeAdConfig and BannerAdConfig take no AdType, unlike the AdConfig slots above.
        briefNativeAdConfig = new NativeAdConfig(jsonObject.optJSONObject("briefNative"));
        bannerAdConfig = new BannerAdConfig(jsonObject.optJSONObject("banner"));
    }

    public AdConfig getStickyBannerAdConfig() {
        return stickyBannerAdConfig;
    }

    public AdConfig getStickyStoryBannerAdConfig() {
        return stickyStoryBannerAdConfig;
    }

    public AdConfig getStickyGalleryBannerAdConfig() {
        return stickyGalleryBannerAdConfig;
    }

    public AdConfig getStickyWebviewBannerAdConfig() {
        return stickyWebviewBannerAdConfig;
    }

    public AdConfig getInterstitialAdConfig() {
        return interstitialAdConfig;
    }

    public AdConfig getMiddleAdConfig() {
        return middleAdConfig;
    }
}
