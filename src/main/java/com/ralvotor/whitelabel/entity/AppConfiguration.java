/*
 * Keeps one shared configuration object plus static API addresses. The addresses are static
 * strings rebuilt together by setApiBase, first by the static initializer and again whenever a
 * caller moves the base. The configuration is a lazily created singleton whose fields start at
 * defaults and are filled by setAppConfigurationData from JSON text. Saved text in the "AppConfig"
 * prefs is applied on getInstance(Context) while no config has been loaded. refreshConfig fetches
 * the config with the stored context, applies it, saves the same text for the next start and
 * rewrites the saved fonts.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.designConfigs.Design;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvConfig;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvSettingsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PremiumFeaturesConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import app.core.log.AppLogger;
import app.core.network.ApiClient;

import org.json.JSONObject;

/**
 * The app's remote configuration and the addresses of the news API.
 *
 * <p>The config is the {@code data} object of the config response {@code {status, data}}:
 * <pre>
 * { "websiteKey", "websiteId", "appName", "appUrl", "appWideLogo", "feedbackEmail",
 *   "feedsEnabled", "ePaperEnabled", "pushNotificationEnabled", "noNetworkToast",
 *   "publisherCollectionUrl", "publisherGroupCollectionUrl", "epapercollection",
 *   "prefixStringToRemove", "suffixStringToRemove", "pushPlatformArn",
 *   "platform": {PlatformConfig}, "design": {Design}, "premiumFeatures": {PremiumFeaturesConfig},
 *   "liveTv": {LiveTvConfig}, "liveTvSettings": {LiveTvSettingsConfig} }
 * </pre>
 * Switches are 1/0 (or true/false); see each config class for its own keys.
 *
 * <p>Every API address derives from one base URL: the system property {@code news.api.base}
 * when set, otherwise {@link #DEFAULT_API_BASE}; {@link #setApiBase(String)} moves them all, so
 * a run or a test can point the app at a local server.
 */
public class AppConfiguration {

    public static final String DEFAULT_API_BASE = "http://cms-api.example/";

    /**
     * These are static and reassigned as a group by setApiBase, so a value copied out before a
     * base change keeps the old base.
     */
    public static String API_BASE_STAGING;
    public static String API_BASE_POSTREQ;
    public static String BUILD_BASED_BASE_API;
    public static String FEED_API_BASE;
    public static String APP_CONFIG_URL;
    public static String APP_CONFIG_URL_STAGING;
    public static String POST_BY_CATEGORY;
    public static String POST_BY_ID_URL;
    public static String POST_BY_GU_ID_URL;
    public static String POPULAR_POST_URL;
    public static String BREAKING_NEWS_URL;
    /** The fabrication videos (title, cover, stream), by website key. */
    public static String FABRICATION_VIDEOS_URL;
    public static String LIKE_FEED;
    public static String DISLIKE_STATUS;
    public static String SUBMIT_REVIEW;
    public static String POLL_RESULT_URL;
    /** The stories that carry polls (the polls opened from the menu). */
    public static String POLL_STORIES_URL;
    /** Today's horoscope of one sign, by website key ({key}/sign/{sign}). */
    public static String HOROSCOPE_URL;
    public static String STORY_LIST_FROM_ENTITIES_URL;
    public static String GET_POPULAR_CITIES_LISTING;
    public static String GET_CITIES_LISTING_BY_LAT_LONG;
    public static String GET_CITIES_LISTING_BY_IP_ADDRESS;
    public static String GET_USER_ACTIVITIES;
    public static String GET_USER_SUBSCRIPTIONS;
    public static String SOURCE_API;
    public static String ALL_ISSUE_URL;
    public static String SINGLE_TITLE_CLIPS_URL;
    public static String LAST_ACTIVE_SUBSCRIBER_API;
    public static String SAVE_TITLE_FOR_SUBSCRIBE_API;
    public static String userShelfApi;
    public static String addCartUrl;
    public static String GET_CURRENCY_API;
    public static String EPAPER_SHARE_URL;
    /** The push service (SNS); the region of a topic's ARN follows it. */
    public static String PUSH_SERVICE_URL;

