package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.weather.WeatherManager;
import com.ralvotor.whitelabel.weather.model.WeatherData;

import network.request.volley.api.client.ApiClient;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

// Main news screen: menu and drawer setup, category pagers, weather and location hooks.
public class MainActivityNewDesign extends BaseActivity implements
        WeatherManager.WeatherListener
        , LocationListener
        ,
        GoogleApiClient.OnConnectionFailedListener, StoryContract.MenuCh {
    RelativeLayout drawerContainer;

    RelativeLayout contentLayout;
    ImageView bannerLogo;
    MainActivityNewDesign activity;
    private MenuConfig menuConfig;
    private FeaturesConfig featuresConfig;
    private DrawerLayout drawerLayout;
    private ExpandableListView drawerList;
    private DrawerExpandableAdapter categoryAdapter;
    private ActionBarDrawerToggle drawerToggle;
    MenuTextView leftMenuText;
    private Category selectedCategory;
    private Category currentCategory;
    private Category pendingCategory;
    private Category pendingSecondCategory;

    private MenuItem locationMenuItem;
    private WeatherData weatherInfo;
    private AppAdsConfig adsConfig;

    ProgressBar loadingProgress;
    int[] adIds;

    /**
     * Any broadcast this receiver gets reloads breaking news with the flag set to true.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBreakingNews2(true);
        }
    };

    /**
     * Builds the menu for the configured type, then the pagers, then either loads the categories
     * or selects the first one. The drawer list must be bound before the category adapter is
     * attached at the end.
     */
    public void setupMenu() {
        // adIds is always {0, 1}. It is passed to the drawer adapter and read by the drawer-close
        // handling.
        adIds = new int[2];
        adIds[0] = 0;
        adIds[1] = 1;
        GradientConfig gradientConfig = menuConfig.gradientConfig;
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {

            drawerList = findViewById(R.id.left_drawer_list);
            drawerContainer = findViewById(R.id.left_drawer);

            styleMenuView(gradientConfig, drawerList);
            if (this.menuConfig.bottomStripConfig != null && this.menuConfig.bottomStripConfig.isStatus()) {
                setupBottomStrip();
            }
            drawerToggle = new ActionBarDrawerToggle(
                    this,                  /* host Activity */
                    drawerLayout,         /* DrawerLayout object */
                    toolbar,
                    R.string.app_name,  /* "open drawer" description for accessibility */
                    R.string.app_name  /* "close drawer" description for accessibility */
            ) {
                // Shows the page at the given index in whichever pager holds it and returns its fragment
                private Fragment fragmentForPosition(Integer pendingIndex) {
                    Fragment f;
                    CategoryFragment fragmnet;
                    CategoryTabFragment f2;

                    if (pagerAdapter.getItem(pendingIndex) instanceof CategoryFragment) {
                        fragmnet = ((CategoryFragment) pagerAdapter
                                .getItem(pendingIndex));
                        f = fragmnet;
                        f2 = null;
                    } else {
                        f2 = (CategoryTabFragment) pager2Adapter
                                .createFragment(pendingIndex);
                        f = f2;
                        fragmnet = null;
                    }
                    if (fragmnet != null) {
                        viewPager.setCurrentItem(pendingIndex);
                    } else {
                        viewPager2.setCurrentItem(pendingIndex);
                    }

                    return f;
                }

                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    if (pendingCategory != null) {
                        Integer pendingIndex = 0;
                        // A current category id of "0" is taken as the home pager. In that case
                        // only the pager position moves, to the pending category's parent index. A
                        // parent index of 0 falls through to the general handling below.
                        if (Helper.isNonEmpty(currentCategory.categoryId) && currentCategory.categoryId.equalsIgnoreCase("0") && pendingCategory.getParentIndex() != 0) {
                            dismissProgressHud();
                            pendingIndex = pendingCategory.getParentIndex();
                            viewPager.setCurrentItem(pendingIndex);
                        } else {
                            ArrayList<String> sections2 = null;
                            HomeConfig homeConfig = AppConfiguration
                                    .getInstance(activity).design.homeConfig;
                            if (homeConfig != null)
                                sections2 = homeConfig.getHomeSectionsHorizantolCatList();
                            // When the pending category is one of the home horizontal sections,
                            // the home category (first entry of allCategories) is selected again.
                            // The pager is then moved to the section's parent index inside it.
                            if (sections2 != null && sections2.size() > 0 && sections2.contains(pendingCategory.categoryId)) {
                                selectedCategory = new Category(allCategories.get(0).categoryId,
                                        allCategories.get(0).Name,
                                        allCategories.get(0).type,
                                        allCategories.get(0).icon,
                                        allCategories.get(0).subCategories,
                                        allCategories.get(0).link);
                                selectCategory(selectedCategory, 1, false);
                                ArrayList<BottomStripActions> actions1 = null;
                                if (menuConfig != null)
                                    actions1 = menuConfig.bottomStripConfig.getBottomStripActions();
                                // The bottom navigation is only synced when the bottom strip has
                                // at least one action.
                                if (actions1 != null && actions1.size() > 0)
                                    selectBottomNavItem(1);
                                dismissProgressHud();

                                viewPager.setCurrentItem(pendingCategory.parentIndex);
                            } else {
                                if (menuConfig.showAllCat) {
                                    dismissProgressHud();
                                    // Only the first category with a matching id is shown, without
                                    // animation. If no id matches, the ViewPager2 page stays where
                                    // it was.
                                    for (int counter = 0; counter < categories2.size(); counter++) {
                                        if (categories2.get(counter).categoryId.equals(pendingCategory.categoryId)) {
                                            viewPager2.setCurrentItem(counter, false);

                                            break;
                                        }
                                    }
                                } else {
                                    // Without showAllCat, the pending category is opened through
                                    // selectCategory instead of a pager move.
                                    selectCategory(pendingCategory, 1, false);
                                }
                            }
                        }

                        pendingCategory = null;
                    }

                    if (pendingSecondCategory != null) {
                        Integer pendingIndex = 0;
                        // adIds[0] is always 0 (set in setupMenu). pendingIndex therefore becomes
                        // the parent index of the first category, and it is the page used when a
                        // child tab has to be selected.
                        pendingIndex = adIds[0];
                        pendingIndex = allCategories.get(pendingIndex).getParentIndex();
                        // Unlike the first pending case, this branch also runs when only the first
                        // category's parent index is non-zero.
                        if (Helper.isNonEmpty(currentCategory.categoryId) && currentCategory.categoryId.equalsIgnoreCase("0") && (pendingSecondCategory.getParentIndex() != 0 || pendingIndex != 0)) {

                            dismissProgressHud();
                            Fragment fragmentEntity;


                            // A child index of -1 means no child tab was picked, so only the
                            // parent page is shown.
                            if (pendingSecondCategory.getChildeIndex() == -1) {
                                fragmentEntity = fragmentForPosition(pendingSecondCategory.getParentIndex());

                            } else {
                                fragmentEntity = fragmentForPosition(pendingIndex);
                                if (fragmentEntity instanceof CategoryFragment) {
                                    ((CategoryFragment) fragmentEntity).selectChildTab(pendingSecondCategory.getChildeIndex());
                                }
                            }

                        } else {
                            ArrayList<String> sections2 = null;
                            HomeConfig homeConfig = AppConfiguration
                                    .getInstance(activity).design.homeConfig;
                            if (homeConfig != null)
                                sections2 = homeConfig.getHomeSectionsHorizantolCatList();
                            ArrayList<BottomStripActions> actions1 = null;
                            if (menuConfig != null)
                                actions1 = menuConfig.bottomStripConfig.getBottomStripActions();
                            // The home-section path here also requires bottom strip actions, so
                            // selectBottomNavItem(1) below is never called without them.
                            if (sections2 != null && sections2.size() > 0 && sections2.contains(pendingSecondCategory.categoryId) && actions1 != null && actions1.size() > 0) {
                                selectedCategory = new Category(allCategories.get(0).categoryId,
                                        allCategories.get(0).Name,
                                        allCategories.get(0).type,
                                        allCategories.get(0).icon,
                                        allCategories.get(0).subCategories,
                                        allCategories.get(0).link);
                                selectCategory(selectedCategory, 1, false);
                                selectBottomNavItem(1);
                                dismissProgressHud();
                                Fragment fragmentEntity = null;

                                if (pendingSecondCategory.getChildeIndex() == -1) {
                                    fragmentEntity = fragmentForPosition(pendingSecondCategory.getParentIndex());
                                } else {
                                    fragmentEntity = fragmentForPosition(pendingIndex);
                                    if (fragmentEntity instanceof CategoryFragment) {
                                        ((CategoryFragment) fragmentEntity).selectChildTab(pendingSecondCategory.getChildeIndex());
                                    }
                                }
                            } else {
                                if (menuConfig != null && menuConfig.showAllCat) {
                                    dismissProgressHud();
                                    for (int counter = 0; counter < categories2.size(); counter++) {
                                        if (categories2.get(counter).categoryId.equals(pendingSecondCategory.categoryId)) {
                                            viewPager2.setCurrentItem(counter, false);

                                            break;
                                        }
                                    }
                                } else {
                                    selectCategory(pendingSecondCategory, 1, false);
                                }
                            }
                        }

                        pendingSecondCategory = null;
                    }

                    // The title saved in onDrawerOpened is restored on close. The banner logo
                    // replaces it when it is configured for all screens or when the menu type is
                    // TopTabsPagerMenu.
                    bannerLogo.setVisibility(View.INVISIBLE);
                    leftMenuText.setText(currentTitle);
                    if (AppConfiguration.getInstance(activity).design.toolbarConfig.showBannerLogoinAllScreen || menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {
                        bannerLogo.setVisibility(View.VISIBLE);
                        leftMenuText.setText("");
                    }
                    // creates call to onPrepareOptionsMenu()
                    invalidateOptionsMenu();
                }

                @Override
                public void onDrawerOpened(View v) {
                    super.onDrawerOpened(v);
                    // Keeps the toolbar title so onDrawerClosed can put it back, because the
                    // banner logo is shown while the drawer is open.
                    currentTitle = leftMenuText.getText().toString();
                    leftMenuText.setText("");
                    bannerLogo.setVisibility(View.VISIBLE);

                    // creates call to onPrepareOptionsMenu()
                    invalidateOptionsMenu();
                }
            };

            // The drawer toggle arrow is drawn in white.
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
            drawerLayout.addDrawerListener(drawerToggle);
        }

        if (featuresConfig.isShortNewsApp) {
            setupShortStoryPager();
        } else {
            // Short-news apps use a story pager in place of the category pagers and the tab strip.
            initViewPagers();
            setupTabStrip();

        }

        // TabBarMenu uses its own drawer list and container under the bottom view. It replaces any
        // list found above, and the cast button is placed above the bottom navigation.
        if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            drawerList = findViewById(R.id.left_drawer_list_for_bottom_view);
            drawerContainer = findViewById(R.id.left_drawer_for_bottom_view);

            styleMenuView(gradientConfig, drawerList);
            setupBottomNavigation();
            positionCastButtonAbove(bottomNavigationLayout.getId());
        } else {
            positionCastButtonBottomRightFab();
        }
        // With no categories in memory, the list is fetched, or read from the cache when offline.
        // The content stays hidden and the progress bar shows until a response arrives.
        if (allCategories.size() == 0) {
            String catUrrl = Helper.buildCategoriesUrl(this);
            contentLayout.setVisibility(View.INVISIBLE);
            loadingProgress.setVisibility(View.VISIBLE);
            if (AppConfiguration
                    .getInstance(this).isNetworkAvailable()) {

                final ApiClient apiClient = ApiClient.getInstance(activity);
                apiClient.requestJson(
                        catUrrl,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                loadingProgress.setVisibility(View.INVISIBLE);
                                if (response != null) {
                                    try {
                                        RwPref pref = RwPref.getInstance(activity, "AppConfig");
                                        // The raw response is cached under "menu" before its
                                        // status is checked. The error and offline paths read it
                                        // back from there.
                                        pref.putString("menu", response.toString());
                                        pref.commit();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // Categories load only when "status" is true. A missing
                                        // key or any exception in this block makes the content
                                        // visible again.
                                        if (response.getBoolean("status")) {
                                            loadCategories(response);
                                            // The toolbar tooltips appear once, 2000 ms after
                                            // loading, and only while the "homePageToolTip"
                                            // preference is empty. They are skipped if the toolbar
                                            // has no visible items or the action bar is hidden.
                                            if (Helper.getStringPref(activity, MainActivityNewDesign.class.getName(), "homePageToolTip").isEmpty()) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            if (toolbar.getMenu().hasVisibleItems() && getSupportActionBar().isShowing())
                                                                showToolbarTooltips();
                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                }, 2000);
                                            }
                                            // Location setup runs when the weather feature or
                                            // location news is enabled. The callback, request and
                                            // settings request are created before the permission
                                            // check.
                                            if ((AppConfiguration
                                                    .getInstance()).platFormConfig.featuresConfig.weatherConfig != null && (AppConfiguration
                                                    .getInstance(activity)).platFormConfig.featuresConfig.weatherConfig.isStatus() ||
                                                    (AppConfiguration
                                                            .getInstance()).platFormConfig.featuresConfig.getLocationNews() != null && (AppConfiguration
                                                            .getInstance()).platFormConfig.featuresConfig.getLocationNews().isNewsEnable()) {
                                                createLocationCallback2();
                                                createLocationRequest2();
                                                buildLocationSettingsRequest2();
                                                checkLocationPermission();
                                            }
                                        }
                                    } catch (Exception e) {
                                        contentLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Fall back to the last cached menu
                                String response = RwPref.getInstance(activity, "AppConfig")
                                        .getString("menu", "");
                                // An empty cache leaves the categories unloaded. A cached value
                                // that is not valid JSON is only logged.
                                if (response != null && !TextUtils.isEmpty(response)) {
                                    try {
                                        loadCategories(new JSONObject(response));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        },
                        true,
                        false);
            } else {

                // Offline, the last cached menu is used in the same way as on a network error.
                String response = RwPref.getInstance(activity, "AppConfig")
                        .getString("menu", "");
                if (response != null && !TextUtils.isEmpty(response)) {
                    try {
                        loadCategories(new JSONObject(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Only the drawer-based menu types get the expandable category adapter. Its action
            // opens the user account.
            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                categoryAdapter = new DrawerExpandableAdapter(this.activity, allCategories, adIds, new DrawerExpandableAdapter.DrawerCallback() {
                    @Override
                    public void onAction() {
                        openUserAccount();
                    }
                });

                drawerList.setAdapter(categoryAdapter);
            }
            // The first category is opened directly when it has no subcategories. Otherwise its
            // first subcategory opens, titled "Parent › Child" using the U+203A separator.
            if (allCategories.get(0).subCategories.size() == 0)
                selectCategory(new Category(allCategories.get(0).categoryId, allCategories.get(0).Name, allCategories.get(0).type, allCategories.get(0).icon, allCategories.get(0).subCategories, allCategories.get(0).link), 1, false);
            else
                selectCategory(new Category(allCategories.get(0).subCategories.get(0).categoryId, allCategories.get(0).Name + " \u203A " + allCategories.get(0).subCategories.get(0).Name, allCategories.get(0).subCategories.get(0).type, allCategories.get(0).subCategories.get(0).icon, allCategories.get(0).subCategories.get(0).subCategories, allCategories.get(0).subCategories.get(0).link), 1, false);

        }
    }

    Toolbar toolbar;
    int pendingIndex;


    /**
     * Connection failures are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    @Override
    public void updateWeather(WeatherData data) {
        try {
            weatherInfo = data;
            if (locationMenuItem != null) {
                if (data != null) {
                    locationMenuItem.setTitle(data.getTemp() + "");
                } else {
                    locationMenuItem.setVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void CategoryButtonTapped(View view) {

    }


    public void noop() {
    }

    ArrayList<Category> categories2;

    private ArrayList<Category> allCategories;

    CategoryPagerAdapter2 pagerAdapter;
    CategoryStateAdapter pager2Adapter;

    private RelativeLayout bottomNavigationLayout;
    String currentTitle = "";
    private ArrayList<String> sectionNames;
    ViewPager viewPager;
    ViewPager2 viewPager2;

    /**
     * Deletes every personalised feed row from the app database. The delete runs in
     * doInBackground, off the main thread.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void>

    {

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase appDatabase = AppDatabase.getInstance(activity);
            appDatabase.personalisedFeedDao().deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)

        {
            super.onPostExecute(aVoid);
        }

    }


}
