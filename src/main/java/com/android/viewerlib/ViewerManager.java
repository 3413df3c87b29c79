/*
 * Holds the viewer library's configuration in a process-wide singleton and launches the viewer.
 * The host calls init, or lets openVolume do it, to keep the application context, then sets bases
 * and flags through the setters. openVolume then updates the PluginSettings and PdfListDispatcher
 * state, starts a background cache cleanup and starts a viewer activity. The session key and
 * analytics ids are written to preferences through the context given to each call, while every
 * other setting is a plain field that resets when the process ends. Only getInstance is
 * synchronized.
 */
package com.android.viewerlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.viewerlib.activity.ImageViewerActivity;
import com.android.viewerlib.activity.PdfViewerActivity;
import com.android.viewerlib.download.PdfListDispatcher;
import com.android.viewerlib.model.PluginSettings;
import com.android.viewerlib.storage.StorageHelper;
import com.android.viewerlib.utility.Logger;

/**
 * Entry point of the viewer library: settings given by the host app (ViewerSdk is the name the
 * app's setup uses for this same class) and openVolume, which opens a volume in the viewer.
 * Session key and analytics ids are kept in the "viewer_sdk" preferences; the other settings live
 * for the process.
 */
public class ViewerManager {

    /**
     * Preferences file that holds the three keys below.
     */
    private static final String PREFS = "viewer_sdk";
    private static final String PREF_SESSION_KEY = "session_key";
    private static final String PREF_ANALYTICS_ID = "analytics_id";
    private static final String PREF_RW_ANALYTICS_ID = "rw_analytics_id";
    /** Where page files are served unless setPageFileBase says otherwise. */
    private static final String DEFAULT_PAGE_FILE_BASE = "https://cache.pdfcdn.example/";

    /**
     * Created lazily in getInstance; the constructor is protected, but getInstance always builds
     * this exact class.
     */
    private static ViewerManager instance;
    /**
     * Static and shared by every caller; init sets it, and openVolume's cleanup thread reads it.
     */
    private static Context appContext;

    /**
     * Only matters together with stagingApiBase: when both are set, getApiBase returns the staging
     * base.
     */
    private boolean debugMode;
    private String shareUrl;
    private boolean showLogin;
    private boolean offlineMode;
    private boolean whitelabelMode;
    private String feedApiBase;
    private String stagingApiBase;
    private String apiBase;
    /**
     * Starts at the default base until setPageFileBase replaces it.
     */
    private String pageFileBase = DEFAULT_PAGE_FILE_BASE;
    /**
     * Zero until setCacheDays is called; openVolume copies it when it starts the cleanup thread.
     */
    private int cacheDays;
    private String bannerAdUnit;
    private String interstitialAdUnit;
    private int maxAdsPerVolume;
    private int swipeCountForAds;
    private long interstitialIntervalSeconds;
    private boolean clipEnabled;
    private boolean hdEnabled;
    private boolean webpPngEnabled;
    private boolean webpJpgEnabled;
    private boolean snackBarEnabled;

    protected ViewerManager() {
    }

    public static synchronized ViewerManager getInstance() {
        if (instance == null) {
            instance = new ViewerManager();
        }
        return instance;
    }

