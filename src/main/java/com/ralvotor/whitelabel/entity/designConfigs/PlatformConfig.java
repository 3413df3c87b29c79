/*
 * Reads the platform part of the config from one JSON object. It builds six nested configs for
 * features, ads, breaking news, tour, twin app and multi-currency digicase. It also reads many
 * flat flags, ids and strings for firework, cast, analytics, viewer clipping, WebP images, tabs
 * and digicase. Each nested config is constructed even when its key is absent, so those fields are
 * never null after construction. Flags go through ConfigJson.optFlag, strings through optString
 * with "" as the fallback, and ints through optInt with 0 as the fallback.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * The platform part of the config: features, ads and services.
 */
public class PlatformConfig {

    public FeaturesConfig featuresConfig;
    public AppAdsConfig appAdsConfig;
    public BreakingNewsConfig breakingNewsConfig;
    public TourConfig tourConfig;
    public TwinAppConfig twinAppConfig;
    private MultiCurrencyDigiCase multiCurrencyDigiCase;
    public boolean disableCardShare;
    private String youtubeKey;
    public boolean isFireworkExist;
    public String fireworkClientId;
    public String fireworkPlaylistId;
    public String fireworkChannelId;
    public int fireworkshareEnable;
    public int fireworkautoplayEnable;
    public int ePaperLogin;
    public String castRecieverAppId;
    public String objectCategory;
    public String analyticsId;
    public String RWAnalyticsId;
    private boolean shouldEnableClipInViewer;
    private boolean shouldEnableClipInViewerForFreeVolume;
    public boolean enableWebpPNG;
    public boolean enableWebpJPG;
    public boolean snackBarViewerEnabled;
    public boolean isOnTab;
    public String onTabType;
    public boolean isHdEpaper;
    public String digicaseDesignType;
    private String whiteLabelKeyForShelf;
    private boolean subscribeTitle;
    public String prefixStringToRemove;
    public String sufixStringToRemove;
    private String digicaseRenewText;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public PlatformConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Each nested config gets only its own sub-object, so a missing "features" or "ads" key
        // leaves that config at its defaults without touching the others.
        featuresConfig = new FeaturesConfig(jsonObject.optJSONObject("features"));
        appAdsConfig = new AppAdsConfig(jsonObject.optJSONObject("ads"));
        breakingNewsConfig = new BreakingNewsConfig(jsonObject.optJSONObject("breakingNews"));
        tourConfig = new TourConfig(jsonObject.optJSONObject("tour"));
        twinAppConfig = new TwinAppConfig(jsonObject.optJSONObject("twinApp"));
        multiCurrencyDigiCase = new MultiCurrencyDigiCase(jsonObject.optJSONObject("multiCurrencyDigiCase"));
        disableCardShare = ConfigJson.optFlag(jsonObject, "disableCardShare");
        youtubeKey = jsonObject.optString("youtubeKey");
        // isFireworkExist is a flag, but the share and autoplay settings below are read as ints,
        // so they are 0 rather than false when absent.
        isFireworkExist = ConfigJson.optFlag(jsonObject, "firework");
        fireworkClientId = jsonObject.optString("fireworkClientId");
        fireworkPlaylistId = jsonObject.optString("fireworkPlaylistId");
        fireworkChannelId = jsonObject.optString("fireworkChannelId");
        fireworkshareEnable = jsonObject.optInt("fireworkShare");
        fireworkautoplayEnable = jsonObject.optInt("fireworkAutoplay");
        // ePaperLogin is an int and is 0 when its key is absent.
        ePaperLogin = jsonObject.optInt("ePaperLogin");
        // The key "castReceiverAppId" is spelled correctly, while the field is named
        // castRecieverAppId.
        castRecieverAppId = jsonObject.optString("castReceiverAppId");
        objectCategory = jsonObject.optString("objectCategory");
        analyticsId = jsonObject.optString("analyticsId");
        // RWAnalyticsId comes from the lower-case key "rwAnalyticsId".
        RWAnalyticsId = jsonObject.optString("rwAnalyticsId");
        // The two clip flags are private and are read through isShouldEnableClipInViewer and
        // isShouldEnableClipInViewerForFreeVolume.
        shouldEnableClipInViewer = ConfigJson.optFlag(jsonObject, "clipInViewer");
        shouldEnableClipInViewerForFreeVolume = ConfigJson.optFlag(jsonObject, "clipInViewerForFreeVolume");
        enableWebpPNG = ConfigJson.optFlag(jsonObject, "enableWebpPNG");
        enableWebpJPG = ConfigJson.optFlag(jsonObject, "enableWebpJPG");
        snackBarViewerEnabled = ConfigJson.optFlag(jsonObject, "snackBarViewerEnabled");
        isOnTab = ConfigJson.optFlag(jsonObject, "isOnTab");
        onTabType = jsonObject.optString("onTabType");
        isHdEpaper = ConfigJson.optFlag(jsonObject, "isHdEpaper");
        digicaseDesignType = jsonObject.optString("digicaseDesignType");
        // whiteLabelKeyForShelf comes from the short key "shelfKey" and is read through
        // getWhiteLabelKeyForShelf.
        whiteLabelKeyForShelf = jsonObject.optString("shelfKey");
        // subscribeTitle is exposed through shouldSubscribeTitle, not through an is-getter.
        subscribeTitle = ConfigJson.optFlag(jsonObject, "subscribeTitle");
        prefixStringToRemove = jsonObject.optString("prefixStringToRemove");
        // The key "suffixStringToRemove" feeds the field sufixStringToRemove.
        sufixStringToRemove = jsonObject.optString("suffixStringToRemove");
        digicaseRenewText = jsonObject.optString("digicaseRenewText");
    }

    /**
     * appAdsConfig is public yet also has this getter, and both give the same instance.
     */
    public AppAdsConfig getAppAdsConfig() {
        return appAdsConfig;
    }

    public MultiCurrencyDigiCase getMultiCurrencyDigiCase() {
        return multiCurrencyDigiCase;
    }

    public String getYoutubeKey() {
        return youtubeKey;
    }

    public boolean isShouldEnableClipInViewer() {
        return shouldEnableClipInViewer;
    }

    public boolean isShouldEnableClipInViewerForFreeVolume() {
        return shouldEnableClipInViewerForFreeVolume;
    }

    public String getWhiteLabelKeyForShelf() {
        return whiteLabelKeyForShelf;
    }

    public boolean shouldSubscribeTitle() {
        return subscribeTitle;
    }

    public String getDigicaseRenewText() {
        return digicaseRenewText;
    }
}
