/*
 * A banner section that first lets BannerCategory read the shared fields, then keeps the category
 * parsed from the nested "custom_category" object.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ConfigJson;

import org.json.JSONObject;

/**
 * A home banner section that opens another category ("custom_cat").
 */
public class CustomCategoryBanner extends BannerCategory {

    /** The category opened by the banner, or null when the section names none. */
    public Category customCatObj;

    public CustomCategoryBanner(JSONObject item) {
        super(item);
        // The null check lets a null item reach optCategory as null instead of failing here.
        customCatObj = ConfigJson.optCategory(item == null ? null : item.optJSONObject("custom_category"));
    }
}
