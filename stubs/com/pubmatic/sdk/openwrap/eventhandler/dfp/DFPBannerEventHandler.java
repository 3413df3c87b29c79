// Stand-in for the PubMatic OpenWrap SDK (not served by Maven Central). Only the members the app
// calls. No bids or ads are served: a load reports NO_ADS_AVAILABLE to the listener, as the SDK
// does when nothing fills.
package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

/** Hands the banner slot to Google Ad Manager (adUnitId, sizes) when OpenWrap loses. */
public class DFPBannerEventHandler {

    private final String adUnitId;
    private final AdSize[] adSizes;

    public DFPBannerEventHandler(Context context, String adUnitId, AdSize... adSizes) {
        this.adUnitId = adUnitId;
        this.adSizes = adSizes;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
