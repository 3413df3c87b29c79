/*
 * Maps one feed section object of the config JSON onto flat fields, plus nested configs for its
 * four card kinds, header, vertical icon, view-all link, gradient, underline, separator and source
 * label. The JSON constructor reads every key once. The String constructor reuses it with no JSON,
 * so every field gets its empty default, and then sets only the section type. Most fields are
 * public and read directly; the private ones are reached through getters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * How a feed section is drawn.
 */
public class SectionConfig {

    public boolean status;
    public String sectionType;
    public CardConfig featuredCardConfig;
    public CardConfig subFeaturedCardConfig;
    public CardConfig otherCardConfig;
    public CardConfig webStoryConfig;
    public HeaderConfig headerConfig;
    public IconConfig verticalIcon;
    public ViewAllConfig viewAllConfig;
    public GradientConfig gradientConfig;
    private UnderLineConfig underLineConfig;
    public SeparatorConfig separatorConfig;
    private SourceConfig sourceConfig;
    /**
     * Filled from the JSON key "headerHeight", not from a key with the field's own name.
     */
    public int headerHeightMobile;
    public float[] margin;
    public int height;
    public String backgroundColor;
    /**
     * Filled from the JSON key "cardType".
     */
    public String cardTypeForiPhone;
    public int cornerRadius;
    public String listStyle;
    public String titleGravity;
    public int titleMaxLine;
    public boolean isReadTime;
    public int byLineMaxLine;
    public String byLineGravity;
    public String playIconAlign;
    public boolean isNewLayout;
    private boolean contextMenu;
    private boolean hideThumb;
    private boolean hideCardShadow;
    private int cardShadow;
    public boolean isExcerptEnable;
    public String excerptGravity;
    public boolean isCategoryLabel;
    public boolean isShareEnable;
    public String imageRatio;
    private boolean shapeRound;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SectionConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        sectionType = jsonObject.optString("sectionType");
        // Each nested config gets null when its key is missing or is not an object. The shown
        // SeparatorConfig and SourceConfig swap that null for an empty object before reading.
        featuredCardConfig = new CardConfig(jsonObject.optJSONObject("featuredCard"));
        subFeaturedCardConfig = new CardConfig(jsonObject.optJSONObject("subFeaturedCard"));
        otherCardConfig = new CardConfig(jsonObject.optJSONObject("otherCard"));
        webStoryConfig = new CardConfig(jsonObject.optJSONObject("webStory"));
        headerConfig = new HeaderConfig(jsonObject.optJSONObject("header"));
        verticalIcon = new IconConfig(jsonObject.optJSONObject("verticalIcon"));
        viewAllConfig = new ViewAllConfig(jsonObject.optJSONObject("viewAll"));
        gradientConfig = new GradientConfig(jsonObject.optJSONObject("gradient"));
        underLineConfig = new UnderLineConfig(jsonObject.optJSONObject("underLine"));
        separatorConfig = new SeparatorConfig(jsonObject.optJSONObject("separator"));
        sourceConfig = new SourceConfig(jsonObject.optJSONObject("source"));
        // optInt gives 0 for a missing key. It also parses numeric strings, so 48 and "48" both
        // give 48, while a non-numeric value gives 0.
        headerHeightMobile = jsonObject.optInt("headerHeight");
        margin = ConfigJson.optMargin(jsonObject, "margin");
        height = jsonObject.optInt("height");
        // Colours, gravities and the image ratio are stored as raw text. Nothing here checks their
        // format.
        backgroundColor = jsonObject.optString("backgroundColor");
        cardTypeForiPhone = jsonObject.optString("cardType");
        cornerRadius = jsonObject.optInt("cornerRadius");
        listStyle = jsonObject.optString("listStyle");
        titleGravity = jsonObject.optString("titleGravity");
        titleMaxLine = jsonObject.optInt("titleMaxLine");
        isReadTime = ConfigJson.optFlag(jsonObject, "isReadTime");
        byLineMaxLine = jsonObject.optInt("byLineMaxLine");
        byLineGravity = jsonObject.optString("byLineGravity");
        playIconAlign = jsonObject.optString("playIconAlign");
        isNewLayout = ConfigJson.optFlag(jsonObject, "isNewLayout");
        contextMenu = ConfigJson.optFlag(jsonObject, "contextMenu");
        hideThumb = ConfigJson.optFlag(jsonObject, "hideThumb");
        hideCardShadow = ConfigJson.optFlag(jsonObject, "hideCardShadow");
        cardShadow = jsonObject.optInt("cardShadow");
        isExcerptEnable = ConfigJson.optFlag(jsonObject, "isExcerptEnable");
        excerptGravity = jsonObject.optString("excerptGravity");
        isCategoryLabel = ConfigJson.optFlag(jsonObject, "isCategoryLabel");
        isShareEnable = ConfigJson.optFlag(jsonObject, "isShareEnable");
        // optString turns a non-string value into text, so a numeric ratio such as 1.5 is stored
        // as "1.5".
        imageRatio = jsonObject.optString("imageRatio");
        shapeRound = ConfigJson.optFlag(jsonObject, "shapeRound");
    }

    public UnderLineConfig getUnderLineConfig() {
        return underLineConfig;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public boolean isContextMenu() {
        return contextMenu;
    }

    public boolean isHideThumb() {
        return hideThumb;
    }

    public boolean isHideCardShadow() {
        return hideCardShadow;
    }

    public int getCardShadow() {
        return cardShadow;
    }

    public boolean isShapeRound() {
        return shapeRound;
    }

    /** A section of the given type drawn with the defaults. */
    public SectionConfig(String sectionType) {
        // The cast picks the JSONObject constructor. A bare null would match both that constructor
        // and this String one, and would not compile.
        this((JSONObject) null);
        // Replaces the "" left by the empty JSON, so new SectionConfig("grid") gives sectionType
        // "grid" with every other field at its default.
        this.sectionType = sectionType;
    }
}
