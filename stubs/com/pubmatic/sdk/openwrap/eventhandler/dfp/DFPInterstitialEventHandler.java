// Stand-in for the PubMatic OpenWrap SDK (not served by Maven Central). Only the members the app
// calls. No bids or ads are served: a load reports NO_ADS_AVAILABLE to the listener, as the SDK
// does when nothing fills.
package com.pubmatic.sdk.openwrap.eventhandler.dfp;

import android.app.Activity;

/** Hands the interstitial slot to Google Ad Manager (adUnitId) when OpenWrap loses. */
public class DFPInterstitialEventHandler {

    private final String adUnitId;

    public DFPInterstitialEventHandler(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
