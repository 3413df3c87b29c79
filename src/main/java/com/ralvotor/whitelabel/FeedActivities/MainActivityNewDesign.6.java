package com.ralvotor.whitelabel.FeedActivities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.astuetz.PagerSlidingTabStrip;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.disha.thedishaapp.R;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velsalin.fireworklibrary.FwSDK;
import com.velsalin.fireworklibrary.d0;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.weather.WeatherManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivityNewDesign extends BaseActivity implements WeatherManager.WeatherListener, LocationListener, GoogleApiClient.OnConnectionFailedListener, StoryContract.MenuChangeCallback {
    private NativeAdLoader appUtils;
    private UserSession userSession;
    private Category pCat;
    private boolean isLoggedIn;
    private ExpandableListView drawerList;
    private ToolbarConfig toolbarConfig;
    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    private HashMap<String, ToolbarModel> toolbarActionMap;
    int[] adIds;
    private RelativeLayout adContainer;
    private AdConfig adConfig;
    private boolean pendingRefresh;
    private AppAdsConfig adsConfig;
    private FeaturesConfig featuresConfig;
    PagerSlidingTabStrip tabStrip;

    private GoogleApiClient googleApiClient;

    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private CastContext mCastContext;
    private MenuConfig menuConfig;
    ViewPager viewPager;
    CategoryStateAdapter pager2Adapter;
    ViewPager2 viewPager2;
    private Category currentCategory;
    private ArrayList<String> sectionNames;
    private ArrayList<Category> allCategories;
    ArrayList<Category> categories2;
    BottomNavigationView bottomNavigation;
    private int activeMenuType;
    int currentIndex;
    MainActivityNewDesign activity;
    RelativeLayout parentLayout;
    MenuTextView menuTextView;
    String themeColor;

    /**
     * Clears stored data in the app database off the main thread.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Room rejects queries on the main thread by default, which is why the delete runs in
            // doInBackground.
            AppDatabase.getInstance(activity).feedDao()
                    .deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    private void addBottomStripMenuItems(ArrayList<BottomStripActions> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            // Only a "Home" entry may omit its value or name and fall back to "Home". Every other
            // key needs a non-null value, or getName() throws.
            String title = "Home";
            if (arrayList.get(i).getKey().equalsIgnoreCase("Home")) {
                if (!(arrayList.get(i).getValue() == null || TextUtils.isEmpty(arrayList.get(i).getValue().getName()))) {
                    title = arrayList.get(i).getValue().getName();
                }
            } else {
                title = arrayList.get(i).getValue().getName();
            }
            if (arrayList.get(i).getKey().equalsIgnoreCase("notification_hub")) {
                // The fixed item ids (8, 25, 11, 9, 24) tell the selection handling which
                // destination was tapped. Every item uses order 0, so insertion order sets the
                // on-screen order.
                bottomNavigation.getMenu().add(Menu.NONE, 8, 0, title)
                        .setIcon(AppCompatResources.getDrawable(this, R.drawable.notification_hub));
            } else if (arrayList.get(i).getKey().equalsIgnoreCase("cus_cat")) {
                MenuItem menuItem = bottomNavigation.getMenu().add(Menu.NONE, 25, 0, title);
                d.h.a.a.b icon = new d.h.a.a.b(this, d.h.a.a.c.a.fa_circle);
                icon.b(menuConfig.bottomStripConfig.getUnselectedColor());
                menuItem.setIcon(icon);
            } else if (arrayList.get(i).getKey().equalsIgnoreCase("home")) {
                bottomNavigation.getMenu().add(Menu.NONE, 11, 0, title)
                        .setIcon(AppCompatResources.getDrawable(this, R.drawable.home));
            } else if (arrayList.get(i).getKey().equalsIgnoreCase("favourite")) {
                bottomNavigation.getMenu().add(Menu.NONE, 9, 0, title)
                        .setIcon(AppCompatResources.getDrawable(this, R.drawable.bookmark));
            }
            else if (arrayList.get(i).getKey().equalsIgnoreCase("location_news")) {
                bottomNavigation.getMenu().add(Menu.NONE, 24, 0, title)
                        .setIcon(AppCompatResources.getDrawable(this, R.drawable.ic_location_menu));
            }

            // A remote icon URL replaces the built-in drawable once Glide delivers the bitmap. An
            // empty URL keeps the built-in drawable.
            if (!TextUtils.isEmpty(arrayList.get(i).getIcon())) {
                RequestBuilder<Bitmap> builder = Glide.with(getApplicationContext()).asBitmap().load(arrayList.get(i).getIcon());
                // The callback fires later, after all items are added, so the loop index is
                // captured here. It assumes the i-th menu item belongs to the i-th action; if no
                // item sits at that position, the exception is swallowed and the icon is skipped.
                final int iconIndex = i;
                builder.into(
                        new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                try {
                                    Drawable favIcon = new BitmapDrawable(getResources(), resource);
                                    bottomNavigation.getMenu()
                                            .getItem(iconIndex)
                                            .setIcon(favIcon);
                                } catch (IndexOutOfBoundsException e) {

                                }
                            }
                        }
                );
            }


        }
    }

    private void initConfig() {
        // isInitialized is reset at the start so that a repeated call starts from the
        // uninitialised state.
        isInitialized = false;
        themeColor = "#EE6100";
        activity = this;
        menuConfig = AppConfiguration.getInstance(activity).design.menuConfig;
        toolbarConfig = AppConfiguration.getInstance(activity).design.toolbarConfig;
        toolbarModels = toolbarConfig.toolbarModelArrayList;
        toolbarActionMap = toolbarConfig.getToolbarOrTabBarActions().getToolbarModelHashMap();
        // Defaults to true, so a fresh install shows the intro the first time a BriefFragment page
        // is selected.
        pendingRefresh = Helper.loadBooleanPref(activity, MainActivityNewDesign.class.getName(), "first_time_brief", true);
        try {
            // If the platform config is missing, the error is logged and featuresConfig stays
            // null. Callers must allow for that.
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        userSession = new UserSession(activity);
        isLoggedIn = userSession.isLoggedIn();
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(MainActivityNewDesign.this);
        settingsClient = LocationServices.getSettingsClient(MainActivityNewDesign.this);
    }

    /**
     * A configured icon other than "default" goes through setMenuItemIcon. Otherwise the passed
     * drawable is used, and the item always shows in the toolbar.
     */
    private MenuItem addToolbarMenuItem(Menu menu, Drawable drawable, ToolbarModel toolbarModel, int id) {
        MenuItem menuItem = menu.add(Menu.NONE, id, toolbarModel.getOrder(), "");
        if (Helper.isNonEmpty(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
            setMenuItemIcon(menuItem, drawable, toolbarModel.getIcon(),
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menuItem.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }
        return menuItem;
    }

    /**
     * The Firework SDK starts only when the platform config enables it. The device's ANDROID_ID is
     * passed along with the client id.
     */
    private void initFirework() {
        if (AppConfiguration.getInstance().platFormConfig.isFireworkExist) {
            FwSDK.q0(this, AppConfiguration.getInstance().platFormConfig.fireworkClientId, Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID), new FwSDK.d_2() {
                @Override
                public void a(@NonNull d0 state, @NonNull String description) {

                }
            });
            com.velsalin.fireworklibrary.h_2 fwOptions = new com.velsalin.fireworklibrary.h_2();
            fwOptions.e(true);
            fwOptions.f("");
            FwSDK.b_3.T0(fwOptions);
            FwSDK.b_3.U0("https://www.newsportal.example");
        }
    }

    /**
     * A non-empty title from the config takes precedence over the caller's title.
     */
    private void addMenuItemWithAction(Menu menu, Drawable drawable, ToolbarModel toolbarModel, int id, String title) {
        MenuItem menuItem = null;
        if (toolbarModel.getTitle() != null && !toolbarModel.getTitle().isEmpty()) {
            menuItem = menu.add(Menu.NONE, id, toolbarModel.getOrder(), toolbarModel.getTitle());
        } else {
            menuItem = menu.add(Menu.NONE, id, toolbarModel.getOrder(), title);
        }
        // "always" and "ifroom" pick the show-as-action mode; any other action string puts the
        // item in the overflow menu.
        if (toolbarModel.getAction().equalsIgnoreCase("always")) {
            // Ids 3 and 2 use setMenuIconWithAction for remote icons. Id 2 does so only when
            // single-click language is on, and only under "always".
            if (id == 3 && (Helper.isNonEmpty(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default"))) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                setMenuIconWithAction(menuItem, drawable, toolbarModel.getIcon(), false);
            } else if (id == 2 && (Helper.isNonEmpty(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default")) && AppConfiguration.getInstance().platFormConfig.featuresConfig.isSingleClickLanguage) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                setMenuIconWithAction(menuItem, drawable, toolbarModel.getIcon(), true);
            } else {
                menuItem.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // The local drawable is set first, so the item has an icon until the remote one
                // replaces it.
                if (toolbarModel.getIcon() != null && !toolbarModel.getIcon().isEmpty() && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                    setMenuItemIcon(menuItem, drawable, toolbarModel.getIcon(),
                            MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }

        } else if (toolbarModel.getAction().equalsIgnoreCase("ifroom")) {
            if (id == 3 && (Helper.isNonEmpty(toolbarModel.getIcon()) && !toolbarModel.getIcon().equalsIgnoreCase("default"))) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                setMenuIconWithAction(menuItem, drawable, toolbarModel.getIcon(), false);
            } else {
                menuItem.setIcon(drawable).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (toolbarModel.getIcon() != null && !toolbarModel.getIcon().isEmpty() && !toolbarModel.getIcon().equalsIgnoreCase("default")) {
                    setMenuItemIcon(menuItem, drawable, toolbarModel.getIcon(),
                            MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }


        } else {
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    /**
     * Both conditions must hold: Play services report SUCCESS and the shared CastContext can be
     * obtained. Any exception from CastContext returns false even when Play services are present.
     */
    private boolean isCastAvailable() {
        boolean isCastAvailable = GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
        try {
            mCastContext = CastContext.getSharedInstance(activity);
        } catch (Exception e) {
            return false;
        }
        return isCastAvailable;
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #enableAutoManage} method to automatically manage
     * the API
     */
    private synchronized void buildGoogleApiClient() {

        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(MainActivityNewDesign.this);
        // Auto-manage ties the client's connection to this activity's lifecycle. The id 0 must be
        // unique among auto-managed clients in this activity.
        builder.enableAutoManage(MainActivityNewDesign.this, 0, MainActivityNewDesign.this);
        builder.d(MainActivityNewDesign.this);
        builder.addApi(LocationServices.API);
        googleApiClient = builder.build();
        googleApiClient.d();
    }

    private void setupShortStoryPager() {
        viewPager = findViewById(R.id.pager);

        viewPager2 = findViewById(R.id.shortStoryPager);
        viewPager.setVisibility(View.GONE);
        viewPager2.setVisibility(View.VISIBLE);
        // Swiping between categories is allowed only when the feature flag is on. Programmatic
        // page changes still work either way.
        if (!AppConfiguration.getInstance().platFormConfig.featuresConfig.isShortNewsCategorySwipe)
            viewPager2.setUserInputEnabled(false);

        // Offscreen limit 1, no prefetch and a zero view cache keep only the adjacent pages alive.
        viewPager2.setOffscreenPageLimit(1);
        try {
            // This relies on ViewPager2 holding a RecyclerView as its first child. Any cast or
            // null failure is logged and the defaults are kept.
            RecyclerView recyclerView = ((RecyclerView) viewPager2.getChildAt(0));
            recyclerView.getLayoutManager().setItemPrefetchEnabled(false);
            recyclerView.setItemViewCacheSize(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Leaves 50dp at the bottom so the tab bar does not cover the pager content. The margin is
        // set before the adapter is attached.
        if (menuConfig.type.equalsIgnoreCase("TabBarMenu"))
            ((ViewGroup.MarginLayoutParams) viewPager2.getLayoutParams()).bottomMargin = (int) Helper.dpToPx(activity, 50);

        viewPager2.setAdapter(pager2Adapter);
        try {
            // If the configured font file cannot be loaded, the bundled menutext.ttf asset is
            // used.
            menuTextView.setTypeface(loadTypeface(getString(R.string.menuFontFileName)), Typeface.NORMAL);
        } catch (Exception ex) {
            menuTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf"), Typeface.NORMAL);
        }

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                try {
                    if (pager2Adapter.getFragment(position) instanceof BriefFragment) {
                        adContainer.setVisibility(View.GONE);
                        // The cast button is moved only when activeMenuType differs from this
                        // layout's number (1, 2 or 3). With TabBarMenu it is never moved.
                        if (activeMenuType != 1 && !menuConfig.type.equalsIgnoreCase("TabBarMenu"))
                            positionCastButtonBottomRight();
                        // This is the one-time intro for the brief page. The in-memory flag and
                        // the stored preference are both cleared, so it opens once per install,
                        // not once per launch.
                        if (pendingRefresh) {
                            startActivity(new Intent(activity, TripToBriefLayoutActivity.class));
                            pendingRefresh = false;
                            Helper.saveBooleanPref(activity, MainActivityNewDesign.class.getName(), "first_time_brief", false);
                        }
                    } else if (adConfig != null && adConfig.isEnable() && Helper.isNonEmpty(adConfig.getAdUnitID())) {
                        adContainer.setVisibility(View.VISIBLE);
                        if (activeMenuType != 2 && !menuConfig.type.equalsIgnoreCase("TabBarMenu"))
                            positionCastButtonAbove(adContainer.getId());
                    } else {
                        adContainer.setVisibility(View.GONE);
                        if (activeMenuType != 3 && !menuConfig.type.equalsIgnoreCase("TabBarMenu"))
                            positionCastButtonBottomRightFab();
                    }
                    if (drawerList != null && adIds != null) {
                        // Page 0 always selects drawer item 0. Other pages map through
                        // allCategories, and a category not found there also falls back to item 0.
                        if (position != 0) {
                            Category category = categories2.get(position);
                            int index = 0;
                            if (allCategories.contains(category)) {
                                index = allCategories.indexOf(category);
                            }

                            setSelectedMenuItem(index);
                            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                                if (menuConfig.bottomStripConfig != null && menuConfig.bottomStripConfig.isStatus()) {
                                    ArrayList<BottomStripActions> bottomStripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                                    if (bottomStripActions != null && bottomStripActions.size() > 0) {
                                        // Starts at 1, so the first bottom-strip entry is never
                                        // selected from a page change. Several matches each call
                                        // selectBottomNavItem, and the last one wins.
                                        for (int s = 1; s < bottomStripActions.size(); s++) {
                                            if (category.equals(bottomStripActions.get(s).getValue().getId())) {
                                                selectBottomNavItem(s);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            setSelectedMenuItem(0);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                super.onPageSelected(position);
            }
        });
    }


    private void setupTabStrip() {
        tabStrip = findViewById(R.id.tabs);
        try {
            tabStrip.setTypeface(loadTypeface(getString(R.string.menuFontFileName)), Typeface.NORMAL);
        } catch (Exception ex) {
            tabStrip.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf"), Typeface.NORMAL);
        }
        // The strip is bound to viewPager here, so viewPager must already be found and hold its
        // adapter.
        tabStrip.setViewPager(viewPager);
        tabStrip.setBackgroundColor(Color.parseColor(menuConfig.colorForHorizontalMenu));
        // These package-specific colour settings come after the generic config colours so that
        // they override them. Moving them earlier would let the config colours win.
        if (activity.getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            if (currentCategory != null)
                tabStrip.setBackgroundColor(Color.parseColor(currentCategory.categoryColor));
        }
        tabStrip.setTextColor(Color.parseColor(menuConfig.horizontalMenuTextColor));
        tabStrip.setIndicatorColor(Color.parseColor(menuConfig.colorForHorizontalDrawerSelector));
        if (activity.getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }
        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setBackgroundColor(Color.parseColor(themeColor));
        }
        // With no menu type configured, the text size stays 0.
        int size = 0;
        if (menuConfig.type != null && !TextUtils.isEmpty(menuConfig.type)) {
            size = menuConfig.horizontalMenuTextSize;
        }
        int spSize = Helper.spToPx(size, activity);

        tabStrip.setTextSize(spSize);

        // menuConfig.height is in dp. For example, 48 becomes 144px on a 3x density screen.
        tabStrip.getLayoutParams().height = (int) Helper.dpToPx(MainActivityNewDesign.this, menuConfig.height);

        tabStrip.requestLayout();


        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabStrip.setTextColor(Color.WHITE);
            tabStrip.setIndicatorColor(Color.WHITE);
        }

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every selected tab is logged, before any drawer update.
                logCategoryView(categories2.get(position));
                if (drawerList != null && adIds != null) {
                    if (position != 0) {
                        Category category = categories2.get(position);
                        int index = 0;
                        if (allCategories.contains(category)) {
                            index = allCategories.indexOf(category);
                        }

                        setSelectedMenuItem(index);
                        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                            if (menuConfig.bottomStripConfig != null && menuConfig.bottomStripConfig.isStatus()) {
                                ArrayList<BottomStripActions> bottomStripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                                if (bottomStripActions != null && bottomStripActions.size() > 0) {
                                    for (int s = 1; s < bottomStripActions.size(); s++) {
                                        if (category.equals(bottomStripActions.get(s).getValue().getId())) {
                                            selectBottomNavItem(s);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        setSelectedMenuItem(0);
                    }
                }
                // Pulls a new theme colour for each selected page and calls invalidateOptionsMenu
                // so the toolbar is rebuilt in that colour.
                if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
                    themeColor = allCategories.get(position).categoryColor;
                    tabStrip.setBackgroundColor(Color.parseColor(themeColor));
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
