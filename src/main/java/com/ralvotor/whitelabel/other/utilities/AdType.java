/*
 * Lists the ad networks an ad slot can be served from.
 */
package com.ralvotor.whitelabel.other.utilities;

/**
 * The ad network an ad slot is served from.
 */
public enum AdType {
    GOOGLE_AD_MANAGER,
    IN_MOBI_ADS,
    PUBMATIC
}
