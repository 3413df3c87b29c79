/*
 * Holds an alert ad's enabled flag, unit ID and size, all read from a JSON object in the
 * constructor; the Context argument is not read. Parsing follows the display ad slot's rules: "s"
 * equal to 1 enables it, and "size" gives width then height.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AlertAdsConfig {

    private boolean isEnable;
    private String adUnit;
    private String height;
    private String width;

    public AlertAdsConfig(Context context, JSONObject adObject) {

        // A null object leaves the ad disabled, with a null unit and null sizes.
        if (adObject != null) {
            setEnable(adObject.optInt("s") == 1);
            setAdUnit(adObject.optString("adunit"));

            // A one-part size such as "320" yields width "320" and the default height "250"; an
            // empty size leaves both null.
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
        } else {
            setEnable(false);
        }
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