    /** Meta key and version used instead of the real ones when the package is "com.ralvotor". */
    public static String appTestPackageName = "";
    public static String versionName = "";
    public static boolean notificationsEnabled = true;

    static {
        // Runs once when the class loads, so the addresses are set before other code reads them;
        // with no system property, the default base is used.
        setApiBase(System.getProperty("news.api.base", DEFAULT_API_BASE));
    }

    /**
     * Created on first use by getInstance and never replaced, so every caller shares the same
     * fields.
     */
    private static AppConfiguration instance;

    /**
     * Holds the application context when there is one, so the singleton does not keep an activity.
     * It stays null until getInstance(Context), and while null refreshConfig reports false and
     * isNetworkAvailable returns false.
     */
    private Context context;
    /**
     * Set by the first successful setAppConfigurationData; while it is false, each
     * getInstance(Context) call tries the saved prefs again.
     */
    private boolean loaded;

    public String websiteKey = "";
    public String websiteId = "";
    public String appName = "";
    public String appUrl = "";
    public String appWideLogo = "";
    public String feedbackEmail = "";
    /**
     * Defaults to true and stays true when the config lacks the key, unlike the other switches.
     */
    public boolean feedsEnabled = true;
    public boolean ePaperEnabled;
    public String NO_NETWORK_TOAST = "No Internet Connection";
    public String publisherCollectionUrl = "";
    public String publisherGroupCollectionUrl = "";
    public String epapercollection = "";
    public String prefixStringToRemove = "";
    public String sufixStringToRemove = "";
    /** The push service's platform application that this app's devices register with (SNS ARN). */
    public String pushPlatformArn = "";
    /**
     * These start as configs built from null, so the nested objects exist before any config
     * arrives, and each apply replaces them whole.
     */
    public PlatformConfig platFormConfig = new PlatformConfig(null);
    public Design design = new Design(null);
    private PremiumFeaturesConfig premiumFeaturesConfig = new PremiumFeaturesConfig(null);
    private LiveTvConfig liveTvConfig = new LiveTvConfig(null);
    private LiveTvSettingsConfig liveTvSettingsConfig = new LiveTvSettingsConfig(null);
    private boolean pushNotificationEnabled;

    /** The reader's likes, dislikes, comments and reviews, as the user activities API returns them. */
    public ArrayList<UserActivities> likesActivities = new ArrayList<>();
    public ArrayList<UserActivities> disLikesActivities = new ArrayList<>();
    public ArrayList<UserActivities> commentActivities = new ArrayList<>();
    public ArrayList<UserActivities> reviewActivities = new ArrayList<>();

    /** Told when a config refresh has finished. */
    public interface RefreshConfigResponse {
        void onRefreshConfig(boolean status);
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private AppConfiguration() {
    }

