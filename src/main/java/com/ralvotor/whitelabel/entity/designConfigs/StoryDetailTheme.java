/*
 * Maps the story page part of the config JSON onto one object. It holds two native ad slots, a
 * source label, and flat settings for images, the gallery, the author block, the byline, dates,
 * edit credit, links, the web view, live updates, colours, font sizes, related news, tags, image
 * captions, read time and the excerpt. Everything is read once in the constructor with org.json's
 * opt methods, so no key is required and no read throws on a missing key. About half the fields
 * are public and read directly; the private ones have getters but no setters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import org.json.JSONObject;

/**
 * How the story page is drawn.
 */
public class StoryDetailTheme {

    private NativeAdConfig topStaticAd;
    private NativeAdConfig bottomStaticAd;
    public SourceConfig source;
    public String imageRatio;
    public boolean isRandomGallery;
    public String galleryIconALign;
    private int authorTitleTextSize;
    private String authorFontColor;
    private int authorDescTextSize;
    public boolean userLikelyToShare;
    public boolean isShowTrendStory;
    public boolean isBodyHTML;
    public boolean isSocialIcons;
    public boolean isVideoDesc;
    public boolean isAuthor;
    public boolean showByLineText;
    public String byLineSpecialChar;
    public String dateFormat;
    /**
     * isEditedBy and isEditedByText are ints read with optInt, unlike the boolean is* fields
     * around them. A missing key gives 0.
     */
    private int isEditedBy;
    private int isEditedByText;
    public boolean isEditedByNextLine;
    public boolean isReadMore;
    public boolean isAnchorTagDisable;
    public boolean openLinkInWebBrowser;
    public String backgroundColor;
    private boolean searchPost;
    public boolean isWebViewVisible;
    public String webViewPos;
    public int liveStoryUpdateRate;
    public String titleFontColor;
    public String descFontColor;
    public String byLineFontColor;
    public String linkColor;
    public String liveHeadingColor;
    /**
     * Filled from "titleFontSize". The byline and description sizes likewise drop the ForMobile
     * suffix in their keys, as "bylineFontSize" and "descFontSize".
     */
    public int titleFontSizeForMobile;
    public int lineSpacing;
    public int bylineFontSizeForMobile;
    public int descFontSizeForMobile;
    public int lineHeight;
    public boolean showCategoryHeader;
    public boolean showDate;
    public boolean isEntity;
    public boolean isRelatedNews;
    public int relatedCount;
    public boolean isTags;
    public boolean isTaboolaEnabled;
    public boolean isStoryImageEnabled;
    public boolean isStoryImageClickable;
    /**
     * The key keeps the lowercase f, "isfullImageCaptionEnable", and JSON keys must match exactly.
     */
    private boolean isfullImageCaptionEnable;
    private String fullImageCaptionFontColor;
    private int fullImageCaptionFontSize;
    private String fullImageCaptionBackColor;
    public boolean isStoryReadTime;
    private String viewGravity;
    public boolean isExcerpt;
    private int excerptTextSize;
    private String excerptFontColor;
    public String webViewUrl;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public StoryDetailTheme(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // A missing or non-object key passes null to NativeAdConfig, so each slot is always
        // constructed, never left null here.
        topStaticAd = new NativeAdConfig(jsonObject.optJSONObject("topStaticAd"));
        bottomStaticAd = new NativeAdConfig(jsonObject.optJSONObject("bottomStaticAd"));
        source = new SourceConfig(jsonObject.optJSONObject("source"));
        // optString turns a non-string value into text, so a numeric ratio such as 1.5 is stored
        // as "1.5".
        imageRatio = jsonObject.optString("imageRatio");
        isRandomGallery = ConfigJson.optFlag(jsonObject, "isRandomGallery");
        // The key is matched case-sensitively, including the capital L in "galleryIconALign".
        galleryIconALign = jsonObject.optString("galleryIconALign");
        authorTitleTextSize = jsonObject.optInt("authorTitleTextSize");
        authorFontColor = jsonObject.optString("authorFontColor");
        authorDescTextSize = jsonObject.optInt("authorDescTextSize");
        userLikelyToShare = ConfigJson.optFlag(jsonObject, "userLikelyToShare");
        isShowTrendStory = ConfigJson.optFlag(jsonObject, "isShowTrendStory");
        isBodyHTML = ConfigJson.optFlag(jsonObject, "isBodyHTML");
        isSocialIcons = ConfigJson.optFlag(jsonObject, "isSocialIcons");
        isVideoDesc = ConfigJson.optFlag(jsonObject, "isVideoDesc");
        isAuthor = ConfigJson.optFlag(jsonObject, "isAuthor");
        showByLineText = ConfigJson.optFlag(jsonObject, "showByLineText");
        byLineSpecialChar = jsonObject.optString("byLineSpecialChar");
        // Kept as raw text and not parsed or checked here. An absent key leaves "", so callers
        // need their own fallback format.
        dateFormat = jsonObject.optString("dateFormat");
        // A boolean true in the JSON is not a number, so optInt gives 0 for it here.
        isEditedBy = jsonObject.optInt("isEditedBy");
        isEditedByText = jsonObject.optInt("isEditedByText");
        isEditedByNextLine = ConfigJson.optFlag(jsonObject, "isEditedByNextLine");
        isReadMore = ConfigJson.optFlag(jsonObject, "isReadMore");
        isAnchorTagDisable = ConfigJson.optFlag(jsonObject, "isAnchorTagDisable");
        openLinkInWebBrowser = ConfigJson.optFlag(jsonObject, "openLinkInWebBrowser");
        backgroundColor = jsonObject.optString("backgroundColor");
        searchPost = ConfigJson.optFlag(jsonObject, "searchPost");
        isWebViewVisible = ConfigJson.optFlag(jsonObject, "isWebViewVisible");
        webViewPos = jsonObject.optString("webViewPos");
        // A missing or non-numeric value gives 0. optInt also truncates a decimal, so 4.7 gives 4.
        liveStoryUpdateRate = jsonObject.optInt("liveStoryUpdateRate");
        titleFontColor = jsonObject.optString("titleFontColor");
        descFontColor = jsonObject.optString("descFontColor");
        byLineFontColor = jsonObject.optString("byLineFontColor");
        linkColor = jsonObject.optString("linkColor");
        liveHeadingColor = jsonObject.optString("liveHeadingColor");
        // A font size given as a string such as "18" is parsed by optInt to 18.
        titleFontSizeForMobile = jsonObject.optInt("titleFontSize");
        lineSpacing = jsonObject.optInt("lineSpacing");
        bylineFontSizeForMobile = jsonObject.optInt("bylineFontSize");
        descFontSizeForMobile = jsonObject.optInt("descFontSize");
        lineHeight = jsonObject.optInt("lineHeight");
        showCategoryHeader = ConfigJson.optFlag(jsonObject, "showCategoryHeader");
        showDate = ConfigJson.optFlag(jsonObject, "showDate");
        isEntity = ConfigJson.optFlag(jsonObject, "isEntity");
        isRelatedNews = ConfigJson.optFlag(jsonObject, "isRelatedNews");
        // A missing count gives 0, even when isRelatedNews is on. The two keys are read
        // independently.
        relatedCount = jsonObject.optInt("relatedCount");
        isTags = ConfigJson.optFlag(jsonObject, "isTags");
        isTaboolaEnabled = ConfigJson.optFlag(jsonObject, "isTaboolaEnabled");
        isStoryImageEnabled = ConfigJson.optFlag(jsonObject, "isStoryImageEnabled");
        isStoryImageClickable = ConfigJson.optFlag(jsonObject, "isStoryImageClickable");
        // The caption flag and the caption colour, size and background are read independently, so
        // the caption settings can be filled while the flag is off.
        isfullImageCaptionEnable = ConfigJson.optFlag(jsonObject, "isfullImageCaptionEnable");
        fullImageCaptionFontColor = jsonObject.optString("fullImageCaptionFontColor");
        fullImageCaptionFontSize = jsonObject.optInt("fullImageCaptionFontSize");
        fullImageCaptionBackColor = jsonObject.optString("fullImageCaptionBackColor");
        isStoryReadTime = ConfigJson.optFlag(jsonObject, "isStoryReadTime");
        viewGravity = jsonObject.optString("viewGravity");
        isExcerpt = ConfigJson.optFlag(jsonObject, "isExcerpt");
        excerptTextSize = jsonObject.optInt("excerptTextSize");
        excerptFontColor = jsonObject.optString("excerptFontColor");
        // Read independently of isWebViewVisible and webViewPos, so any of the three can be set
        // without the others.
        webViewUrl = jsonObject.optString("webViewUrl");
    }

