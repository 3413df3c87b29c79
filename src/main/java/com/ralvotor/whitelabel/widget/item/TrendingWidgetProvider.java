/*
 * Runs a home-screen widget that shows one top story, a scrolling list of further stories and up
 * to four shortcut buttons. onUpdate reads the widget feature config, builds the request URL,
 * renders from the JSON response cached in SharedPreferences, starts a network fetch and schedules
 * the next refresh alarm for each widget id. When onResponse gets JSON that differs from the
 * cache, it stores it and calls onUpdate again, so the views are rebuilt from the new cache. The
 * instance fields (context, appWidgetIds, items, remoteViews, categoryId) are set in onUpdate and
 * then read by the response callback, so onUpdate must run first.
 */
package com.ralvotor.whitelabel.widget.item;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.google.gson.Gson;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.TrendingWidgets;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.widget.WidgetService;
import com.squareup.picasso.Picasso;

import app.core.log.AppLogger;

import app.core.network.ApiClient;

import ui.image.effect.shape.RoundedTransformation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Acts as its own Volley success and error listener, so the fetch started in loadStories reports
 * back to this same instance and its fields.
 */
public class TrendingWidgetProvider extends AppWidgetProvider implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * Text for the top story, filled from the cached response or from the default string in
     * onUpdate.
     */
    private String description, timeText;
    private String imageUrl;

    /**
     * Holds the views built last in onUpdate's loop; onResponse does nothing while it is null, and
     * the shortcut helpers write into it, so they must run after it is created.
     */
    private RemoteViews remoteViews;
    public static String storyIdExtra = "com.ralvotor.whitelabel.widget.storyID";
    public static String categoryIdExtra = "com.ralvotor.whitelabel.widget.CATID";
    /**
     * Also the preference key under which the raw response JSON is cached.
     */
    public static String cacheKey = "com.ralvotor.whitelabel.widget";
    /**
     * Lazily set by getPreferences; use that method rather than this field directly.
     */
    SharedPreferences preferences;
    private Context context;
    /**
     * Every Picasso load targets only the first id in this array.
     */
    private int[] appWidgetIds;
    /**
     * Parsed from the whole response; index 0 is the top story and the rest feed the list adapter.
     */
    private ArrayList<WidgetItem> items;
    /**
     * This class only reads this preference, with a default of 0.
     */
    private String positionKey = "position";
    /**
     * categoryId stays empty in trending mode; that empty value is what adds the category name to
     * the time text and sets the list's "isCatName" flag.
     */
    private String requestUrl, categoryId;
    private TrendingWidgets trendingWidgets;


    /**
     * commit() writes synchronously, so an onUpdate that runs right after this already reads the
     * new JSON.
     */
    private void saveCache(String widgetItems) {
        SharedPreferences preferences = context.getSharedPreferences(TrendingWidgetProvider.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(cacheKey, widgetItems);
        editor.commit();
    }

    /**
     * Adds stories to the list at positionIndex, skipping any whose postId or guid matches an
     * existing story, ignoring case. Example: existing postId "A", incoming "a" and "B" → only "B"
     * is added. When the target list is empty, the whole batch is added without this check.
     */
    private void mergeStories(ArrayList<NewsStory> newsStoryArrayList,
                              int positionIndex) {
        if (newsStoryArrayList != null && newsStoryArrayList.size() > 0 && storyLists.get(positionIndex).size() > 0) {
            for (NewsStory newsStory : newsStoryArrayList) {
                boolean isExist = false;
                for (NewsStory story : storyLists.get(positionIndex)) {
                    if (story != null &&
                            ((story.postId != null && story.postId.equalsIgnoreCase(newsStory.postId)) ||
                                    (story.guid != null && story.guid.equalsIgnoreCase(newsStory.guid)))
                    )
                        isExist = true;
                }
                if (!isExist) {
                    storyLists.get(positionIndex).add(newsStory);
                }
            }
        } else if (newsStoryArrayList != null) {
            // parseResponse resets the lists just before calling here, so this branch is the one
            // that normally runs.
            storyLists.get(positionIndex).addAll(newsStoryArrayList);
        }
    }

    /**
     * Builds the intent that opens the splash screen with a widgetType extra. Type 6 also carries
     * the id of items[0], and type 7 carries a category id.
     */
    private PendingIntent createPendingIntent(Context context, int widgetType, String categoryId) {
        Intent configIntent = new Intent(context, AppConfigSplashScreen.class);
        configIntent.putExtra("widgetType", widgetType);
        if (widgetType == 6 && items != null && items.size() > 0) {
            configIntent.putExtra(storyIdExtra, items.get(0).getId() + "");
        } else if (widgetType == 7 && !TextUtils.isEmpty(categoryId)) {
            configIntent.putExtra(categoryIdExtra, categoryId);
        }
        configIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // widgetType is the request code, so each type gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
        return PendingIntent.getActivity(context, widgetType, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Holds one inner list at index 0, created by resetStoryLists.
     */
    ArrayList<ArrayList<NewsStory>> storyLists;

    private SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(TrendingWidgetProvider.class.getName(), Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Builds the broadcast the refresh alarm fires for one widget id.
     */
    private PendingIntent createUpdateIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, TrendingWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Turning the intent into its own data URI puts the widget id into the URI, so intents for
        // different ids stay distinct even though they share request code 123.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context,
                123, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void resetStoryLists() {
        storyLists = new ArrayList<ArrayList<NewsStory>>();
        // Creates exactly one inner list.
        for (int i = 0; i < 1; i++) {
            storyLists.add(new ArrayList<NewsStory>());
        }
    }

    /**
     * items is replaced on every call, even when "status" is false. The story list is rebuilt only
     * when "status" is true, and entries that throw a JSONException are skipped.
     */
    private void parseResponse(JSONObject jsonObject) {
        WidgetItemParser parser = new WidgetItemParser();
        items = parser.parse(jsonObject.toString());
        if (jsonObject.optBoolean("status")) {
            JSONArray array = jsonObject.optJSONArray("data");
            ArrayList<NewsStory> newsStoryArrayList = null;
            if (array != null && array.length() > 0) {
                newsStoryArrayList = new ArrayList<NewsStory>();
                // The condition len > i is the same as i < len.
                for (int i = 0, len = array.length(); len > i; i++) {
                    try {
                        NewsStory newsStory = new NewsStory(array.getJSONObject(i));
                        newsStory.categoryId = categoryId;
                        newsStoryArrayList.add(newsStory);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            resetStoryLists();
            mergeStories(newsStoryArrayList, 0);
        }
    }

    /**
     * Prefers "icon_night" in night mode when it is non-empty. The load starts only when the day
     * "icon" is non-empty, so an entry with only a night icon shows no image.
     */
    private void loadShortcutIcon(JSONObject object, boolean isNightMode, int viewId) {
        String imageUrl = object.optString("icon", "");
        if (isNightMode && !TextUtils.isEmpty(object.optString("icon_night", ""))) {
            imageUrl = object.optString("icon_night", "");
        }

        if (!TextUtils.isEmpty(object.optString("icon", ""))) {
            // Picasso loads asynchronously and updates the widget whose id is passed in when the
            // image arrives.
            Picasso.get().load(imageUrl).into(remoteViews, viewId, new int[]{appWidgetIds[0]});
        }
    }

    /**
     * Matches actionType ignoring case: home→1, search→2, bookmark→3, Epaper→4, livetv→5,
     * category→7 with the entry's "id". Any other value leaves the view without a click handler.
     */
    private void setShortcutClick(int viewId, JSONObject object) {
        if (object.optString("actionType").equalsIgnoreCase("home")) {
            remoteViews.setOnClickPendingIntent(viewId, createPendingIntent(context, 1, ""));
        } else if (object.optString("actionType").equalsIgnoreCase("search")) {
            remoteViews.setOnClickPendingIntent(viewId, createPendingIntent(context, 2, ""));
        } else if (object.optString("actionType").equalsIgnoreCase("bookmark")) {
            remoteViews.setOnClickPendingIntent(viewId, createPendingIntent(context, 3, ""));
        } else if (object.optString("actionType").equalsIgnoreCase("Epaper")) {
            remoteViews.setOnClickPendingIntent(viewId, createPendingIntent(context, 4, ""));
        } else if (object.optString("actionType").equalsIgnoreCase("livetv")) {
            remoteViews.setOnClickPendingIntent(viewId, createPendingIntent(context, 5, ""));
        } else if (object.optString("actionType").equalsIgnoreCase("category")) {
            remoteViews.setOnClickPendingIntent(viewId, createPendingIntent(context, 7, object.optString("id", "")));
        }
    }

    /**
     * Wraps the item's date in a temporary NewsStory and a CardConfig with the date label on, so
     * Helper can format it. Example in trending mode: "Sports | " followed by the formatted date.
     * The index must be below items.size().
     */
    private void updateTimeText(Context context, int index) {
        NewsStory newsStory = new NewsStory();
        newsStory.dateString = items.get(index).getDate() + "";
        CardConfig cardConfig = new CardConfig();
        cardConfig.isDateLabelEnable = true;
        if (TextUtils.isEmpty(categoryId)) {
            timeText = items.get(index).getCategoryName() + " | " + Helper.buildByLineAndDate(newsStory, cardConfig, context);
        } else {
            timeText = "" + Helper.buildByLineAndDate(newsStory, cardConfig, context);
        }
    }

    /**
     * Cancels any alarm for this widget first, so each widget has at most one pending refresh.
     * time is in milliseconds from now, on the boot-time clock.
     */
    private void scheduleUpdate(Context context, int appWidgetId, long time) {
        AlarmManager
                alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent
                pendingIntent = createUpdateIntent(context, appWidgetId);
        alarmManager.cancel(pendingIntent);
        // Chooses the alarm call by API level: from M it may fire while the device is idle, from
        // KitKat it is exact, and older levels use plain set.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle
                    (AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact
                    (AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, pendingIntent);
        } else {
            alarmManager.set
                    (AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, pendingIntent);
        }
    }


    /**
     * Redraws only when the response text differs from the cached JSON, ignoring case.
     */
    @Override
    public void onResponse(JSONObject response) {
        parseResponse(response);
        try {
            if (remoteViews != null) {
                String oldJson = getPreferences(context).getString(cacheKey, "");
                if (!response.toString().equalsIgnoreCase(oldJson)) {
                    // items.get(0) throws on an empty list; the catch below handles that, and the
                    // cache write after it still runs.
                    remoteViews.setTextViewText(R.id.desc, "" + items.get(0).getTitle());
                    updateTimeText(context, 0);
                    remoteViews.setTextViewText(R.id.tvTime, "" + timeText);
                    remoteViews.setTextViewText(R.id.tvTimeRight, "" + timeText);
                    // Shows the bundled logo until the asynchronous image load replaces it.
                    remoteViews.setImageViewResource(R.id.ivTop, R.drawable.imagelogo);
                    final String imageUrl = items.get(0).getImageUrl();
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Picasso.get().load(imageUrl).into(remoteViews, R.id.ivTop, new int[]{appWidgetIds[0]});
                    }

                    AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
                    ComponentName thisAppWidget = new ComponentName(context.getApplicationContext(), TrendingWidgetProvider.class);

                    // Asks the manager for all current widget ids instead of using the stored
                    // field.
                    int[] appWidgetIds = manager.getAppWidgetIds(thisAppWidget);
                    if (appWidgetIds != null && appWidgetIds.length > 0) {
                        // onUpdate rebuilds the views from the cache, so the new response is stored first.
                        saveCache(response + "");
                        onUpdate(context, manager, appWidgetIds);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs every time, so the cache is refreshed even when the views were null or the redraw
        // threw.
        try {
            saveCache(response + "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A failed fetch leaves the widget showing the cached content.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    /**
     * Without a network connection nothing is fetched, and the next alarm tries again.
     */
    public void loadStories() {
        if (Helper.isNetworkAvailable(context)) {
            ApiClient.getInstance(context).get(requestUrl, this, this, true, false);
        }
    }

    /**
     * Update broadcasts, including the refresh alarm, redraw every instance of this widget rather
     * than just the id in the intent. Every other action goes to the base class.
     */
    @Override

    public void onReceive(Context context, Intent intent) {
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(
                intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
            ComponentName thisAppWidget = new ComponentName(context.getApplicationContext(), TrendingWidgetProvider.class);

            int[] appWidgetIds = manager.getAppWidgetIds(thisAppWidget);
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                onUpdate(context, manager, appWidgetIds);
            }
        } else {
            super.onReceive(context, intent);
        }
    }

    /**
     * Returns early when the feature is missing or disabled; then no views are drawn and no alarm
     * is scheduled.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig.getTrendingWidgets() == null ||
                !AppConfiguration.getInstance(context).platFormConfig.featuresConfig.getTrendingWidgets().isEnable())
            return;
        trendingWidgets = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.getTrendingWidgets();
        int position = getPreferences(context).getInt(positionKey, 0);
        String key = AppConfiguration.getInstance(context).websiteKey;
        String oldJson = getPreferences(context).getString(cacheKey, "");

        // In trending mode the popular-posts URL is used (9 records, duration 12). Otherwise, when
        // no category is set yet, the configured category id is used. When categoryId is already
        // set, requestUrl keeps whatever value it already had.
        if (!TextUtils.isEmpty(trendingWidgets.getDefaultData()) && trendingWidgets.getDefaultData().equalsIgnoreCase("trending")) {
            requestUrl = AppConfiguration.POPULAR_POST_URL + key + "/record/9/duration/12";
        } else if (categoryId == null || TextUtils.isEmpty(categoryId)) {
            categoryId = trendingWidgets. getCatID();
            requestUrl = AppConfiguration.POST_BY_CATEGORY + key + "/cid/" + categoryId + "/page/" + 1 + "/record/9/object/lite";
        }
        AppLogger.logDebugWithTag("Widget url", requestUrl);
        // If the stored position is past the end of items, description, imageUrl and timeText keep
        // whatever they already held.
        if (oldJson != null && !TextUtils.isEmpty(oldJson)) {
            try {
                parseResponse(new JSONObject(oldJson));
                if (position < items.size()) {
                    description = items.get(position).getTitle();
                    imageUrl = items.get(position).getImageUrl();
                    updateTimeText(context, position);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With nothing cached yet, the widget shows the default string with no image or time.
            description = context.getResources().getString(R.string.widget_defualt_text);
            imageUrl = "";
            timeText = "";
        }

        // The fetch is asynchronous; the views below are built from the cached data, and
        // onResponse redraws later if the data changed.
        loadStories();
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean isNightMode = currentNightMode == Configuration.UI_MODE_NIGHT_YES ? true : false;
        for (int i = 0; i < N; i++) {
            final int appWidgetId = appWidgetIds[i];
            // The refresh time is in minutes; for example, 15 gives 15 × 60 × 1000 = 900000 ms.
            scheduleUpdate(context, appWidgetId, trendingWidgets.getRefreshTime() * 60 * 1000);
            // A new RemoteViews is made for each widget, so after the loop the field holds the
            // last one.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            // Only one of the two time views is shown, chosen by the alignment setting; both get
            // the same text.
            if (trendingWidgets.isRightAlign()) {
                remoteViews.setViewVisibility(R.id.tvTimeRight, VISIBLE);
                remoteViews.setViewVisibility(R.id.tvTime, GONE);
            } else {
                remoteViews.setViewVisibility(R.id.tvTimeRight, GONE);
                remoteViews.setViewVisibility(R.id.tvTime, VISIBLE);
            }

            remoteViews.setTextViewText(R.id.desc, description);
            remoteViews.setTextViewText(R.id.tvTime, timeText);
            remoteViews.setTextViewText(R.id.tvTimeRight, timeText);
            if (!TextUtils.isEmpty(trendingWidgets.getTrendingTitle())) {
                remoteViews.setTextViewText(R.id.tvTitle, trendingWidgets.getTrendingTitle());
            }
            remoteViews.setImageViewResource(R.id.ivTop, R.drawable.placeholder_default_image);
            RoundedTransformation transformation = new RoundedTransformation(24, 0);

            // The list gets every item except the first, which is already shown on top; for
            // example, 9 items give an 8-row list.
            if (items != null && items.size() != 0) {
                Intent intent = new Intent(context, WidgetService.class);
                Gson gson = new Gson();
                intent.putExtra("listData", gson.toJson(items.subList(1, items.size())));
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
                intent.putExtra("isDate", trendingWidgets.isShowDate());
                intent.putExtra("isCatName", TextUtils.isEmpty(categoryId));
                intent.putExtra("imageDesign", trendingWidgets.getImageCard());
                intent.putExtra("rightAlign", trendingWidgets.isRightAlign());
                // The data URI makes the adapter intent distinct for each widget id.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                remoteViews.setRemoteAdapter(R.id.words, intent);
            }

            // The rounded transformation is applied only to the top image.
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.get().load(imageUrl).transform(transformation).into(remoteViews, R.id.ivTop, new int[]{appWidgetIds[0]});
            }

            // Fills up to four shortcut slots from the configured JSON array, one slot for each
            // entry present; entries past the fourth are ignored.
            if (trendingWidgets.isShortcutEnable()) {
                remoteViews.setViewVisibility(R.id.buttonContainer, VISIBLE);
                if (trendingWidgets.getShortcutList() != null && trendingWidgets.getShortcutList().length() != 0) {
                    remoteViews.setViewVisibility(R.id.rlButton1, VISIBLE);
                    JSONObject object = trendingWidgets.getShortcutList().optJSONObject(0);
                    remoteViews.setTextViewText(R.id.tvBtn1, object.optString("label", ""));
                    loadShortcutIcon(object, isNightMode, R.id.ivBtn1);
                    setShortcutClick(R.id.rlButton1, object);

                    if (trendingWidgets.getShortcutList().length() > 1) {
                        remoteViews.setViewVisibility(R.id.rlButton2, VISIBLE);
                        object = trendingWidgets.getShortcutList().optJSONObject(1);
                        remoteViews.setTextViewText(R.id.tvBtn2, object.optString("label", ""));
                        loadShortcutIcon(object, isNightMode, R.id.ivBtn2);
                        setShortcutClick(R.id.rlButton2, object);
                    }
                    if (trendingWidgets.getShortcutList().length() > 2) {
                        remoteViews.setViewVisibility(R.id.rlButton3, VISIBLE);
                        object = trendingWidgets.getShortcutList().optJSONObject(2);
                        remoteViews.setTextViewText(R.id.tvBtn3, object.optString("label", ""));
                        loadShortcutIcon(object, isNightMode, R.id.ivBtn3);
                        setShortcutClick(R.id.rlButton3, object);
                    }
                    if (trendingWidgets.getShortcutList().length() > 3) {
                        remoteViews.setViewVisibility(R.id.rlButton4, VISIBLE);
                        object = trendingWidgets.getShortcutList().optJSONObject(3);
                        remoteViews.setTextViewText(R.id.tvBtn4, object.optString("label", ""));
                        loadShortcutIcon(object, isNightMode, R.id.ivBtn4);
                        setShortcutClick(R.id.rlButton4, object);
                    }
                }
            }
            // The list rows share one click template with widget type 10.
            remoteViews.setPendingIntentTemplate(R.id.words, createPendingIntent(context, 10, ""));
            // Tapping the top area opens items[0] (type 6); if items is empty, the intent has no
            // story id.
            remoteViews.setOnClickPendingIntent(R.id.llTop, createPendingIntent(context, 6, ""));
            // Pushes the finished views for this widget id; the asynchronous image loads update it
            // again when they finish.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }


}
