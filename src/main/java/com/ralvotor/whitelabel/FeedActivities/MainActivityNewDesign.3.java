package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.kaopiz.kprogresshud.f_2;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.PersonalisedFeed.UserPersonalFeedActivity;
import com.ralvotor.whitelabel.awsPush.AwsPushRegistry;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.CategoryFeedFragment;
import com.ralvotor.whitelabel.commonActivites.UserLoginActivity;
import com.ralvotor.whitelabel.commonActivites.UserProfileActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.GetCreditsResponse;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarOrTabBarActions;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.polls.PollsActivity;
import com.ralvotor.whitelabel.weather.WeatherDescription;
import com.ralvotor.whitelabel.weather.WeatherManager;
import com.ralvotor.whitelabel.weather.model.WeatherData;

import app.core.net.ApiClient;
import app.core.log.AppLogger;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements
        WeatherManager.WeatherListener,
        LocationListener, GoogleApiClient.OnConnectionFailedListener , StoryContract.MenuChangeCallback {

    private final String logTag2 = MainActivityNewDesign.class.getSimpleName();
    private String logTag;
    public static ArrayList<Category> allCategories3 = new ArrayList<>();
    MainActivityNewDesign activity;
    private boolean hasPendingRefresh;
    private Boolean hasNeverAction;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private String lastUpdateTime;
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Refresh
            loadBreakingNews2(true);
        }
    };
    private d.g.b.e.a.a.b appUpdateManager;
    private f_2 progressHud;

    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    ArrayList<Category> categories;

    private Category homeCategory;
    private Category selectedCategory;
    ArrayList<Integer> categoryMenuIds;
    private ToolbarConfig toolbarConfig;

    private DrawerLayout drawerLayout;
    RelativeLayout drawerContainer;
    RelativeLayout mainContainer;
    PagerSlidingTabStrip tabStrip;
    ViewPager2 viewPager2;
    private Location lastLocation;
    private AppAdsConfig adsConfig;
    private UserSession userSession;
    private WeatherData weatherInfo;
    private Category currentCategory;
    private MenuConfig menuConfig;
    private boolean homeAdded;
    private Integer selectedIndex;


    private void handleToolbarMenuItem(@NonNull MenuItem item, HashMap<String, ToolbarModel> modelHashMap, ToolbarOrTabBarActions actions) {
        switch (item.getItemId()) {
            case 23:
                openSearch();
                break;
            case 5:
                openPopularNews();
                break;
            case 2:
                // The checked-state items clear all others first, so only one bottom entry is ever
                // checked.
                uncheckAllMenuItems();
                item.setChecked(true);
                showFragmentInBottomView(new MenuFeedFragment());
                break;
            case 3:
                Helper.openLiveTv(this);
                break;
            case 4:
                closeDrawer();
                break;
            case 7:
                startActivity(new Intent(this, HoroscopeDetailsActivity.class));
                break;

            case 8:
                uncheckAllMenuItems();
                item.setChecked(true);
                // The home tab resets the current category to the home category.
                currentCategory = homeCategory;
                showFragmentInBottomView(new HomeFeedFragment());
                break;
            case 9:
                uncheckAllMenuItems();
                item.setChecked(true);
                showFragmentInBottomView(new SectionsFragment());
                break;
            case 10:
                uncheckAllMenuItems();
                item.setChecked(true);
                showFragmentInBottomView(CategoryFeedFragment.newInstance(allCategories2, "Feed"));
                break;
            case 11:
                uncheckAllMenuItems();
                item.setChecked(true);
                // Switching to the category tab restores the last selected category before the
                // first one is selected.
                currentCategory = selectedCategory;
                selectFirstCategory();
                break;



            case 12:
                // Text colour comes from menuConfig.colorForMenuText. Color.parseColor throws on a
                // malformed value, and the tint is applied only on Lollipop and above.
                final ImageView closeMenuIV = (ImageView) findViewById(com.disha.thedishaapp.R.id.closeMenuIV);
                showRevealLayout();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    closeMenuIV.setImageTintList(ColorStateList.valueOf(Color.parseColor(
                            menuConfig.colorForMenuText)));
                }
                closeMenuIV.setOnClickListener(view1 -> {
                    hideRevealLayout();
                });
                break;
            case 13:
                openPolls();
                break;
            case 14:
                checkPreferredCategories(false);
                break;
            case 15:
                uncheckAllMenuItems();
                item.setChecked(true);
                openGoodNews();
                break;
            case 16:
                uncheckAllMenuItems();
                item.setChecked(true);
                openNewsForMe();
                break;

            default:
                break;

        }
    }


    private void resetPersonalisedFeedIfStale() {
        String milis = Helper.getStringPref(activity, MainActivityNewDesign.class.getName(), "userPersonalisedTime");
        Long currentTimeMillis = System.currentTimeMillis();
        if (!TextUtils.isEmpty(milis)) {
            // The stored value is epoch milliseconds written the first time this runs. Once more
            // than three whole days have passed, for example on day 4, the personal feed table is
            // wiped on a background thread.
            Long timeDifference = Helper.elapsedTimeIn(Long.parseLong(milis), currentTimeMillis, TimeUnit.DAYS);
            if (timeDifference > 3L) {
                new ClearCacheTask().execute();
            }
        } else {
            // The timestamp is saved only when none exists, and it is never reset after a wipe. So
            // once the three days have passed, every later call clears the table again.
            Helper.saveStringPref(activity, MainActivityNewDesign.class.getName(), "userPersonalisedTime", String.valueOf(currentTimeMillis));
        }
    }


    private ArrayList<Category> allCategories;
    private ArrayList<Category> allCategories2;
    private View overlayView;

    /**
     * The table is cleared off the main thread because database access on the UI thread is
     * disallowed by Room.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... v) {
            AppDatabase db = AppDatabase.getInstance(activity);
            db.personalFeedDao().deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
        }
    }


    private void openLanguageChooser() {
        startActivity(new Intent(getBaseContext(), ChooseLanguage.class));
    }


    private void hideTabBarMenu() {
        drawerContainer.setVisibility(View.GONE);
        hasPendingRefresh = false;
    }

    private void openUserAccount() {
        hasPendingRefresh = false;
        closeSlidingMenu();
        if (FirebaseAuth.getInstance().f() == null) {
            // Both the login and the profile screens return with request code 3. The login state
            // is read from FirebaseAuth at tap time.
            startActivityForResult(new Intent(activity, UserLoginActivity.class), 3);
        } else {
            startActivityForResult(new Intent(activity, UserProfileActivity.class), 3);
        }
    }

    private void openPopularNews() {
        startActivity(new Intent(activity, PopularNewsActivity.class));
    }


    String currentTitle = "";

    private void closeSlidingMenu() {
        // The menu type strings are compared ignoring case. Any other type leaves the menu as is.
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            drawerLayout.closeDrawer(drawerContainer);
        } else if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            hideTabBarMenu();
        }
    }


    private void openPersonalFeed() {
        Intent intent = new Intent(activity, UserPersonalFeedActivity.class);
        intent.putExtra("original_categories_to_be_pass", allCategories2);
        startActivityForResult(intent, 4444);
    }


    private void createLocationCallback2() {
        AppLogger.logDebugWithTag(logTag, "createLocationCallback()");
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                lastLocation = locationResult.V0();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                // Location news is handled only when the weather feature is off. In that case
                // updates stop after the first non-null fix, and permission is requested again.
                if (AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews() != null) {
                    if (AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews().isNewsEnable() && lastLocation != null) {
                        AppLogger.logDebug("Location" + lastLocation.getLatitude());
                        if (AppConfiguration.getInstance().platFormConfig.featuresConfig.weatherConfig == null ||
                                (!AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus())) {
                            hasNeverAction = true;
                            stopLocationUpdates2();
                            requestLocationPermission();
                        }
                    }
                }
                // When weather is enabled, every location result refreshes the weather card, and
                // updates keep running.
                if (AppConfiguration.getInstance().platFormConfig.featuresConfig.weatherConfig != null &&
                        (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus()))
                    updateWeatherCard();
            }
        };
    }

    private void openWeatherDescription() {
        Intent intent = new Intent(activity, WeatherDescription.class);
        if (weatherInfo != null && weatherInfo.getData() != null)
            intent.putExtra("weatherData", weatherInfo);
        startActivityForResult(intent, 111);
    }


    private void createLocationRequest2() {
        AppLogger.logDebugWithTag(logTag, "createLocationRequest()");
        locationRequest = new LocationRequest();
        //noinspection deprecation
        locationRequest.c1(60000);
        locationRequest.Z0(30000);
        locationRequest.e1(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    private void openPolls() {
        Intent intent = new Intent(activity, PollsActivity.class);
        intent.putExtra("screen", "menu");
        startActivityForResult(intent, 102);
    }

    private void addCategoryMenuItems(Menu menu, Drawable drawable) {
        // The id list is rebuilt from scratch on each call, so ids from an earlier menu build
        // never linger.
        categoryMenuIds.clear();
        for (int i = 0; i < toolbarModels.size(); i++) {
            String key = toolbarModels.get(i).getKey();
            // Only toolbar entries keyed "category" get a menu item here; other keys are skipped,
            // so the ids stay tied to the toolbarModels index. With index 2, for example, the id
            // is 102.
            if (key.equalsIgnoreCase("category")) {
                // Category shortcuts get menu ids offset by 100
                int menuId = i + 100;
                MenuItem item = menu.add(0, menuId, toolbarModels.get(i).getOrder(), toolbarModels.get(i).getToolbarCatObject().Name);
                categoryMenuIds.add(menuId);
                // Any action other than "always" or "ifroom", compared ignoring case, falls back
                // to the overflow menu.
                if (toolbarModels.get(i).getAction().equalsIgnoreCase("always")) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                } else if (toolbarModels.get(i).getAction().equalsIgnoreCase("ifroom")) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } else {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }
                // The passed drawable is shown as a placeholder until loadMenuIcon swaps in the
                // category's own icon.
                item.setIcon(drawable);
                loadMenuIcon(drawable, item, toolbarModels.get(i).getToolbarCatObject().icon);
            }
        }
    }

    private void dismissProgressHud() {
        if (progressHud != null && progressHud.h())
            progressHud.g();
    }

    private void showUpdateReadySnackbar() {
        final Snackbar snackbar;
        try {
            // Any failure building the snackbar falls back to a toast with the same message, so
            // the user is still told to restart.
            snackbar = Snackbar.Y(findViewById(android.R.id.content), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
            snackbar.a0("RESTART", view -> {
                appUpdateManager.a();
            });
            snackbar.O();
        } catch (Exception e) {
            Toast.makeText(activity, "An update has just been downloaded. Please restart the app", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void openFabricateAllPosts() {
        startActivity(new Intent(this, FabricateAllPostActivity.class));
    }


    private void refreshCurrentFragment() {
        final BriefFragment briefFragment;
        try {
            // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id. With
            // default ids, that matches the current position, as in "f0" for the first page.
            briefFragment = (BriefFragment) getSupportFragmentManager().findFragmentByTag("f" + viewPager2.getCurrentItem());
            if (briefFragment != null) {
                briefFragment.refreshData();
            }
        } catch (Exception e) {
        }
    }

    private void fetchUserCredits() {
        String getUserCredits = AppConfiguration.API_BASE_POSTREQ + "v3/sso/getusercredits/token/" + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        // Without a session no request is sent. On success the stored points are updated, and the
        // options menu is rebuilt to show them.
        if (userSession != null) {
            params.put("userId", userSession.getUserId());
            AppLogger.logDebugWithTag(logTag, userSession.getUserId());
            ApiClient.getInstance(activity).postRequest(getUserCredits, params, new ApiClient.ApiCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        AppLogger.logDebugWithTag(logTag, error.getLocalizedMessage());
                    }

                    @Override
                    public void onSuccess(JSONObject data) {
                        AppLogger.logDebugWithTag(logTag, data + " credits api response");
                        GetCreditsResponse getCreditsResponse = new GetCreditsResponse(data);
                        if (getCreditsResponse.isStatus()) {
                            userSession.setTotalPoints(getCreditsResponse.getData().getCredits().getTotalPoints());
                            invalidateOptionsMenu();
                        }
                    }
                }
            );
        }
    }

    private void hideOverlayView() {
        if (overlayView != null)
            overlayView.setVisibility(View.GONE);
    }

    private Category createHomeCategory(HomeConfig homeConfig, ArrayList<Category> finalCategories) {
        Category watchLists = new Category("0", homeConfig.homeCatName, "home", homeConfig.homeCatIcon, finalCategories, "");
        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            watchLists.categoryColor = "#EE6100";
        }
        return watchLists;
    }

    private void attachHomeSection(String parentId, Category category, int i, String parentIdForAddHomeCategory) {
        try {
            HomeConfig homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
            if (homeConfig != null && homeConfig.status) {
                Category homeSectionCat = null;
                ArrayList<String> homeSectionsHorizantolCatList;
                ArrayList<Category> finalCategories = new ArrayList<>();
                homeSectionCat = createHomeCategory(homeConfig, finalCategories);
                // The home category is inserted at index 0 of allCategories, allCategories3 and
                // categories at most once per activity, guarded by homeAdded. It is added only
                // when the home config lists at least one section.
                if (homeSectionCat != null && (homeConfig.homeSectionsList != null && homeConfig.homeSectionsList.size() > 0) && !homeAdded) {
                    homeAdded = true;
                    allCategories.add(0, homeSectionCat);
                    allCategories3.add(0, homeSectionCat);
                    homeSectionCat.setParentIndex(0);
                    categories.add(homeSectionCat);
                }
                homeSectionsHorizantolCatList = homeConfig.getHomeSectionsHorizantolCatList();
                if (homeSectionsHorizantolCatList != null && homeSectionsHorizantolCatList.size() > 0) {
                    // The child index is the category's position among its siblings, but only when
                    // its parent is a listed home section; otherwise it is -1.
                    if (homeSectionsHorizantolCatList.contains(parentIdForAddHomeCategory)) {
                        category.setChildeIndex(i);
                    } else {
                        category.setChildeIndex(-1);
                    }
                    if (homeSectionsHorizantolCatList.contains(parentId)) {
                        int parentIndex = homeSectionsHorizantolCatList.indexOf(parentId);
                        // Once home occupies slot 0, every listed parent shifts one place right. A
                        // parent at position 2 in the horizontal list therefore gets parent index
                        // 3.
                        if (homeAdded) {
                            category.setParentIndex(parentIndex + 1);
                        }else{
                            category.setParentIndex(parentIndex);
                        }
                        categories.add(category);
                        // Slot 0 is rebuilt around the growing categories list, so the home entry
                        // always wraps every section collected so far. set() is used instead of
                        // add() so that only one home entry stays at the front.
                        Category watchListsCatObject = createHomeCategory(homeConfig, categories);
                        if (allCategories.size() < 1) {
                            allCategories.add(0, watchListsCatObject);
                            allCategories3.add(0, watchListsCatObject);
                        } else {
                            allCategories.set(0, watchListsCatObject);
                            allCategories3.set(0, watchListsCatObject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getLocalityName(Location currentLocation) {
        double latitude = 0;
        double longitude = 0;
        String cityName = "";
        if (currentLocation != null) {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(activity, Locale.getDefault());
            latitude = currentLocation.getLatitude();
            longitude = currentLocation.getLongitude();
            try {
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // The returned locality can itself be null when the geocoder has no city for the
                // point. A failed lookup returns an empty string instead.
                if (addresses.size() > 0) {
                    cityName = addresses.get(0).getLocality();
                    System.out.println(cityName);
                }
                return cityName;
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            }
        }
        return "";
    }

    private void requestAppUpdate(d.g.b.e.a.a.a appUpdateInfo, int appUpdateType, int resultCode) {
        AppLogger.logDebugWithTag("MainActivity", "requestUpdate() request update");
        try {
            appUpdateManager.c(state -> {
                // 11: the update has been downloaded
                if (state.d() == 11) {
                    AppLogger.logDebugWithTag("MainActivity", "requestUpdate() update downloaded");
                    showUpdateReadySnackbar();
                }
            });
            // The state listener is registered before the update flow starts, so the downloaded
            // state cannot be missed.
            appUpdateManager.d(appUpdateInfo, appUpdateType, activity, resultCode);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @NonNull
    private ArrayList<Category> parseSubCategories(JSONObject jsonObject, String parentId) {
        JSONArray jsonArray = jsonObject.optJSONArray("sub_category");
        ArrayList<Category> finalCategories = new ArrayList<>();
        // optJSONArray returns null when "sub_category" is absent, so callers must pass an object
        // that has this array. The recursive call below checks for it first.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
            String catId = jsonObject1.optString("id");
            String catName = jsonObject1.optString("name");
            String catIcon = jsonObject1.optString("icon");
            String catType = jsonObject1.optString("type");
            String topic_arn = jsonObject1.optString("topic_arn");
            boolean ismyfeed = jsonObject1.optBoolean("ismyfeed");
            boolean catVisible = jsonObject1.optBoolean("is_visible");
            String webpage_link = "";
            try {
                webpage_link = jsonObject1.optString("webpage_link");
            } catch (Exception e) {
            }
            JSONArray jsonSubJsonArray = jsonObject1.optJSONArray("sub_category");
            ArrayList<Category> finalCategories1 = null;
            if (jsonSubJsonArray != null && jsonSubJsonArray.length() > 0) {
                finalCategories1 = parseSubCategories(jsonObject1, catId);
            }
            Category watchListsCatObject = new Category(
                    catId, catName,
                    catType, catIcon, finalCategories1, webpage_link, topic_arn);
            watchListsCatObject.setMyFeed(ismyfeed);
            // Every category, visible or hidden, is offered to the home section. Visibility only
            // decides whether it is returned to the caller.
            attachHomeSection(catId, watchListsCatObject, i, parentId);
            if (catVisible) {
                finalCategories.add(watchListsCatObject);
            }
        }
        return finalCategories;
    }

    private void openSearch() {
        startActivity(new Intent(getBaseContext(), SearchActivityNew.class));
    }


    private class AwsPushRegistrationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Registration runs only for whitelabel builds with a non-empty device token, and
                // any error is logged rather than thrown.
                if (AwsPushRegistry.deviceToken != null &&
                        !TextUtils.isEmpty(AwsPushRegistry.deviceToken) && Helper.isWhitelabelBuild(getApplicationContext())) {
                    registerAwsPush();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


}
