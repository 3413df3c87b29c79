/*
 * Parses the features part of the platform config in one constructor. Each named sub-object goes
 * to its own config class, and about twenty top-level keys become boolean flags through
 * ConfigJson.optFlag. Several classes serve unrelated features: LocalizationConfig for weather,
 * notification hub, horoscope and report spam, LocationNewsConfig for location and unread news,
 * and FeatureConfig for polls, good news and fabrication. Every sub-config is always constructed
 * except paymentOptions, which stays null when its key is missing. Public fields can be read or
 * changed directly, and private ones only through getters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.AppSubscriptionConfig;
import com.ralvotor.whitelabel.entity.ConfigJson;
import com.ralvotor.whitelabel.entity.LocalizationConfig;
import com.ralvotor.whitelabel.entity.ReadAfterLoginConfig;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The features part of the platform config.
 */
public class FeaturesConfig {

    /**
     * ReadAfterLoginConfig and AppSubscriptionConfig come from the entity package, not this one.
     */
    public ReadAfterLoginConfig readAfterLoginConfig;
    public TaboolaConfig taboolaConfig;
    public CommentConfig commentConfig;
    /**
     * Public, yet also returned by getVidgyorConfig; both reach the same object.
     */
    public VidgyorConfig vidgyorConfig;
    public PopularNewsConfig popularNewsConfig;
    public StoryViewPlayer storyViewPlayer;
    public LocalizationConfig weatherConfig;
    public LocationNewsConfig locationNews;
    /**
     * The same class as locationNews, read from "unreadNews"; private and exposed by
     * getUnreadNews.
     */
    private LocationNewsConfig unreadNews;
    public PersonalisationConfig personalisationConfig;
    public AutoNotificationConfig autoNotificationConfig;
    public FeatureConfig pollsConfig;
    private FeatureConfig goodNewsConfig;
    private FeatureConfig fabricationConfig;
    public LocalizationConfig notificationHub;
    public LocalizationConfig horoscope;
    public LocalizationConfig reportSpamConfig;
    public MultipleSitesConfig multipleSitesConfig;
    private SodyoConfig sodyoConfig;
    public FeedbackConfig feedbackConfig;
    public UserRatingConfig userRatingConfig;
    private DynamicLinkingConfig dynamicLinkingConfig;
    public AppSubscriptionConfig appSubscriptionConfig;
    private TrendingWidgets trendingWidgets;
    /**
     * The only sub-config that may be null, so callers must check it before use.
     */
    public PaymentOptions paymentOptions;
    public boolean isChromeCast;
    public boolean isShortNewsApp;
    public boolean isSingleClickLanguage;
    public boolean isShortNewsCategorySwipe;
    public boolean isReadStoryFeatureEnabled;
    public boolean isBreakingNewsEnabled;
    public boolean isRecentStoriesEnabled;
    public boolean isSavedArticle;
    public boolean isHideToolbar;
    /**
     * Private, like newsSource and darkThemeEnable, and read through isSettingsIconFromRes.
     */
    private boolean settingsIconFromRes;
    public boolean isMultiGallery;
    /**
     * Separate from CardConfig's contextMenu, which reads key "contextMenu" from a card object.
     */
    public boolean isContextMenu;
    private boolean newsSource;
    public boolean isNativeShare;
    public boolean hideStoryTitleFromShareText;
    public boolean isPinPost;
    /**
     * isDarkEnable and darkThemeEnable are two flags from two keys, "isDarkEnable" and
     * "darkThemeEnable"; nothing here links them.
     */
    public boolean isDarkEnable;
    private boolean darkThemeEnable;
    public boolean isRecurring;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public FeaturesConfig(JSONObject jsonObject) {
        // Replacing null with an empty object makes every lookup below miss and take its absent
        // value, so a null input still yields a full set of sub-configs.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // Each sub-config reads only its own key, so the order of these constructions carries no
        // dependency.
        readAfterLoginConfig = new ReadAfterLoginConfig(jsonObject.optJSONObject("readAfterLogin"));
        taboolaConfig = new TaboolaConfig(jsonObject.optJSONObject("taboola"));
        commentConfig = new CommentConfig(jsonObject.optJSONObject("comment"));
        vidgyorConfig = new VidgyorConfig(jsonObject.optJSONObject("vidgyor"));
        popularNewsConfig = new PopularNewsConfig(jsonObject.optJSONObject("popularNews"));
        storyViewPlayer = new StoryViewPlayer(jsonObject.optJSONObject("storyViewPlayer"));
        // Each LocalizationConfig gets its own sub-object, so weather, notification hub, horoscope
        // and report spam settings never share state.
        weatherConfig = new LocalizationConfig(jsonObject.optJSONObject("weather"));
        locationNews = new LocationNewsConfig(jsonObject.optJSONObject("locationNews"));
        unreadNews = new LocationNewsConfig(jsonObject.optJSONObject("unreadNews"));
        personalisationConfig = new PersonalisationConfig(jsonObject.optJSONObject("personalisation"));
        autoNotificationConfig = new AutoNotificationConfig(jsonObject.optJSONObject("autoNotification"));
        pollsConfig = new FeatureConfig(jsonObject.optJSONObject("polls"));
        // goodNewsConfig and fabricationConfig are private, unlike pollsConfig, though all three
        // are FeatureConfig.
        goodNewsConfig = new FeatureConfig(jsonObject.optJSONObject("goodNews"));
        fabricationConfig = new FeatureConfig(jsonObject.optJSONObject("fabrication"));
        notificationHub = new LocalizationConfig(jsonObject.optJSONObject("notificationHub"));
        horoscope = new LocalizationConfig(jsonObject.optJSONObject("horoscope"));
        reportSpamConfig = new LocalizationConfig(jsonObject.optJSONObject("reportSpam"));
        multipleSitesConfig = new MultipleSitesConfig(jsonObject.optJSONObject("multipleSites"));
        sodyoConfig = new SodyoConfig(jsonObject.optJSONObject("sodyo"));
        feedbackConfig = new FeedbackConfig(jsonObject.optJSONObject("feedback"));
        userRatingConfig = new UserRatingConfig(jsonObject.optJSONObject("userRating"));
        // Private, like sodyoConfig and trendingWidgets; reach it through getDynamicLinkingConfig.
        dynamicLinkingConfig = new DynamicLinkingConfig(jsonObject.optJSONObject("dynamicLinking"));
        appSubscriptionConfig = new AppSubscriptionConfig(jsonObject.optJSONObject("appSubscription"));
        trendingWidgets = new TrendingWidgets(jsonObject.optJSONObject("trendingWidgets"));
        // The ternary leaves the field null when "paymentOptions" is missing or not an object,
        // instead of building a PaymentOptions from null.
        paymentOptions = jsonObject.optJSONObject("paymentOptions") != null
                ? new PaymentOptions(jsonObject.optJSONObject("paymentOptions")) : null;
        // The flags follow, each read by ConfigJson.optFlag from a key matching its field name.
        isChromeCast = ConfigJson.optFlag(jsonObject, "isChromeCast");
        isShortNewsApp = ConfigJson.optFlag(jsonObject, "isShortNewsApp");
        isSingleClickLanguage = ConfigJson.optFlag(jsonObject, "isSingleClickLanguage");
        isShortNewsCategorySwipe = ConfigJson.optFlag(jsonObject, "isShortNewsCategorySwipe");
        isReadStoryFeatureEnabled = ConfigJson.optFlag(jsonObject, "isReadStoryFeatureEnabled");
        isBreakingNewsEnabled = ConfigJson.optFlag(jsonObject, "isBreakingNewsEnabled");
        isRecentStoriesEnabled = ConfigJson.optFlag(jsonObject, "isRecentStoriesEnabled");
        isSavedArticle = ConfigJson.optFlag(jsonObject, "isSavedArticle");
        isHideToolbar = ConfigJson.optFlag(jsonObject, "isHideToolbar");
        settingsIconFromRes = ConfigJson.optFlag(jsonObject, "settingsIconFromRes");
        isMultiGallery = ConfigJson.optFlag(jsonObject, "isMultiGallery");
        isContextMenu = ConfigJson.optFlag(jsonObject, "isContextMenu");
        newsSource = ConfigJson.optFlag(jsonObject, "newsSource");
        isNativeShare = ConfigJson.optFlag(jsonObject, "isNativeShare");
        hideStoryTitleFromShareText = ConfigJson.optFlag(jsonObject, "hideStoryTitleFromShareText");
        isPinPost = ConfigJson.optFlag(jsonObject, "isPinPost");
        isDarkEnable = ConfigJson.optFlag(jsonObject, "isDarkEnable");
        darkThemeEnable = ConfigJson.optFlag(jsonObject, "darkThemeEnable");
        isRecurring = ConfigJson.optFlag(jsonObject, "isRecurring");
    }

    public VidgyorConfig getVidgyorConfig() {
        return vidgyorConfig;
    }

    public LocationNewsConfig getLocationNews() {
        return locationNews;
    }

    public LocationNewsConfig getUnreadNews() {
        return unreadNews;
    }

    public FeatureConfig getGoodNewsConfig() {
        return goodNewsConfig;
    }

    public FeatureConfig getFabricationConfig() {
        return fabricationConfig;
    }

    public SodyoConfig getSodyoConfig() {
        return sodyoConfig;
    }

    public DynamicLinkingConfig getDynamicLinkingConfig() {
        return dynamicLinkingConfig;
    }

    public TrendingWidgets getTrendingWidgets() {
        return trendingWidgets;
    }

    public boolean isSettingsIconFromRes() {
        return settingsIconFromRes;
    }

    public boolean isNewsSource() {
        return newsSource;
    }

    public boolean isDarkThemeEnable() {
        return darkThemeEnable;
    }
}
