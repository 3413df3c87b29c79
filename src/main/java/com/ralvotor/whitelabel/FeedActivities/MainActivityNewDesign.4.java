package com.ralvotor.whitelabel.FeedActivities;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.AmazonClientException;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.disha.thedishaapp.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvotor.whitelabel.GoodNews.view.GoodNewsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.awsPush.manager.AwsPushPayload;
import com.ralvotor.whitelabel.awsPush.manager.PushTopic;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BreakingNewsClass;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.UserActivities;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarOrTabBarActions;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.weather.WeatherManager;

import app.ads3.BannerAdManager;
import app.core.log.AppLogger;
import app.core.base.util.network.ApiClient;
import app.feed.cards.Card;
import app.icons.font.drawable.IconDrawable2;
import app.icons.font.drawable.glyphs.IconGlyphs;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity
        implements  WeatherManager.WeatherListener, LocationListener,
        GoogleApiClient.OnConnectionFailedListener, StoryContract.MenuChangeCallback {
    private final String logTag2 = MainActivityNewDesign.class.getSimpleName();
    /**
     * Each broadcast received reloads the breaking news strip with a full refresh.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBreakingNews2(true);
        }
    };
    MainActivityNewDesign activity;
    String selectedText = "";
    private NativeAdLoader appUtils;
    ViewPager viewPager;
    RelativeLayout contentLayout;
    private BottomNavigationView bottomNavigation;
    private MenuItem headerMenuItem;

    private UserSession userSession;

    private MenuConfig menuConfig;

    private MenuItem homeItem;
    private MenuItem menuActionItem;
    private MenuItem favouriteItem;
    private BannerAdManager adLoaderTimer;
    Toolbar toolbar;
    private AppAdsConfig adsConfig;
    private ToolbarConfig toolbarConfig;
    private FeaturesConfig featuresConfig;


    private SettingsClient settingsClient;

    private RelativeLayout bottomNavigationLayout;
    private List<Card> cards;
    private ArrayList<String> sectionNames;
    private int activeTabIndex;
    private Category category;


    /**
     * Fetches the user's likes, dislikes, comments and reviews and stores each list on the
     * AppConfiguration singleton. A list is replaced only when its array is present in the
     * response, so a missing array keeps the previous value.
     */
    private void loadUserActivities() {
        String url = AppConfiguration.GET_USER_ACTIVITIES + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> param = new HashMap<>();
        param.put("session_key", userSession.getSessionKey());
        // Network errors are ignored, leaving any previously stored activity lists in place.
        ApiClient.getInstance(activity).sendRequest(url, param, new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    // optBoolean yields false when "status" is missing, so such a response is
                    // treated as a failure and nothing is stored.
                    boolean status = response.optBoolean("status");
                    AppLogger.logDebug("userActivity   " + status);
                    if (status) {
                        JSONObject object;
                        try {
                            object = response.optJSONObject("data");
                            if (object != null) {
                                JSONArray jsonArryLikesActivities = object.optJSONArray("likes");
                                JSONArray jsonArraydisLikesActivities = object.optJSONArray("dislikes");
                                JSONArray jsonArryCommentsActivities = object.optJSONArray("comments");
                                JSONArray jsonArryReviewActivities = object.optJSONArray("reviews");

                                if (jsonArryLikesActivities != null) {
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass keeps the generic element
                                    // type, so Gson builds UserActivities objects rather than
                                    // untyped maps.
                                    ArrayList<UserActivities> list = gson.fromJson(jsonArryLikesActivities.toString(), new TypeToken<ArrayList<UserActivities>>() {
                                    }.getType());

                                    AppConfiguration.getInstance().likesActivities = list;

                                }
                                if (jsonArraydisLikesActivities != null) {
                                    Gson gson = new Gson();
                                    ArrayList<UserActivities> list = gson.fromJson(jsonArraydisLikesActivities.toString(), new TypeToken<ArrayList<UserActivities>>() {
                                    }.getType());

                                    AppConfiguration.getInstance().disLikesActivities = list;

                                }
                                if (jsonArryCommentsActivities != null) {
                                    Gson gson = new Gson();
                                    ArrayList<UserActivities> list = gson.fromJson(jsonArryCommentsActivities.toString(), new TypeToken<ArrayList<UserActivities>>() {
                                    }.getType());

                                    AppConfiguration.getInstance().commentActivities = list;

                                }
                                if (jsonArryReviewActivities != null) {
                                    Gson gson = new Gson();
                                    ArrayList<UserActivities> list = gson.fromJson(jsonArryReviewActivities.toString(), new TypeToken<ArrayList<UserActivities>>() {
                                    }.getType());

                                    AppConfiguration.getInstance().reviewActivities = list;

                                }

                            }
                        } catch (Exception ignored) {
                            ignored.printStackTrace();

                        }
                    }

                }
            }
        });

    }

    private void loadBannerAd() {
        // The bottom banner is shown only when the menu type is not "TabBarMenu", compared without
        // regard to case.
        if (!menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            View adrelativeLayout = findViewById(R.id.adrelativeLayout);
            LinearLayout linearLayout = adrelativeLayout.findViewById(R.id.linearLayout);
            // Old views are cleared so repeated calls do not stack banners in the same container.
            linearLayout.removeAllViews();
            adLoaderTimer = new BannerAdManager(linearLayout, activity, false, "Banner - bottom", false);
            adLoaderTimer.load();

        }

    }

    /**
     * Asks the server for a single sign-on version of the given url and opens the returned link in
     * an external viewer.
     */
    private void openSsoUrl(String url) {
        String ssoUrl = AppConfiguration.API_BASE_STAGING + "v3/sso/getuserurl/token/" + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionKey", userSession.getSessionKey());
        params.put("url_destination", url);
        // The session key is left out of the log on purpose.
        AppLogger.logDebugWithTag(logTag2, "params: url_destination=" + url);
        ApiClient.getInstance(activity).sendRequest(ssoUrl, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    AppLogger.logDebugWithTag(logTag2, "response: " + response);
                    boolean status = response.optBoolean("status");
                    if (status) {
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // optString returns an empty string, not null, for a missing key, so
                            // the validity check is what actually stops a missing url.
                            String ssoUrl = data.optString("url");
                            // An invalid url is dropped silently with no snackbar, unlike a
                            // missing data object or a false status.
                            if (ssoUrl != null && Helper.isValidUrl(ssoUrl)) {
                                final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(ssoUrl));
                                startActivity(intent);
                            }
                        } else {
                            Snackbar.make(activity.findViewById(android.R.id.content), "Please try again", Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(activity.findViewById(android.R.id.content), "Please try again", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                AppLogger.logDebugWithTag(logTag2, "error: " + volleyError.getLocalizedMessage());
                Snackbar.make(activity.findViewById(android.R.id.content), "Please try again", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uncheck all bottom navigation menu items
     */
    private void uncheckAllMenuItems() {
        if (headerMenuItem != null) {
            headerMenuItem.setChecked(false);
        }
        if (homeItem != null) {
            homeItem.setChecked(false);
        }
        if (favouriteItem != null) {
            favouriteItem.setChecked(false);
        }

        if (menuActionItem != null) {
            menuActionItem.setChecked(false);
        }
    }

    private void selectBottomNavItem(int index) {
        try {
            // The bar item ids are offset by one from the index passed in, so index 1 selects item
            // id 0. An id that matches no item is left to the view, and any exception is only
            // printed.
            bottomNavigation.setSelectedItemId(index - 1);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    /**
     * Subscribes to every topic in the payload that is not yet subscribed, using the "default"
     * argument. Null topics are skipped, and a failure on one topic is logged without stopping the
     * rest.
     */
    private void subscribeToAwsTopics(AwsPushPayload payload) {
        if (payload != null) {
            Collection<PushTopic> values = payload.getTopics().values();
            // The topic values are copied into a list before looping, so the loop works on a fixed
            // snapshot while subscribing.
            List<PushTopic> topicList = new ArrayList<PushTopic>(values);
            for (int i = 0; i < topicList.size(); i++) {
                PushTopic topic = topicList.get(i);
                if (topic != null) {
                    try {
                        if (!topic.isSubscribed()) {
                            payload.subscribeToTopic(topic, "default");
                        }
                    } catch (AmazonClientException ace) {
                        AppLogger.logErrorWithThrowable(logTag2, "Error occurred during subscription", ace);
                    }
                }
            }
        }
    }

    private void openGoodNews() {
        Intent goodNewsIntent = new Intent(activity, GoodNewsActivity.class);
        startActivity(goodNewsIntent);
    }

    /*
        - Load breaking news into the breaking news strip, if the feature is enabled
     */
    private void loadBreakingNews2(boolean bFullRefresh) {
        try {
            AppConfiguration appConfiguration = AppConfiguration.getInstance(this);
            if (appConfiguration.platFormConfig.featuresConfig.isBreakingNewsEnabled) {
                View breakingnewsrelativeLayout = findViewById(R.id.breakingnewsrelativeLayout);
                LinearLayout linearLayout = breakingnewsrelativeLayout.findViewById(R.id.linearLayout);
                BreakingNewsClass breakingNewsNative = new BreakingNewsClass(this, linearLayout, bFullRefresh);
                breakingNewsNative.loadBreakingNews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void setupBottomNavigation() {
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationLayout = (RelativeLayout) findViewById(R.id.bottom_navigationRL);
        bottomNavigationLayout.setVisibility(View.VISIBLE);
        bottomNavigationView.setVisibility(View.VISIBLE);
        // Color.parseColor throws IllegalArgumentException on a malformed or null-derived colour
        // string, so the three configured colours must be valid "#RRGGBB" or "#AARRGGBB" values or
        // setup fails here.
        int themeColor = Color.parseColor(menuConfig.bottomBackgroundColor);
        bottomNavigationView.setItemBackground(new ColorDrawable(themeColor));
        final int mSelectedIconColor = Color.parseColor(menuConfig.bottomSelectedIconColor);
        final int mUnselectedIconColor = Color.parseColor(menuConfig.bottomUnselectedIconColor);
        // State lists match the first entry whose states fit, so the unchecked entry must stay
        // first; with this order an unchecked item gets mUnselectedIconColor and a checked one
        // gets mSelectedIconColor.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        mUnselectedIconColor,
                        mSelectedIconColor
                });
        bottomNavigationView.setItemIconTintList(colorStateList);
        Menu mainMenu = bottomNavigationView.getMenu();
        ToolbarOrTabBarActions tabBarOrToolbarActions = menuConfig.getToolbarOrTabBarActions();

        HashMap<String, ToolbarModel> tabBarOrToolbarActionsHashMap = tabBarOrToolbarActions.getToolbarModelHashMap();

        // Each action is added only when both its flag is set and the action map holds its key;
        // the numeric argument identifies the action, and items appear in the order of these
        // blocks, not the order of the map.
        if (tabBarOrToolbarActions.isNotificationHub) {
            if (tabBarOrToolbarActionsHashMap.containsKey("notification_hub")) {
                Drawable drawable = getResources().getDrawable(R.drawable.notification_hub);
                this.headerMenuItem = addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("notification_hub"), 8);
            }
        }
        if (tabBarOrToolbarActions.isHome) {
            if (tabBarOrToolbarActionsHashMap.containsKey("home")) {
                Drawable drawable = getResources().getDrawable(R.drawable.home);
                this.homeItem = addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("home"), 11);
                // Home starts checked so it is the highlighted item when the bar first appears.
                this.homeItem.setChecked(true);

            }
        }
        if (tabBarOrToolbarActions.isMenu) {
            if (tabBarOrToolbarActionsHashMap.containsKey("menu")) {
                Drawable drawable = getResources().getDrawable(R.drawable.menu);
                this.menuActionItem = addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("menu"), 12);

            }
        }
        if (tabBarOrToolbarActions.isFavourite) {
            if (tabBarOrToolbarActionsHashMap.containsKey("favourite")) {
                Drawable drawable = getResources().getDrawable(R.drawable.bookmark);
                this.favouriteItem = addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("favourite"), 9);

            }
        }
        // Search, web link and unread article read the actions through the getter again instead of
        // the local copy; both refer to the same configuration object here.
        if (menuConfig.getToolbarOrTabBarActions().isSearch) {
            if (tabBarOrToolbarActionsHashMap.containsKey("search")) {
                Drawable drawable = getResources().getDrawable(R.drawable.search);
                addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("search"), 23);

            }
        }
        if (menuConfig.getToolbarOrTabBarActions().isWebLink) {
            if (tabBarOrToolbarActionsHashMap.containsKey("web_link")) {
                Drawable drawable = getResources().getDrawable(R.drawable.epapers);
                addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("web_link"), 22);

            }
        }
        if (menuConfig.getToolbarOrTabBarActions().isUnreadArticle) {
            if (tabBarOrToolbarActionsHashMap.containsKey("unread_article")) {
                Drawable drawable = getResources().getDrawable(R.drawable.epapers);
                addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("unread_article"), 21);

            }
        }
        if (tabBarOrToolbarActions.isLiveTv) {
            if (tabBarOrToolbarActionsHashMap.containsKey("livetv")) {
                Drawable drawable = getResources().getDrawable(R.drawable.live_tv);
                addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("livetv"), 3);
            }
        }

        if (tabBarOrToolbarActions.isEPaper) {
            if (tabBarOrToolbarActionsHashMap.containsKey("epaper")) {
                Drawable drawable = getResources().getDrawable(R.drawable.epapers);
                addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("epaper"), 4);
            }
        }
        if (tabBarOrToolbarActions.isPopularPost) {
            if (tabBarOrToolbarActionsHashMap.containsKey("popularPost")) {
                Drawable drawable = getResources().getDrawable(R.drawable.popular_post);
                addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("popularPost"), 5);
            }
        }
        // Polls and the user feed also require their feature to be enabled in the platform config,
        // so a configured tab stays hidden when the feature is off.
        if (tabBarOrToolbarActions.isPoll) {
            if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.isEnable()) {
                if (tabBarOrToolbarActionsHashMap.containsKey("poll")) {
                    Drawable drawable = getResources().getDrawable(R.drawable.poll);
                    addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("poll"), 13);
                }
            }
        }
        if (tabBarOrToolbarActions.isUserFeed) {
            if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.isEnable()) {
                if (tabBarOrToolbarActionsHashMap.containsKey("userFeed")) {
                    Drawable drawable = getResources().getDrawable(R.drawable.feed);
                    addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("userFeed"), 14);
                }
            }
        }
        if (tabBarOrToolbarActions.isGoodNews) {
            // Good news is guarded against a missing features config or good news config, and uses
            // a font icon tinted with the toolbar icon colour instead of a drawable resource.
            if (featuresConfig != null && featuresConfig.getGoodNewsConfig() != null && featuresConfig.getGoodNewsConfig().isEnable()) {
                if (tabBarOrToolbarActionsHashMap.containsKey("good_news")) {
                    IconDrawable2 drawable = new IconDrawable2(activity, IconGlyphs.fa_smile_o);
                    drawable.setIconColor(Color.parseColor(toolbarConfig.iconsColor));
                    drawable.applyDefaultSize();
                    addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("good_news"), 15);

                }
            }
        }
        if (tabBarOrToolbarActions.isHoroscope) {
            if (tabBarOrToolbarActionsHashMap.containsKey("horoscope")) {
                Drawable drawable = getResources().getDrawable(R.drawable.horoscope);
                addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("horoscope"), 7);
            }

        }

        if (tabBarOrToolbarActions.isSetting) {
            if (tabBarOrToolbarActionsHashMap.containsKey("setting")) {
                Drawable drawable = getResources().getDrawable(R.drawable.settings);
                addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("setting"), 10);

            }
        }

        // The language action reuses the settings drawable.
        if (tabBarOrToolbarActions.isChooseLanguage) {
            if (tabBarOrToolbarActionsHashMap.containsKey("choose_language")) {
                Drawable drawable = getResources().getDrawable(R.drawable.settings);
                addToolbarMenuItem(mainMenu, drawable, tabBarOrToolbarActionsHashMap.get("choose_language"), 2);
            }
        }


        // Bar height is configured in dp and converted to pixels here; changing the layout params
        // after the items are added still applies because the view has not been laid out yet in
        // this call.
        bottomNavigationView.getLayoutParams().height = (int) Helper.dpToPx(MainActivityNewDesign.this, menuConfig.getBottomBarheight());
        // Set listener for the bottom navigation bar
        bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
                    handleToolbarMenuItem(item, tabBarOrToolbarActionsHashMap, tabBarOrToolbarActions);
                    return false;

                }
        );


    }

    private void loadMenuIcon(Drawable placeholder, MenuItem menuItem, String iconUrl) {


        // An empty url or the literal "default" keeps the placeholder; only other values start a
        // Glide load.
        if (iconUrl != null && !TextUtils.isEmpty((iconUrl)) && !iconUrl.equalsIgnoreCase("default")) {
            try {
                if (!TextUtils.isEmpty((iconUrl))) {
                    RequestBuilder<Bitmap> bitmap = Glide.with(activity).asBitmap();

                    // The icon is swapped in asynchronously once the bitmap arrives; if the load
                    // fails no callback sets anything, so the item keeps whatever icon it already
                    // had. The catch only covers exceptions thrown while starting the request.
                    bitmap.load(iconUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource1, @Nullable Transition<? super Bitmap> transition) {
                            menuItem.setIcon(new BitmapDrawable(getResources(), resource1));
                        }
                    });

                }

            } catch (Exception e) {
                menuItem.setIcon(placeholder);
                e.printStackTrace();
            }

        } else {
            menuItem.setIcon(placeholder);
        }
    }

    /**
     * Clears the personalised feed table off the main thread; onPostExecute adds nothing beyond
     * the default.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            AppDatabase.getInstance(activity).feedDao().clearAll();
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

}
