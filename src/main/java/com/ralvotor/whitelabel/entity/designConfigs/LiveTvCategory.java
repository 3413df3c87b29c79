/*
 * Adds no fields or logic and hands the section JSON straight to BannerCategory's constructor, so
 * its parsing is exactly the parent's.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home banner section that opens the live TV.
 */
public class LiveTvCategory extends BannerCategory {

    public LiveTvCategory(JSONObject item) {
        super(item);
    }
}
