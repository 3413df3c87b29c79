/*
 * Adds no fields or behaviour to BannerCategory; every value is read by the superclass
 * constructor.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BannerCategory;

import org.json.JSONObject;

/**
 * A home banner section that opens the e-paper.
 */
public class E_PaperCategory extends BannerCategory {

    public E_PaperCategory(JSONObject item) {
        super(item);
    }
}