    /** Points every API address at a new base URL (ending in "/"); the paths stay the same. */
    public static synchronized void setApiBase(String base) {
        // Null or empty falls back to the default base, and a missing slash is added: "x" becomes
        // "x/", giving APP_CONFIG_URL "x/v3/post/getmeta/mk/".
        if (base == null || base.length() == 0) {
            base = DEFAULT_API_BASE;
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        // The four base names all get the same value, and the staging config URL equals the live
        // one.
        API_BASE_STAGING = base;
        API_BASE_POSTREQ = base;
        BUILD_BASED_BASE_API = base;
        FEED_API_BASE = base;
        // Most paths end with "/" after a parameter name such as mk, pid or token, ready for a
        // value to be appended.
        APP_CONFIG_URL = base + "v3/post/getmeta/mk/";
        APP_CONFIG_URL_STAGING = base + "v3/post/getmeta/mk/";
        POST_BY_CATEGORY = base + "v3/post/postbycategory/token/";
        POST_BY_ID_URL = base + "v3/post/postbyid/pid/";
        POST_BY_GU_ID_URL = base + "v3/post/postbyguid/guid/";
        POPULAR_POST_URL = base + "v3/post/popularpost/token/";
        BREAKING_NEWS_URL = base + "v3/post/breakingnews/token/";
        FABRICATION_VIDEOS_URL = base + "v3/post/fabrication/token/";
        LIKE_FEED = base + "v3/post/like/token/";
        DISLIKE_STATUS = base + "v3/post/dislike/token/";
        SUBMIT_REVIEW = base + "v3/post/review/token/";
        POLL_RESULT_URL = base + "v3/poll/result/token/";
        POLL_STORIES_URL = base + "v3/post/pollstories/token/";
        HOROSCOPE_URL = base + "v3/post/horoscope/token/";
        STORY_LIST_FROM_ENTITIES_URL = base + "v3/post/postbyentity/token/";
        GET_POPULAR_CITIES_LISTING = base + "v3/city/popular/token/";
        GET_CITIES_LISTING_BY_LAT_LONG = base + "v3/city/bylatlong/lat/";
        GET_CITIES_LISTING_BY_IP_ADDRESS = base + "v3/city/byip/ip/";
        GET_USER_ACTIVITIES = base + "v3/sso/getuseractivities/token/";
        GET_USER_SUBSCRIPTIONS = base + "v2/user/subscriptions/token/";
        SOURCE_API = base + "v3/post/sources/token/";
        ALL_ISSUE_URL = base + "v1/content/titleissues/title_id/";
        SINGLE_TITLE_CLIPS_URL = base + "v1/content/titleclips/title_id/";
        LAST_ACTIVE_SUBSCRIBER_API = base + "v2/user/lastactivesubscription/title_id/";
        // This path, like the cart and currency ones, ends without a trailing parameter name.
        SAVE_TITLE_FOR_SUBSCRIBE_API = base + "v2/user/savesubscribetitle";
        userShelfApi = base + "v1/user/shelf/";
        addCartUrl = base + "v2/cart/add";
        GET_CURRENCY_API = base + "v1/currency/list";
        PUSH_SERVICE_URL = base + "sns/";
        EPAPER_SHARE_URL = base + "share/epaper/";
    }

    /** The configuration as last loaded (empty until a config has been applied). */
    public static synchronized AppConfiguration getInstance() {
        // Creating the instance inside a synchronized method keeps two threads from making two
        // instances.
        if (instance == null) {
            instance = new AppConfiguration();
        }
        return instance;
    }

    /**
     * The configuration; the first call with a context also loads the config saved in the prefs
     * (AppConfig / AppConfigData) if none has been applied yet.
     */
    public static synchronized AppConfiguration getInstance(Context context) {
        AppConfiguration configuration = getInstance();
        // Only the first non-null context is kept. The application context is preferred, and the
        // given context is stored only when it has none.
        if (context != null && configuration.context == null) {
            configuration.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // Saved text is applied only while no config has been applied, so a freshly applied config
        // is not overwritten by older saved text.
        if (!configuration.loaded && configuration.context != null) {
            SharedPreferences prefs = configuration.context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
            String saved = prefs.getString("AppConfigData", "");
            // An empty or missing entry, as on a first start, leaves the defaults in place and
            // loaded false.
            if (saved != null && saved.length() > 0) {
                configuration.setAppConfigurationData(saved);
            }
        }
        return configuration;
    }

    /** Applies the config's data object, given as JSON text. Text that is not JSON changes nothing. */
    public void setAppConfigurationData(String data) {
        JSONObject json;
        try {
            // Parsing happens before any field changes, so bad text leaves the previous config
            // whole rather than half-applied.
            json = new JSONObject(data);
        } catch (Exception e) {
            AppLogger.logErrorWithTag("AppConfiguration", "config is not JSON: " + e.getMessage());
            return;
        }
        // A missing string key becomes "" through optString, so applying a config without it
        // clears the old value.
        websiteKey = json.optString("websiteKey");
        websiteId = json.optString("websiteId");
        appName = json.optString("appName");
        appUrl = json.optString("appUrl");
        appWideLogo = json.optString("appWideLogo");
        feedbackEmail = json.optString("feedbackEmail");
        // has() tells a missing key, which keeps feeds on, from an explicit 0 or false, which
        // turns them off.
        feedsEnabled = json.has("feedsEnabled") ? ConfigJson.optFlag(json, "feedsEnabled") : true;
        ePaperEnabled = ConfigJson.optFlag(json, "ePaperEnabled");
        pushNotificationEnabled = ConfigJson.optFlag(json, "pushNotificationEnabled");
        // Only this text has its own fallback when the key is missing.
        NO_NETWORK_TOAST = json.optString("noNetworkToast", "No Internet Connection");
        publisherCollectionUrl = json.optString("publisherCollectionUrl");
        publisherGroupCollectionUrl = json.optString("publisherGroupCollectionUrl");
        epapercollection = json.optString("epapercollection");
        prefixStringToRemove = json.optString("prefixStringToRemove");
        sufixStringToRemove = json.optString("suffixStringToRemove");
        pushPlatformArn = json.optString("pushPlatformArn");
        platFormConfig = new PlatformConfig(json.optJSONObject("platform"));
        design = new Design(json.optJSONObject("design"));
        premiumFeaturesConfig = new PremiumFeaturesConfig(json.optJSONObject("premiumFeatures"));
        liveTvConfig = new LiveTvConfig(json.optJSONObject("liveTv"));
        liveTvSettingsConfig = new LiveTvSettingsConfig(json.optJSONObject("liveTvSettings"));
        loaded = true;
    }

    /**
     * Fetches the config again from the config URL, applies and saves it, then tells the listener
     * whether that worked.
     */
    public void refreshConfig(final RefreshConfigResponse response) {
        // With no stored context there is nothing to run the request with, so the listener hears
        // false at once.
        if (context == null) {
            if (response != null) {
                response.onRefreshConfig(false);
            }
            return;
        }
        final Context appContext = context;
        ApiClient.getInstance(appContext).get(Helper.buildAppConfigUrl(appContext), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // The response counts only when "status" is true and a "data" object is present;
                // otherwise the current config is kept.
                boolean status = result != null && result.optBoolean("status");
                JSONObject data = status ? result.optJSONObject("data") : null;
                if (data != null) {
                    // The config is applied first, then saved as the same text for the next
                    // start's getInstance(Context). fontWork runs after the apply because it reads
                    // the fonts from the singleton.
                    setAppConfigurationData(data.toString());
                    appContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit()
                            .putString("AppConfigData", data.toString()).apply();
                    fontWork(appContext);
                }
                if (response != null) {
                    // The listener gets true only when a data object was applied, and each path
                    // tells it exactly once.
                    response.onRefreshConfig(data != null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors leave both the current and the saved config untouched.
                if (response != null) {
                    response.onRefreshConfig(false);
                }
            }
        });
    }

    /**
     * Saves the font files named by the design config ("fonts": {"regular", "bold", ...}) in the
     * prefs (AppConfig / fonts), where the text views look them up; no fonts clears the entry.
     */
    public static void fontWork(Context context) {
        if (context == null) {
            return;
        }
        // Reads the singleton rather than a passed config, so the fonts are those of the config
        // applied last.
        JSONObject fonts = getInstance().design == null ? null : getInstance().design.fonts;
        SharedPreferences.Editor editor = context.getSharedPreferences("AppConfig", Context.MODE_PRIVATE).edit();
        if (fonts != null && fonts.length() > 0) {
            editor.putString("fonts", fonts.toString());
        } else {
            // Removing the entry keeps an earlier config's fonts from staying in the prefs after a
            // config without fonts.
            editor.remove("fonts");
        }
        editor.apply();
    }

    public PremiumFeaturesConfig getPremiumFeaturesConfig() {
        return premiumFeaturesConfig;
    }

    public LiveTvConfig getLiveTvConfig() {
        return liveTvConfig;
    }

    public LiveTvSettingsConfig getLiveTvSettingsConfig() {
        return liveTvSettingsConfig;
    }

    public boolean isPushNotificationEnabled() {
        return pushNotificationEnabled;
    }

    /** Whether the device has a network connection now. */
    public boolean isNetworkAvailable() {
        // Returns false while no context is stored; otherwise Helper does the check.
        return context != null && Helper.isNetworkAvailable(context);
    }
}
