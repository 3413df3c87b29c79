/*
 * Reads the design of one other category from a JSON object: its SectionConfig from "design", a
 * CardConfig from "card", the native ads flag from "native", a NativeAdConfig from "briefNative"
 * and a post count.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import org.json.JSONObject;

/**
 * The design of one of the other categories.
 */
public class OtherConfigModel {

    public SectionConfig otherCategoryConfigDesign;
    public CardConfig cardConfig;
    public boolean nativeAdsEnabled;
    public NativeAdConfig briefNativeAdConfig;
    private int postCount;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public OtherConfigModel(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Each nested config is built even when its key is absent, so none of the three object
        // fields is null after construction.
        otherCategoryConfigDesign = new SectionConfig(jsonObject.optJSONObject("design"));
        cardConfig = new CardConfig(jsonObject.optJSONObject("card"));
        nativeAdsEnabled = ConfigJson.optFlag(jsonObject, "native");
        briefNativeAdConfig = new NativeAdConfig(jsonObject.optJSONObject("briefNative"));
        // postCount is 0 when its key is absent, and getPostCount is its only reader.
        postCount = jsonObject.optInt("postCount");
    }

    public int getPostCount() {
        return postCount;
    }
}
