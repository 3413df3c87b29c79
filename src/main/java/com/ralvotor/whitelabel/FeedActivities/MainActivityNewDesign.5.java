package com.ralvotor.whitelabel.FeedActivities;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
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
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.localNews.LocationNewsFragment;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.weather.WeatherManager;

import app.core.log.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements WeatherManager.WeatherListener, LocationListener, GoogleApiClient.OnConnectionFailedListener, StoryContract.MenuChangeCallback {
    /**
     * Static, so this list is shared by all instances and outlives the activity. loadCategories
     * clears it on each load.
     */
    public static ArrayList<Category> allCategories3 = new ArrayList<>();
    public static int defaultLimit = 100;
    private final String logTag2 = MainActivityNewDesign.class
            .getSimpleName();
    RelativeLayout drawerContainer;
    RelativeLayout contentLayout;
    ViewPager viewPager;
    private String logTag;
    MainActivityNewDesign activity;

    private Location lastLocation;

    private Integer cachedInteger;

    ArrayList<Category> categories;

    private DrawerExpandableAdapter categoryAdapter;
    private NativeAdLoader appUtils;

    int[] adIds;

    // Left slide-in menu
    private ExpandableListView drawerList;
    private DrawerLayout drawerLayout;

    private UserSession userSession;
    private ActionBarDrawerToggle drawerToggle;

    private Category homeCategory;

    private MenuItem headerMenuItem;
    private MenuItem favouriteItem;
    private Category selectedCategory;
    private SettingsClient settingsClient;
    private MenuItem ssoMenuItem;
    private Category currentCategory;

    private RelativeLayout bottomLayout;
    private BottomNavigationView bottomNavigation;
    private AppAdsConfig adsConfig;

    ProgressBar loadingProgress;
    int currentPosition;
    private ArrayList<Category> allCategories;
    private ArrayList<String> titleList;
    private FeaturesConfig featuresConfig;
    private MenuConfig menuConfig;

    /**
     * Any matching broadcast reloads breaking news, passing true.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBreakingNews2(true);
        }
    };

    String currentTitle = "";

    /**
     * Deletes every personalised feed row on a background thread, keeping the database work off
     * the main thread.
     */
    class ClearPersonalisedFeedTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase.getInstance(activity).personalisedFeedDao().deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private void setupBottomStrip() {
        // A colour of 0 counts as "not configured", so a fully transparent colour cannot be set
        // from config.
        if (menuConfig.bottomStripConfig.getBackgroundColor() != 0) {
            bottomNavigation.setBackgroundColor(menuConfig.bottomStripConfig.getBackgroundColor());
        }
        bottomNavigation.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        ArrayList<BottomStripActions> actions = menuConfig.bottomStripConfig.getBottomStripActions();
        if (actions != null && actions.size() > 0) {
            // The first state set is the negated checked attribute, so it matches unchecked items
            // and gets the unselected colour. The checked set gets the selected colour. The same
            // list tints both the text and the icons.
            ColorStateList colorStateList = new ColorStateList(new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}}, new int[]{menuConfig.bottomStripConfig.getUnselectedColor(), menuConfig.bottomStripConfig.getSelectedColor()});
            bottomNavigation.setItemTextColor(colorStateList);
            bottomNavigation.setItemIconTintList(colorStateList);
            addBottomStripMenuItems(actions);
            menuConfig.getToolbarOrTabBarActions();
            // The item id decides which screen opens. Returning true marks the item as selected.
            bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                    int id = item.getItemId();
                    switch (id) {
                        case 8:
                            showFragmentInBottomView(new SavedArticlesFragment());
                            break;
                        case 9:
                            showFragmentInBottomView(new EpaperFragment());
                            break;
                        case 24:
                            // The preference key ends with the device language, so a location
                            // chosen under one language is not found under another.
                            String location = RwPref.getInstance(MainActivityNewDesign.this, "AppConfig").getString("selectedLocation" + Helper.getDeviceLanguage(), "");
                            if (TextUtils.isEmpty(location)) {
                                if (lastLocation != null) {
                                    Helper.openLocationFilter(MainActivityNewDesign.this, true, "" + lastLocation.getLatitude(), "" + lastLocation.getLongitude(), true);
                                } else {
                                    Helper.openLocationFilter(MainActivityNewDesign.this, false, "", "", true);
                                }
                                // With no saved location the location filter opens instead, and
                                // returning false leaves the tapped item unselected so the strip
                                // still shows the previous tab. The last known location is passed
                                // only when one has been received.
                                return false;
                            }
                            showFragmentInBottomView(new LocationNewsFragment());
                            break;
                        case 11:
                            // The overlay is hidden before switching back to the feed so the feed
                            // becomes visible.
                            hideOverlayView();
                            if (drawerList != null && adIds != null) {
                                setSelectedMenuItem(0);
                            }
                            if (allCategories != null && allCategories.size() > 0) {
                                // Selects a copy of the first category rather than the instance
                                // held in the list.
                                selectedCategory = new Category(allCategories.get(0).categoryId, allCategories.get(0).Name, allCategories.get(0).type, allCategories.get(0).icon, allCategories.get(0).subCategories, allCategories.get(0).link);
                                selectCategory(selectedCategory, 1, false);
                            }
                            break;
                        case 25:
                            hideOverlayView();
                            int position = 0;
                            Category category = new Category();
                            for (int i = 0; i < allCategories.size(); i++) {
                                if (allCategories.get(i).categoryId.equals(actions.get(id).getValue().getId())) {
                                    category = allCategories.get(i);
                                    position = i;
                                }
                            }
                            if (category != null) {
                                Category cat = new Category(category.categoryId, category.Name, category.type, category.icon, category.subCategories, category.link);
                                cat.setParentIndex(category.getParentIndex());
                                // The drawer is closed only when the menu type is the sliding
                                // drawer.
                                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                }
                                if (drawerList != null && adIds != null) {
                                    setSelectedMenuItem(position);
                                }
                                selectCategory(cat, 1, false);
                                return true;
                            }
                    }
                    return true;
                }
            });
        } else {
            // Without any configured actions, both the strip and its container are hidden.
            bottomNavigation.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps three records of the drawer selection in step: the cached index, the checked row in
     * the list, and the shared adIds array. That array is also handed to DrawerExpandableAdapter,
     * so the adapter reads the same values. Slot 0 takes the index and slot 1 is reset to -1.
     * Callers check that drawerList and adIds are non-null first, and adIds must hold at least two
     * entries.
     */
    private void setSelectedMenuItem(int i) {
        cachedInteger = i;
        drawerList.setItemChecked(i, true);
        adIds[0] = i;
        adIds[1] = -1;
    }

    /**
     * In dark mode the surface colour is used and menuConfig colours are ignored. Otherwise
     * colorForMenu is parsed with Color.parseColor, which throws IllegalArgumentException for a
     * malformed colour string.
     */
    private void styleMenuView(GradientConfig gradientConfig, ExpandableListView syncDrawerList) {
        if (Helper.getInstance().isDarkModeEnabled(activity)) {
            syncDrawerList.setBackgroundColor(activity.getResources().getColor(R.color.colorSurface));
            drawerContainer.setBackgroundColor(activity.getResources().getColor(R.color.colorSurface));
        } else {
            syncDrawerList.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
            if (gradientConfig != null && gradientConfig.gradientStatus) {
                // If applying the gradient fails, the container falls back to the plain menu
                // colour so it is never left unstyled.
                try {
                    Helper.applyMenuBackground(menuConfig, syncDrawerList, drawerContainer);
                } catch (Exception e) {
                    e.printStackTrace();
                    drawerContainer.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
                }
            } else {
                drawerContainer.setBackgroundColor(Color.parseColor(menuConfig.colorForMenu));
            }
        }
        // Removes the default expand arrows. The group and child listeners are set here on every
        // call.
        syncDrawerList.setGroupIndicator(null);
        syncDrawerList.setOnGroupClickListener(new GroupClickListener());
        syncDrawerList.setOnChildClickListener(new ChildClickListener());

    }

    /**
     * Replaces the item's icon with a custom image action view. Clicks are handled on that image
     * view, which opens either the language chooser or live TV depending on isLanguageMenu.
     */
    private void setMenuIconWithAction(MenuItem menuItem, Drawable placeholder, String url, boolean isLanguageMenu) {
        menuItem.setActionView(R.layout.livetv_imageview);
        ImageView imageView = (ImageView) menuItem.getActionView();
        try {
            RequestBuilder<Bitmap> asBitmap = Glide
                    .with(activity)
                    .asBitmap();
            asBitmap
                    .load(url);
            asBitmap
                    .placeholder(placeholder)
                    .error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.a_4)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmapImage, @Nullable Transition<? super Bitmap> glideAnimation) {
                            imageView.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmapImage));
                            int width = bitmapImage.getWidth();
                            int height = bitmapImage.getHeight();
                            // The target height is 28 dp converted to pixels for the current
                            // density.
                            float newHeight = (float) Helper.dpToPx(activity, 28.0F);
                            // Keep the logo's aspect ratio at the standard height
                            int scaledWidth = (int) ((newHeight / height) * width);
                            AppLogger.logInfoWithTag("livetv", "width- " + scaledWidth);

                            // The view gets 45 px more than the scaled width, so the 168 px
                            // example above becomes 213 px wide. The height is set to exactly 84
                            // px.
                            imageView.getLayoutParams().width = scaledWidth + 45;
                            AppLogger.logInfoWithTag("livetv", "height standard- " + newHeight);

                            imageView.getLayoutParams().height = (int) newHeight;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLanguageMenu) {
                    applySelectedLanguage();
                } else {
                    Helper.openLiveTv(MainActivityNewDesign.this);
                }

            }
        });
    }

    /**
     * Rebuilds the menu from the "data" array. All three lists are cleared first, including the
     * static allCategories3, so repeated loads never duplicate entries. If a JSONException is
     * thrown partway, the lists keep only the entries added before the failure.
     */
    private void loadCategories(JSONObject jsonObject) {
        try {
            loadingProgress.setVisibility(View.GONE);
            JSONArray menus = jsonObject.getJSONArray("data");
            allCategories.clear();
            allCategories3.clear();
            categories.clear();
            // looping through all menu entries
            for (int i = 0; i < menus.length(); i++) {
                JSONObject FeedsObj = menus.getJSONObject(i);
                addCategoryFromJson(FeedsObj, i);
            }
            // Runs after the server entries are parsed and before the built-in entries are
            // appended, so only server categories are present at this point.
            checkPreferredCategories();
            if (userSession.isLoggedIn() && AppConfiguration.getInstance().getPremiumFeaturesConfig().isPostActivities()) {
                loadUserActivities();
            }
            // Only the first category's subcategories are sorted, using Category's natural
            // ordering. Empty or null lists are skipped.
            if (allCategories != null && allCategories.size() > 0) {
                ArrayList<Category> subCategories = allCategories.get(0).subCategories;
                if (subCategories != null && subCategories.size() > 0) {
                    Collections.sort(subCategories);
                }
            }
            // Built-in entries are appended only for these two menu types. The order of the checks
            // below is the order the entries appear in the menu, after the server categories.
            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {

                featuresConfig = null;
                if (AppConfiguration.getInstance(activity).platFormConfig != null) {
                    featuresConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig;
                }
                if ((featuresConfig != null)) {
                    if (featuresConfig.getUnreadNews() != null && featuresConfig.getUnreadNews().isNewsEnable()) {
                        // Built-in entries use fixed string ids and type names such as
                        // "unreadArticle" or "poll". The type names are what later code can match
                        // on, so keep them unchanged.
                        Category unreadNewsCategory = new Category("15", featuresConfig.getUnreadNews().getTitle(), "unreadArticle", "", new ArrayList<Category>(), "");

                        allCategories.add(unreadNewsCategory);
                    }
                    if (featuresConfig.getLocationNews() != null && featuresConfig.getLocationNews().isNewsEnable()) {
                        Category locationNewsCategory = new Category("16", featuresConfig.getLocationNews().getTitle(), "locationArticle", "", new ArrayList<Category>(), "");

                        allCategories.add(locationNewsCategory);
                    }
                    if (featuresConfig.pollsConfig != null && featuresConfig.pollsConfig.isEnable()) {
                        Category pollsCategory = new Category("10", featuresConfig.pollsConfig.getTitle(), "poll", "", new ArrayList<Category>(), "");
                        allCategories.add(pollsCategory);
                    }
                    if (featuresConfig.getGoodNewsConfig() != null && featuresConfig.getGoodNewsConfig().isEnable()) {
                        Category goodNewsCategory = new Category("11", featuresConfig.getGoodNewsConfig().getTitle(), "goodnews", "", new ArrayList<Category>(), "");
                        allCategories.add(goodNewsCategory);
                    }
                    if (featuresConfig.getFabricationConfig() != null && featuresConfig.getFabricationConfig().isEnable()) {
                        Category fabricationNewsCategory = new Category("12", featuresConfig.getFabricationConfig().getTitle(), "fabrication", "", new ArrayList<Category>(), "");
                        allCategories.add(fabricationNewsCategory);
                        AppLogger.logDebugWithTag(logTag2, "Fabrication");
                    }

                    // add menu entries for notification history and recent stories
                    if (featuresConfig.notificationHub != null && featuresConfig.notificationHub.isStatus()) {
                        homeCategory = new Category("1", featuresConfig.notificationHub.getTitle(), "Notifications", "", new ArrayList<Category>(), "");
                        allCategories.add(homeCategory);
                    }
                    if (featuresConfig != null && featuresConfig.horoscope != null && featuresConfig.horoscope.isStatus()) {
                        Category horoscopeCategory = new Category("7", featuresConfig.horoscope.getTitle(), "Today's Horoscope", "", new ArrayList<Category>(), "");
                        allCategories.add(horoscopeCategory);

                    }
                    if (featuresConfig.isRecentStoriesEnabled) {
                        Category temp1 = new Category("5", "Recent Stories", "Recent Stories", "", new ArrayList<Category>(), "");
                        allCategories.add(temp1);
                    }
                    if (featuresConfig.multipleSitesConfig != null && featuresConfig.multipleSitesConfig.isMultipleSitesEnabled) {
                        Category category = new Category("8", featuresConfig.multipleSitesConfig.titleMultipleSites, "language", "", new ArrayList<Category>(), "");
                        allCategories.add(category);
                    }
                    if (featuresConfig.personalisationConfig != null && featuresConfig.personalisationConfig.isEnable()) {
                        Category category = new Category("9", featuresConfig.personalisationConfig.getTitle(), "userFeed", "", new ArrayList<Category>(), "");
                        allCategories.add(category);
                    }
                }
                if (AppConfiguration.getInstance(activity).ePaperEnabled) {
                    Category epaperCategory = new Category("2", getString(R.string.epaper), "epaper", "", new ArrayList<Category>(), "");
                    allCategories.add(epaperCategory);
                }
                if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isSavedArticle) {
                    Category temp2 = new Category("3", getString(R.string.saved_articles), "favorite", "", new ArrayList<Category>(), "");
                    allCategories.add(temp2);
                }
                if (AppConfiguration.getInstance().design.getNewsForMeConfig().isStatus() && Helper.loadBooleanPref(activity, "remote-config-pref", "is_user_part_of_news_for_me_audience", false)) {
                    Category newsForMeCategory = new Category("5", "News For Me", "newsforme", "https://www.pinclipart.com/picdir/middle/454-4545041_newspaper-png-icon-news-paper-logo-icon-clipart.png", new ArrayList<Category>(), "");
                    allCategories.add(newsForMeCategory);
                }


                // Settings is always added for these menu types, whatever the feature flags say.
                Category temp3 = new Category("4", getString(R.string.settings), "settings", "", new ArrayList<Category>(), "");
                allCategories.add(temp3);
                // The single "13" entry reads as profile or logout when the user is logged in,
                // depending on whether the profile form is enabled, and as login otherwise.
                if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {
                    if (userSession != null && userSession.isLoggedIn()) {
                        if (AppConfiguration.getInstance().design.getSsoLogin().getFormProfileConfig() != null && AppConfiguration.getInstance().design.getSsoLogin().getFormProfileConfig().isProfileEnable()) {
                            Category signInCategory = new Category("13", getString(R.string.profile), "ssologin", "", new ArrayList<Category>(), "");
                            allCategories.add(signInCategory);
                        } else {
                            Category signInCategory = new Category("13", getString(R.string.logout), "ssologin", "", new ArrayList<Category>(), "");
                            allCategories.add(signInCategory);
                        }
                    } else {
                        Category signInCategory = new Category("13", getString(R.string.login), "ssologin", "", new ArrayList<Category>(), "");
                        allCategories.add(signInCategory);
                    }

                }

                // The entry is added only when an API key is present as well as the enabled flag.
                if (featuresConfig.getSodyoConfig() != null && featuresConfig.getSodyoConfig().isSodyoEnabled() && Helper.isNonEmpty(featuresConfig.getSodyoConfig().getApiKey())) {
                    Category sodyoCategory = new Category("14", featuresConfig.getSodyoConfig().getQrTitleOnSlider(), "sodyo", featuresConfig.getSodyoConfig().getIcon(), new ArrayList<Category>(), "");
                    allCategories.add(sodyoCategory);
                }

                // The adapter receives the same adIds array that setSelectedMenuItem writes to, so
                // selection changes made here show in the drawer.
                categoryAdapter = new DrawerExpandableAdapter(activity, allCategories, adIds, new DrawerExpandableAdapter.DrawerCallback() {
                    @Override
                    public void onAction() {
                        openUserAccount();
                    }
                });
                //set the adapter
                drawerList.setAdapter(categoryAdapter);
            }
            // With nothing to show, the content layout is just made visible and no category is
            // selected.
            if (allCategories.size() < 1) {
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                // Two separate copies of the first category are made. The colour tweak below is
                // applied to temp only, so selectedCategory keeps the original values.
                selectedCategory = new Category(allCategories.get(0).categoryId, allCategories.get(0).Name, allCategories.get(0).type, allCategories.get(0).icon, allCategories.get(0).subCategories, allCategories.get(0).link);
                Category temp = new Category(allCategories.get(0).categoryId, allCategories.get(0).Name, allCategories.get(0).type, allCategories.get(0).icon, allCategories.get(0).subCategories, allCategories.get(0).link);

                // Matches the cached selection to the first entry being selected below.
                cachedInteger = 0;
                if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
                    // For this one package name, the first category is given a fixed colour before
                    // it is shown.
                    temp.categoryColor = "#EE6100";
                }
                selectCategory(temp, 1, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a remote icon for a toolbar item. When SSO is enabled, the user is logged in and the
     * API flag is set, item 18 gets a badge action view and is remembered in ssoMenuItem. Under
     * the same conditions, item 19 also gets a profile action view.
     */
    private void setMenuItemIcon(MenuItem menu, Drawable placeholder, String url, int showIfRoom) {
        AppLogger.logDebugWithTag(logTag, "setMenuItem: " + url);
        try {
            RequestBuilder<Bitmap> asBitmap = Glide
                    .with(activity)
                    .asBitmap();
            asBitmap
                    .load(url);
            asBitmap
                    .placeholder(placeholder)
                    .error(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.a_4)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmapImage, @Nullable Transition<? super Bitmap> glideAnimation) {
                            if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && userSession != null && userSession.isLoggedIn() && menu.getItemId() == 18 && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
                                ssoMenuItem = menu;
                                addBadgeActionItem(bitmapImage, menu, showIfRoom);
                            } else {
                                menu.setIcon(new BitmapDrawable(activity.getResources(), bitmapImage)).setShowAsAction(showIfRoom);
                            }
                            if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && userSession != null && userSession.isLoggedIn() && menu.getItemId() == 19 && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
                                addUserProfileActionItem(bitmapImage, menu, showIfRoom);
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A font file in the app's fonts directory takes priority. Otherwise the bundled "fonts/"
     * asset is loaded, and Typeface.createFromAsset throws if that asset is missing too.
     */
    private Typeface loadTypeface(String fontName) {
        File fontFile = new File(Helper.getFontsDir(activity), fontName);
        if (fontFile.exists()) {
            // Prefer the font file on disk, else fall back to the bundled asset
            return Typeface.createFromFile(fontFile);
        }
        return Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontName);
    }
}
