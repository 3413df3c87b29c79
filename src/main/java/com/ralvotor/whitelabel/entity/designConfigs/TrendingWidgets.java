/*
 * Turns the home-screen widget part of the config JSON into private fields, all read once in the
 * constructor and exposed only through getters. The widget has a title, default data, a category
 * id, a refresh time, layout flags and an image card. It also has an optional shortcut list, which
 * is kept as the raw JSON array for the caller to walk.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home screen widget.
 */
public class TrendingWidgets {

    private boolean enable;
    private String trendingTitle;
    private String defaultData;
    private String catID;
    private int refreshTime;
    private boolean rightAlign;
    private boolean showDate;
    private String imageCard;
    private boolean shortcutEnable;
    private JSONArray shortcutList;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public TrendingWidgets(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        enable = ConfigJson.optFlag(jsonObject, "s");
        trendingTitle = jsonObject.optString("t");
        defaultData = jsonObject.optString("defaultData");
        // The field is named catID, but the JSON key it reads is categoryId.
        catID = jsonObject.optString("categoryId");
        // Gives 0 when refreshTime is missing or not a number, because optInt falls back to 0.
        refreshTime = jsonObject.optInt("refreshTime");
        rightAlign = ConfigJson.optFlag(jsonObject, "rightAlign");
        showDate = ConfigJson.optFlag(jsonObject, "showDate");
        imageCard = jsonObject.optString("imageCard");
        shortcutEnable = ConfigJson.optFlag(jsonObject, "shortcutEnable");
        // optJSONArray returns null, not an empty array, when shortcuts is missing or is not an
        // array, so getShortcutList can return null.
        shortcutList = jsonObject.optJSONArray("shortcuts");
    }

    public boolean isEnable() {
        return enable;
    }

    public String getTrendingTitle() {
        return trendingTitle;
    }

    public String getDefaultData() {
        return defaultData;
    }

    public String getCatID() {
        return catID;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public boolean isRightAlign() {
        return rightAlign;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public String getImageCard() {
        return imageCard;
    }

    public boolean isShortcutEnable() {
        return shortcutEnable;
    }

    public JSONArray getShortcutList() {
        return shortcutList;
    }
}
