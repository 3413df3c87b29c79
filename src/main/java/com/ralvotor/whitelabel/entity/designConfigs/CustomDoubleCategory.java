/*
 * Builds a two-banner home section from JSON. The outer object fills the inherited Category fields
 * and a list of SubSection entries, and each entry holds its own banner image, link, ratio, size
 * and target category. id, name and type are read directly, while design_type falls back to
 * whatever designType already holds.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ConfigJson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A home section of two banners side by side, each opening its own target.
 */
public class CustomDoubleCategory extends Category {

    /**
     * The constructor replaces this initial empty list with the one ConfigJson.optList returns.
     */
    public ArrayList<SubSection> sub_section_list = new ArrayList<>();

    public CustomDoubleCategory(JSONObject item) {
        if (item == null) {
            item = new JSONObject();
        }
        categoryId = item.optString("id");
        Name = item.optString("name");
        type = item.optString("type");
        // The second argument keeps designType's current inherited value when "design_type" is
        // missing, unlike the fields above, which become "".
        designType = item.optString("design_type", designType);
        sub_section_list = ConfigJson.optList(item.optJSONArray("sub_section_list"), SubSection::new);
    }

    /** One banner of the pair. */
    public static class SubSection {
        private final String banner;
        private final String designType;
        private final String link;
        private final String imageRatio;
        private final int margin;
        private final int height;
        private final Category category;

        /**
         * Expects a non-null item, since every field is read from it directly.
         */
        public SubSection(JSONObject item) {
            banner = item.optString("banner");
            designType = item.optString("design_type");
            // The link comes from key "webpage_link".
            link = item.optString("webpage_link");
            imageRatio = item.optString("imageRatio");
            margin = item.optInt("margin");
            height = item.optInt("height");
            category = ConfigJson.optCategory(item.optJSONObject("category"));
        }

        public String getBanner() {
            return banner;
        }

        public String getDesignType() {
            return designType;
        }

        public String getLink() {
            return link;
        }

        public String getImageRatio() {
            return imageRatio;
        }

        public int getMargin() {
            return margin;
        }

        public int getHeight() {
            return height;
        }

        public Category getCategory() {
            return category;
        }
    }
}
