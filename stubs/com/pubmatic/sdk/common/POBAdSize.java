// Stand-in for the PubMatic OpenWrap SDK (not served by Maven Central): a creative's size in dp.
package com.pubmatic.sdk.common;

public class POBAdSize {

    private final int adWidth;
    private final int adHeight;

    public POBAdSize(int adWidth, int adHeight) {
        this.adWidth = adWidth;
        this.adHeight = adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }
}