    /**
     * Like the getters below, returns the object the constructor built, not a copy.
     */
    public NativeAdConfig getTopStaticAd() {
        return topStaticAd;
    }

    public NativeAdConfig getBottomStaticAd() {
        return bottomStaticAd;
    }

    public int getAuthorTitleTextSize() {
        return authorTitleTextSize;
    }

    public String getAuthorFontColor() {
        return authorFontColor;
    }

    public int getAuthorDescTextSize() {
        return authorDescTextSize;
    }

    public int getIsEditedBy() {
        return isEditedBy;
    }

    public int getIsEditedByText() {
        return isEditedByText;
    }

    public boolean isSearchPost() {
        return searchPost;
    }

    public boolean isIsfullImageCaptionEnable() {
        return isfullImageCaptionEnable;
    }

    public String getFullImageCaptionFontColor() {
        return fullImageCaptionFontColor;
    }

    public int getFullImageCaptionFontSize() {
        return fullImageCaptionFontSize;
    }

    public String getFullImageCaptionBackColor() {
        return fullImageCaptionBackColor;
    }

    public String getViewGravity() {
        return viewGravity;
    }

    public int getExcerptTextSize() {
        return excerptTextSize;
    }

    public String getExcerptFontColor() {
        return excerptFontColor;
    }
}
