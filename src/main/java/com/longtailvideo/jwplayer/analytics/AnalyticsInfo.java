/*
 * Holds the app and device facts that the core factory gathers once per player for the page's
 * analytics; every field is final and set only in the constructor.
 */
package com.longtailvideo.jwplayer.analytics;

/**
 * Facts about the app and device reported with analytics; AnalyticsInfoSerializer writes them as
 * JSON.
 */
public final class AnalyticsInfo {
    public final String applicationName;
    public final String bundleId;
    public final String sdkVersion;
    public final String deviceModel;
    public final String sdkPlatform;
    /**
     * Set by the core factory from whether touch exploration is on.
     */
    public final boolean textToSpeech;
    public final boolean systemCaptions;
    /**
     * Read from the application's hardware-acceleration flag bit.
     */
    public final boolean hardwareAcceleration;

    public AnalyticsInfo(String applicationName, String bundleId, String sdkVersion, String deviceModel,
                         String sdkPlatform, boolean textToSpeech, boolean systemCaptions,
                         boolean hardwareAcceleration) {
        this.applicationName = applicationName;
        this.bundleId = bundleId;
        this.sdkVersion = sdkVersion;
        this.deviceModel = deviceModel;
        this.sdkPlatform = sdkPlatform;
        this.textToSpeech = textToSpeech;
        this.systemCaptions = systemCaptions;
        this.hardwareAcceleration = hardwareAcceleration;
    }
}
