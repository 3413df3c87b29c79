/*
 * Static helpers used across the app's screens. They read and write SharedPreferences values,
 * format epoch-second and string dates, and build share, live-TV, story-detail and settings
 * intents. They also tint toolbars and menus from the design config held by the AppConfiguration
 * singleton, and fetch config or stories through ApiClient before launching activities. Most
 * methods read AppConfiguration.getInstance() directly, so the config must be loaded before they
 * run; fetchAppConfig and changeLanguage store fetched config under the
 * "AppConfig"/"AppConfigData" preference, which loadAppConfig reads back. Story opening converges
 * on openStoryDetail and openPhotoGallery, which hand the story list over through StoryDataHolder
 * instead of the intent. A few static fields cache results across calls: the debuggable flag, the
 * thumbnail sizes and the last display metrics.
 */
package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.TransactionTooLargeException;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.viewerlib.ViewerSdk;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperTitle;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.CommentActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.MultipleSite;
import com.ralvotor.whitelabel.FeedActivities.StoryDataHolder;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.FeedActivities.WebStoryActivity;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.model.AwsPushPayload;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.commonActivites.CacheUtils;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.AppSubscriptionConfig;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.AppUpgradeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.Design;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvConfig;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvSettingsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleSitesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.entity.designConfigs.TourConfig;
import com.ralvotor.whitelabel.entity.designConfigs.TwinAppConfig;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.localNews.LocationFilterActivity;
import com.ralvotor.whitelabel.localNews.LocationNewsActivity;
import com.ralvotor.whitelabel.mvp.intro.IntroActivity;
import com.ralvotor.whitelabel.other.Textviews.FontCache;
import com.ralvotor.whitelabel.other.utilities.CustomAlertDialogActivity;
import com.ralvotor.whitelabel.other.utilities.SecureKeys;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;
import com.ralvotor.whitelabel.ssologin.callbacks.AccountConfirmListener;
import com.ralvotor.whitelabel.unreadSection.UnreadNewsActivity;
import com.ralvotor.whitelabel.video.LiveTvJWPlayerActivity;
import com.ralvotor.whitelabel.video.LiveVideoActivity;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;
import com.ralvotor.whitelabel.widget.item.TrendingWidgetProvider;
import com.vidgyor.activity.LiveTVFullScreenActivity;
import core.shared.base.io.StreamReader;
import app.ads3.InterstitialAdManager;
import app.core.log.AppLogger;
import app.core.network.ApiClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Helper {
    public static boolean promoBannerShown;
    /**
     * Lazily created single instance. Only isDarkModeEnabled, isSessionValid, hasSubscription and
     * loadAppConfig are instance methods; every other member is static and needs no instance.
     */
    private static Helper instance;
    public static boolean appReady = true;

    /**
     * Prefix for AppLogger lines written by isDebuggableCached, the thumbnail-size methods and
     * openHomeOrEpaper.
     */
    private static String logTag = "com.ralvotor.whitelabel.other.helper";

    /**
     * Written by setLoggingEnabled; no method in this class reads it.
     */
    public static boolean loggingEnabled;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private Helper() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static Helper getInstance() {
        if (instance == null) {
            instance = new Helper();
        }
        return instance;
    }

    public static void setLoggingEnabled(boolean flag) {
        loggingEnabled = flag;
    }


    /**
     * Returns false for null and for a zero-length string; TextUtils.isEmpty already covers both
     * cases, so the equals("") test adds nothing. Whitespace counts as content, so " " returns
     * true.
     */
    public static boolean isNonEmpty(String param) {
        if (param == null || TextUtils.isEmpty(param) || param.equals("")) {
            return false;
        }
        return true;
    }


    /**
     * Parses with the device's default locale and time zone. It returns 0 when parsing fails, when
     * d is null, or when the text really is the epoch instant, so callers cannot tell these cases
     * apart. An invalid pattern throws from the constructor, which is outside the try.
     */
    public static long parseDateToMillis(String d, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        long timeMilliseconds = 0;
        try {
            Date date = formatter.parse(d);
            timeMilliseconds = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeMilliseconds;
    }

    /**
     * Looks up the config meta key for the given name in native code.
     */
    public native static String stringFromJNI(String en);


    /**
     * Returns the language's display name in the current default locale, such as "English", not an
     * ISO code. openLocalNews appends it to a preference key, so that key changes when the device
     * language changes.
     */
    public static String getDeviceLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    /**
     * Uses the default locale and time zone, so the same instant can format differently on devices
     * with different settings.
     */
    public static String formatCurrentDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date dt = new Date();

        return sdf.format(dt);
    }

    /**
     * True until isDebuggableCached has run once in this process; it is then cleared for good,
     * even when the package lookup failed.
     */
    private static boolean needsDebugCheck = true;
    /**
     * Cached answer returned by isDebuggableCached after its first call. It stays false if the
     * package lookup failed.
     */
    private static boolean debuggable;

    /**
     * Queries PackageManager once per process and then returns the cached flag. A
     * NameNotFoundException leaves the flag false, and the check is not retried. buildAppConfigUrl
     * and openHomeOrEpaper also copy this result into AppLogger.enabled.
     */
    public static boolean isDebuggableCached(Context context) {
        AppLogger.logDebug(logTag + " isDebuggable starts ");

        AppLogger.logDebug(logTag + " isDebuggable debuggable_set " + needsDebugCheck);

        if (needsDebugCheck) {

            AppLogger.logDebug(logTag + " isDebuggable processinf for first time ");

            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), 0);
                // The result is nonzero only when the manifest marks the application debuggable.
                debuggable = 0 != (applicationInfo.flags &= ApplicationInfo.FLAG_DEBUGGABLE);
            } catch (PackageManager.NameNotFoundException e) {
            /* debuggable variable will remain false */
            }
            needsDebugCheck = false;
        }
        AppLogger.logDebug(logTag + " isDebuggable value = " + debuggable);
        return debuggable;
    }

    /**
     * Uncached variant: reads the context's ApplicationInfo on every call. buildAppConfigUrl uses
     * it to choose between staging and production URLs.
     */
    public static boolean isDebuggable(Context ctx) {
        return 0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
    }

    /**
     * Returns the manifest's versionName. On any lookup failure it logs and returns null, so
     * isForceUpdateRequired and buildAppConfigUrl must handle null.
     */
    public static String getAppVersionName(Context context) {
        String appVersionName = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (Exception e) {
            AppLogger.logErrorWithTag("Helper", "getAppVersion :: Exception==" + e.toString());
        }
        return appVersionName;
    }

    /**
     * A logged-in user's id takes priority. Otherwise it returns ANDROID_ID, and getAndroidId
     * itself falls back to the persisted random UUID when ANDROID_ID is empty. The catch also
     * falls back to the UUID if the settings lookup throws.
     */
    public static String getUserOrDeviceId(Context context) {
        UserSession userSession = new UserSession(context);
        if (userSession.isLoggedIn()) {
            return userSession.getUserId();
        }
        try {
            return getAndroidId(context);
        } catch (Exception e) {
            return getUniqueId(context);
        }
    }

    /**
     * When card sharing is enabled in platFormConfig, ShareImageIntent renders the card layout;
     * when it is disabled, a plain-text link share is sent. Any exception, for example from
     * missing platform config, is swallowed and nothing is shared.
     */
    public static void shareCard(NewsStory story, Activity activity, LinearLayout shareLayout) {
        try {
            if (!AppConfiguration.getInstance().platFormConfig.disableCardShare) {
                new ShareImageIntent(activity, story, shareLayout, "");
            } else {
                shareStory(story, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same choice as shareCard, but the target name reaches ShareImageIntent or shareStoryToTarget
     * so one app can be preselected. An empty target behaves like shareCard.
     */
    public static void shareCardWithTarget(NewsStory story, Activity activity, LinearLayout shareLayout, String shareTarget) {
        try {
            if (!AppConfiguration.getInstance().platFormConfig.disableCardShare) {
                new ShareImageIntent(activity, story, shareLayout, shareTarget);
            } else {
                shareStoryToTarget(story, activity, shareTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the share in Analytics before building the text. A failure anywhere, including a
     * missing config or no app able to show the chooser, is swallowed.
     */
    public static void shareStory(NewsStory story, Activity context) {
        try {
            Analytics.getInstance(context).trackStoryShare(story);
            String shareBody = "";
            if (!AppConfiguration.getInstance(context).platFormConfig.featuresConfig.hideStoryTitleFromShareText) {
                shareBody += story.title + "\n";
            }

            // With title "T", shareUrl "U", app name "A" and appUrl "L", the body is
            // "T\nU\nDownload A official app:\nL". The first line is left out when
            // hideStoryTitleFromShareText is set.
            shareBody += story.shareUrl + "\n" + Helper.getDownloadAppPrefix(context) + "\n" + AppConfiguration.getInstance(context).appUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, story.title);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setType("text/plain");

            // Wrapping the intent in a chooser makes the system always ask, even when a default
            // app is set for text/plain.
            context.startActivity(Intent.createChooser(sharingIntent, "Share Using..."));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same subject and body as shareStory, then may restrict the intent to one
     * installed app chosen by the target name.
     */
    public static void shareStoryToTarget(NewsStory story, Activity context, String sharetarget) {
        try {

            Analytics.getInstance(context).trackStoryShare(story);
            String shareBody = "";
            if (!AppConfiguration.getInstance(context).platFormConfig.featuresConfig.hideStoryTitleFromShareText) {
                shareBody += story.title + "\n";
            }

            shareBody += story.shareUrl + "\n" + Helper.getDownloadAppPrefix(context) + "\n" + AppConfiguration.getInstance(context).appUrl;
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, story.title);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setType("text/plain");

            // Each recognized target, compared case-insensitively, maps to one fixed package name.
            // If that app is not installed, findPackageActivity returns null, no package is set,
            // and the chooser lists every app that handles the intent. An unknown target name also
            // leaves the intent open.
            if (Helper.isNonEmpty(sharetarget)) {
                if (sharetarget.equalsIgnoreCase("fbShare")) {
                    String packName = findPackageActivity(sharingIntent, "com.facebook.katana", context);
                    if (packName != null) {
                        sharingIntent.setPackage(packName);
                    }
                } else if (sharetarget.equalsIgnoreCase("gmailShare")) {
                    String packName = findPackageActivity(sharingIntent, "com.google.android.gm", context);
                    if (packName != null) {
                        sharingIntent.setPackage(packName);
                    }
                } else if (sharetarget.equalsIgnoreCase("twitterShare")) {
                    String packName = findPackageActivity(sharingIntent, "com.twitter.android", context);
                    if (packName != null) {
                        sharingIntent.setPackage(packName);
                    }
                } else if (sharetarget.equalsIgnoreCase("whatsappShare")) {
                    String packName = findPackageActivity(sharingIntent, "com.whatsapp", context);
                    if (packName != null) {
                        sharingIntent.setPackage(packName);
                    }
                } else if (sharetarget.equalsIgnoreCase("instagramShare")) {
                    String packName = findPackageActivity(sharingIntent, "com.instagram.android", context);
                    if (packName != null) {
                        sharingIntent.setPackage(packName);
                    }
                }
            }


            // When setPackage has been applied, the chooser lists only activities of that package.
            context.startActivity(Intent.createChooser(sharingIntent, "Share Using..."));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the activities that can receive shareIntent, in the order PackageManager returns them,
     * and returns the first package name that contains makeNameToFind. It returns null when none
     * match or when the query throws.
     */
    private static String findPackageActivity(Intent shareIntent, String makeNameToFind, Activity context) {
        try {

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resInfos = pm.queryIntentActivities(shareIntent, 0);

            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    String pkgs = resInfo.activityInfo.packageName;
                    // Only the installed package name is lowercased, so makeNameToFind must
                    // already be lowercase to match. The test is a substring test, so any package
                    // whose name contains the search text also matches.
                    if (pkgs.toLowerCase().contains(makeNameToFind)) {
                        return resInfo.activityInfo.packageName;
                    }
                }
            }
        } catch (Exception e)
        {

        }
        return null;
    }

    /**
     * Appends a fixed attribution line and a Play Store link built from this app's own package
     * name, then hands the text to shareText.
     */
    public static void shareAppText(String subject, String text, Context context) {
        String downloadText = getDownloadAppPrefix(context) + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName();
        shareText(subject, text + "\n-- powered by publisher.example\n" + downloadText, context);
    }

    /**
     * Unlike the story share methods there is no try here, so an ActivityNotFoundException from
     * startActivity reaches the caller.
     */
    public static void shareText(String subject, String text, Context context) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        sharingIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sharingIntent, "Share to ..."));
    }

    /**
     * Same text as getDownloadAppPrefix without the trailing colon.
     */
    public static String getDownloadAppText(Context context) {
        return "Download " + context.getResources().getString(R.string.app_name) + " official app";
    }

    /**
     * Builds a path under the external storage root named after the app_name string. It does not
     * create the directory.
     */
    public static String getAppStorageDir(Context context) {
        return Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name);
    }

    /**
     * The "Fonts" folder sits inside the directory from getAppStorageDir; the path is built the
     * same way and is not created here.
     */
    public static String getFontsDir(Context context) {
        return Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name)
                + "/Fonts";
    }

    /**
     * Used as the line before the app link in both share bodies and in shareAppText.
     */
    public static String getDownloadAppPrefix(Context context) {
        return "Download " + context.getResources().getString(R.string.app_name) + " official app:";
    }

    /**
     * apply() writes asynchronously, so the new value is visible to reads in this process at once
     * but may not be on disk yet if the process dies.
     */
    public static void saveStringPref(Context context, String pFileName, String pKey, String value) {
        SharedPreferences preferences = context.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(pKey, value);
        editor.apply();
    }

    /**
     * Reads a boolean from the named preferences file; defaultValue is returned when the key has
     * never been written.
     */
    public static Boolean loadBooleanPref(Context context, String pFileName, String pKey, Boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(pKey, defaultValue);
    }

    /**
     * commit() writes synchronously and blocks until the value is on disk. The boolean, long and
     * int savers all do this, while saveStringPref and saveStoryList use apply().
     */
    public static void saveBooleanPref(Context context, String pFileName, String pKey, Boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(pKey, value);
        editor.commit();
    }

    /**
     * Pairs with loadLongPref; the value is committed synchronously.
     */
    public static void saveLongPref(Context context, String pFileName, String pKey, long value) {
        SharedPreferences preferences = context.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(pKey, value);
        editor.commit();
    }

    /**
     * The default is 0 when the key is missing. showInterstitialIfDue relies on this: an unsaved
     * time counts as the epoch, so the elapsed time is very large.
     */
    public static long loadLongPref(Context context, String pFileName, String pKey) {
        SharedPreferences preferences = context.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
        return preferences.getLong(pKey, 0);
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public static int loadIntPref(Context context, String pFileName, String pKey, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
        return preferences.getInt(pKey, defaultValue);
    }

    /**
     * Committed synchronously; changeLanguage uses it for the chosen language position.
     */
    public static void saveIntPref(Context context, String pFileName, String pKey, int value) {
        SharedPreferences preferences = context.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(pKey, value);
        editor.commit();
    }


    /**
     * Gson turns the whole list into one JSON array string stored under pKey. Lists of any size
     * are written in full, with no trimming.
     */
    public static void saveStoryList(Context context, String pFileName, String pKey, ArrayList<NewsStory> storyslist) {

        SharedPreferences preferences = context.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(storyslist);
        editor.putString(pKey, json);
        editor.apply();
    }

    /**
     * Counterpart of saveStoryList: it reads the JSON string and lets Gson rebuild NewsStory
     * objects.
     */
    public static ArrayList<NewsStory> loadStoryList(Context context, String pFileName,
                                                     String pKey, String defaultValues) {
        SharedPreferences preferences = context.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
        // The anonymous TypeToken subclass keeps the generic ArrayList<NewsStory> type, which Gson
        // needs to create NewsStory elements instead of untyped maps.
        Type listType = new TypeToken<ArrayList<NewsStory>>() {
        }.getType();


        String json = preferences.getString(pKey, defaultValues);
        // A missing key with a null or empty default, or a stored empty string, yields a new empty
        // list instead of a Gson call.
        if (json == null || json.equals("")) {
            AppLogger.logDebugWithTag("GoodNews", "return empty array list");
            return new ArrayList<>();
        }
        AppLogger.logDebugWithTag("GoodNews", "return not empty array list " + json);
        Gson gson = new Gson();
        return gson.fromJson(json, listType);
    }

    /**
     * Parses a UTC "yyyy-MM-dd HH:mm:ss" string and returns text relative to now, with seconds as
     * the smallest unit. The pattern uses HH, which is a 24-hour field.
     * Unparseable input returns an empty string.
     */
    public static CharSequence getRelativeTime(String date) {
        try {
            SimpleDateFormat timeStringSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            timeStringSdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date1 = timeStringSdf.parse(date);


            // Formats the UTC-parsed Date as device-zone wall-clock text and parses that text back
            // in the same zone, so convertedDate is the instant produced by the UTC parse at
            // one-second precision.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            inputFormat.setTimeZone(TimeZone.getDefault());

            String inputText = inputFormat.format(date1);
            Date convertedDate = inputFormat.parse(inputText);

            long x = convertedDate.getTime();
            // SECOND_IN_MILLIS as the minimum resolution lets recent times show in seconds; for
            // example, a time 30 seconds before now reads as "30 seconds ago" in an English
            // locale.
            return DateUtils.getRelativeTimeSpanString(x,
                    System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);

        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Returns the byline and a relative date as one colored CharSequence for a story card. It
     * returns null if the first block fails, for example when story is null, and "" when neither
     * part is enabled.
     */
    public static CharSequence buildByLineAndDate(NewsStory story, CardConfig
            mCardConfig, Context activity) {

        CharSequence byLineAndDateForStory = "";
        String formatted = "";
        try {
            String date = story.dateString;
            // dateString holds epoch seconds. It is turned into month-name text so the next lines
            // can parse it back to a Date with the same pattern and locale.
            date = Helper.formatStoryDate(date, "yyyy-MMMM-dd kk:mm:ss");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MMMM-dd kk:mm:ss", new Locale("en", "IN"));
            Date d = null;
            try {
                d = formatter.parse(date);
            } catch (ParseException e) {
                System.out.println("Exception " + e);
            }
            // Trace for a non-numeric dateString: formatStoryDate returns "", parse("") throws, d
            // stays null and 0 ms is passed. formatRelativeTime then sees more than 365 days and
            // formats dateString again as dd/MM/yyyy, which yields "".
            formatted = Helper.formatRelativeTime((d != null ? d.getTime() : 0), story.dateString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            Spannable spannableOne = new SpannableString("");
            Spannable spannableTwo = new SpannableString("");
            Spannable spannableThree = new SpannableString("");

            // Each piece is built in its own try. The SpannableString is assigned before setSpan
            // evaluates Color.parseColor, so a bad color string leaves that piece as plain
            // uncolored text instead of dropping it.
            try {
                spannableOne = new SpannableString(story.byLine);
                spannableOne.setSpan(
                        new ForegroundColorSpan(Color.parseColor(mCardConfig.byLineColor)),
                        0,
                        story.byLine.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                spannableTwo = new SpannableString(formatted);
                spannableTwo.setSpan(
                        new ForegroundColorSpan(Color.parseColor(mCardConfig.dateFontColor)),
                        0,
                        formatted.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                spannableThree = new SpannableString(mCardConfig.byLineAndDateSeprator);
                spannableThree.setSpan(
                        new ForegroundColorSpan(Color.parseColor(mCardConfig.dateFontColor)),
                        0,
                        mCardConfig.byLineAndDateSeprator.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no byline, or bylines disabled, only the date is shown, and only if the date
            // label is enabled. Otherwise the result is byline + separator + date, or the byline
            // alone when the date label is off. Any exception here leaves the result at "".
            if (TextUtils.isEmpty(story.byLine) || (mCardConfig != null && !mCardConfig.isByLineEnable)) {
                if (mCardConfig.isDateLabelEnable) {
                    byLineAndDateForStory = TextUtils.concat(spannableTwo);
                }
            } else {
                byLineAndDateForStory = mCardConfig != null && mCardConfig.isDateLabelEnable ?
                        TextUtils.concat(spannableOne, spannableThree, spannableTwo) :
                        TextUtils.concat(spannableOne);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return byLineAndDateForStory;
    }


    /**
     * Compares two dd-MM-yyyy strings at day granularity. It returns false when either is null or
     * empty, or when parsing fails. parse(String) stops after the year, so trailing time text on
     * either value is ignored.
     */
    public static boolean isSameDate(String oldDate, String newDate) {
        try {
            String DATE_FORMAT = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
            if (oldDate == null || TextUtils.isEmpty(oldDate) || newDate == null || TextUtils.isEmpty(newDate)) {
                return false;
            }
            // The names are swapped (oldDateStr holds newDate), but only equality is tested, so
            // the order does not change the result.
            Date oldDateStr = sdf.parse(newDate);

            Date DateNow = sdf.parse(oldDate);

            if (DateNow.equals(oldDateStr)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * The recipient is a built-in default unless the config's feedbackEmail is non-empty. The body
     * lists model, OS version, resolution, manufacturer and app version from Analytics.DeviceInfo.
     */
    public static void sendFeedbackEmail(Context currentActivity) {
        Intent emailIntent = new Intent(Intent.ACTION_VIEW);

        String emailId = "helpdesk@support.example";
        if (AppConfiguration.getInstance(currentActivity).feedbackEmail != null &&
                !AppConfiguration.getInstance(currentActivity).feedbackEmail.equals("")) {
            emailId = AppConfiguration.getInstance(currentActivity).feedbackEmail;
        }
        Analytics.DeviceInfo deviceInfo = new Analytics.DeviceInfo(currentActivity);

        String subject = "Feedback For " + AppConfiguration.getInstance(currentActivity).appName + " Android App";
        String body = "\tDevice Info :\n\tModel Name : " + deviceInfo.getModel() + "\n\tAndroid OS Version : " +
                deviceInfo.getOsVersion() + "\n\tMobile Resolution : " + deviceInfo.getResolution() + "\n\tManufacturer : " +
                deviceInfo.getManufacturer() + "\n\tApplication Version : " + deviceInfo.getAppVersion() + "\n\n";
        // Subject and body are joined into the mailto URI as they are. There is no resolvability
        // check, so a device with no mail handler throws ActivityNotFoundException to the caller.
        String mailTo = "mailto:" + emailId +
                "?subject=" + subject +
                "&body=" + body;

        emailIntent.setData(Uri.parse(mailTo));
        currentActivity.startActivity(emailIntent);
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that declare CATEGORY_DEFAULT, which are the ones
     * an implicit startActivity can actually launch.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Treats date as epoch seconds and formats it in the device time zone with an en-IN locale.
     * "kk" is the 1-24 hour field, so midnight shows as 24. A null, empty or non-numeric date
     * returns "". Example: "90" becomes the instant 90000 ms after the epoch.
     */
    public static String formatStoryDate(String date, String formatType) {
        String formattedDateString = "";

        try {
            if (formatType == null || TextUtils.isEmpty(formatType)) {
                formatType = "yyyy-MM-dd kk:mm:ss";
            }
            Long dateLong = Long.parseLong(date);
            SimpleDateFormat formatter = new SimpleDateFormat(formatType, new Locale("en", "IN"));

            // The value is multiplied by 1000 because Date expects milliseconds and the stored
            // value is seconds.
            formattedDateString = formatter.format(new Date(dateLong * 1000));
        } catch (Exception e) {

        }
        return formattedDateString;
    }

    /**
     * Same as formatStoryDate, but adds offsetSeconds before formatting; for example, an offset of
     * 3600 shows the time one hour later. A negative offset moves it earlier. Any failure returns
     * "".
     */
    public static String formatStoryDateWithOffset(String date, String formatType, int offsetSeconds) {
        try {
            String pattern = formatType == null || TextUtils.isEmpty(formatType) ? "yyyy-MM-dd kk:mm:ss" : formatType;
            Long dateLong = Long.parseLong(date);
            DateFormat formatter = new SimpleDateFormat(pattern, new Locale("en", "IN"));
            Date d = new Date(dateLong * 1000L);
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(d);
            calendar.add(Calendar.SECOND, offsetSeconds);
            return formatter.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Converts "yyyy-MM-dd kk:mm:ss" text to "MMM dd, yyyy" using the default locale. It returns
     * null when parsing fails. Unlike formatShortDate, only ParseException is caught.
     */
    public static String formatDateShort(String date) {
        String formattedDateString = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

        Date d = null;

        try {
            d = formatter.parse(date);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            formattedDateString = sdf.format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDateString;
    }

    /**
     * Same conversion as formatDateShort, but with a null guard and a catch for every exception,
     * both of which return null.
     */
    public static String formatShortDate(String date) {
        if (date == null) return null;
        String formattedDateString = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

        Date d = null;

        try {
            d = formatter.parse(date);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
            formattedDateString = sdf.format(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDateString;
    }


    /**
     * ms is the story time in milliseconds and dateString the same time in epoch seconds; the
     * latter is used only for the absolute formats. Example: 3 h 25 min ago gives "3 hours ago", 8
     * days ago gives "MMM dd", and over 365 days gives dd/MM/yyyy.
     */
    public static String formatRelativeTime(long ms, String dateString) {
        long timeCountInMilliSec = Calendar.getInstance().getTimeInMillis() - ms;

        long secondsCount = 1000;
        long minutesCount = secondsCount * 60;
        long hoursCount = minutesCount * 60;
        long daysCount = hoursCount * 24;

        // Each unit is what is left after removing the larger units, with integer division
        // truncating toward zero. A future time gives non-positive parts and lands in the seconds
        // branch, so 1.5 s ahead prints "-1 seconds ago".
        long daysEpoch = timeCountInMilliSec / daysCount;
        long hoursEpoch = (timeCountInMilliSec - daysEpoch * 24 * 60 * 60 * 1000) / hoursCount;
        long minutesEpoch = (timeCountInMilliSec - daysEpoch * 24 * 60 * 60 * 1000 - hoursEpoch * 60 * 60 * 1000) / minutesCount;
        long secondsEpoch = (timeCountInMilliSec - daysEpoch * 24 * 60 * 60 * 1000 - hoursEpoch * 60 * 60 * 1000 - minutesEpoch * 60 * 1000) / secondsCount;

        // Boundaries: exactly 7 days still prints "7 days ago", and 8 days switches to the
        // month-day format. Exactly one unit uses the singular word.
        if (daysEpoch > 365) {
            return formatStoryDate(dateString, "dd/MM/yyyy");
        } else if (daysEpoch > 7) {
            return formatStoryDate(dateString, "MMM dd");
        } else if (daysEpoch >= 1) {
            return daysEpoch + (daysEpoch == 1 ? " day ago" : " days ago");
        } else if (hoursEpoch >= 1) {
            return hoursEpoch + (hoursEpoch == 1 ? " hour ago" : " hours ago");
        } else if (minutesEpoch >= 1) {
            return minutesEpoch + (minutesEpoch == 1 ? " minute ago" : " minutes ago");
        } else {
            return secondsEpoch + (secondsEpoch == 1 ? " second ago" : " seconds ago");
        }
    }

    /**
     * Masks the screen-size bits of screenLayout, so both large and xlarge configurations count as
     * tablets.
     */
    public static boolean isTabletScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;

    }

    /**
     * Estimates the diagonal in inches from pixel counts and the physical dpi on each axis, then
     * maps it to 2-5 columns.
     */
    public static int getScreenDiagonalColumns(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        // Example: 1080x2340 px at about 400 dpi on both axes gives sqrt(2.7² + 5.85²), about 6.44
        // in, so 4 columns. Dividing an int by a float dpi keeps the fraction.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        if (screenInches >= 7) {
            return 5;
        } else if (screenInches >= 6) {
            return 4;
        } else if (screenInches >= 4) {
            return 3;
        } else {
            return 2;
        }
    }


    /**
     * Paints the support action bar with a three-stop gradient from toolbarConfig, or with a solid
     * toolbarColor when fewer than two colors are set. context must be an AppCompatActivity with a
     * support action bar; otherwise the cast or the null bar throws, and callers catch that.
     */
    private static void applyGradientToolbar(ToolbarConfig toolbarConfig, final Context context) {
        final GradientConfig gradientConfig = toolbarConfig.gradientConfig;
        List<String> colors = gradientConfig.colorListGradient;
        // Entries 0, 1 and 2 are read, so a list with exactly two colors throws at get(2); callers
        // catch this and fall back to the solid toolbarColor.
        if (colors != null && colors.size() > 1) {
            final int firstColor = Color.parseColor(colors.get(0));
            final int secondColor = Color.parseColor(colors.get(1));
            final int thirdColor = Color.parseColor(colors.get(2));
            // getDisplayMetrics2 always returns an object, so screenWidth is the device pixel
            // width; 400 is used only if it were null.
            DisplayMetrics displayMetrics = Helper.getDisplayMetrics2(context);
            final int screenWidth;
            if (displayMetrics != null)
                screenWidth = displayMetrics.widthPixels;
            else
                screenWidth = 400;

            // resize runs whenever the drawable's bounds change. Building the shader there reads
            // the current action bar height each time instead of fixing it at creation.
            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    LinearGradient linearGradient;
                    if (isNonEmpty(gradientConfig.typeGradient)) {
                        // The "diagonal" and "vertical" branches pass identical arguments: both
                        // run from the top-left corner to (screen width, action bar height). Any
                        // other non-empty type gives a horizontal gradient across the screen
                        // width.
                        if (gradientConfig.typeGradient.equalsIgnoreCase("diagonal")) {
                            linearGradient = new LinearGradient(
                                    0,
                                    0,
                                    screenWidth,
                                    ((AppCompatActivity) context).getSupportActionBar().getHeight(),
                                    new int[]{
                                            firstColor,
                                            secondColor,
                                            thirdColor
                                    },
                                    new float[]{0, 0.5f, 1},
                                    Shader.TileMode.REPEAT);
                        } else if (gradientConfig.typeGradient.equalsIgnoreCase("vertical")) {
                            linearGradient = new LinearGradient(
                                    0,
                                    0,
                                    screenWidth,
                                    ((AppCompatActivity) context).getSupportActionBar().getHeight(),
                                    new int[]{
                                            firstColor,
                                            secondColor,
                                            thirdColor
                                    },
                                    new float[]{0, 0.5f, 1},
                                    Shader.TileMode.REPEAT);
                        } else {
                            linearGradient = new LinearGradient(
                                    0,
                                    0,
                                    screenWidth,
                                    0,
                                    new int[]{
                                            firstColor,
                                            secondColor,
                                            thirdColor
                                    },
                                    new float[]{0, 0.5f, 1},
                                    Shader.TileMode.REPEAT);
                        }
                    } else {


                        // With no gradient type, the gradient covers a fixed 400 px and REPEAT
                        // tiles it, so on a 1080 px wide bar the three-color band repeats about
                        // 2.7 times.
                        linearGradient = new LinearGradient(
                                0,
                                0,
                                400,
                                0,
                                new int[]{
                                        firstColor,
                                        secondColor,
                                        thirdColor
                                },
                                new float[]{0, 0.5f, 1},
                                Shader.TileMode.REPEAT);
                    }


                    return linearGradient;
                }
            };

            // PaintDrawable with a RectShape uses the shader factory, which lets the gradient be
            // rebuilt for the bar's real size.
            PaintDrawable paintDrawable = new PaintDrawable();
            paintDrawable.setShape(new RectShape());
            paintDrawable.setShaderFactory(shaderFactory);

            ((AppCompatActivity) context).getSupportActionBar().setBackgroundDrawable(paintDrawable);


        } else {
            // Fallback when fewer than two colors are configured; an invalid toolbarColor string
            // makes parseColor throw.
            final ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(toolbarConfig.toolbarColor));
            ((AppCompatActivity) context).getSupportActionBar().setBackgroundDrawable(colorDrawable);

        }


    }

    /**
     * Applies the toolbar color or gradient from the loaded design config. If the config has no
     * design or toolbarConfig yet, it fetches the config first and runs again from the success
     * callback.
     */
    public static void applyToolbarColor(final Context context) {
        if (AppConfiguration.getInstance(context).design == null || AppConfiguration.getInstance().design.toolbarConfig == null) {
            // fetchAppConfig calls this method itself after storing new config and then calls
            // onConfirmed, so on success the toolbar is painted twice. On failure nothing is
            // applied and the bar keeps its theme color.
            fetchAppConfig(context, new AccountConfirmListener() {

                @Override
                public void onConfirmed(JSONObject response, String urlKey) {

                    applyToolbarColor(context);

                }

                @Override
                public void onConfirmFailed(VolleyError volleyError, String urlKey) {

                }
            });
            return;
        }


        ToolbarConfig toolbarConfig = AppConfiguration.getInstance(context).design.toolbarConfig;
        if (toolbarConfig != null) {
            // A gradient is tried only when gradientStatus is true; any failure in
            // applyGradientToolbar falls back to the solid color.
            if (toolbarConfig.gradientConfig != null && toolbarConfig.gradientConfig.gradientStatus) {

                try {
                    applyGradientToolbar(toolbarConfig, context);
                }catch (Exception e)
                {
                    e.printStackTrace();
                    final ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(toolbarConfig.toolbarColor));
                    ((AppCompatActivity) context).getSupportActionBar().setBackgroundDrawable(colorDrawable);
                }
            } else {

                final ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(toolbarConfig.toolbarColor));
                ((AppCompatActivity) context).getSupportActionBar().setBackgroundDrawable(colorDrawable);
            }
        }
    }

    /**
     * Builds MultipleSite objects from the config's JSON array, reading the short keys "n", "k",
     * "b_t" and "l" as name, key, base title and language. optString yields "" for missing keys.
     */
    public static ArrayList<MultipleSite> getMultipleSites() {
        JSONArray sitesJsonArray = AppConfiguration.getInstance().platFormConfig.featuresConfig.multipleSitesConfig.projectsMultipleSitesJsonArray;
        ArrayList<MultipleSite> sites = new ArrayList<>();
        sites.clear();
        for (int i = 0; i < sitesJsonArray.length(); i++) {
            JSONObject siteJson = sitesJsonArray.optJSONObject(i);
            if (siteJson != null) {
                MultipleSite site = new MultipleSite();
                site.setName(siteJson.optString("n"));
                site.setKey(siteJson.optString("k"));
                site.setBaseTitle(siteJson.optString("b_t"));
                // The position is the 1-based array index, and non-object entries are skipped
                // without renumbering. For [object, "x", object], the two sites get positions 1
                // and 3.
                site.setPosition(i + 1);
                site.setLanguage(siteJson.optString("l"));
                sites.add(site);
            }
        }
        return sites;
    }

    /**
     * True only when objectCategory equals "lite", ignoring case. A missing config, a null
     * category or an exception gives false, unlike getObjectCategory, which reports "lite" in
     * those cases.
     */
    public static boolean isLiteVersion(Context context) {
        String buildCategory = "";

        try {
            buildCategory = AppConfiguration.getInstance(context).platFormConfig.objectCategory;
        } catch (Exception e) {
            e.printStackTrace();
            buildCategory = "";
        }
        if (buildCategory != null && !TextUtils.isEmpty(buildCategory) && buildCategory.equalsIgnoreCase("lite")) {
            return true;
        }
        return false;
    }

    /**
     * Any package other than "com.ralvotor" counts as a white-label build.
     */
    public static boolean isWhitelabelBuild(Context context) {
        if (!context.getPackageName().equalsIgnoreCase("com.ralvotor")) {
            return true;
        }
        return false;
    }

    /**
     * Returns the configured category, or "lite" when it is null, empty or unreadable, so the
     * result is never null or empty.
     */
    @NonNull
    public static String getObjectCategory(Context context) {
        String buildCategory = "lite";// by default lite
        try {
            buildCategory = AppConfiguration.getInstance(context).platFormConfig.objectCategory;
        } catch (Exception e) {
            e.printStackTrace();
            buildCategory = "lite";
        }

        if (isNonEmpty(buildCategory)) {
            return buildCategory;
        }
        return "lite";
    }

    /**
     * synchronized on the class, so two threads calling it for the first time cannot each create
     * and store a different UUID. The id lives in a preferences file and key both named
     * PREF_UNIQUE_ID until app data is cleared.
     */
    public static synchronized String getUniqueId(final Context context) {
        final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

        final SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String id = sharedPrefs.getString(PREF_UNIQUE_ID, null);

        // commit() stores the new id synchronously before it is returned, so a crash right after
        // the call cannot lose it.
        if (id == null) {
            id = UUID.randomUUID().toString();
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREF_UNIQUE_ID, id);
            editor.commit();
        }
        return id;
    }
    /**
     * Returns ANDROID_ID, or the persisted UUID from getUniqueId when ANDROID_ID is empty.
     * TextUtils.isEmpty already treats null as empty, so the later null test never changes the
     * outcome.
     */
    public static String getAndroidId(final Context context) {

        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(!TextUtils.isEmpty(androidId) && androidId!=null) {
            return androidId;
        }
        else
        {
            return getUniqueId(context);
        }
    }

    /**
     * Applies only when both color strings are non-empty; otherwise the button is left as it is.
     * Colors go through Color.parseColor without a catch, so an invalid string throws to the
     * caller. cornerRadius is in pixels.
     */
    public static void styleButton(Button button, String backgroundColor, String textColor, int cornerRadius, Context context) {
        AppLogger.logDebugWithTag("SSoLoginHelper", " " + backgroundColor + " " + textColor);
        if (isNonEmpty(backgroundColor) && isNonEmpty(textColor)) {
            GradientDrawable shape = new GradientDrawable();
            // In dark mode the configured colors are ignored and the button becomes black text on
            // white, whatever the config says.
            if (getInstance().isDarkModeEnabled(context)) {
                textColor = "#000000";
                backgroundColor = "#FFFFFF";
            }

            button.setTextColor(Color.parseColor(textColor));
            shape.setColor(Color.parseColor(backgroundColor));//set fill color
            shape.setCornerRadius(cornerRadius);//set corners radius
            shape.setStroke(4, 0); //set stroke width
            button.setBackground(shape);
        }

    }

    /**
     * The label is visible only when both the story and the feature flag mark pin posts. It gets a
     * horizontal fade from the toolbar color to transparent and the toolbar's icon color for text.
     */
    public static void setupPinPostLabel(NewsStory story, TextView pinPostLabel) {
        if (story.isPinPost) {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isPinPost) {


                pinPostLabel.setVisibility(View.VISIBLE);
                String startingColorLabelWisePost = AppConfiguration.getInstance().design.toolbarConfig.toolbarColor;
                // applyAlphaHex puts an alpha byte in front of the RGB digits. For "#1A2B3C",
                // alpha 0.5 gives "#801A2B3C" (half opaque) and 0 gives "#001A2B3C" (transparent).
                // A toolbar color that already has alpha digits would get ten hex digits and make
                // parseColor throw.
                String midColorLabelWisePost = applyAlphaHex(startingColorLabelWisePost, 0.5);
                String endColorLabelWisePost = applyAlphaHex(startingColorLabelWisePost, 0);
                Helper.applyGradientFromColors(pinPostLabel,
                        new String[]{startingColorLabelWisePost, midColorLabelWisePost, endColorLabelWisePost});
                pinPostLabel.setTextColor(Color.parseColor(AppConfiguration.getInstance().design.toolbarConfig.iconsColor));
            } else {
                pinPostLabel.setVisibility(View.GONE);
            }

        } else {
            pinPostLabel.setVisibility(View.GONE);
        }

    }

    // Puts a two-digit hex alpha right after each '#' of the color string.
    private static String applyAlphaHex(String hexString, double alpha) {
        // alpha is a 0-1 fraction scaled to 0-255 and rounded: 0.5 gives 128, which is "80" in
        // hex; 1.0 gives "ff".
        String aStr = Long.toHexString(Math.round(alpha * 255.0));
        // Single-digit results are padded so the alpha always has two digits; for example, 0.02
        // gives round(5.1) = 5, written "05".
        if (aStr.length() == 1) {
            aStr = "0" + aStr;
        }
        return hexString.replace("#", "#" + aStr);
    }

    /**
     * Returns up to two uppercase initials, or "" for empty input or any failure.
     */
    public static String getInitials(String name) {
        try {
            AppLogger.logErrorWithTag("getShortName", "name - " + name);
            if (isNonEmpty(name)) {
                // Splits on runs of spaces, so "alpha   beta" gives two parts. A leading space
                // makes the first part "", whose substring(0, 1) throws, and the method returns
                // "".
                String[] nameArray = name.split(" +");
                AppLogger.logErrorWithTag("getShortName", "name array- " + nameArray);

                if (nameArray.length > 0) {
                    String nameInitials = null;
                    if (nameArray.length == 1) {
                        // A single word gives its first two letters, so "delta" becomes "DE". A
                        // one-letter word makes substring(0, 2) throw, and the method returns "".
                        // With two or more words, "alpha beta gamma" becomes "AB".
                        nameInitials = nameArray[0].substring(0, 2);
                    } else {
                        nameInitials = nameArray[0].substring(0, 1) + nameArray[1].substring(0, 1);
                    }

                    return nameInitials.toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Analytics records the open only when a non-empty "flag" extra is present, as set by
     * putNotificationExtras; the notification's story (its "id") is then opened.
     */
    public static void handlePushBundle(Context context, Bundle extras) {
        if (extras != null && extras.containsKey("flag")) {
            String flag = extras.getString("flag");
            if (flag != null && !TextUtils.isEmpty(flag)) {
                // Every value is read as a string, and keys that are missing arrive as null in the
                // analytics call. putNotificationExtras leaves deliveryMethod out when it is
                // empty.
                String id = extras.getString("id");
                String type = extras.getString("type");
                String title = extras.getString("title");
                String sentOn = extras.getString("sentOn");
                String guid = extras.getString("guid");
                String nId = extras.getString("notificationId");
                String deliveryMethod = extras.getString("deliveryMethod");
                Analytics.getInstance(context).trackNotificationOpen(title, type, sentOn, id,
                        guid, nId, deliveryMethod);
                // The story is fetched by id only when the id is non-empty and the context is an
                // Activity. Otherwise only the analytics event is recorded. An empty share URL is
                // passed, so a server reply with a false status opens a web view with an empty
                // URL.
                if (isNonEmpty(id) && context instanceof Activity) {
                    openStoryById((Activity) context, id, true, "", "Notification");
                }

            }

        }
    }

    /**
     * Returns true when the epoch-second value is earlier than now. Null or empty input returns
     * false. A non-numeric value throws NumberFormatException, and a failed format throws
     * ParseException from the parse of "".
     */
    public static boolean isExpired(String epochSeconds) throws ParseException {
        boolean isExpired = false;
        if (epochSeconds != null && !TextUtils.isEmpty(epochSeconds)) {
            long epochSecondsValue = Long.parseLong(epochSeconds);
            // Formats in the device zone and parses back in the same zone, so the compared instant
            // is epochSeconds × 1000 at one-second precision. For example, "1" is long past and
            // returns true.
            String dateString = Helper.formatEpochSeconds(epochSecondsValue, "",
                    "dd-MM-yyyy HH:mm:ss");
            SimpleDateFormat sdf;
            sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

            Date dateObject = sdf.parse(dateString);

            if (System.currentTimeMillis() > dateObject.getTime()) {
                isExpired = true;
            }
        }

        return isExpired;

    }

    /**
     * The absolute difference makes the argument order irrelevant. The conversion truncates: 90000
     * ms in MINUTES gives 1.
     */
    public static long elapsedTimeIn(long startTime, long endTime, TimeUnit unit) {

        return unit.convert(Math.abs(endTime - startTime), TimeUnit.MILLISECONDS);
    }


    /**
     * Formats epoch seconds in the named zone, or in the device zone when timeZone is null or
     * empty. An invalid dateFormat pattern is caught and gives "".
     */
    public static String formatEpochSeconds(long epochSeconds,
                                            String timeZone,
                                            String dateFormat) {
        String formattedDate = "";

        try {
            Calendar cal = Calendar.getInstance();

            TimeZone defaultOrTimeZone;


            // TimeZone.getTimeZone returns GMT for an id it does not recognize, so a misspelled
            // zone silently formats in GMT.
            if (timeZone != null && !TextUtils.isEmpty(timeZone)) {
                defaultOrTimeZone = TimeZone.getTimeZone(timeZone);
            } else {
                defaultOrTimeZone = TimeZone.getDefault();
            }


            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            sdf.setTimeZone(defaultOrTimeZone);
            Date date = new Date(epochSeconds * 1000);
            formattedDate = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    // Returns 1 for a video icon, 2 for a gallery icon and 0 otherwise.
    public static int setMediaIcon(NewsStory story, ImageView play_icon, boolean shouldshowplayicon,
                                   Context context, boolean shouldShowGalleryIcon, boolean shouldShowVideoIcon) {

        int isVideoOrGallery = 0;
        play_icon.setVisibility(View.VISIBLE);
        // The forced play icon wins over the story's flags. Only this branch changes layout rules:
        // it centers the icon and sizes it to 40 dp. The other branches keep whatever rules a
        // recycled view already has. The layout params must be RelativeLayout.LayoutParams, or the
        // cast throws.
        if(shouldshowplayicon && shouldShowVideoIcon)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) play_icon.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            params.height = (int) Helper.dpToPx(context, 40.0f);
            params.width = (int) Helper.dpToPx(context, 40.0f);

            play_icon.setLayoutParams(params);
            play_icon.setImageResource(R.drawable.youtube_play_icon);
            isVideoOrGallery = 1;
        }
        else if (story.isGallery && story.isVideo && shouldShowGalleryIcon && shouldShowVideoIcon) {

            play_icon.setImageResource(R.drawable.youtube_play_icon);
            isVideoOrGallery = 1;
        } else {
            // Order of checks: a web story shows its own icon but returns 0, a gallery comes
            // before video, and a story that is both gallery and video shows the play icon only
            // through the earlier branch when both icon kinds are allowed. A null postType throws
            // here.
            if(story.postType.equalsIgnoreCase("web_story"))
            {
                play_icon.setImageResource(R.drawable.ic_webstory);
                isVideoOrGallery = 0;
            } else if (story.isGallery && shouldShowGalleryIcon) {
                isVideoOrGallery = 2;

                play_icon.setImageResource(R.drawable.galleryicon);

            } else if (story.isVideo && shouldShowVideoIcon) {
                play_icon.setImageResource(R.drawable.youtube_play_icon);
                isVideoOrGallery = 1;
            } else {
                play_icon.setVisibility(View.GONE);
            }
        }
        return isVideoOrGallery;
    }
    /**
     * Same decision order as setMediaIcon, with no return value and no layout changes. It also
     * shows or hides the optional wrapper layout together with the icon.
     */
    public static void setMediaIconWithLayout(NewsStory story, ImageView play_icon, boolean shouldshowplayicon,
                                              Context context, boolean shouldShowGalleryIcon, boolean shouldShowVideoIcon, RelativeLayout rlPlay_icon) {

        if(rlPlay_icon!=null) {
            rlPlay_icon.setVisibility(View.VISIBLE);
        }
        play_icon.setVisibility(View.VISIBLE);
        if(shouldshowplayicon && shouldShowVideoIcon)
        {
            play_icon.setImageResource(R.drawable.youtube_play_icon);
        }
        else if (story.isGallery && story.isVideo && shouldShowGalleryIcon && shouldShowVideoIcon) {

            play_icon.setImageResource(R.drawable.youtube_play_icon);
        } else {
            if(story.postType.equalsIgnoreCase("web_story"))
            {
                play_icon.setImageResource(R.drawable.ic_webstory);
            } else if (story.isGallery && shouldShowGalleryIcon) {

                play_icon.setImageResource(R.drawable.galleryicon);

            } else if (story.isVideo && shouldShowVideoIcon) {
                play_icon.setImageResource(R.drawable.youtube_play_icon);
            } else {
                // Only the no-icon case hides the wrapper; every other case leaves it visible, as
                // set at the top.
                if(rlPlay_icon!=null) {
                    rlPlay_icon.setVisibility(View.GONE);
                }
                play_icon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Counts any active network, even one that is not connected or has no internet access, so true
     * does not guarantee a request will succeed.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;

    }

    /**
     * applyDimension scales SP by the user's font scale and display density, and the cast
     * truncates; 14 sp at a scaled density of 2.0 gives 28 px.
     */
    public static int spToPx(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the height in pixels that the default display reports for the app, via
     * Display.getSize.
     */
    public static int getActivityScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        return height;
    }


    /**
     * Writes the bytes to filePath/fileName in 1 KB chunks. A null array does nothing, the
     * directory must already exist, and an IOException is only printed.
     */
    public static void saveBytesToFile(byte[] fileBytes, String fileName, String filePath) {
        if (fileBytes != null) {
            // Colons become dots, so "12:30.pdf" is saved as "12.30.pdf".
            String safeFileName = fileName.replace(":", ".");
            try {
                InputStream fileStream = new ByteArrayInputStream(fileBytes);

                File file = new File(filePath, safeFileName);
                BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(file));

                final byte data[] = new byte[1024];

                int count;
                while ((count = fileStream.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The newer LiveTvSettingsConfig wins when it has a type; otherwise the older LiveTvConfig is
     * used. It returns null when neither gives a usable type. Keep it in step with
     * getLiveTvIntentForContext, which repeats this logic for a plain Context.
     */
    public static Intent getLiveTvIntent(Activity activity) {
        Intent lvdIntent = null;
        LiveTvSettingsConfig liveTvSettingsConfig = AppConfiguration.getInstance(activity).getLiveTvSettingsConfig();

        // This branch has no fallback case: an unrecognized type leaves the intent null.
        if (liveTvSettingsConfig != null && liveTvSettingsConfig.type != null) {
            String tvType = liveTvSettingsConfig.type;
            String channelName = "";
            if (AppConfiguration.getInstance().platFormConfig != null) {
                FeaturesConfig featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
                // An enabled vendor config in featuresConfig overrides whatever type is set and
                // supplies the channel name.
                if (featuresConfig != null && featuresConfig.getVidgyorConfig() != null
                        && featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
                    tvType = "vidgyor";
                    channelName = featuresConfig.getVidgyorConfig().getChannelName();
                }

            }

            // If that vendor config is enabled but its channel name is empty, this branch is
            // skipped and none of the later names match "vidgyor", so this path returns null.
            if (tvType.equalsIgnoreCase("vidgyor") && Helper.isNonEmpty(channelName)) {
                lvdIntent = new Intent(activity, LiveTVFullScreenActivity.class);
                lvdIntent.putExtra("channelName", channelName);
                lvdIntent.putExtra("packageName", activity.getPackageName());
            } else if (tvType.equalsIgnoreCase("youtube")) {
                lvdIntent = buildYoutubeIntent(activity, liveTvSettingsConfig.liveTvUrl);

            } else if (tvType.equalsIgnoreCase("weblink")) {
                lvdIntent = new Intent(activity, WebViewActivity.class);
                lvdIntent.putExtra("url", liveTvSettingsConfig.liveTvUrl);
            } else if (tvType.equalsIgnoreCase("native")) {
                // The "native" type needs a non-null playerType. "jwplayer" selects that player
                // activity and passes its key; any other value selects NativeVideoPlayActivity.
                if(liveTvSettingsConfig.playerType.equalsIgnoreCase("jwplayer")) {
                    lvdIntent = new Intent(activity, LiveTvJWPlayerActivity.class);

                    lvdIntent.putExtra("video_url", liveTvSettingsConfig.liveTvUrl);
                    lvdIntent.putExtra("jw_player_key", liveTvSettingsConfig.JwPlayerKey);
                    lvdIntent.putExtra("video_url_type", "native");
                } else {
                    lvdIntent = new Intent(activity, NativeVideoPlayActivity.class);

                    lvdIntent.putExtra("video_url", liveTvSettingsConfig.liveTvUrl);
                    lvdIntent.putExtra("video_url_type", "native");
                }
            }
        } else {
            // Older config path. The URL comes from liveTvYoutubeUrl for every type, including web
            // and native.
            LiveTvConfig liveTvConfig = AppConfiguration.getInstance(activity).getLiveTvConfig();
            if (liveTvConfig != null && liveTvConfig.type != null) {
                String tvType = liveTvConfig.type;
                String channelName = "";

                if (AppConfiguration.getInstance().platFormConfig != null) {
                    FeaturesConfig featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
                    if (featuresConfig != null && featuresConfig.getVidgyorConfig() != null
                            && featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
                        tvType = "vidgyor";
                        channelName = featuresConfig.getVidgyorConfig().getChannelName();
                    }
                }
                if (tvType.equalsIgnoreCase("vidgyor") && Helper.isNonEmpty(channelName)) {
                    lvdIntent = new Intent(activity, LiveTVFullScreenActivity.class);
                    lvdIntent.putExtra("channelName", channelName);
                    lvdIntent.putExtra("packageName", activity.getPackageName());
                } else if (tvType.equalsIgnoreCase("youtube")) {
                    lvdIntent = buildYoutubeIntent(activity, liveTvConfig.liveTvYoutubeUrl);

                } else if (tvType.equalsIgnoreCase("weblink")) {
                    lvdIntent = new Intent(activity, WebViewActivity.class);
                    lvdIntent.putExtra("url", liveTvConfig.liveTvYoutubeUrl);
                } else {
                    // Unlike the newer path, any other type, including a vendor override with an
                    // empty channel name, falls through to the native player with the stored URL.
                    lvdIntent = new Intent(activity, NativeVideoPlayActivity.class);
                    lvdIntent.putExtra("video_url", liveTvConfig.liveTvYoutubeUrl);
                    lvdIntent.putExtra("video_url_type", "native");
                }
            }
        }
        return lvdIntent;
    }

    /**
     * Does nothing when no live-TV intent can be built.
     */
    public static void openLiveTv(Activity activity) {

        Intent lvdIntent = getLiveTvIntent(activity);
        if (lvdIntent != null)
            activity.startActivity(lvdIntent);


    }

    /**
     * Sends only the extracted video id under "videos". The id can be "" when extraction throws,
     * or null when neither URL form matches.
     */
    @NonNull
    private static Intent buildYoutubeIntent(Activity activity, String videoUrl) {
        Intent lvdIntent;
        String youtubeViedoId = extractYoutubeVideoId(videoUrl);
        lvdIntent = new Intent(activity, LiveVideoActivity.class);
        lvdIntent.putExtra("videos", youtubeViedoId);
        return lvdIntent;
    }

    /**
     * Scans back from the end over digit characters and returns that suffix: "abc123" gives "123",
     * "12ab" gives "", "9876" gives "9876". Null input is caught and gives "".
     */
    public static String extractTrailingDigits(String accessId) {
        String digitsFound = "";
        try {
            int i = accessId.length();
            // The loop has an empty body; it only moves i left until a non-digit or the start of
            // the string is reached.
            for (; i > 0 && Character.isDigit(accessId.charAt(i - 1)); i--) ;
            digitsFound = accessId.substring(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return digitsFound;
    }

    /**
     * Divides by density, so 300 px at density 2.0 gives 150 dp. The fraction is kept.
     */
    public static float pxToDp(Context context, float px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dp = px / (displayMetrics.density);
        return dp;
    }

    /**
     * Adding 0.5 makes a later (int) cast round to the nearest pixel: 15 dp at density 1.5 gives
     * 23.0, which casts to 23.
     */
    public static float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float px = dp * (displayMetrics.density) + 0.5f;

        return px;
    }

    /**
     * Acts only for four manufacturer names matched against Build.MANUFACTURER, ignoring case; on
     * any other device it does nothing. It shows a dialog that cannot be dismissed by tapping
     * outside and that leads to the vendor's auto-start or battery screen.
     */
    public static void requestAutoStartPermission(final Context context) {
        String manufacturer = android.os.Build.MANUFACTURER;
        // Three of the four manufacturers share the auto-start wording; the fourth gets
        // battery-optimization wording and, on tap, the platform battery-optimization settings
        // screen.
        if ("xiaomi".equalsIgnoreCase(manufacturer)
                || "oppo".equalsIgnoreCase(manufacturer)
                || "vivo".equalsIgnoreCase(manufacturer)
                || "oneplus".equalsIgnoreCase(manufacturer)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final AlertDialog c = builder.create();

            String title ="";
            String message = "";
            String apply = "";
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {

                title="Please Enable Auto Start";
                message="To deliver notification properly we need auto start permission for " + context.getResources().getString(R.string.app_name) + ".";
                apply="Allow";
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                title="Please Enable Auto Start";
                message="To deliver notification properly we need auto start permission for " + context.getResources().getString(R.string.app_name) + ".";
                apply="Allow";
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {

                title="Please Enable Auto Start";
                message="To deliver notification properly we need auto start permission for " + context.getResources().getString(R.string.app_name) + ".";
                apply="Allow";
            } else if ("oneplus".equalsIgnoreCase(manufacturer)) {
                title="Please Disable Battery Optimization";
                message="Please disable battery optimization for " + context.getResources().getString(R.string.app_name) + ". To deliver notification properly.";
                apply="Allow";
            }

            builder.setTitle(title);
            builder.setMessage(message);
            // Every path through this handler stores "action_taken_for_push" first. Vendor screens
            // open only if PackageManager can resolve the fixed component; otherwise the tap does
            // nothing. Exceptions are swallowed.
            builder.setPositiveButton(apply, new DialogInterface.OnClickListener() {

                @Override

                public void onClick(DialogInterface dialog, int id) {

                    try

                    {
                        saveBooleanPref(context, Helper.class.getName(), "action_taken_for_push", true);

                        Intent intent = new Intent();
                        String manufacturer = android.os.Build.MANUFACTURER;
                        if ("xiaomi".equalsIgnoreCase(manufacturer)) {

                            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                                context.startActivity(intent);

                            }
                        } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                            intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
                            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {

                                context.startActivity(intent);
                            }
                        } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                            intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
                            if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {

                                context.startActivity(intent);
                            }
                        }
                        else
                        {
                                // Reached only for the fourth manufacturer. No resolvability check
                                // is made, so a missing settings screen throws into the empty
                                // catch.
                                Intent myIntent = new Intent();
                                myIntent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                context.startActivity(myIntent);
                        }


                    }

                    catch (Exception e)

                    {

                    }

                    c.cancel();

                }

            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {

                    saveBooleanPref(context, Helper.class.getName(), "action_taken_for_push", true);

                    c.cancel();

                }
            });


            // Only the two buttons close the dialog; back and outside taps are ignored.
            builder.setCancelable(false);

            builder.show();
            // The flag is stored as soon as the dialog is shown, before the user answers, so code
            // that reads it sees true even when the app is killed mid-dialog.
            saveBooleanPref(context, Helper.class.getName(), "action_taken_for_push", true);

        }
    }

    /**
     * Three style names share the image-then-title ad layout. Unknown styles fall back to the
     * banner layout, and a null style throws on equalsIgnoreCase.
     */
    public static int getAdsCardLayout(String adsStyle) {

        int adCardLayout = 0;
        if (adsStyle.equalsIgnoreCase("imageThenTitle")) {
            adCardLayout = R.layout.ads_image_then_title_card_item;
        } else if (adsStyle.equalsIgnoreCase("titleOnImageGrad")) {
            adCardLayout = R.layout.ads_image_then_title_card_item;
        } else if (adsStyle.equalsIgnoreCase("titleOnImage")) {
            adCardLayout = R.layout.ads_image_then_title_card_item;
        } else if (adsStyle.equalsIgnoreCase("titleThenImage")) {
            adCardLayout = R.layout.ads_title_then_image;
        } else if (adsStyle.equalsIgnoreCase("banner")) {
            adCardLayout = R.layout.ads_banner_card;
        } else if (adsStyle.equalsIgnoreCase("rightImageBanner")) {
            adCardLayout = R.layout.ads_rightimage_banner_card;
        } else {
            adCardLayout = R.layout.ads_banner_card;
        }
        return adCardLayout;
    }

    /**
     * "titleOnImage" and "titleOnImageGrad" map to the same gradient layout. Any unknown style
     * uses the image-then-title card, and a null style throws.
     */
    public static int getCardLayout(String cardStyle) {

        int cardLayout = 0;
        if (cardStyle.equalsIgnoreCase("imageThenTitle")) {
            cardLayout = R.layout.image_then_title_card_item;
        } else if (cardStyle.equalsIgnoreCase("titleOnImage")) {
            cardLayout = R.layout.title_on_image_grad;
        } else if (cardStyle.equalsIgnoreCase("titleThenImage")) {
            cardLayout = R.layout.title_then_image;
        } else if (cardStyle.equalsIgnoreCase("banner")) {
            cardLayout = R.layout.banner_card;
        } else if (cardStyle.equalsIgnoreCase("titleOnImageGrad")) {
            cardLayout = R.layout.title_on_image_grad;
        } else if (cardStyle.equalsIgnoreCase("breakingnews")) {
            cardLayout = R.layout.breaking_news_card;
        } else {
            cardLayout = R.layout.image_then_title_card_item;
        }
        return cardLayout;
    }


    /**
     * Fetches one full story by post id, then opens it in the detail screen. If the server reports
     * a false status, the share URL opens in a web view instead. The progress HUD, when requested,
     * is dismissed on every callback path.
     */
    public static void openStoryById(final Activity context, String postId, final boolean showProgressBar, final String storyshareUrl, final String referrer) {
        KProgressHUD progressBar = null;
        if (showProgressBar) {
            progressBar = KProgressHUD.create(context);
            progressBar.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progressBar.setLabel("Please wait...");
            progressBar.setDetailsLabel("");
            progressBar.setCancellable(true);
            progressBar.setAnimationSpeed(2);
            progressBar.setDimAmount(0.5f);
            progressBar.show();
        }
        // The URL is POST_BY_ID_URL + postId + "/token/" + websiteKey + "/object/full", so for id
        // "42" and key "K" it ends in "42/token/K/object/full".
        final String url = AppConfiguration.POST_BY_ID_URL + postId
                + "/token/" + AppConfiguration.getInstance(context).websiteKey
                + "/object/full";
        final KProgressHUD finalProgressBar = progressBar;
        ApiClient.getInstance(context).get(url
                , new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (showProgressBar && finalProgressBar != null && finalProgressBar.isShowing()) {
                            finalProgressBar.dismiss();
                        }
                        if (response != null) {
                            try {
                                // A response without a "status" or "data" key throws and is
                                // swallowed, so nothing opens. The referrer falls back to "Story
                                // Link" when empty.
                                if (response.getBoolean("status")) {
                                    JSONObject data = response.getJSONObject("data");
                                    NewsStory story = new NewsStory(data);
                                    String referrerString = Helper.isNonEmpty(referrer) ? referrer : "Story Link";
                                    Helper.openSingleStory(context, story, referrerString);
                                } else {
                                    // storyshareUrl can be "" from callers such as
                                    // handlePushBundle and openStoryDetail, which then open a web
                                    // view with an empty URL.
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("url", storyshareUrl);
                                    context.startActivity(intent);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (showProgressBar && finalProgressBar != null && finalProgressBar.isShowing()) {
                                finalProgressBar.dismiss();
                            }
                        }
                    }


                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (showProgressBar && finalProgressBar != null && finalProgressBar.isShowing()) {
                            finalProgressBar.dismiss();
                        }
                        // A message appears only when the device is offline; other request errors
                        // close the HUD silently. Toast is the fallback if the content view cannot
                        // host a Snackbar.
                        if (!Helper.isNetworkAvailable(context)) {
                            try {
                                Snackbar snack = Snackbar.make(context.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT);
                                snack.show();
                            } catch (Exception e) {
                                Toast.makeText(context, "No Internet Connection",
                                        Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                }, true, false);
    }

    /**
     * Wraps the story in a one-item list and opens detail with request code 2, page 1 and no
     * category. context must be an Activity, or the cast throws.
     */
    public static void openSingleStory(Context context, NewsStory story, String referrer) {
        ArrayList<NewsStory> stories = new ArrayList<>();
        stories.add(story);
        openStoryDetail((Activity) context, stories, 0, 2, null, 1, referrer);
    }


    /**
     * Hashes the text with MD5 and writes the digest as a base-36 number.
     */
    static String hashToBase36(String v) {
        byte[] bytes = md5Bytes(v.getBytes());
        // BigInteger reads the 16 bytes as a signed two's-complement value, and abs() makes it
        // non-negative. A value below 2^127 needs at most 25 base-36 digits, and leading zeros are
        // not written.
        BigInteger bi = new BigInteger(bytes);
        return bi.abs().toString(36);
    }

    /**
     * Returns the 16-byte MD5 digest, or null if the algorithm is unavailable, in which case
     * hashToBase36 throws on the null array.
     */
    private static byte[] md5Bytes(byte[] value) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(value);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static Boolean isYoutubeUrl(String url) {

        if (url == null) {
            return false;
        }
        boolean isValid = URLUtil.isValidUrl(url);
        if (!isValid) {
            return false;
        }
        Uri uri = Uri.parse(url);


        if ("www.youtube.com".equals(uri.getHost())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the toolbar color with its HSV brightness reduced. It returns 0, which is fully
     * transparent, when design or toolbarConfig is null or the color cannot be parsed.
     */
    public static int getDarkToolbarColor(final Context context, Design design) {
        int color = 0;
        if (design != null) {
            try {
                float[] hsv = new float[3];
                if (design.toolbarConfig != null) {
                    color = Color.parseColor(design.toolbarConfig.toolbarColor);
                    // Example: "#FF0000" has value 1.0; scaled to 0.8 it becomes 204 per channel,
                    // giving #CC0000. Hue and saturation are kept.
                    Color.colorToHSV(color, hsv);
                    // darker every color by factor 0.8
                    hsv[2] *= 0.8f;
                    color = Color.HSVToColor(hsv);
                    // One hard-coded package name replaces the computed shade with a fixed color.
                    if(context.getPackageName().equalsIgnoreCase("com.abn.jyothy"))
                    {
                        color = Color.parseColor("#052822");
                    }

                    return color;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;

    }


    /**
     * Called by changeLanguage after a new config has been applied, so the old feed filters do not
     * carry over.
     */
    static void onConfigReset(Context context) {
        resetFeedFilters(context);
    }

    /**
     * Clears the recency filter, the my-feed flag and the selected categories in the "AppConfig"
     * RwPref store, then empties the widget cache.
     */
    private static void resetFeedFilters(Context context) {
        RwPref pref = RwPref.getInstance(context, "AppConfig");
        pref.putString("recency", "");
        pref.putBoolean("isMyFeedFilter", Boolean.FALSE);
        pref.putString("selectedCategories", "");


        // Clearing the cached widget value means the widget cannot show stories from the previous
        // config.
        saveWidgetValue("", context);//for widget


    }


    /**
     * The preferences file is named after TrendingWidgetProvider and the key comes from its
     * cacheKey. commit() writes synchronously.
     */
    private static void saveWidgetValue(String value, Context context) {
        SharedPreferences.Editor settings = context.getSharedPreferences(TrendingWidgetProvider.class.getName(), Context.MODE_PRIVATE).edit();
        settings.putString(TrendingWidgetProvider.cacheKey, value);
        settings.commit();


    }




    /**
     * Estimates read time from the word count, at three words per second.
     */
    public static String getReadTimeText(int wordcount) {
        String readText = "";

        int onePercentReadTime = wordcount / 3;
        // Under 60 seconds the estimate is rounded to the nearest 10 seconds with a minimum of 10:
        // 100 words gives 33 s, round(3.3) × 10 = 30, so "30 seconds read"; 0 words gives "10
        // seconds read".
        if (onePercentReadTime < 60) {
            long x = Math.round(onePercentReadTime / 10.0) * 10;
            if (x == 0) {
                x = 10;
            }
            readText = x + " seconds read";
        } else {
            // Multiplying by 1.666…/100 is the same as dividing by 60, so 600 words gives 200 s
            // and round(3.33) = 3, "3 minutes read"; 180 words gives exactly 1, "1 minute read".
            int min = (int) Math.round((onePercentReadTime * 1.6666666666666667) / 100);
            if (min > 1) {
                readText = min + " minutes read";
            } else {
                readText = min + " minute read";

            }
        }

        return readText;
    }

    /**
     * Returns the file's text, or "" on any failure, including a missing file.
     */
    public static String readFileToString(File fileName) {

        String readData = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            StringBuilder builder = new StringBuilder();
            String line = "";

            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets "\n", and CRLF endings are normalized to
                // "\n".
                builder.append(line).append("\n");
            }

            readData = builder.toString();


        } catch (Exception e) {
            AppLogger.logDebug("Helper : readData :: Exception==" + e.toString());
        }

        return readData;
    }

    /**
     * Greys out a story card that has been read, but only when the read-story feature is on. A
     * null thumbnail is allowed; the bookmark, timestamp and label views must not be null.
     */
    public static void applyReadStoryFilter(ImageView bookmarkImageView,
                                            ImageView thumbnailImageView,
                                            TextView timestampTextView,
                                            TextView labelTextView,
                                            NewsStory story, Context context,
                                            ArrayList<String> readStoryIdList)
    {
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isReadStoryFeatureEnabled) {

                // Filters are cleared first, so a recycled view that last showed a read story
                // returns to full color. Text colors are never reset here, so callers must set
                // unread text colors themselves.
                bookmarkImageView.setColorFilter(null);
                if (thumbnailImageView != null) {
                    thumbnailImageView.setColorFilter(null);
                }

                if (readStoryIdList != null
                        && readStoryIdList.size() > 0
                        && readStoryIdList.contains(story.postId)) {

                    // A story counts as read when its postId is in readStoryIdList.
                    final int colorRead = ContextCompat.getColor(context, R.color.dim_foreground_dark);
                    timestampTextView.setTextColor(colorRead);
                    labelTextView.setTextColor(colorRead);
                    try {
                        ColorMatrix matrix = new ColorMatrix();
                        // Saturation 0 turns the images grayscale.
                        matrix.setSaturation(0);
                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        bookmarkImageView.setColorFilter(filter);
                        if (thumbnailImageView != null) {
                            thumbnailImageView.setColorFilter(filter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as applyReadStoryFilter, and also dims the title view when it is not null.
     */
    public static void applyReadStoryFilterWithTitle(ImageView bookmarkImageView,
                                            ImageView thumbnailImageView,
                                            TextView timestampTextView,
                                            TextView labelTextView,
                                            TextView titleTextView,
                                            NewsStory story, Context context,
                                            ArrayList<String> readStoryIdList)
    {
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isReadStoryFeatureEnabled) {

                bookmarkImageView.setColorFilter(null);
                if (thumbnailImageView != null) {
                    thumbnailImageView.setColorFilter(null);
                }

                if (readStoryIdList != null
                        && readStoryIdList.size() > 0
                        && readStoryIdList.contains(story.postId)) {

                    final int colorRead = ContextCompat.getColor(context, R.color.dim_foreground_dark);
                    timestampTextView.setTextColor(colorRead);
                    labelTextView.setTextColor(colorRead);
                    if(titleTextView!=null)
                    {
                        titleTextView.setTextColor(colorRead);
                    }
                    try {
                        ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0);
                        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        bookmarkImageView.setColorFilter(filter);
                        if (thumbnailImageView != null) {
                            thumbnailImageView.setColorFilter(filter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as formatShortDate but with a two-digit year; it returns null for null input or
     * a failed parse.
     */
    public static String formatShortDateYear(String date) {
        if (date == null) return null;
        String formattedDateString = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");

        Date d = null;

        try {
            d = formatter.parse(date);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yy");
            formattedDateString = sdf.format(d);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDateString;
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, or "" if MD5 is unavailable. Input
     * bytes use the platform default charset.
     */
    public static String md5Hex(final String value) {
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(value.getBytes());
            byte[] digest = md.digest();

            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0-255, and padding keeps two
                // digits: byte -1 gives "ff" and 10 gives "0a".
                String h = Integer.toHexString(b & 0xff);
                while (h.length() < 2) h = "0" + h;
                hexString.append(h);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("MainActivity.LOG_TAG", "Could not locate MD5 Digest.");
        }
        // Both the input and its hash are written to the debug log on every call.
        Log.d("PPID string", value + "   encoded:     " + hexString.toString());

        return hexString.toString();
    }


    /**
     * Shows the configured upgrade dialog; it does nothing when the design or appUpgradeConfig is
     * missing. The button opens the package named in the config, or its store page.
     */
    public static void showAppUpgradeDialog(final Context context) {
        AppUpgradeConfig appUpgradeConfig = null;
        try {
            appUpgradeConfig = AppConfiguration.getInstance(context).design.appUpgradeConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appUpgradeConfig != null) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(appUpgradeConfig.getTitle());
            final AppUpgradeConfig config = appUpgradeConfig;
            dialog.setMessage(appUpgradeConfig.getMessage())
                    .setCancelable(false)
                    .setPositiveButton(appUpgradeConfig.getButtonText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {
                            Helper.openAppOrStore(context, config.getPackageName());
                            // Type names are compared case-sensitively, and a null type throws.
                            // For any type other than "flexible", the builder shows a new copy of
                            // the dialog after each tap, so the user cannot get past it.
                            if (!config.getType().equals("flexible")) {
                                dialog.show();
                            }

                        }
                    });
            // Only the "flexible" type gets a "Later" button and can be cancelled.
            if (appUpgradeConfig.getType().equals("flexible")) {
                dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.cancel();
                    }
                })
                        .setCancelable(true);
            }
            AlertDialog alert = dialog.create();
            alert.show();
        }
    }

    public static void openAppOrStore(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent == null) {
            launchIntent = new Intent(Intent.ACTION_VIEW);
            launchIntent.setData(Uri.parse("market://details?id=" + packageName));
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    /**
     * Like showAppUpgradeDialog, but the button always opens this app's own store page rather than
     * the package named in the config.
     */
    public static void showForceUpgradeDialog(final Context context) {
        AppUpgradeConfig appUpgradeConfig = null;
        try {
            appUpgradeConfig = AppConfiguration.getInstance(context).design.appUpgradeConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appUpgradeConfig != null) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(appUpgradeConfig.getTitle());
            final AppUpgradeConfig config = appUpgradeConfig;
            dialog.setMessage(appUpgradeConfig.getMessage())
                    .setCancelable(false)
                    .setPositiveButton(appUpgradeConfig.getButtonText(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {
                            try {
                                // The repeat dialog is shown before the store opens, so it is
                                // waiting when the user comes back.
                                if (!config.getType().equals("flexible")) {
                                    dialog.show();
                                }
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                            }

                        }
                    });
            if (appUpgradeConfig.getType().equals("flexible")) {
                dialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.cancel();
                    }
                })
                        .setCancelable(true);
            }
            AlertDialog alert = dialog.create();
            alert.show();
        }
    }

    /**
     * Returns true at most once per configured interval, and only when a forced update is
     * required. It records the time it returned true in the MainActivityNewDesign preferences
     * file.
     */
    public static boolean shouldShowUpgradeDialog(Context context) {

        boolean shouldShowUpgradeDialog = false;
        Date now = new Date();
        SharedPreferences upgradeDialogSharedPreferences = context.getSharedPreferences(MainActivityNewDesign.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor upgradeDialogSharedPreferencesEditor = upgradeDialogSharedPreferences.edit();
        AppUpgradeConfig appUpgradeConfig = null;
        try {
            appUpgradeConfig = AppConfiguration.getInstance(context).design.appUpgradeConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }


        boolean shouldShowPopupByInterval = false;
        if (appUpgradeConfig != null) {
            int intervalInHours = appUpgradeConfig.getInterval();
            try {
                Long interval = TimeUnit.HOURS.toMillis(intervalInHours);
                // The default is now minus the interval, so the first check with nothing stored
                // counts as elapsed.
                Long savedDate = upgradeDialogSharedPreferences.getLong("saved_date", now.getTime() - interval);
                shouldShowPopupByInterval = isIntervalElapsed(now.getTime(), savedDate, interval);

            } catch (Exception e) {

                e.printStackTrace();
            }
            // The time is saved only when true is returned. Example with a 24 h interval: a dialog
            // shown 23 h ago gives false; at 24 h it gives true and the time is saved again.
            if (isForceUpdateRequired(context, appUpgradeConfig) && shouldShowPopupByInterval) {
                shouldShowUpgradeDialog = true;
                upgradeDialogSharedPreferencesEditor.putLong("saved_date", now.getTime());
                upgradeDialogSharedPreferencesEditor.apply();

            }

        }


        return shouldShowUpgradeDialog;
    }

    /**
     * True only when the config forces updates and the installed versionName is lower than the
     * configured version. A null version or a non-numeric part is caught and gives false.
     */
    @NonNull
    private static Boolean isForceUpdateRequired(Context context, AppUpgradeConfig appUpgradeConfig) {
        try {
            if (appUpgradeConfig.isForceUpdate()) {
                String currentAppVersion = getAppVersionName(context);
                if (currentAppVersion != null && !TextUtils.isEmpty(currentAppVersion)) {
                    // compareVersions returns -1 only when the installed version is lower.
                    if (compareVersions(currentAppVersion, appUpgradeConfig.getAppVersionFromConfig()) == -1) {
                        System.out.println("appVersionFromConfig is greater than currentAppVersion");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Compares whole hours, truncating both values: with a 24 h interval, a gap of 23 h 59 min
     * counts as 23 and gives false. A clock moved backwards makes the gap negative and also gives
     * false.
     */
    private static boolean isIntervalElapsed(Long currentTimeInMilliSec, Long savedDateInMilliSec, Long interval) {

        try {
            long timeDifferenceInMilliSec = (currentTimeInMilliSec - savedDateInMilliSec);
            long diff_in_hours = TimeUnit.MILLISECONDS.toHours(timeDifferenceInMilliSec);
            // An interval of 0 is always met.
            if (TimeUnit.MILLISECONDS.toHours(interval) <= diff_in_hours) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Compares dot-separated parts as integers: "1.10" against "1.9" gives 1, because 10 > 9.
     */
    private static int compareVersions(String version1, String version2) {
        int comparisonResult = 0;

        String[] version1Splits = version1.split("\\.");
        String[] version2Splits = version2.split("\\.");
        int maxLengthOfVersionSplits = Math.min(version1Splits.length, version2Splits.length);

        for (int i = 0; i < maxLengthOfVersionSplits; i++) {
            Integer v1 = Integer.valueOf(version1Splits[i]);
            Integer v2 = Integer.valueOf(version2Splits[i]);

            if (v1 < v2) {
                comparisonResult = -1;
                break;
            } else if (v1 > v2) {
                comparisonResult = 1;
                break;
            }
        }

        // When all shared parts are equal, the version with more parts is treated as higher, so
        // "1.2" against "1.2.0" gives -1.
        if (comparisonResult == 0 && version1Splits.length != version2Splits.length) {
            comparisonResult = (version1Splits.length > version2Splits.length) ? 1 : -1;
        }

        return comparisonResult;
    }

    /**
     * When a gradient is configured, applyGradientToolbar paints the activity's action bar and the
     * bottom bar itself is not tinted. The bottom bar gets the solid toolbarColor only when the
     * gradient is off or fails. A missing design throws to the caller.
     */
    public static void applyBottomBarTint(final Context context, BottomAppBar bottomAppBar) {
        ToolbarConfig toolbarConfig = AppConfiguration.getInstance(context).design.toolbarConfig;

        // ColorStateList uses the first state set that matches. All four colors below are the
        // same, so the bar has one color in every state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
        };

        int[] colors = null;

        if (toolbarConfig != null) {
            if (toolbarConfig.gradientConfig != null && toolbarConfig.gradientConfig.gradientStatus) {

                try {
                    // Success here leaves colors null and never calls setBackgroundTint.
                    applyGradientToolbar(toolbarConfig, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    colors = new int[]{
                            Color.parseColor(toolbarConfig.toolbarColor),
                            Color.parseColor(toolbarConfig.toolbarColor),
                            Color.parseColor(toolbarConfig.toolbarColor),
                            Color.parseColor(toolbarConfig.toolbarColor)
                    };
                    bottomAppBar.setBackgroundTint(new ColorStateList(states, colors));
                }
            } else {
                colors = new int[]{
                        Color.parseColor(toolbarConfig.toolbarColor),
                        Color.parseColor(toolbarConfig.toolbarColor),
                        Color.parseColor(toolbarConfig.toolbarColor),
                        Color.parseColor(toolbarConfig.toolbarColor)
                };
                bottomAppBar.setBackgroundTint(new ColorStateList(states, colors));
            }
        }

    }

    /**
     * The gradient path also paints the action bar instead of the given layout; the layout gets
     * the solid toolbarColor only when the gradient is off or fails. A null toolbarConfig throws.
     */
    public static void applyToolbarBackground(final Context context, ConstraintLayout toolbar) {

        ToolbarConfig toolbarConfig = AppConfiguration.getInstance(context).design.toolbarConfig;
        if (toolbarConfig.gradientConfig != null && toolbarConfig.gradientConfig.gradientStatus) {

            try {
                applyGradientToolbar(toolbarConfig, context);
            } catch (Exception e) {
                e.printStackTrace();
                final ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppConfiguration.getInstance(context).design.toolbarConfig.toolbarColor));
                toolbar.setBackground(colorDrawable);
            }
        } else {

            final ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(AppConfiguration.getInstance(context).design.toolbarConfig.toolbarColor));
            toolbar.setBackground(colorDrawable);

        }

    }

    /**
     * Shows or hides a card's long-press toolbar according to the config, tints its overflow icon,
     * and handles the share and save items.
     */
    public static void setupMenuBar(Toolbar longPressMenuBar, final NewsStory story,
                                    final CardConfig cardConfig,
                                    final Activity activity, boolean isDetail, final LinearLayout llCardForShare) {

        FeaturesConfig featuresConfig = null;

        try {
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bar is shown only when the feature is on, the card is in a list and not on the
        // detail screen, and the card config does not report isContextMenu.
        if (featuresConfig != null && featuresConfig.isContextMenu) {
            if (isDetail || cardConfig.isContextMenu()) {
                AppLogger.logDebugWithTag("Helper", "menuBarWork Hide toolbar item: " + story.title);
                longPressMenuBar.setVisibility(View.GONE);
            } else {
                AppLogger.logDebugWithTag("Helper", "menuBarWork Show toolbar item: " + story.title);

                longPressMenuBar.setVisibility(View.VISIBLE);
                Drawable toolbarIcon = longPressMenuBar.getOverflowIcon();
                if (cardConfig != null && toolbarIcon != null) {
                    Drawable drawable = DrawableCompat.wrap(toolbarIcon);
                    // mutate() gives this wrapped drawable its own state, so the tint does not
                    // spread to other toolbars that share the same overflow icon.
                    DrawableCompat.setTint(drawable.mutate(), Color.parseColor(cardConfig.listingMenuColor));
                    longPressMenuBar.setOverflowIcon(drawable);
                }

            }
        } else {
            AppLogger.logDebugWithTag("Helper", "menuBarWork Hide toolbar item: " + story.title);
            longPressMenuBar.setVisibility(View.GONE);
        }

        // The listener is installed even when the bar is hidden, so it is in place if the bar is
        // shown later.
        longPressMenuBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            BookmarkManager bookmarkManager;

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AppLogger.logDebugWithTag("Helper", "onMenuItemClick() card toolbar");
                if (item.getItemId() == R.id.share) {
                    if (llCardForShare != null) {
                        Helper.shareCard(story, activity, llCardForShare);
                    }
                }
                if (item.getItemId() == R.id.save) {
                    bookmarkManager = BookmarkManager.get(activity);
                    // Bookmarks are checked by postId, so saving the same story again only shows
                    // the "Already in bookmarks" toast.
                    if (bookmarkManager.isBookmarked(story.postId)) {
                        Toast.makeText(activity, "Already in bookmarks", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "Added to bookmarks", Toast.LENGTH_SHORT).show();
                        bookmarkManager.add(story);
                    }
                }
                return true;
            }
        });

    }

    /**
     * Shows a short toast unless its view is already on screen.
     */
    public static void showToastMessage(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.setText(message);
        }

        try {
            // On platform versions where getView() returns null for text toasts, the exception
            // lands in the catch, which shows the toast anyway.
            if (toast != null && !toast.getView().isShown()) {
                toast.show();

            }

        } catch (Exception exp) {
            if (toast != null) {
                toast.show();
            }
            exp.printStackTrace();
        }

    }

    /**
     * Shows the toast without the on-screen check of showToastMessage.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code 4444 must match the calling activity's onActivityResult handling.
     */
    public static void openUnreadNews(Activity context) {
        Analytics.getInstance(context).trackScreen("tapped", "unread_tapped");
        context.startActivityForResult(new Intent(context, UnreadNewsActivity.class), 4444);
    }

    /**
     * Opens local news, or the location picker first when no location has been saved for the
     * current display language.
     */
    public static void openLocalNews(Activity context) {
        Analytics.getInstance(context).trackEvent("banner_tapped", "Local_news_tapped");

        // The key ends with the language display name, such as "selectedLocationEnglish", so each
        // device language keeps its own saved location.
        String location = RwPref.getInstance(context, "AppConfig")
                .getString("selectedLocation" + Helper.getDeviceLanguage(), "");
        if (TextUtils.isEmpty(location)) {
            openLocationFilter(context, false, "", "", true);
        } else {
            openLocationNews(context, null);

        }

    }

    /**
     * The coordinates are passed as strings, and only when GPS is available; otherwise the filter
     * screen gets just the source flag.
     */
    public static void openLocationFilter(Activity context, boolean isLocationAvailableViaGPS, String lat, String longt, boolean isFromSource) {
        Intent intent = new Intent(context, LocationFilterActivity.class);
        intent.putExtra("src", isFromSource);
        if (isLocationAvailableViaGPS) {
            intent.putExtra("isLatLongAvail", isLocationAvailableViaGPS);
            intent.putExtra("lat", lat);
            intent.putExtra("long", longt);
        }
        context.startActivity(intent);
    }

    /**
     * A latitude of exactly 0 counts as no location, so no coordinates are passed.
     */
    public static void openLocationNews(Activity context, Location location) {
        Intent intent = new Intent(context, LocationNewsActivity.class);
        if (location != null && location.getLatitude() != 0) {
            intent.putExtra("isLatLongAvail", true);
            intent.putExtra("lat", "" + location.getLatitude());
            intent.putExtra("long", "" + location.getLongitude());
        }
        context.startActivity(intent);
    }

    /**
     * The key "url" carries a parcelable list holding the one story, not a URL string.
     */
    public static void openWebStory(Activity context, NewsStory newsStory) {
        ArrayList<NewsStory> arrayList = new ArrayList<>();
        arrayList.add(newsStory);
        Intent intent = new Intent(context, WebStoryActivity.class);
        intent.putParcelableArrayListExtra("url", arrayList);
        context.startActivity(intent);
    }

    /**
     * The whole list travels inside the intent, unlike the story detail paths, which use
     * StoryDataHolder.
     */
    public static void openWebStories(Activity context, ArrayList<NewsStory> arrayList, int pos) {
        Intent intent = new Intent(context, WebStoryActivity.class);
        intent.putParcelableArrayListExtra("url", arrayList);
        intent.putExtra("position", pos);
        context.startActivity(intent);
    }

    /**
     * Shows an exit confirmation. A missing platform config is caught and leads to the plain
     * alert.
     */
    public static void confirmExit(final Activity activity) {
        PlatformConfig platfromConfig = AppConfiguration.getInstance().platFormConfig;
        AdConfig alerdAdsConfig = null;
        try {
            alerdAdsConfig = platfromConfig.appAdsConfig.alerdAdsConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ad-backed dialog activity is used only when its config is enabled and the device is
        // online; otherwise the themed AlertDialog is shown.
        if (alerdAdsConfig != null && alerdAdsConfig.isEnable() && isNetworkAvailable(activity)) {
            activity.startActivity(new Intent(activity, CustomAlertDialogActivity.class).putExtra("MSG", "Are you sure you want to exit the app?"));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom))
                    .setTitle(AppConfiguration.getInstance(activity).appName)
                    .setMessage("Are you sure you want to exit the app?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finishAffinity closes this activity and the ones below it in the
                            // task that share its affinity.
                            activity.finishAffinity();
                        }

                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.show();
        }
    }

    /**
     * Asks before deleting the app's cache directory and records the choice in analytics: 1 for
     * cleared, 0 for declined.
     */
    public static void showClearCacheDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Cache Data");
        builder.setMessage("Are you sure you want to clear your Cache").setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File cacheDir = context.getCacheDir();
                        if (cacheDir != null && cacheDir.isDirectory()) {
                            CacheUtils.deleteDir(cacheDir);
                            // deleteDir runs twice on the same directory; the analytics event
                            // depends only on the result of the second call.
                            if (CacheUtils.deleteDir(cacheDir)) {
                                Analytics.getInstance(context).trackSettingAction("clear_cache", 1);
                            }
                        }
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Analytics.getInstance(context).trackSettingAction("clear_cache", 0);
                    }
                });
        builder.create().show();
    }


    /**
     * Fetches a story by guid and opens it in detail. It always shows a HUD. context must be an
     * Activity for KProgressHUD and openSingleStory.
     */
    public static void openStoryByGuid(final Context context, String guid) {
        final KProgressHUD progressBar = KProgressHUD.create(context);
        progressBar.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressBar.setLabel("Please wait");
        progressBar.setDetailsLabel("");
        progressBar.setCancellable(true);
        progressBar.setAnimationSpeed(2);
        progressBar.setDimAmount(0.5f);
        progressBar.show();
        final String url = AppConfiguration.POST_BY_GU_ID_URL + guid
                + "/token/" + AppConfiguration.getInstance(context).websiteKey
                + "/object/full";
        ApiClient
                .getInstance(context)
                .get(url
                        , new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                progressBar.dismiss();
                                if (response != null) {
                                    try {
                                        // A false status or a parse error just closes the HUD;
                                        // there is no web-view fallback, unlike openStoryById.
                                        if (response.getBoolean("status")) {
                                            JSONObject data = response.getJSONObject("data");
                                            NewsStory story = new NewsStory(data);
                                            Helper.openSingleStory(context, story, "Story Link");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                        }
                        , new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                progressBar.dismiss();
                            }
                        }, true, false);
    }

    /**
     * Holds the metrics from the most recent getThumbHeight or getThumbWidth call; getThumbHeight
     * reads it back once for the density check.
     */
    private static DisplayMetrics cachedDisplayMetrics;

    /**
     * Returns fresh metrics for the default display on every call; it never returns null.
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * 0 means not computed yet. After the first call the value is kept for the whole process, even
     * through configuration changes.
     */
    private static int gridThumbHeight = 0;

    /**
     * Maps screen density to a fixed thumbnail height in pixels, computed once and cached.
     */
    public static int getThumbHeight(Context context) {
        if (gridThumbHeight == 0) {
            DisplayMetrics metrics = getDisplayMetrics2(context);
            cachedDisplayMetrics = metrics;
            // tvdpi is checked first because its density of about 1.33 would otherwise fall into
            // the 1.5 bracket; it gets the same 309 as density 2.0. Example: density 2.625 gives
            // 386.
            if (cachedDisplayMetrics.densityDpi == DisplayMetrics.DENSITY_TV) {
                gridThumbHeight = 309;
            } else if (metrics.density >= 2.5f) {
                gridThumbHeight = 386;
            } else if (metrics.density >= 2.0f) {
                gridThumbHeight = 309;
                AppLogger.logDebug(logTag + " : getThumbHeight xhdpi " + gridThumbHeight);
            } else if (metrics.density >= 1.5f) {
                gridThumbHeight = 232;
            } else if (metrics.density >= 1.0f) {
                gridThumbHeight = 154;
            } else {
                gridThumbHeight = 116;
            }
        }
        return gridThumbHeight;
    }

    /**
     * Same caching rule as gridThumbHeight.
     */
    private static int gridThumbWidth = 0;

    /**
     * Width brackets match the height brackets, so each density keeps about the same aspect:
     * 386/250 at 2.5 and above, 309/200 at 2.0.
     */
    public static int getThumbWidth(Context context) {
        if (gridThumbWidth == 0) {
            DisplayMetrics metrics = getDisplayMetrics2(context);
            cachedDisplayMetrics = metrics;
            if (metrics.densityDpi == DisplayMetrics.DENSITY_TV) {
                gridThumbWidth = 200;
                AppLogger.logDebug(logTag + " : getThumbWidth DENSITY_TV" + gridThumbWidth);
            } else if (metrics.density >= 2.5f) {
                gridThumbWidth = 250;
                AppLogger.logDebug(logTag + " : getThumbWidth xxhdpi" + gridThumbWidth);
            } else if (metrics.density >= 2.0f) {
                gridThumbWidth = 200;
                AppLogger.logDebug(logTag + " : getThumbWidth xhdpi" + gridThumbWidth);
            } else if (metrics.density >= 1.5f) {
                gridThumbWidth = 150;
                AppLogger.logDebug(logTag + " : getThumbWidth hdpi" + gridThumbWidth);
            } else if (metrics.density >= 1.0f) {
                gridThumbWidth = 100;
                AppLogger.logDebug(logTag + " : getThumbWidth mdpi" + gridThumbWidth);
            } else {
                gridThumbWidth = 75;
                AppLogger.logDebug(logTag + " : getThumbWidth else" + gridThumbWidth);
            }
        }
        return gridThumbWidth;
    }

    /**
     * Pixel width to columns: below 1280 gives 2, 1280-1919 gives 3, 1920 and above gives 4.
     */
    public static int getGridColumns(int width) {
        int cols = 2;
        if (width >= 1280) {
            cols = 3;
            if (width >= 1920) {
                cols = 4;
            }
        }
        return cols;
    }

    /**
     * Wider brackets than getGridColumns: 800 gives 3, 1280 gives 4, 1920 gives 5, so 1080 px
     * gives 3 here and 2 there.
     */
    public static int getGridColumnsForWidth(int width) {
        int cols = 2;

        AppLogger.logDebug(logTag + " : setGridViewCol screen_width" + width);

        if (width >= 800) {
            cols = 3;
            if (width >= 1280) {
                cols = 4;
                if (width >= 1920) {
                    cols = 5;
                }
            }
        }
        return cols;
    }

    /**
     * Opens the story at pos with its neighbors. The clicked story's type picks the detail screen
     * or the photo gallery; any other type opens nothing. A null postType throws.
     */
    public static void openStoryDetail(Activity context, ArrayList<NewsStory> newsStories, int pos, int requestCode, Category category, int currentPage, String storyReferrer) {

        NewsStory newsStory = newsStories.get(pos);

        FeaturesConfig featuresConfig = null;

        try {
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;

        } catch (Exception e) {
            e.printStackTrace();
        }
        //Reset the data as it will include other post types also
        if (newsStory.postType.equalsIgnoreCase("news")
                || newsStory.postType.equalsIgnoreCase("videos")
                || newsStory.postType.equalsIgnoreCase("astro")
                || newsStory.postType.equalsIgnoreCase("review")) {
            // The filter also keeps photos, so a photo story among the neighbors can be swiped to
            // in detail. Example: [news A, web story B, news C] with C clicked gives [A, C] at
            // position "1".
            ArrayList<NewsStory> newsStoriesFilter = new ArrayList<>();
            for (int i = 0; i < newsStories.size(); i++) {
                NewsStory onenewsStory = newsStories.get(i);
                if (onenewsStory.postType.equalsIgnoreCase("news")
                        || onenewsStory.postType.equalsIgnoreCase("videos")
                        || onenewsStory.postType.equalsIgnoreCase("photos")
                        || onenewsStory.postType.equalsIgnoreCase("astro")
                        || onenewsStory.postType.equalsIgnoreCase("review")) {
                    newsStoriesFilter.add(onenewsStory);
                }
            }
            Intent msListIntent = new Intent(context, StoryDetailActivity.class);
            msListIntent.putExtra("story_referrer", storyReferrer);
            // The list goes through StoryDataHolder instead of the intent, so large lists do not
            // count against the Binder transaction limit.
            StoryDataHolder.setData(newsStoriesFilter);
            if (category != null && isNonEmpty(category.categoryId)) {
                msListIntent.putExtra("category", category);
                msListIntent.putExtra("isPersonalised", category.isPersonalised);
            }
            msListIntent.putExtra("current_page", currentPage);
            // The position is sent as a String holding the clicked story's index in the filtered
            // list.
            msListIntent.putExtra("position", String.valueOf(newsStoriesFilter.indexOf(newsStory)));
            try {
                // startActivityForResult is used only when the read-story feature is on, so the
                // caller can refresh read markers when detail returns.
                if (featuresConfig != null
                        && (featuresConfig.isReadStoryFeatureEnabled)) {
                    context.startActivityForResult(msListIntent, requestCode);
                } else {
                    context.startActivity(msListIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the intent is still too large for a Binder transaction, the story is fetched
                // from the server by id instead, without a HUD.
                if (e.getCause() instanceof TransactionTooLargeException) {
                    if (newsStoriesFilter.size() > 0) {
                        openStoryById(context, newsStoriesFilter.get(pos).postId,
                                false,
                                "",
                                storyReferrer);
                    }
                }

            }
        } else if (newsStory.postType.equalsIgnoreCase("photos")) {
            // Photo stories open the gallery through openPhotoStory.
            openPhotoStory(context, newsStories, pos, newsStory);
        }
    }

    /**
     * Opens the detail screen with the list exactly as given: no request code, no personalised
     * flag, and the category is passed whenever it is non-null.
     */
    private static void openStoryDetailDirect(Context context, ArrayList<NewsStory> newsStories, int pos, Category category, String referer) {

        Intent msListIntent = new Intent(context, StoryDetailActivity.class);
        if (category != null) {
            msListIntent.putExtra("category", category);
        }
        StoryDataHolder.setData(newsStories);
        msListIntent.putExtra("position", String.valueOf(pos));
        msListIntent.putExtra("story_referrer", referer);
        context.startActivity(msListIntent);
    }

    /**
     * Photos open the gallery. Other stories open detail with a list filtered to news, videos,
     * photos and review; unlike openStoryDetail, astro stories are dropped.
     */
    public static void openStory(Context context, List<NewsStory> newsStories, int position, Category category, String storyReferer) {
        NewsStory pos = newsStories.get(position);
        if (pos.postType.equalsIgnoreCase("photos")) {
            openPhotoStory((Activity) context, newsStories, position, pos);
        } else {
            ArrayList<NewsStory> newsStoriesFilter = new ArrayList<>();
            for (int i = 0; i < newsStories.size(); i++) {
                NewsStory onenewsStory = newsStories.get(i);
                if (onenewsStory.postType.equalsIgnoreCase("news")
                        || onenewsStory.postType.equalsIgnoreCase("videos")
                        || onenewsStory.postType.equalsIgnoreCase("photos")
                        || onenewsStory.postType.equalsIgnoreCase("review")) {
                    newsStoriesFilter.add(onenewsStory);
                } else {
                    // Each dropped story before the clicked one moves the index back: [news, ad,
                    // news] with position 2 gives position 1. If the clicked story itself is
                    // dropped, the index lands on the next kept story.
                    if (i < position) {
                        position--;
                    }
                }
            }
            openStoryDetailDirect(context, newsStoriesFilter, position, category, storyReferer);
        }

    }


    /**
     * Builds a photos-only list and finds the clicked story's index within it.
     */
    private static void openPhotoStory(Activity context, List<NewsStory> newsStories, int position, NewsStory story) {
        ArrayList<NewsStory> newsStoriesFilter = new ArrayList<>();
        for (int i = 0; i < newsStories.size(); i++) {
            NewsStory onenewsStory = newsStories.get(i);
            if (onenewsStory.postType.equalsIgnoreCase("photos")) {
                newsStoriesFilter.add(onenewsStory);
            }
        }
        // indexOf relies on NewsStory equality. An absent story gives -1, and openPhotoGallery
        // then throws on get(-1). A null story keeps the original position.
        openPhotoGallery(context, newsStoriesFilter, story != null ? newsStoriesFilter.indexOf(story) : position);
    }

    /**
     * pos must be a valid index into newsStoryAlbum. The story goes in the intent and the whole
     * album through StoryDataHolder.
     */
    private static void openPhotoGallery(Context context, ArrayList<NewsStory> newsStoryAlbum, int pos) {
        NewsStory story = newsStoryAlbum.get(pos);
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        intent.putExtra("post", story);
        // StoryDataHolder holds a single shared list, so each call replaces whatever the detail or
        // gallery screen last received.
        StoryDataHolder.setData(newsStoryAlbum);
        intent.putExtra("pos", pos);
        intent.putExtra("title", story.title);
        context.startActivity(intent);
    }

    /**
     * Width in pixels of the default display's metrics.
     */
    public static int getScreenWidth(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return outMetrics.widthPixels;
    }

    /**
     * Height in pixels, from the same metrics as getScreenWidth.
     */
    public static int getDisplayHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        return outMetrics.heightPixels;
    }

    /**
     * Writes the extras that handlePushBundle reads back when the notification is opened; the
     * context parameter is not used.
     */
    public static void putNotificationExtras(Context context,
                                             Intent intent,
                                             String id,
                                             String title,
                                             String type,
                                             String sentOn,
                                             String guid,
                                             String notificationId,
                                             String deliveryMethod) {

        // The "flag" extra is what makes handlePushBundle treat the bundle as a notification open.
        intent.putExtra("flag", NameConstant.NOTIFICATION_TAB_VALUE_FOR_ANALYTICS);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("sentOn", sentOn);
        intent.putExtra("guid", guid);
        intent.putExtra("notificationId", notificationId);
        // Left out when empty, so handlePushBundle reads null for it.
        if (Helper.isNonEmpty(deliveryMethod)) {
            intent.putExtra("deliveryMethod", deliveryMethod);
        }
    }

    /**
     * Returns the asset's text, or "" when the asset cannot be opened or read.
     */
    public static String readAssetFile(Context context, String fileName) {
        String inString;
        try {
            inString = StreamReader.from(context.getAssets().open(fileName)).readString();
        } catch (IOException e) {
            e.printStackTrace();
            inString = "";
        }
        return inString;
    }

    /**
     * The launcher delivers CommentActivity's result to the callback registered by the caller.
     */
    public static void openComments(Context context, NewsStory post, ActivityResultLauncher<Intent> resultLauncher) {
        final Intent comment_intent = new Intent(context, CommentActivity.class);
        comment_intent.putExtra("story", post);
        resultLauncher.launch(comment_intent);
    }

    /**
     * Passes only the volume and title ids; TitleDescriptionActivity loads the rest.
     */
    public static void openTitleDescription(EPaperTitle title, Context activity) {
        Intent intent = new Intent(activity, TitleDescriptionActivity.class);
        intent.putExtra("volume_id", title.getVolumeId());
        intent.putExtra("title_id", title.getTitleId());
        activity.startActivity(intent);
    }

    /**
     * Returns the stored currency code, or "INR" when none is stored.
     */
    public static String getCurrencyCode(Context context, String fileName, String key) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return pref.getString(key, "INR");
    }

    /**
     * True only when the value converts to the integer 1. optInt accepts numbers and numeric
     * strings, so 1, "1" and 1.9 count, while true, "yes" or a missing key give false.
     */
    public static boolean optBooleanFlag(JSONObject json, String name) {
        boolean value = false;
        try {
            int intValue = json.optInt(name);
            value = (intValue == 1 ? true : false);
        } catch (Exception e) {

        }
        return value;
    }

    /**
     * Returns true when any non-null story matches by postId (ignoring case) or by guid, where
     * guid matching needs both guids non-empty. The loop always scans the whole list.
     */
    public static boolean containsStory(ArrayList<NewsStory> stories, NewsStory newsStory) {
        boolean contains = false;
        for (NewsStory story : stories) {
            if(story!=null) {
                // A null postId on newsStory never matches, because equalsIgnoreCase(null) is
                // false.
                if ((story.postId != null && story.postId.equalsIgnoreCase(newsStory.postId))
                        || (story.guid != null && !TextUtils.isEmpty(story.guid) && !TextUtils.isEmpty( newsStory.guid ) && story.guid.equalsIgnoreCase(newsStory.guid))) {
                    contains = true;
                }
            }
        }

        return contains;
    }

    /**
     * The only button finishes the activity; ctx must be an Activity. Failures to show the dialog
     * are caught.
     */
    private static void showNetworkError(final Context ctx) {
        try {

            AlertDialog alert = new AlertDialog.Builder(ctx)
                    .setTitle("Network Error.")
                    .setMessage("Check your internet connection and try again.")
                    .setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) ctx).finish();
                        }
                    }).create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback id extraction, used when the pattern in extractYoutubeVideoId does not match. It
     * returns null when neither form is present.
     */
    private static String extractYoutubeId(String url) {

        String video_id = null;
        if (url.contains("?v=")) {
            int offset = url.indexOf("?v=") + 3;
            // Takes exactly 11 characters after "?v=": "...watch?v=ABCDEFGHIJK&t=5" gives
            // "ABCDEFGHIJK". A shorter remainder makes substring throw, which
            // extractYoutubeVideoId turns into "".
            video_id = url.substring(offset, offset + 11);
        } else if (url.contains("//www.youtube.com/embed/")) {
            // Everything after the embed path is kept, query text included.
            String split[] = url.split("www.youtube.com/embed/");
            if (split.length == 2) {
                video_id = split[1];
            }
        }
        return video_id;
    }

    /**
     * Configures the viewer SDK from the loaded config. It does nothing unless the e-paper feature
     * is enabled, and any exception stops the setup partway.
     */
    public static void initEpaperSdk(Context baseContext) {
        try {
            if (AppConfiguration.getInstance(baseContext).ePaperEnabled) {
                // init must run before any getInstance() call below, since those configure the
                // instance init creates.
                ViewerSdk.init(baseContext);
                ViewerSdk.getInstance().setDebugMode(false);
                ViewerSdk.getInstance().setShareUrl(AppConfiguration.EPAPER_SHARE_URL);
                ViewerSdk.getInstance().setShowLogin(Boolean.FALSE);
                ViewerSdk.getInstance().setOfflineMode(false);
                ViewerSdk.getInstance().setWhitelabelMode(true);
                ViewerSdk.getInstance().setFeedApiBase(AppConfiguration.getInstance(baseContext).FEED_API_BASE);
                ViewerSdk.getInstance().setStagingApiBase(AppConfiguration.getInstance(baseContext).API_BASE_STAGING);
                ViewerSdk.getInstance().setApiBase(AppConfiguration.getInstance(baseContext).API_BASE_STAGING);
                // Viewer content is cached for 7 days.
                ViewerSdk.getInstance().setCacheDays(7);
                if (AppConfiguration.getInstance(baseContext).platFormConfig != null) {
                    ViewerSdk.getInstance().setAnalyticsId(baseContext, AppConfiguration.getInstance(baseContext).platFormConfig.analyticsId);
                    ViewerSdk.getInstance().setRwAnalyticsId(baseContext
                            , AppConfiguration.getInstance(baseContext).platFormConfig.RWAnalyticsId);
                    // Ad settings are applied only when the e-paper ads config exists. The banner
                    // unit needs only a sticky config, while the interstitial also needs
                    // isEnable().
                    if (AppConfiguration.getInstance(baseContext).platFormConfig.appAdsConfig != null
                            && AppConfiguration.getInstance(baseContext).platFormConfig.appAdsConfig.epaperAdsConfig != null) {
                        if (AppConfiguration.getInstance(baseContext).platFormConfig.appAdsConfig.epaperAdsConfig.getStickyBannerAdConfig() != null) {
                            ViewerSdk.getInstance().setBannerAdUnit(
                                    AppConfiguration.getInstance(baseContext).platFormConfig.appAdsConfig.epaperAdsConfig.getStickyBannerAdConfig().getViewerAdUnit()
                            );
                        }
                        if (AppConfiguration.getInstance(baseContext).platFormConfig.appAdsConfig.epaperAdsConfig.getInterstitialAdConfig() != null
                                && AppConfiguration.getInstance(baseContext).platFormConfig.appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().isEnable()) {
                            ViewerSdk.getInstance().setInterstitialAdUnit(
                                    AppConfiguration.getInstance(baseContext).platFormConfig.appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().getViewerAdUnit()
                            );
                        }

                        ViewerSdk.getInstance().setMaxAdsPerVolume(AppConfiguration.getInstance(baseContext).platFormConfig.appAdsConfig.epaperAdsConfig.getMaxAdsPerVolume());
                        ViewerSdk.getInstance().setSwipeCountForAds(AppConfiguration.getInstance(baseContext).platFormConfig.appAdsConfig.epaperAdsConfig.getiEpaperSwipeCount());
                        ViewerSdk.getInstance().setInterstitialIntervalSeconds(AppConfiguration.getInstance(baseContext).platFormConfig.appAdsConfig.getEpaperInterstitialIntervalInSeconds());
                    }
                    ViewerSdk.getInstance().setClipEnabled(AppConfiguration.getInstance(baseContext).platFormConfig.isShouldEnableClipInViewer());
                    ViewerSdk.getInstance().setWebpPngEnabled(AppConfiguration.getInstance(baseContext).platFormConfig.enableWebpPNG);
                    ViewerSdk.getInstance().setWebpJpgEnabled(AppConfiguration.getInstance(baseContext).platFormConfig.enableWebpJPG);
                    ViewerSdk.getInstance().setSnackBarEnabled(AppConfiguration.getInstance(baseContext).platFormConfig.snackBarViewerEnabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the feed interstitial when enough time has passed since the saved time. This method
     * does not store a new time.
     */
    public static void showInterstitialIfDue(Context context) {
        PlatformConfig platformConfig = AppConfiguration.getInstance(context).platFormConfig;
        if (platformConfig != null) {
            FeedsAdsConfig feedsAdsConfig = platformConfig.appAdsConfig.feedsAdsConfig;
            if (feedsAdsConfig != null && feedsAdsConfig.status &&
                    feedsAdsConfig.getInterstitialAdConfig() != null
                    && feedsAdsConfig.getInterstitialAdConfig().isEnable()) {

                // A missing saved time reads as 0, so the elapsed time is very large and the ad is
                // due.
                long prefTime = Helper.loadLongPref(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED");
                long currentTime = System.currentTimeMillis();
                long secondsElapsed = TimeUnit.MILLISECONDS.toSeconds((currentTime - prefTime));
                int interval;
                // When the stored first-time flag is true, a 20-second threshold applies once and
                // the flag is cleared. The default is false, so without an explicit true it is
                // skipped.
                boolean firstTime = Helper.loadBooleanPref(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_FIRST_TIME", false);
                if (firstTime) {
                    interval = 20;
                    Helper.saveBooleanPref(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_FIRST_TIME", false);
                } else {
                    // iInterval is in minutes: 3 gives 180 s, so 200 s elapsed shows the ad and
                    // 150 s does not. A null appAdsConfig throws.
                    interval = platformConfig.appAdsConfig.iInterval * 60;
                }

                if (secondsElapsed >= interval) {
                    InterstitialAdManager.getInstance().showInterstitial(context);
                }
            }
        }
    }

    /**
     * Puts the ripple drawable in the card's foreground only on API 21 and above and only when the
     * config selects the "ripple" tap type; otherwise the card is untouched.
     */
    public static void applyRippleEffect(Context context, CardView cardView) {
        PlatformConfig platformConfig;
        try {
            platformConfig = AppConfiguration.getInstance(context).platFormConfig;
        } catch (Exception e) {
            e.printStackTrace();
            platformConfig = null;
        }
        boolean isRipple = platformConfig != null && platformConfig.isOnTab
                && platformConfig.onTabType != null && !TextUtils.isEmpty(platformConfig.onTabType)
                && platformConfig.onTabType.equalsIgnoreCase("ripple");
        // The card is made non-clickable at the same time as the ripple foreground is set.
        if (Build.VERSION.SDK_INT >= 21 && isRipple) {
            cardView.setClickable(false);
            cardView.setForeground(context.getDrawable(R.drawable.ripple_effect));
        }
    }

    /**
     * Only the first two colors are used; fewer than two leaves the background unchanged.
     */
    public static void applyGradientBackground(final View view, String[] colors) {

        List<String> colorsList = Arrays.asList(colors);
        if (colorsList != null && colorsList.size() > 1) {
            final int firstColor = Color.parseColor(colorsList.get(0));
            final int secondColor = Color.parseColor(colorsList.get(1));

            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int measuredHeight = view.getHeight();
                    // Vertical gradient sized to the view's height at resize time. The second stop
                    // at 0.5 leaves the lower half solid in the second color.
                    LinearGradient linearGradient = new LinearGradient(0, 0, 0,
                            measuredHeight,
                            new int[]{
                                    firstColor,
                                    secondColor
                            },
                            new float[]{0, 0.5f},
                            Shader.TileMode.REPEAT);
                    return linearGradient;
                }
            };

            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(shaderFactory);
            view.setBackground(paint);

        }

    }

    /**
     * Three colors are required because get(2) is read; its only caller, setupPinPostLabel, always
     * passes three.
     */
    private static void applyGradientFromColors(final View view, String[] colors) {
        List<String> colorsList = Arrays.asList(colors);
        if (colorsList != null && colorsList.size() > 1) {
            final int firstColor = Color.parseColor(colorsList.get(0));
            final int secondColor = Color.parseColor(colorsList.get(1));
            // The gradient runs horizontally across the view's width, read each time the drawable
            // is resized.
            final int thirdColor = Color.parseColor(colorsList.get(2));

            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int measuredWidth = view.getWidth();
                    LinearGradient linearGradient = new LinearGradient(0, 0,
                            measuredWidth, 0,
                            new int[]{
                                    firstColor,
                                    secondColor,
                                    thirdColor
                            },
                            new float[]{0, 0.5f, 1.0f},
                            Shader.TileMode.REPEAT);
                    return linearGradient;
                }
            };

            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(shaderFactory);
            view.setBackground(paint);
        }
    }

    /**
     * Applies the menu config's gradient to view, or the solid menu color to both views. Unlike
     * the toolbar, it depends on the color count and not on gradientStatus. A null gradientConfig
     * throws.
     */
    public static void applyMenuBackground(final MenuConfig menuConfig, final View view, RelativeLayout bottomNavigationView) {

        final GradientConfig gradientConfig = menuConfig.gradientConfig;
        List<String> colors = gradientConfig.colorListGradient;
        // At least three colors are read, so a two-color list throws at get(2) and nothing catches
        // it here.
        if (colors != null && colors.size() > 1) {
            final int firstColor = Color.parseColor(colors.get(0));
            final int secondColor = Color.parseColor(colors.get(1));
            final int thirdColor = Color.parseColor(colors.get(2));

            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    LinearGradient linearGradient;

                    // Here each type behaves differently: "diagonal" runs corner to corner,
                    // "vertical" top to bottom, and anything else left to right, all using the
                    // view's own size.
                    if (isNonEmpty(gradientConfig.typeGradient)) {
                        if (gradientConfig.typeGradient.equalsIgnoreCase("diagonal")) {
                            linearGradient = new LinearGradient(
                                    0,
                                    0,
                                    view.getWidth(),
                                    view.getHeight(),
                                    new int[]{
                                            firstColor,
                                            secondColor,
                                            thirdColor,
                                    },
                                    new float[]{0, 0.5f, 1},
                                    Shader.TileMode.REPEAT);
                        } else if (gradientConfig.typeGradient.equalsIgnoreCase("vertical")) {
                            linearGradient = new LinearGradient(
                                    0,
                                    0,
                                    0,
                                    view.getHeight(),
                                    new int[]{
                                            firstColor,
                                            secondColor,
                                            thirdColor,
                                    },
                                    new float[]{0, 0.5f, 1},
                                    Shader.TileMode.REPEAT);
                        } else {//Horizontal
                            linearGradient = new LinearGradient(
                                    0,
                                    0,
                                    view.getWidth(),
                                    0,
                                    new int[]{
                                            firstColor,
                                            secondColor,
                                            thirdColor,
                                    },
                                    new float[]{0, 0.5f, 1},
                                    Shader.TileMode.REPEAT);
                        }
                    } else {
                        linearGradient = new LinearGradient(
                                0,
                                0,
                                view.getWidth(),
                                0,
                                new int[]{
                                        firstColor,
                                        secondColor,
                                        thirdColor,
                                },
                                new float[]{0, 0.5f, 1},
                                Shader.TileMode.REPEAT);
                    }

                    return linearGradient;
                }
            };

            PaintDrawable paint = new PaintDrawable();
            paint.setShape(new RectShape());
            paint.setShaderFactory(shaderFactory);
            view.setBackground(paint);


        } else {
            // Only this solid-color path paints bottomNavigationView; the gradient path paints
            // only view.
            view.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
            bottomNavigationView.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
        }


    }

    /**
     * Reloads the app config for the newly chosen language and restarts into the main feed. A
     * failed request only shows a message and stays on the current screen.
     */
    public static void changeLanguage(final Activity context, final int position) {
        final KProgressHUD progressBar = KProgressHUD.create(context);
        progressBar.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        progressBar.setLabel("Please wait..");
        progressBar.setDetailsLabel("");
        progressBar.setCancellable(true);
        progressBar.setAnimationSpeed(2);
        progressBar.setDimAmount(0.5f);
        progressBar.show();


        final AppConfiguration appConfiguration = AppConfiguration.getInstance(context);
        // buildAppConfigUrl reads the saved language key, so the caller must store the new key
        // before this call.
        String url = Helper.buildAppConfigUrl(context);


        ApiClient.getInstance(context).get(url, new Response.Listener<JSONObject>() {

                    // Switches the current push manager's payload on or off, quietly skipping a
                    // missing manager or payload.
                    private void updateAwsPush(boolean enable) {
                        AwsPushPayload awsPushPayload = null;
                        try {
                            AwsPushManager awsPushManager = AwsPushManager.getInstance();
                            if (awsPushManager != null) {
                                awsPushPayload = awsPushManager.getPayload();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (awsPushPayload != null) {
                            try {
                                awsPushPayload.setEnabled(enable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (progressBar != null && progressBar.isShowing()) {
                                progressBar.dismiss();
                            }
                            // The position is saved before the status is checked, so it persists
                            // even when the server reports failure.
                            Helper.saveIntPref(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_POSITION", position);
                            if (response.getBoolean("status")) {
                                // Clearing the font cache lets AppConfiguration.fontWork load the
                                // new language's font.
                                FontCache.cachedFont = null;
                                // Push is disabled on the old manager before its singleton is
                                // dropped, so a new instance can be set up for the new config.
                                updateAwsPush(false);
                                AwsPushManager.instance = null;
                                JSONObject data = response.getJSONObject("data");
                                // The new config goes into memory and is also stored under
                                // "AppConfig"/"AppConfigData" for the next launch.
                                appConfiguration.setAppConfigurationData(data.toString());
                                Helper.saveStringPref(context, "AppConfig", "AppConfigData", data.toString());
                                AppConfiguration.fontWork(context);
                                WhitelabelApplication application = (WhitelabelApplication) (context.getApplication());
                                // Called after the singleton was cleared, so it acts on whatever
                                // instance getInstance provides now. initDependencies then
                                // rebuilds the app's dependencies with the new config.
                                updateAwsPush(true);
                                if (application != null) {
                                    AppLogger.logErrorWithTag("initDependency", "from helper");
                                    application.initDependencies();

                                }
                                // News-source apps fetch source data first, and that fetch then
                                // opens the feed; other apps open the feed directly. The same
                                // choice is repeated on the failure paths.
                                if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null ?
                                        AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isNewsSource() :
                                        false) {
                                    fetchSourceData(context);
                                } else {
                                    openMainFeed(context);
                                }
                            } else {
                                if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null ?
                                        AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isNewsSource() :
                                        false) {
                                    fetchSourceData(context);
                                } else {
                                    openMainFeed(context);
                                }
                                return;
                            }
                        } catch (Exception e) {

                            // Any exception above still sends the user to the feed, but returns
                            // before onConfigReset runs.
                            if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null ?
                                    AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isNewsSource() :
                                    false) {
                                fetchSourceData(context);
                            } else {
                                openMainFeed(context);
                            }
                            return;
                        }
                        try {
                            // The reset runs only on the success path, after navigation has
                            // started.
                            Helper.onConfigReset(context);
                        } catch (Exception e) {

                        }
                    }
                }
                , new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        // When offline it says so; any other error gets a generic message. Toast
                        // is the fallback if the content view cannot host a Snackbar.
                        if (!Helper.isNetworkAvailable(context)) {
                            try {
                                Snackbar snack = Snackbar.make(context.findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT);
                                snack.show();
                            } catch (Exception e) {
                                Toast.makeText(context, "No Internet Connection",
                                        Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                Snackbar snack = Snackbar.make(context.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT);
                                snack.show();
                            } catch (Exception e) {
                                Toast.makeText(context, "Some thing went wrong",
                                        Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }
                }, false, false
        );

    }

    /**
     * Starts the main feed and then clears the current task's activities with finishAffinity.
     * context must be an Activity.
     */
    private static void openMainFeed(Context context) {
        AppLogger.logErrorWithTag("openFeedMainActivity", "IN MainActivityNewDesign started");
        Intent launchIntent = new Intent(context, MainActivityNewDesign.class);
        context.startActivity(launchIntent);
        ((Activity) context).finishAffinity();
    }

    /**
     * Same selection as getLiveTvIntent for a plain Context, with the video-page intent built
     * inline; both copies must be changed together.
     */
    public static Intent getLiveTvIntentForContext(Context context) {
        Intent lvdIntent = null;
        LiveTvSettingsConfig liveTvSettingsConfig = AppConfiguration.getInstance(context).getLiveTvSettingsConfig();
        if (liveTvSettingsConfig != null && liveTvSettingsConfig.type != null) {
            String tvType = liveTvSettingsConfig.type;
            String channelName = "";
            if (AppConfiguration.getInstance().platFormConfig != null) {
                FeaturesConfig featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
                if (featuresConfig != null && featuresConfig.getVidgyorConfig() != null
                        && featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
                    tvType = "vidgyor";
                    channelName = featuresConfig.getVidgyorConfig().getChannelName();
                }
            }

            if (tvType.equalsIgnoreCase("vidgyor") && Helper.isNonEmpty(channelName)) {
                lvdIntent = new Intent(context, LiveTVFullScreenActivity.class);
                lvdIntent.putExtra("channelName", channelName);
                lvdIntent.putExtra("packageName", context.getPackageName());
            } else if (tvType.equalsIgnoreCase("youtube")) {
                String youtubeViedoId = extractYoutubeVideoId(liveTvSettingsConfig.liveTvUrl);
                lvdIntent = new Intent(context, LiveVideoActivity.class);
                lvdIntent.putExtra("videos", youtubeViedoId);

            } else if (tvType.equalsIgnoreCase("weblink")) {
                lvdIntent = new Intent(context, WebViewActivity.class);
                lvdIntent.putExtra("url", liveTvSettingsConfig.liveTvUrl);
            } else if (tvType.equalsIgnoreCase("native")) {

                if(liveTvSettingsConfig.playerType.equalsIgnoreCase("jwplayer")) {
                    lvdIntent = new Intent(context, LiveTvJWPlayerActivity.class);

                    lvdIntent.putExtra("video_url", liveTvSettingsConfig.liveTvUrl);
                    lvdIntent.putExtra("jw_player_key", liveTvSettingsConfig.JwPlayerKey);
                    lvdIntent.putExtra("video_url_type", "native");
                } else {
                    lvdIntent = new Intent(context, NativeVideoPlayActivity.class);

                    lvdIntent.putExtra("video_url", liveTvSettingsConfig.liveTvUrl);
                    lvdIntent.putExtra("video_url_type", "native");
                }
            }
        } else {
            LiveTvConfig liveTvConfig = AppConfiguration.getInstance(context).getLiveTvConfig();
            if (liveTvConfig != null && liveTvConfig.type != null) {
                String tvType = liveTvConfig.type;
                String channelName = "";
                if (AppConfiguration.getInstance().platFormConfig != null) {
                    FeaturesConfig featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
                    if (featuresConfig != null && featuresConfig.getVidgyorConfig() != null
                            && featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
                        tvType = "vidgyor";
                        channelName = featuresConfig.getVidgyorConfig().getChannelName();
                    }
                }
                if (tvType.equalsIgnoreCase("vidgyor") && Helper.isNonEmpty(channelName)) {
                    lvdIntent = new Intent(context, LiveTVFullScreenActivity.class);
                    lvdIntent.putExtra("channelName", channelName);
                    lvdIntent.putExtra("packageName", context.getPackageName());
                } else if (tvType.equalsIgnoreCase("youtube")) {
                    String youtubeViedoId = extractYoutubeVideoId(liveTvConfig.liveTvYoutubeUrl);
                    lvdIntent = new Intent(context, LiveVideoActivity.class);
                    lvdIntent.putExtra("videos", youtubeViedoId);

                } else if (tvType.equalsIgnoreCase("weblink")) {
                    lvdIntent = new Intent(context, WebViewActivity.class);
                    lvdIntent.putExtra("url", liveTvConfig.liveTvYoutubeUrl);
                } else {
                    lvdIntent = new Intent(context, NativeVideoPlayActivity.class);
                    lvdIntent.putExtra("video_url", liveTvConfig.liveTvYoutubeUrl);
                    lvdIntent.putExtra("video_url_type", "native");
                }

            }
        }
        return lvdIntent;
    }

    /**
     * Returns the video id from common video-page URL forms, or "" when extraction throws.
     */
    public static String extractYoutubeVideoId(String videoUrl) {
        String youtubeViedoId = "";
        try {
            String pattern = "^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch?v=)([^#&?]*).*$";
            Pattern compiledPattern = Pattern.compile(pattern,
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(videoUrl);
            if (matcher.matches()) {
                youtubeViedoId = matcher.group(1);
            } else {
                // URLs the pattern does not match go to extractYoutubeId, which handles "?v="
                // query links and the embed path.
                youtubeViedoId = Helper.extractYoutubeId(videoUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            youtubeViedoId = "";
        }
        return youtubeViedoId;
    }

    /**
     * Downloads and applies the app config, then reports to listener. When offline it shows the
     * network-error dialog and never calls the listener.
     */
    public static void fetchAppConfig(final Context c, final AccountConfirmListener listener) {

        if (!isNetworkAvailable(c)) {
            showNetworkError(c);
        } else {
            // The HUD needs an Activity, so c must be one.
            final KProgressHUD progress = KProgressHUD.create((Activity) c);
            progress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            progress.setLabel("Please wait...");
            progress.setDetailsLabel("");
            progress.setCancellable(true);
            progress.setAnimationSpeed(2);
            progress.setDimAmount(0.5f);
            progress.show();


            final String url = Helper.buildAppConfigUrl(c);
            final Context context = c;
            ApiClient.getInstance(context).get(url, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                                Boolean status = response.getBoolean("status");
                                // A false status neither applies the config nor calls either
                                // listener method, so callers waiting on the listener get no
                                // callback.
                                if (status)
                                {
                                    JSONObject data = response.getJSONObject("data");
                                    AppConfiguration.getInstance().setAppConfigurationData(data.toString());
                                    // The toolbar is repainted right after the new config is set,
                                    // before the config is stored and fonts are loaded.
                                    Helper.applyToolbarColor(context);
                                    Helper.saveStringPref(context,
                                            "AppConfig",
                                            "AppConfigData",
                                            data.toString());
                                    AppConfiguration.fontWork(context);

                                    listener.onConfirmed(response, "");
                                }

                            } catch (Exception e) {

                            }
                        }
                    }
                    , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progress.isShowing()) {
                                progress.dismiss();
                            }
                            // Request errors close the HUD and hand the VolleyError to the
                            // listener.
                            listener.onConfirmFailed(error, "");
                        }
                    }, false, false
            );
        }
    }

    /**
     * Builds the config URL as base + meta key + "/v/" + version, adding "/environment/staging"
     * for debuggable builds. A stored language key takes priority over the native lookup. The
     * package "com.ralvotor" replaces both the key and the version with the values from
     * AppConfiguration.
     */
    public static String buildAppConfigUrl(Context context) {
        // Side effect: AppLogger.enabled follows the cached debuggable flag whenever a config URL
        // is built.
        AppLogger.enabled = Helper.isDebuggableCached(context);
        String selectedMetakey;
        try {
            // getStringPref returns "" for a missing key, so this falls through to the native
            // lookup below.
            selectedMetakey = Helper.getStringPref(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            selectedMetakey = "";
        }

        if (selectedMetakey == null || TextUtils.isEmpty(selectedMetakey)) {
            // The native lookup receives a fixed name. In debuggable builds an empty result raises
            // a toast.
            selectedMetakey = stringFromJNI(
                    "dishadaily");
            if (isDebuggable(context) && !isNonEmpty(selectedMetakey)) {
                Toast.makeText(context, "Meta key is not available", Toast.LENGTH_LONG).show();
            }
        }
        String url = "";

        String packageName = "";
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String version = getAppVersionName(context);
        // Comparison ignores case, so any casing of the package replaces both values.
        if (isNonEmpty(packageName) && packageName.equalsIgnoreCase("com.ralvotor")) {
            selectedMetakey = AppConfiguration.appTestPackageName;
            version = AppConfiguration.versionName;
        }
        // One specific meta key moves the staging base to a different host and rewrites the static
        // config URL. The change lasts for the rest of the process.
        if (selectedMetakey.equalsIgnoreCase("1384365360")) {
            AppConfiguration.API_BASE_STAGING = "http://cms-api.staging.example/";
            AppConfiguration.APP_CONFIG_URL_STAGING = AppConfiguration.API_BASE_STAGING + "v3/post/getmeta/mk/";

        }
        if (isDebuggable(context)) {
            url = AppConfiguration.APP_CONFIG_URL_STAGING + selectedMetakey;
        } else {
            url = AppConfiguration.APP_CONFIG_URL + selectedMetakey;
        }


        // Example: key "K", version "2.3" and a debuggable build give APP_CONFIG_URL_STAGING +
        // "K/v/2.3/environment/staging". A release build gives APP_CONFIG_URL + "K/v/2.3".
        url = url + "/v/" + version;
        if (isDebuggable(context)) {
            url = url + "/environment/staging";
        }
        return url;
    }

    /**
     * Uses the staging base in debuggable builds and the feed base otherwise; the URL ends in
     * "listcategories/token/" + websiteKey + "/showall/true".
     */
    public static String getCategoriesUrl(Context context) {
        String baseUrl = (isDebuggableCached(context) ? AppConfiguration.API_BASE_STAGING : AppConfiguration.FEED_API_BASE)
                + "v3/post/listcategories/token/";
        return baseUrl + AppConfiguration.getInstance(context).websiteKey + "/showall/true";
    }

    /**
     * Stores the news-source response and then opens the main feed. Every outcome, including
     * request errors, ends in openMainFeed.
     */
    private static void fetchSourceData(final Context context) {
        String url = AppConfiguration.SOURCE_API + AppConfiguration.getInstance().websiteKey;
        ApiClient.getInstance(context).get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null) {
                        RwPref configPref = RwPref.getInstance(context, "AppConfig");
                        configPref.putString("source_data", response.toString());
                        configPref.apply();
                    }

                    // The response is saved under "source_data" before navigation, so the feed can
                    // read it when it starts.
                    openMainFeed(context);


                } catch (Exception e) {
                    try {
                        e.printStackTrace();


                    } catch (Exception e1) {
                        openMainFeed(context);
                    }
                    openMainFeed(context);

                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                openMainFeed(context);

            }
        }, true, false);


    }

    /**
     * Fetches the URL on a one-off background thread while the calling thread waits, with no
     * timeout. It returns the body with "\n" after each line, or "" on any failure.
     */
    public static String fetchUrlContent(final String url) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuilder builder = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                            builder.append('\n');
                        }
                        connection.disconnect();
                        return builder.toString();
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    Log.e("Public IP: ", e.getMessage());
                    return "";
                }
            }
        });
        String result = "";
        try {
            // future.get() blocks until the download finishes. Failures such as interruption are
            // swallowed and "" is returned.
            result = future.get();
        } catch (Exception e) {
        }
        executor.shutdown();
        return result;
    }

    /**
     * Returns "" rather than null for a missing key.
     */
    public static String getStringPref(Context context, String pFileName, String pKey) {
        SharedPreferences preferences = context.getSharedPreferences(pFileName, Context.MODE_PRIVATE);
        return preferences.getString(pKey, "");
    }


    /**
     * Chooses the first screen after the splash from the config and stored flags, then finishes
     * context, which must be an Activity. If both feeds and e-paper are disabled, it starts
     * nothing.
     */
    public static void routeToLaunchScreen(final Context context) {
        AppLogger.logErrorWithTag("MainActivityNewDesign", "from " + context.getClass().getSimpleName());
        if (AppConfiguration.getInstance(context).feedsEnabled) {
            // On the first launch, read from the MainActivityNewDesign preferences, a config with
            // dark mode enabled turns on dark mode and the story page's night mode.
            boolean firstTimeLite = loadBooleanPref(context, MainActivityNewDesign.class.getName(), "first_time_brief", true);
            if (firstTimeLite) {
                if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isDarkEnable) {
                    Helper.saveBooleanPref(context, "dark_mode_pref", "dark_mode", true);
                    SharedPreferences settings = context.getSharedPreferences("storyPageMode", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("mode", "night mode");
                    editor.apply();
                }
            }


            MultipleSitesConfig multipleSitesConfig = null;
            TourConfig tourConfig = null;
            try {
                multipleSitesConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.multipleSitesConfig;
                tourConfig = AppConfiguration.getInstance().platFormConfig.tourConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When multiple sites are enabled and no site has been chosen yet, both tour branches
            // open ChooseLanguage.
            if (multipleSitesConfig != null
                    && multipleSitesConfig.isMultipleSitesEnabled
                    && !loadBooleanPref(context, AppConfigSplashScreen.class.getName(),
                    "multiplesites", false)) {
                boolean firstTime = loadBooleanPref(context, IntroActivity.class.getName(), "first_time_brief", true);
                if (firstTime && tourConfig != null && tourConfig.isStatus()) {
                    context.startActivity(new Intent(context, ChooseLanguage.class));
                    ((Activity) context).finish();
                } else {
                    context.startActivity(new Intent(context, ChooseLanguage.class));
                    ((Activity) context).finish();
                }
            } else {
                String tourKey = Helper.getStringPref(context, IntroActivity.class.getName(), "first_time_tour");
                // The tour shows while its session key differs from the stored one, so changing
                // the session key in the config shows the tour again.
                if (tourConfig != null && tourConfig.isStatus() && !tourKey.equalsIgnoreCase(tourConfig.getSessionKey())) {
                    Intent launchIntent = new Intent(context, IntroActivity.class);
                    context.startActivity(launchIntent);
                    ((Activity) context).finish();
                } else {
                    AppLogger.logErrorWithTag("openHomeActivity", "IN MainActivityNewDesign started");

                    Intent launchIntent = new Intent(context, MainActivityNewDesign.class);
                    context.startActivity(launchIntent);
                    ((Activity) context).finish();
                }

            }
        } else if (AppConfiguration.getInstance(context).ePaperEnabled) {
            // An e-paper-only app goes to openHomeOrEpaper, and the splash activity is finished
            // afterwards.
            Helper.openHomeOrEpaper(context);
            ((Activity) context).finish();
        }

    }


    /**
     * Opens the e-paper subscription screen for twin apps whose user has not subscribed yet, and
     * the e-paper home otherwise.
     */
    public static void openHomeOrEpaper(Context context) {


        TwinAppConfig twinAppConfig = null;

        AppLogger.enabled = isDebuggableCached(context);

        try {
            twinAppConfig = AppConfiguration.getInstance().platFormConfig.twinAppConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Boolean alreadySubscribedEpaper = loadBooleanPref(context, SubscribeEpaperCollection.class.getName(),
                "SUBSRIBED_FOR_EPAPPER", false);

        Intent intent;
        // A missing twin-app config counts as not twin, so the home screen opens.
        if (twinAppConfig != null && twinAppConfig.isTwinApp() && !alreadySubscribedEpaper) {
            AppLogger.logDebugWithTag(logTag, "SubscribeEpaper");
            intent = new Intent(context, SubscribeEpaperCollection.class);
        } else {
            AppLogger.logDebugWithTag(logTag, "HomeActivity");

            intent = new Intent(context, HomeActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Sets the action bar title in the configured category label color.
     */
    public static void setColoredTitle(String matchTxt, Context context) {

        // The span covers the whole title. SPAN_EXCLUSIVE_INCLUSIVE extends the color to any text
        // inserted at its end.
        Spannable spannable = new SpannableString(matchTxt);
        spannable.setSpan(
                new ForegroundColorSpan(Color.parseColor(AppConfiguration.getInstance(context).design.toolbarConfig.categoryLabelFontColor)),
                0,
                spannable.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        ((AppCompatActivity) context).getSupportActionBar().setTitle(spannable);

    }

    /**
     * Returns SecureKeys.sharedKey unchanged.
     */
    public static String getSharedKey() {
        return SecureKeys.sharedKey;
    }

    /**
     * Returns the static flag held by AppConfiguration.
     */
    public static boolean areNotificationsEnabled() {
        return AppConfiguration.notificationsEnabled;
    }

    /**
     * A price above zero uses the paid-volume clip setting; empty, zero or negative prices use the
     * free-volume one. "0.00" counts as free, and a non-numeric price throws
     * NumberFormatException.
     */
    public static void updateClipInViewer(String categoryPrice, Context context) {
        float price = 0.0f;
        if (isNonEmpty(categoryPrice)) {
            price = Float.parseFloat(categoryPrice);
        }
        if (price > 0) {
            ViewerSdk.getInstance().setClipEnabled(AppConfiguration.getInstance(context).platFormConfig.isShouldEnableClipInViewer());
        } else {
            ViewerSdk.getInstance().setClipEnabled(AppConfiguration.getInstance(context).platFormConfig.isShouldEnableClipInViewerForFreeVolume());
        }
    }

    /**
     * Dark mode requires both the config's dark-theme flag and the stored user preference, which
     * defaults to false.
     */
    public boolean isDarkModeEnabled(Context context) {
        boolean isDarkMode = false;
        // The ternary applies to the whole && chain, so when platFormConfig and featuresConfig
        // exist the condition is just isDarkThemeEnable().
        if (AppConfiguration.getInstance().platFormConfig != null
                && AppConfiguration.getInstance().platFormConfig.featuresConfig != null
                && AppConfiguration.getInstance().platFormConfig.featuresConfig.isDarkThemeEnable() ?
                AppConfiguration.getInstance().platFormConfig.featuresConfig.isDarkThemeEnable() :
                false) {
            Boolean isDarkModeFlag = Helper
                    .loadBooleanPref(context, "dark_mode_pref", "dark_mode", false);
            if (isDarkModeFlag) {
                isDarkMode = true;
            }
        }

        return isDarkMode;
    }

    /**
     * Delegates to a new UserSession built on context.
     */
    public boolean isSessionValid(Context context) {
        UserSession userSession = new UserSession(context);
        return userSession.isValid();
    }

    /**
     * Returns the subscription config's status; a missing sub-config gives false, while a missing
     * featuresConfig or platFormConfig throws.
     */
    public boolean hasSubscription(Context context) {
        boolean isAppSubscription = false;
        AppSubscriptionConfig appSubscriptionConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.appSubscriptionConfig;
        if (appSubscriptionConfig != null) {

            isAppSubscription = appSubscriptionConfig.isStatus();

        }
        return isAppSubscription;
    }

    /**
     * Loads the stored config JSON into AppConfiguration. When nothing is stored, getStringPref
     * yields "" rather than null, and that empty string is what setAppConfigurationData receives.
     */
    public void loadAppConfig(Context context) {
        String data = Helper.getStringPref(context, "AppConfig", "AppConfigData");
        if (data != null) {
            AppConfiguration.getInstance(context).setAppConfigurationData(data);
        } else {
            AppConfiguration.getInstance().refreshConfig(new AppConfiguration.RefreshConfigResponse() {
                @Override
                public void onRefreshConfig(boolean status) {

                }
            });
        }
    }
}