    /** Keeps the application context; call once before opening volumes. */
    public static void init(Context context) {
        // getInstance runs first, so the singleton exists even when init is the first call made.
        getInstance();
        // Keeping the application context stops an activity leaking through this static field; the
        // fallback covers a context with no application context.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Opens the volume in the viewer: type "pdf" in PdfViewerActivity, any other in
     * ImageViewerActivity. The viewer fetches the page list from getPageListUrl and downloads the
     * pages. Volume folders older than the cache days are cleared on the way.
     */
    public void openVolume(Context context, String type, final String volumeId, boolean isPreview) {
        // Lazy init lets openVolume work without an explicit init; the first context passed in is
        // the one that is kept.
        if (appContext == null) {
            init(context);
        }
        Logger.debug("ViewerManager", "openVolume " + type + " " + volumeId + " preview " + isPreview);
        // The volume id is also set as the edition name, and all three settings are in place
        // before the viewer activity starts.
        PluginSettings.setVolumeId(volumeId);
        PluginSettings.setEditionName(volumeId);
        PluginSettings.setPreviewMode(isPreview);
        PdfListDispatcher.clear();
        // Copied into a final local because the anonymous Runnable can capture only effectively
        // final locals; the cleanup uses the value from this moment even if setCacheDays runs
        // later.
        final int days = cacheDays;
        // The cleanup runs on its own thread so file deletion does not block the caller; nothing
        // orders it against the activity launch below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StorageHelper.clearOldVolumes(appContext, days, volumeId);
            }
        }, "viewer-cache-cleanup").start();

        // Only "pdf", in any letter case, picks PdfViewerActivity; null or any other type opens
        // the image viewer.
        Class<?> viewer = "pdf".equalsIgnoreCase(type) ? PdfViewerActivity.class : ImageViewerActivity.class;
        Intent intent = new Intent(context, viewer);
        // The same extra keys, defined on PdfViewerActivity, go to whichever activity is chosen.
        intent.putExtra(PdfViewerActivity.EXTRA_VOLUME_ID, volumeId);
        intent.putExtra(PdfViewerActivity.EXTRA_PREVIEW, isPreview);
        intent.putExtra(PdfViewerActivity.EXTRA_TYPE, type);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The volume's page list: api base + "v1/content/volumepages/vol_id/<id>", then
     * "/session_key/<key>" when a session key is set and "/preview/1" for a preview.
     */
    public String getPageListUrl(Context context, String volumeId, boolean isPreview) {
        // A null base becomes an empty prefix. Example: base "B/", volume "42", key "k" and
        // preview give "B/v1/content/volumepages/vol_id/42/session_key/k/preview/1".
        StringBuilder url = new StringBuilder(getApiBase() == null ? "" : getApiBase());
        url.append("v1/content/volumepages/vol_id/").append(volumeId);
        String sessionKey = getSessionKey(context);
        // An empty stored key counts as no key, so no session segment is added.
        if (sessionKey != null && sessionKey.length() > 0) {
            url.append("/session_key/").append(sessionKey);
        }
        if (isPreview) {
            url.append("/preview/1");
        }
        return url.toString();
    }

    /**
     * Fetched through the given context on each call; the platform keeps one instance per file
     * name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * apply writes in the background; a getSessionKey right after it already sees the new value in
     * this process.
     */
    public void setSessionKey(Context context, String sessionKey) {
        prefs(context).edit().putString(PREF_SESSION_KEY, sessionKey).apply();
    }

    /**
     * After removal getSessionKey returns null, so getPageListUrl leaves out the session segment.
     */
    public void clearSessionKey(Context context) {
        prefs(context).edit().remove(PREF_SESSION_KEY).apply();
    }

    public String getSessionKey(Context context) {
        return prefs(context).getString(PREF_SESSION_KEY, null);
    }

    public void setAnalyticsId(Context context, String analyticsId) {
        prefs(context).edit().putString(PREF_ANALYTICS_ID, analyticsId).apply();
    }

    public String getAnalyticsId(Context context) {
        // Null until setAnalyticsId has stored a value.
        return prefs(context).getString(PREF_ANALYTICS_ID, null);
    }

    public void setRwAnalyticsId(Context context, String rwAnalyticsId) {
        prefs(context).edit().putString(PREF_RW_ANALYTICS_ID, rwAnalyticsId).apply();
    }

    public String getRwAnalyticsId(Context context) {
        // Null until setRwAnalyticsId has stored a value.
        return prefs(context).getString(PREF_RW_ANALYTICS_ID, null);
    }

    /** The staging base in debug mode when one is set, else the api base. */
    public String getApiBase() {
        // Staging is used only when debug mode is on and a staging base is set; otherwise apiBase
        // is returned, which may be null.
        if (debugMode && stagingApiBase != null) {
            return stagingApiBase;
        }
        return apiBase;
    }

    public void setApiBase(String apiBase) {
        this.apiBase = apiBase;
    }

    public void setStagingApiBase(String stagingApiBase) {
        this.stagingApiBase = stagingApiBase;
    }

    public String getStagingApiBase() {
        return stagingApiBase;
    }

    public void setFeedApiBase(String feedApiBase) {
        this.feedApiBase = feedApiBase;
    }

    public String getFeedApiBase() {
        return feedApiBase;
    }

    /** Base url of the page files, ending in "/"; the volume id and page key follow it. */
    public void setPageFileBase(String pageFileBase) {
        this.pageFileBase = pageFileBase;
    }

    public String getPageFileBase() {
        return pageFileBase;
    }

    public void setDebugMode(boolean debugMode) {
        // Takes effect on the next getApiBase call, including the next page-list URL; nothing is
        // rebuilt.
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShowLogin(boolean showLogin) {
        this.showLogin = showLogin;
    }

    public boolean isShowLogin() {
        return showLogin;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public void setWhitelabelMode(boolean whitelabelMode) {
        this.whitelabelMode = whitelabelMode;
    }

    public boolean isWhitelabelMode() {
        return whitelabelMode;
    }

    public void setCacheDays(int cacheDays) {
        // openVolume reads this when it starts, so a change applies to the next volume opened.
        this.cacheDays = cacheDays;
    }

    public int getCacheDays() {
        return cacheDays;
    }

    public void setBannerAdUnit(String bannerAdUnit) {
        this.bannerAdUnit = bannerAdUnit;
    }

    public String getBannerAdUnit() {
        return bannerAdUnit;
    }

    public void setInterstitialAdUnit(String interstitialAdUnit) {
        this.interstitialAdUnit = interstitialAdUnit;
    }

    public String getInterstitialAdUnit() {
        return interstitialAdUnit;
    }

    public void setMaxAdsPerVolume(int maxAdsPerVolume) {
        this.maxAdsPerVolume = maxAdsPerVolume;
    }

    public int getMaxAdsPerVolume() {
        return maxAdsPerVolume;
    }

    public void setSwipeCountForAds(int swipeCountForAds) {
        this.swipeCountForAds = swipeCountForAds;
    }

    public int getSwipeCountForAds() {
        return swipeCountForAds;
    }

    public void setInterstitialIntervalSeconds(long interstitialIntervalSeconds) {
        this.interstitialIntervalSeconds = interstitialIntervalSeconds;
    }

    public long getInterstitialIntervalSeconds() {
        return interstitialIntervalSeconds;
    }

    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    /** HD renders page images at twice the screen width. */
    public void setHdEnabled(boolean hdEnabled) {
        this.hdEnabled = hdEnabled;
    }

    public boolean isHdEnabled() {
        return hdEnabled;
    }

    public void setWebpPngEnabled(boolean webpPngEnabled) {
        this.webpPngEnabled = webpPngEnabled;
    }

    public boolean isWebpPngEnabled() {
        return webpPngEnabled;
    }

    public void setWebpJpgEnabled(boolean webpJpgEnabled) {
        this.webpJpgEnabled = webpJpgEnabled;
    }

    public boolean isWebpJpgEnabled() {
        return webpJpgEnabled;
    }

    /** Notices (such as the slow-network one) show as a bar in the viewer, else as a toast. */
    public void setSnackBarEnabled(boolean snackBarEnabled) {
        this.snackBarEnabled = snackBarEnabled;
    }

    public boolean isSnackBarEnabled() {
        return snackBarEnabled;
    }
}
