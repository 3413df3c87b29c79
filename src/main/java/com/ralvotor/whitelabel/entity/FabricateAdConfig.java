/*
 * Builds the settings for "fabricate" ads from one JSON object. The "s" key decides whether ads
 * are enabled, and the ad unit, count and size are read only when they are. When ads are disabled
 * or the JSON is null, the other fields keep their defaults: empty strings for unit, width and
 * height, and a count of 5. The size arrives as a single comma-separated string and is split into
 * width and height strings.
 */
package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FabricateAdConfig {

    private boolean fabricateAdsEnabled;
    private String fabricateAdUnitID = "";
    private String height = "";
    private String width = "";
    /**
     * Stays 5 when ads are disabled, and is also the fallback when "count" is absent.
     */
    private int fabricateAdsCount = 5;

    public String getFabricateAdUnitID() {
        return fabricateAdUnitID;
    }
    public int getFabricateAdsCount() {
        return fabricateAdsCount;
    }
    public Boolean getFabricateAdsEnabled() {
        return fabricateAdsEnabled;
    }
    public String getHeight() {
        return height;
    }
    public String getWidth() {
        return width;
    }
    public void setFabricateAdUnitID(String fabricateAdUnitID) {
        this.fabricateAdUnitID = fabricateAdUnitID;
    }
    public void setFabricateAdsCount(int fabricateAdsCount) {
        this.fabricateAdsCount = fabricateAdsCount;
    }
    public void setFabricateAdsEnabled(Boolean fabricateAdsEnabled) {
        this.fabricateAdsEnabled = fabricateAdsEnabled;
    }
    public void setHeight(String height) {
        this.height = height;
    }
    public void setWidth(String width) {
        this.width = width;
    }

    public FabricateAdConfig(JSONObject jsonObject) {
        if (jsonObject != null) {

            // optInt yields 0 for a missing or non-numeric key, so only a value of 1 enables ads.
            if (jsonObject.optInt("s") == 1) {
                try {
                    setFabricateAdsEnabled(Boolean.TRUE);
                } catch (Exception e) {
                    setFabricateAdsEnabled(Boolean.FALSE);
                }
            } else {
                setFabricateAdsEnabled(Boolean.FALSE);
            }

            // The primitive field is boxed by the getter and unboxed here, so this can never be
            // null.
            if (getFabricateAdsEnabled()) {
                try {
                    setFabricateAdUnitID(jsonObject.optString("adunit"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    setFabricateAdsCount(jsonObject.optInt("count", 5));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // size is given as "width,height"
                String size = jsonObject.optString("size");
                // With an empty or missing "size", width and height stay at their empty-string
                // defaults, not at 300 and 250.
                if (Helper.isNonEmpty(size)) {
                    List<String> listSize = Arrays.asList(size.split(","));

                    // For "320,50", width becomes "320" and height "50". For "320", get(1) throws,
                    // the empty catch keeps height at "250", and width is "320".
                    String height = "250";
                    try {
                        height = listSize.get(1);
                    } catch (Exception e) {
                    }

                    setHeight(height);

                    String width = "300";
                    try {
                        width = listSize.get(0);
                    } catch (Exception e) {
                    }
                    setWidth(width);
                }
            }

        }
    }
}
