/*
 * Builds the whole design tree in one pass. Each named sub-object of the JSON goes to its own
 * config class, and five keys share SectionConfig for the news, photo, video, audio and review
 * sections. Every sub-config is constructed even when its key is missing, so callers get objects
 * rather than null for those fields. Only fonts is kept as raw JSON, and two colours as strings.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * The design part of the config: toolbar, menu, home, cards and story page.
 */
public class Design {

    public ToolbarConfig toolbarConfig;
    public MenuConfig menuConfig;
    public HomeConfig homeConfig;
    public StoryDetailTheme storyDetailTheme;
    public SsoLogin ssoLogin;
    public AppUpgradeConfig appUpgradeConfig;
    /**
     * Private, like newsForMeConfig, and read only through its getter.
     */
    private MultipleHomeCategoryConfig multipleHomeCategoryConfig;
    private NewsForMeConfig newsForMeConfig;
    public OtherCategoryConfig otherCategoryConfig;
    public SectionConfig newsCategoryConfig;
    public SectionConfig photoConfig;
    public SectionConfig videoConfig;
    public SectionConfig audioConfig;
    public SectionConfig reviewConfig;
    public String appBackgroundColor;
    /**
     * Stays the raw JSONObject. optJSONObject returns null when "fonts" is missing or not an
     * object, so unlike the sub-configs this field can be null.
     */
    public JSONObject fonts;
    /**
     * Read from key "listBackgroundColor", not from a key matching the field name.
     */
    public String recylerViewBackgroundColor;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public Design(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        toolbarConfig = new ToolbarConfig(jsonObject.optJSONObject("toolbar"));
        menuConfig = new MenuConfig(jsonObject.optJSONObject("menu"));
        homeConfig = new HomeConfig(jsonObject.optJSONObject("home"));
        storyDetailTheme = new StoryDetailTheme(jsonObject.optJSONObject("storyDetail"));
        ssoLogin = new SsoLogin(jsonObject.optJSONObject("sso"));
        appUpgradeConfig = new AppUpgradeConfig(jsonObject.optJSONObject("appUpgrade"));
        multipleHomeCategoryConfig = new MultipleHomeCategoryConfig(jsonObject.optJSONObject("multipleHomeCategory"));
        newsForMeConfig = new NewsForMeConfig(jsonObject.optJSONObject("newsForMe"));
        otherCategoryConfig = new OtherCategoryConfig(jsonObject.optJSONObject("otherCategory"));
        newsCategoryConfig = new SectionConfig(jsonObject.optJSONObject("newsCategory"));
        photoConfig = new SectionConfig(jsonObject.optJSONObject("photo"));
        videoConfig = new SectionConfig(jsonObject.optJSONObject("video"));
        audioConfig = new SectionConfig(jsonObject.optJSONObject("audio"));
        reviewConfig = new SectionConfig(jsonObject.optJSONObject("review"));
        appBackgroundColor = jsonObject.optString("appBackgroundColor");
        fonts = jsonObject.optJSONObject("fonts");
        recylerViewBackgroundColor = jsonObject.optString("listBackgroundColor");
    }

    public SsoLogin getSsoLogin() {
        return ssoLogin;
    }

    public MultipleHomeCategoryConfig getMultipleHomeCategoryConfig() {
        return multipleHomeCategoryConfig;
    }

    public NewsForMeConfig getNewsForMeConfig() {
        return newsForMeConfig;
    }
}
