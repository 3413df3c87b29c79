/*
 * Collects every setting for drawing a story card from one JSON object. Flags go through
 * ConfigJson.optFlag, text and numbers through optString and optInt, and margin and corner arrays
 * through ConfigJson.optMargin. The separator and source sub-objects go to their own config
 * classes. Most fields are public and mutable, and a few are private behind getters. The
 * no-argument constructor passes null, which yields the same object as JSON holding none of these
 * keys. Nothing is validated, so a bad number arrives as optInt's fallback of 0.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * How a story card is drawn.
 */
public class CardConfig {

    public boolean status;
    public String imageRatio;
    public int height;
    /**
     * The field name ends in iPhone, but the key read is plain "cardType".
     */
    public String cardTypeForiPhone;
    public String dateAlign;
    public String textgravity;
    public boolean isLogoVisible;
    public boolean isCategoryLabel;
    public String catLabelBgColor;
    public String catFontColor;
    public int catCornerRadius;
    public String catTextGravity;
    public boolean catBold;
    public String videoIconALign;
    public boolean grayScaleBelow;
    public int maxLines;
    public int lineMargin;
    /**
     * An int rather than a flag: an absent key gives 0, and any other number comes through
     * unchanged.
     */
    public int isReadMore;
    public String bottomType;
    public int imageWeight;
    public String scrollButton;
    public boolean isReloadVisible;
    public boolean isSavedVisible;
    public String saveMsg;
    public int overlay;
    public String cardBgColor;
    public boolean storyDetail;
    public String titleFontColor;
    public boolean isExcerptEnable;
    public boolean isDateLabelEnable;
    public String excerptFontColor;
    /**
     * Filled by ConfigJson.optMargin, so the array's length and its value when the key is absent
     * are decided by that helper.
     */
    public float[] margin;
    /**
     * These three read "excerptFontSize", "titleFontSize" and "bylineFontSize"; the keys carry no
     * iPhone suffix.
     */
    public int excerptFontSizeiPhone;
    public int titleFontSizeiPhone;
    public int bylineFontSizeiPhone;
    public boolean isCardLabelEnable;
    /**
     * Always a new SeparatorConfig, even when "separator" is absent; in that case its constructor
     * receives null.
     */
    public SeparatorConfig separatorConfig;
    public String byLineAndDateSeprator;
    public boolean isByLineEnable;
    /**
     * Private and read through isContextMenu. FeaturesConfig has its own isContextMenu field, read
     * from a different key of a different object.
     */
    private boolean contextMenu;
    public String byLineColor;
    public String byLineGravity;
    public int byLineMaxLine;
    /**
     * Public and also returned by getCardShadow, so both give the same int.
     */
    public int cardShadow;
    private boolean hideCardShadow;
    private boolean hideThumb;
    private boolean shapeRound;
    /**
     * Built like separatorConfig: always present, made from the "source" object or from null.
     */
    private SourceConfig sourceConfig;
    public int catLabelFontSize;
    public String catText;
    public int cornerRadius;
    public String dateFontColor;
    public int dateFontSizeiPhone;
    public String dateFormat;
    public int excerptFontSizeiPad;
    public String excerptGravity;
    public int excerptLineSpacing;
    /**
     * Also filled by optMargin, so both radius arrays share the margin array's format.
     */
    public float[] imageCardRadius;
    public float[] imageDetailCardRadius;
    public boolean isGalleryIconEnable;
    public boolean isVideoIconEnable;
    public boolean isNewLayout;
    public boolean isReadTime;
    public boolean isShareEnable;
    /**
     * A string despite the is prefix; optString returns "" when the key is absent.
     */
    public String isSwipeDescription;
    public int lineSpace;
    public String listStyle;
    public String listingMenuColor;
    public String playIconAlign;
    public String tapFontColor;
    public int tapFontSize;
    public String titleGravity;
    public int titleMaxLine;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public CardConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Key "s" carries the card's on/off status, as in the other config classes.
        status = ConfigJson.optFlag(jsonObject, "s");
        imageRatio = jsonObject.optString("imageRatio");
        height = jsonObject.optInt("height");
        cardTypeForiPhone = jsonObject.optString("cardType");
        dateAlign = jsonObject.optString("dateAlign");
        textgravity = jsonObject.optString("textgravity");
        // Flags go through ConfigJson.optFlag rather than optBoolean, so their parsing rules are
        // that helper's.
        isLogoVisible = ConfigJson.optFlag(jsonObject, "isLogoVisible");
        isCategoryLabel = ConfigJson.optFlag(jsonObject, "isCategoryLabel");
        catLabelBgColor = jsonObject.optString("catLabelBgColor");
        catFontColor = jsonObject.optString("catFontColor");
        catCornerRadius = jsonObject.optInt("catCornerRadius");
        catTextGravity = jsonObject.optString("catTextGravity");
        catBold = ConfigJson.optFlag(jsonObject, "catBold");
        videoIconALign = jsonObject.optString("videoIconALign");
        grayScaleBelow = ConfigJson.optFlag(jsonObject, "grayScaleBelow");
        maxLines = jsonObject.optInt("maxLines");
        lineMargin = jsonObject.optInt("lineMargin");
        isReadMore = jsonObject.optInt("isReadMore");
        bottomType = jsonObject.optString("bottomType");
        imageWeight = jsonObject.optInt("imageWeight");
        scrollButton = jsonObject.optString("scrollButton");
        isReloadVisible = ConfigJson.optFlag(jsonObject, "isReloadVisible");
        isSavedVisible = ConfigJson.optFlag(jsonObject, "isSavedVisible");
        saveMsg = jsonObject.optString("saveMsg");
        // overlay, like cardShadow and the font sizes, comes from optInt, so a non-numeric value
        // becomes 0.
        overlay = jsonObject.optInt("overlay");
        cardBgColor = jsonObject.optString("cardBgColor");
        storyDetail = ConfigJson.optFlag(jsonObject, "storyDetail");
        titleFontColor = jsonObject.optString("titleFontColor");
        isExcerptEnable = ConfigJson.optFlag(jsonObject, "isExcerptEnable");
        isDateLabelEnable = ConfigJson.optFlag(jsonObject, "isDateLabelEnable");
        excerptFontColor = jsonObject.optString("excerptFontColor");
        margin = ConfigJson.optMargin(jsonObject, "margin");
        excerptFontSizeiPhone = jsonObject.optInt("excerptFontSize");
        titleFontSizeiPhone = jsonObject.optInt("titleFontSize");
        bylineFontSizeiPhone = jsonObject.optInt("bylineFontSize");
        isCardLabelEnable = ConfigJson.optFlag(jsonObject, "isCardLabelEnable");
        separatorConfig = new SeparatorConfig(jsonObject.optJSONObject("separator"));
        byLineAndDateSeprator = jsonObject.optString("byLineAndDateSeprator");
        isByLineEnable = ConfigJson.optFlag(jsonObject, "isByLineEnable");
        contextMenu = ConfigJson.optFlag(jsonObject, "contextMenu");
        byLineColor = jsonObject.optString("byLineColor");
        byLineGravity = jsonObject.optString("byLineGravity");
        byLineMaxLine = jsonObject.optInt("byLineMaxLine");
        cardShadow = jsonObject.optInt("cardShadow");
        hideCardShadow = ConfigJson.optFlag(jsonObject, "hideCardShadow");
        hideThumb = ConfigJson.optFlag(jsonObject, "hideThumb");
        shapeRound = ConfigJson.optFlag(jsonObject, "shapeRound");
        sourceConfig = new SourceConfig(jsonObject.optJSONObject("source"));
        catLabelFontSize = jsonObject.optInt("catLabelFontSize");
        catText = jsonObject.optString("catText");
        cornerRadius = jsonObject.optInt("cornerRadius");
        dateFontColor = jsonObject.optString("dateFontColor");
        dateFontSizeiPhone = jsonObject.optInt("dateFontSize");
        dateFormat = jsonObject.optString("dateFormat");
        // Read from "excerptFontSizeTablet", the only tablet-specific size here.
        excerptFontSizeiPad = jsonObject.optInt("excerptFontSizeTablet");
        excerptGravity = jsonObject.optString("excerptGravity");
        excerptLineSpacing = jsonObject.optInt("excerptLineSpacing");
        imageCardRadius = ConfigJson.optMargin(jsonObject, "imageCardRadius");
        imageDetailCardRadius = ConfigJson.optMargin(jsonObject, "imageDetailCardRadius");
        isGalleryIconEnable = ConfigJson.optFlag(jsonObject, "isGalleryIconEnable");
        isVideoIconEnable = ConfigJson.optFlag(jsonObject, "isVideoIconEnable");
        isNewLayout = ConfigJson.optFlag(jsonObject, "isNewLayout");
        isReadTime = ConfigJson.optFlag(jsonObject, "isReadTime");
        isShareEnable = ConfigJson.optFlag(jsonObject, "isShareEnable");
        isSwipeDescription = jsonObject.optString("isSwipeDescription");
        lineSpace = jsonObject.optInt("lineSpace");
        listStyle = jsonObject.optString("listStyle");
        listingMenuColor = jsonObject.optString("listingMenuColor");
        playIconAlign = jsonObject.optString("playIconAlign");
        tapFontColor = jsonObject.optString("tapFontColor");
        tapFontSize = jsonObject.optInt("tapFontSize");
        titleGravity = jsonObject.optString("titleGravity");
        titleMaxLine = jsonObject.optInt("titleMaxLine");
    }

    public boolean isContextMenu() {
        return contextMenu;
    }

    public int getCardShadow() {
        return cardShadow;
    }

    public boolean isHideCardShadow() {
        return hideCardShadow;
    }

    public boolean isHideThumb() {
        return hideThumb;
    }

    public boolean isShapeRound() {
        return shapeRound;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    /** A card drawn with the defaults. */
    public CardConfig() {
        // Delegating with null goes through the null check at the top of the main constructor, so
        // every field gets its absent-key value.
        this(null);
    }
}
