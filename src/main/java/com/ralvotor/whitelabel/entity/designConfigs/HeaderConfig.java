/*
 * Reads a section header from one JSON object: an on/off flag, font and background colours, mobile
 * font size and height, a margin, and four nested parts, each built from its own sub-object. Every
 * nested config receives whatever optJSONObject returns, so a missing sub-object still yields a
 * non-null config holding defaults. Callers can therefore reach verticalIcon, viewAllConfig,
 * gradientConfig and the underline config without null checks.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Section header switch.
 */
public class HeaderConfig {

    public boolean status;
    public String headerFontColor;
    public String headerBGColor;
    public int headerFontSizeMobile;
    public int headerHeightMobile;
    public float[] margin;
    public IconConfig verticalIcon;
    public ViewAllConfig viewAllConfig;
    public GradientConfig gradientConfig;
    private UnderLineConfig underLineConfig;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public HeaderConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        headerFontColor = jsonObject.optString("headerFontColor");
        headerBGColor = jsonObject.optString("headerBGColor");
        // The mobile sizes come from the plain "headerFontSize" and "headerHeight" keys, and each
        // is 0 when its key is absent.
        headerFontSizeMobile = jsonObject.optInt("headerFontSize");
        headerHeightMobile = jsonObject.optInt("headerHeight");
        margin = ConfigJson.optMargin(jsonObject, "margin");
        verticalIcon = new IconConfig(jsonObject.optJSONObject("verticalIcon"));
        viewAllConfig = new ViewAllConfig(jsonObject.optJSONObject("viewAll"));
        gradientConfig = new GradientConfig(jsonObject.optJSONObject("gradient"));
        // The underline config is private and is read only through getUnderLineConfig.
        underLineConfig = new UnderLineConfig(jsonObject.optJSONObject("underLine"));
    }

    public UnderLineConfig getUnderLineConfig() {
        return underLineConfig;
    }
}
