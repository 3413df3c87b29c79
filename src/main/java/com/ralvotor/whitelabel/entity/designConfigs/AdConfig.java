/*
 * Holds one display ad slot's settings: whether it is enabled, which network serves it, its unit
 * IDs, its width and height as strings, and two banner flags. One constructor builds a Google Ad
 * Manager slot sized 300 by 250 from an ID alone. The other reads a JSON object, where "ad_type"
 * can override the network passed in, and the chosen network then decides which unit key is read.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AdType;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AdConfig {

    private boolean isEnable;
    private String adUnitID;
    private String height;
    private String width;
    private boolean collapsible;
    private boolean isAdaptiveSizeForStickyBanner;
    /**
     * Starts empty so it is not null even when no JSON object is given; only the PubMatic branch
     * of the JSON constructor sets it.
     */
    private String pubmaticAdUnitID = "";
    private AdType adType;
    private String inmobiAdUnitID;
    private String viewerAdUnit;

    public AdConfig(boolean enable, String adUnitId) {
        this.isEnable = enable;
        this.adUnitID = adUnitId;
        //--- Set sticky banner AdaptiveSize by default.
        setAdaptiveSizeForStickyBanner(true);
        // With no separate viewer unit given, it mirrors the main unit.
        viewerAdUnit = adUnitId;

        setWidth("300");
        setHeight("250");
        adType = AdType.GOOGLE_AD_MANAGER;
    }

    /**
     * With a null object nothing is set: the slot stays disabled, and unit IDs, sizes and the
     * network keep their Java defaults.
     */
    public AdConfig(JSONObject adObject, AdType adType) {
        if (adObject != null) {
            // optInt returns 0 for a missing or non-numeric key, so only an explicit 1 enables the
            // slot.
            setEnable(adObject.optInt("s") == 1);
            setCollapsible(adObject.optInt("collapsible", 0) == 1);
            setAdaptiveSizeForStickyBanner(adObject.optInt("is_adaptive_size", 1) == 1); //--- Default true
            this.adType = adType;

            String displayAdType = adObject.optString("ad_type");
            // An empty or missing "ad_type" keeps the network passed in; any unrecognised text
            // falls back to Google Ad Manager.
            if (Helper.isNonEmpty(displayAdType)) {
                if (displayAdType.equalsIgnoreCase("ad_manager")) {
                    this.adType = AdType.GOOGLE_AD_MANAGER;
                } else if (displayAdType.equalsIgnoreCase("inmobi")) {
                    this.adType = AdType.IN_MOBI_ADS;
                } else if (displayAdType.equalsIgnoreCase("pubmatic")) {
                    this.adType = AdType.PUBMATIC;
                } else {
                    this.adType = AdType.GOOGLE_AD_MANAGER;
                }
            }

            // InMobi reads its unit from "inmobi_adunit"; PubMatic and every other network read
            // "adunit", and only PubMatic also reads "pub_adunit".
            if (getAdType() == AdType.PUBMATIC) {
                setAdUnitID(adObject.optString("adunit"));
                setPubmaticAdUnitID(adObject.optString("pub_adunit", ""));
            } else if (getAdType() == AdType.IN_MOBI_ADS) {
                setAdUnitID(adObject.optString("inmobi_adunit"));
            } else {
                setAdUnitID(adObject.optString("adunit"));
            }

            // The fallback is always "adunit", even for InMobi, whose main unit came from another
            // key.
            if (Helper.isNonEmpty(adObject.optString("viewer_adunit"))) {
                setViewerAdUnit(adObject.optString("viewer_adunit", ""));
            } else {
                setViewerAdUnit(adObject.optString("adunit", ""));
            }

            // "size" is "width,height": "728,90" gives width 728 and height 90. "320" splits to
            // one element, so get(1) throws, height becomes "250" and width "320". Parts are not
            // trimmed. An empty "size" leaves width and height null, not 300 by 250.
            String sizes = adObject.optString("size");
            if (Helper.isNonEmpty(sizes)) {
                List<String> sizeList = Arrays.asList(sizes.split(","));

                String temp = "";
                try {
                    temp = sizeList.get(1);
                } catch (Exception ignore) {
                    temp = "250";
                }
                setHeight(temp);

                temp = "";
                try {
                    temp = sizeList.get(0);
                } catch (Exception ignore) {
                    temp = "300";
                }

                setWidth(temp);
            }
        }
    }

    public AdType getAdType() {
        return adType;
    }

    public String getAdUnitID() {
        return adUnitID;
    }

    public String getHeight() {
        return height;
    }

    public String getPubmaticAdUnitID() {
        return pubmaticAdUnitID;
    }

    public String getViewerAdUnit() {
        return viewerAdUnit;
    }

    public String getWidth() {
        return width;
    }

    public boolean isAdaptiveSizeForStickyBanner() {
        return isAdaptiveSizeForStickyBanner;
    }

    public boolean isCollapsible() {
        return collapsible;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setAdUnitID(String adUnitID) {
        this.adUnitID = adUnitID;
    }

    public void setAdaptiveSizeForStickyBanner(boolean adaptiveSizeForStickyBanner) {
        isAdaptiveSizeForStickyBanner = adaptiveSizeForStickyBanner;
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPubmaticAdUnitID(String pubmaticAdUnitID) {
        this.pubmaticAdUnitID = pubmaticAdUnitID;
    }

    public void setViewerAdUnit(String viewerAdUnit) {
        this.viewerAdUnit = viewerAdUnit;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
