/*
 * Holds the settings for native ads parsed from one JSON object. The "s" key enables them, and
 * only then are the ad unit, count, type, banner URL, link, app package and pixel size read. Width
 * and height fall back to 300 and 250 when "w" or "h" is absent. When ads are disabled, every
 * field but the enabled flag and the count of 5 keeps its default.
 */
package com.ralvotor.whitelabel.entity;

import app.core.log.AppLogger;

import org.json.JSONObject;

public class NativeAdConfig {

    private String type;
    private String bannerUrl;
    private String openLink;
    private String openAppPackage;
    /**
     * Both stay 0 unless ads are enabled.
     */
    private int width, height;
    private int nativeAdsCount = 5;
    /**
     * A boxed Boolean that stays null when the constructor gets null JSON, so callers that unbox
     * getNativeAdsEnabled would throw NullPointerException in that case.
     */
    private Boolean nativeAdsEnabled;
    /**
     * Starts as "" but is replaced by whatever optString returns when ads are enabled.
     */
    private String nativeAdUnitID = "";

    public String getType() {
        return type;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getOpenLink() {
        return openLink;
    }

    public String getOpenAppPackage() {
        return openAppPackage;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getNativeAdUnitID() {
        return nativeAdUnitID;
    }

    public int getNativeAdsCount() {
        return nativeAdsCount;
    }

    public Boolean getNativeAdsEnabled() {
        return nativeAdsEnabled;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOpenLink(String openLink) {
        this.openLink = openLink;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setOpenAppPackage(String openAppPackage) {
        this.openAppPackage = openAppPackage;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setNativeAdUnitID(String nativeAdUnitID) {
        this.nativeAdUnitID = nativeAdUnitID;
    }

    public void setNativeAdsCount(int nativeAdsCount) {
        this.nativeAdsCount = nativeAdsCount;
    }

    public void setNativeAdsEnabled(Boolean nativeAdsEnabled) {
        this.nativeAdsEnabled = nativeAdsEnabled;
    }

    public NativeAdConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Logs the "count" value read with optInt, which is 0 when the key is missing, before
            // any parsing.
            AppLogger.logDebugWithTag("NativeAdConfig", "jsonObject: " + jsonObject.optInt("count"));
            // Only an integer value of 1 enables ads; a missing key reads as 0.
            if (jsonObject.optInt("s") == 1) {
                try {
                    setNativeAdsEnabled(Boolean.TRUE);
                } catch (Exception e) {
                    setNativeAdsEnabled(Boolean.FALSE);
                }
            } else {
                setNativeAdsEnabled(Boolean.FALSE);
            }

            // The flag was set to a non-null value just above, so unboxing here cannot fail.
            if (getNativeAdsEnabled()) {
                setNativeAdUnitID(jsonObject.optString("adunit"));
                setNativeAdsCount(jsonObject.optInt("count", 5));
                // Type, banner URL, link and package default to "" when their keys are absent.
                setType(jsonObject.optString("type", ""));
                setBannerUrl(jsonObject.optString("b_url", ""));
                setOpenLink(jsonObject.optString("link", ""));
                setOpenAppPackage(jsonObject.optString("link_package", ""));

                try {
                    // parseInt("250") is simply 250, so a missing "h" gives 250, and the catch
                    // assigns the same value.
                    setHeight(jsonObject.optInt("h", Integer.parseInt("250")));
                } catch (Exception e) {
                    e.printStackTrace();
                    setHeight(Integer.parseInt("250"));
                }

                try {
                    // A missing "w" gives 300 the same way.
                    setWidth(jsonObject.optInt("w", Integer.parseInt("300")));
                } catch (Exception e) {
                    e.printStackTrace();
                    setWidth(Integer.parseInt("300"));
                }
            }

        }
    }
}
