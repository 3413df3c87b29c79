/*
 * Builds a Category from one menu item and adds the banner image, its ratio, its margins and the
 * page it opens. ConfigJson.optCategory creates it for the banner-like design types, so these
 * sections carry no sub-categories.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * A home section drawn as a banner image that opens its target when tapped.
 */
public class BannerCategory extends Category {

    public String banner = "";
    public String imageRatio = "";
    public float[] margin = new float[4];
    /** The page the banner opens. */
    public String tvUrl = "";
    /** 1 opens the target inside the app, 0 in an outside app. */
    public int openNative;

    public BannerCategory(JSONObject item) {
        if (item == null) {
            item = new JSONObject();
        }
        categoryId = item.optString("id");
        Name = item.optString("name");
        type = item.optString("type");
        icon = item.optString("icon");
        link = item.optString("webpage_link");
        // Passing the current value as the fallback keeps "category_detail" when design_type is
        // missing.
        designType = item.optString("design_type", designType);
        banner = item.optString("banner");
        imageRatio = item.optString("imageRatio");
        // Accepts an array or an "l,t,r,b" string; for example "8,0,8,0" gives left and right
        // margins of 8.
        margin = ConfigJson.optMargin(item, "margin");
        // Falls back to webpage_link, so a banner without "url" opens the same page as its
        // category link.
        tvUrl = item.optString("url", link);
        // A missing openNative gives 1, so the target opens inside the app by default.
        openNative = item.optInt("openNative", 1);
    }
}
