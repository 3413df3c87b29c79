package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleHomeCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.localNews.LocationNewsFragment;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.ralvotor.whitelabel.ssologin.SsoProfileActivity;
import com.ralvotor.whitelabel.weather.WeatherManager;
import app.ads3.BannerAdManager;
import app.category.sync.CategorySyncManager;
import app.core.log.AppLogger;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivityNewDesign extends BaseActivity implements WeatherManager.WeatherListener, LocationListener, GoogleApiClient.OnConnectionFailedListener, StoryContract.MenuChangeCallback {

    ViewPager viewPager;
    StoryContract interstitialAds;

    PagerSlidingTabStrip tabStrip;
    private ArrayList<Category> allCategories;
    ViewPager2 viewPager2;
    CategoryPagerAdapter2 pagerAdapter;
    CategoryPagerAdapter pager2Adapter;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ExpandableListView drawerList;
    ImageView bannerLogo;

    Toolbar toolbar;
    private Category homeCategory;
    private Integer cachedInteger;

    private UserSession userSession;
    private BannerAdManager adLoaderTimer;
    private HashMap<String, ToolbarModel> toolbarActionMap;
    private ToolbarConfig toolbarConfig;
    private RelativeLayout bottomLayout;
    private View overlayView;
    MenuTextView toolbarSubtitleText;
    RelativeLayout drawerContainer;
    int[] adIds;
    MenuTextView toolbarTitleText;
    MainActivityNewDesign activity;
    private AppAdsConfig adsConfig;
    private MenuConfig menuConfig;
    ArrayList<Category> categories2;
    private boolean isLoggedIn;

    private Category currentCategory;
    private AppUpdateManager appUpdateManager;

    private FeaturesConfig featuresConfig;

    ArrayList<Integer> categoryMenuIds;

    String currentTitle = "";
    private String tag;

    /**
     * Listens for the local "breaking_news" broadcast and reloads breaking news with the refresh
     * flag set. It is registered in onResume and unregistered in onPause, so broadcasts arrive
     * only while the screen is in the foreground.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBreakingNews2(true);
        }
    };

    /**
     * Handles toolbar and menu taps. The drawer toggle gets the first chance at each tap. After
     * that, fixed numeric ids map to screens and actions. Ids that break out of the switch instead
     * of returning (18, 19, 17, 20 and unknown ids) fall through to the category-shortcut lookup,
     * then to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle your other action bar items...

        int id = item.getItemId();

        // Check if the item selected is one of our navigation items
        switch (id) {
            case 3:
                Helper.openLiveTv(this);
                return true;
            case 4:
                closeDrawer();
                return true;
            case 5:
                Intent popularIntent = new Intent(this, PopularNewsActivity.class);
                startActivity(popularIntent);
                return true;
            case 6:
                openWeatherDescription();
                return true;
            case 7:
                startActivity(new Intent(this, HoroscopeDetailsActivity.class));
                return true;

            case 8:
                startActivity(new Intent(this, NotificationHubActivity.class));
                return true;
            // Language button. If the "choose_language" action is "always", it either applies the
            // selection in one tap or shows the language menu, depending on isSingleClickLanguage.
            // Any other action value opens the full chooser. If the map has no "choose_language"
            // entry, it does nothing but still reports the tap as handled.
            case 2:
                if (toolbarActionMap.containsKey("choose_language"))
                    if (toolbarActionMap.get("choose_language").getAction().equalsIgnoreCase("always"))
                        if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isSingleClickLanguage)
                            applySelectedLanguage();
                        else
                            showLanguageMenu();
                    else
                        openLanguageChooser();
                return true;

            case 18:
                if (toolbarActionMap.containsKey("logout")) {
                    toolbarActionMap.get("logout").getWebLink();
                    openSsoUrl("redeem");

                }
                break;

            case 13:
                openSettings();
                return true;

            case 14:
                openCategories(false);
                return true;
            case 15:
                openGoodNews();
                return true;

            case 9:
                openBookmarks();
                return true;
            case 10:
                openNewsForMe();
                return true;

            case 21:
                Helper.openUnreadNews(this);
                return true;

            case 19:
                if (toolbarActionMap.containsKey("user"))
                    showUserPopupMenu();
                break;

            case 16:
                openSearch();
                return true;
            case 23:
                saveSelectedLocation();
                return true;

            // A web link with isNative == 1 opens inside the in-app WebViewActivity; any other
            // value hands the URL to an external viewer. Any failure, such as a missing "web_link"
            // entry or no app able to handle the URL, is logged and the tap still counts as
            // handled.
            case 22:
                try {
                    if (toolbarActionMap.get("web_link").getIsNative() == 1) {
                        startActivity(new Intent(this, WebViewActivity.class).putExtra("url",toolbarActionMap.get("web_link").getWebLink()));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(toolbarActionMap.get("web_link").getWebLink())));
                    }
                } catch (Exception e) {
                    AppLogger.logError(e.getMessage());
                }
                return true;

            case 17:
                openSignUp();
                break;

            case 24:
                openEpaperDashboard();
                return true;
            case 20:
                noop();
                break;
            default:
                break;
        }

        // Category shortcuts in the toolbar carry their index offset by 100
        for (int i = 0; i < categoryMenuIds.size(); i++)
            if (id == categoryMenuIds.get(i)) {
                // Converts the menu id back to the toolbar index. For example, menu id 103 opens
                // toolbar item 3.
                openToolbarItem(categoryMenuIds.get(i) - 100);
                return true;
            }
        return super.onOptionsItemSelected(item);
    }


    class ClearCacheTask extends AsyncTask<Void,Void,Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase.getInstance(activity).feedDao().clear();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Stops ad activity and dismisses a visible interstitial before the superclass pause. It then
     * copies the last "breaking_sent_on" value into "breaking_time_to_be_saved", so that value
     * reflects when this screen was left.
     */
    @Override
    protected void onPause() {
        if (adLoaderTimer != null)
            adLoaderTimer.pauseAd();
        if (interstitialAds != null) {
            if (interstitialAds.isShowing()) {
                interstitialAds.dismiss();
            }
        }

        super.onPause();
        String breakingSentOn = Helper.getStringPref(activity, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
        Helper.saveStringPref(activity, MyFirebaseMessagingService.class.getName(), "breaking_time_to_be_saved", breakingSentOn);
        // This pairs with the registration in onResume; skipping it would deliver refreshes to a
        // paused screen.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(refreshReceiver);
        // Category sync runs only while this screen is resumed. It is stopped here and restarted
        // in onResume whenever auto notifications are enabled.
        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()) {
                CategorySyncManager.stopSync(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stop location updates when the activity is no longer in focus.
        stopLocationUpdates2();

    }

    /**
     * Tints the drawer toggle icon and the overflow icon with the configured toolbar icon colour.
     * This has to happen after syncState, because syncState sets the navigation icon.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) {
            drawerToggle.syncState();
            Drawable upArrow = toolbar.getNavigationIcon();
            if (upArrow != null) {
                upArrow.setColorFilter(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor), PorterDuff.Mode.MULTIPLY);
                toolbar.setNavigationIcon(upArrow);
            }
        }
        // The overflow icon can be missing, and the configured colour may fail to parse. Either
        // failure only skips the tint.
        try {
            Drawable overFlowIcon = toolbar.getOverflowIcon();
            overFlowIcon.setColorFilter(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor), PorterDuff.Mode.MULTIPLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles only the location request. A denial that can still be explained just logs. A grant
     * starts location updates. A denial with no rationale allowed is stored as "never_ask", so
     * later code can see the user blocked the prompt.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112 is the location permission request
        if (requestCode == 112) {
            if (grantResults != null && grantResults.length > 0 && permissions != null && permissions.length > 0) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    AppLogger.logDebugWithTag(tag, "Permission denied");
                } else {
                    if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                        // Permission Granted
                        AppLogger.logDebugWithTag(tag, "Permission Granted");
                        // Start location updates after permission granted
                        startLocationUpdates2();
                    } else {
                        AppLogger.logDebugWithTag(tag, "Permission Never ask");
                        //Permission Never ask again
                        Helper.saveBooleanPref(activity, "LocationPermission", "never_ask", true);
                    }
                }
            }

        }
    }


    /**
     * Restores the selected menu entry when the user comes back to this screen. If the login state
     * differs from the state recorded in isLoggedIn, it reloads the app configuration and restarts
     * this activity. The zero transitions keep that restart from showing an animation.
     */
    @Override
    protected void onRestart() {
        AppLogger.logDebugWithTag(tag, "onRestart()");
        super.onRestart();
        if (drawerList != null && adIds != null) {
            if (cachedInteger != null) {
                setSelectedMenuItem(cachedInteger);
                boolean userLogin = userSession.isLoggedIn();
                if (isLoggedIn != userLogin) {
                    Helper.getInstance().loadAppConfig(activity);
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(getIntent());
                    overridePendingTransition(0, 0);

                }
            }
        }
    }

    /**
     * Re-registers the breaking news receiver and restarts ads, sync and update checks that
     * onPause stopped. Breaking news is loaded once here without the refresh flag.
     */
    @Override
    public void onResume() {
        AppLogger.logDebugWithTag(tag, "onResume()");
        super.onResume();
        loadBannerAd();
        loadBreakingNews2(false);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(refreshReceiver, new IntentFilter("breaking_news"));
        String homePageToolTip = Helper.getStringPref(activity, MainActivityNewDesign.class.getName(), "homePageToolTip");
        boolean actionTakenFrompush = Helper.loadBooleanPref(activity, Helper.class.getName(), "action_taken_for_push", false);
        // The auto-start permission prompt appears only when a home tooltip has been stored and
        // the screen was not opened through a push action. The 2000 ms delay lets the screen
        // settle first. The isFinishing check stops the prompt from appearing if the activity
        // closed during the delay.
        if ((homePageToolTip != null && !homePageToolTip.isEmpty())) {
            if (!actionTakenFrompush) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing())
                            Helper.requestAutoStartPermission(activity);

                    }
                }, 2000);
            }
        }

        try {
            if (AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.isEnable()) {
                String timeToSync =  AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.getSyncTime();
                String syncTolerance =  AppConfiguration.getInstance().platFormConfig.featuresConfig.autoNotificationConfig.getScorePercentage();
                CategorySyncManager.startSync(getApplicationContext(),timeToSync,syncTolerance);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adLoaderTimer != null)
            adLoaderTimer.resumeAd();
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                // 11: the update has been downloaded and waits to be installed
                if (appUpdateInfo.installStatus() == 11) {
                    showUpdateReadySnackbar();
                }
            });
        }
        // Credits are fetched only when SSO is enabled, the API call is turned on, and a user is
        // logged in.
        if (AppConfiguration.getInstance().design.getSsoLogin() != null && AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()
        && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
            if (userSession != null && userSession.isLoggedIn()) {
                fetchUserCredits();
            }
        }
        // Restore location news fragment if it was previously loaded
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            Fragment locFrag = getSupportFragmentManager().findFragmentByTag(LocationNewsFragment.class.getSimpleName());
            if (locFrag != null) {
                showFragmentInBottomView(new LocationNewsFragment());
            }
        }
    }

    public void onSavedArticleTapped(View view) {
        openBookmarks();
    }

    @Override
    protected void onStart() {
        AppLogger.logDebugWithTag(tag, "onStart()");
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void openSignUp() {
        Intent intent = new Intent(getBaseContext(), SsoLoginActivity.class);
        intent.putExtra("screen_open", "signUp");
        startActivity(intent);
    }

    /**
     * Rebuilds the pager for the chosen category. Drawer and tab-bar menus show the category's own
     * subcategories as tabs. Other menu types show all categories. A subcategory, a configured
     * multi-home category, or a category with at most one subcategory is opened as a single
     * category instead.
     */
    public void selectCategory(Category category, int position, boolean isSubCategory) {
        prepareCategory(category);
        System.currentTimeMillis();
        if (!menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            categories2 = allCategories;
            pagerAdapter.notifyDataSetChanged();
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            if (overlayView != null) {
                overlayView.setVisibility(View.GONE);
            }
            MultipleHomeCategoryConfig multipleHomeCategoryConfig = AppConfiguration.getInstance().design.getMultipleHomeCategoryConfig();
            boolean isMultiCategory = false;
            if (multipleHomeCategoryConfig != null) {
                ArrayList<String> multiCategoryList = multipleHomeCategoryConfig.getMultiCategoryList();
                if (multiCategoryList != null && multiCategoryList.size() > 0 && multiCategoryList.contains(category.categoryId)) {
                    isMultiCategory = true;
                }
            }
            if (!isSubCategory && !isMultiCategory) {
                // The pager is first notified with an empty list so it drops the previous
                // category's pages. It is notified again once the new subcategories are assigned.
                categories2 = new ArrayList<>();
                if (featuresConfig.isShortNewsApp) {
                    pager2Adapter.notifyDataSetChanged();
                } else {
                    pagerAdapter.notifyDataSetChanged();
                }
                categories2 = category.subCategories;
                // A category without subcategories becomes an empty list, so later size checks
                // never see null.
                if (categories2 == null) {
                    categories2 = new ArrayList<>();
                }
                ArrayList<Category> subCategories = category.subCategories;
                if (subCategories != null && subCategories.size() > 1) {
                    tabStrip.setVisibility(View.VISIBLE);
                    if (featuresConfig.isShortNewsApp) {
                        pager2Adapter.notifyDataSetChanged();
                    } else {
                        pagerAdapter.notifyDataSetChanged();
                    }
                } else {
                    openSingleCategory(category);
                }
            } else {
                openSingleCategory(category);
            }
        }
        if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu") || menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }
        // A single tab is hidden, since there is nothing to switch between.
        if (categories2.size() == 1) {
            tabStrip.setVisibility(View.GONE);
        }
        // The adapter is cleared and set again so the pager rebuilds every page, instead of
        // keeping fragments from the previous category.
        if (featuresConfig.isShortNewsApp) {
            viewPager2.setAdapter(null);
            viewPager2.setAdapter(pager2Adapter);
        } else {
            viewPager.setAdapter(null);
            viewPager.setAdapter(pagerAdapter);
        }
        bannerLogo.setVisibility(View.INVISIBLE);
        // The toolbar is updated only for a non-null category, and only when some categories are
        // loaded.
        if (category != null && allCategories.size() != 0) {
            currentCategory = category;
            bannerLogo.setVisibility(View.INVISIBLE);
            // Without the banner logo on every screen, and outside top-tabs menus, the title shows
            // the category name. With sub-menu tabs enabled, it does so only for a top-level
            // category.
            if (!AppConfiguration.getInstance(this).design.toolbarConfig.showBannerLogoinAllScreen
                    && !menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {
                bannerLogo.setVisibility(View.INVISIBLE);
                if (menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu")) {
                    toolbarTitleText.setText(category.Name);
                } else if (!isSubCategory && menuConfig.isSubMenuAsTabsEnabled) {
                    toolbarTitleText.setText(category.Name);
                } else if (!menuConfig.isSubMenuAsTabsEnabled) {
                    toolbarTitleText.setText(category.Name);
                }
            } else {
                bannerLogo.setVisibility(View.VISIBLE);
                toolbarTitleText.setText("");
                if (AppConfiguration.getInstance(this).design.toolbarConfig.showBannerLogoinAllScreen) {
                    ArrayList<Category> subCategories = category.subCategories;
                    if (subCategories != null && subCategories.size() > 0) {
                        toolbarSubtitleText.setText("");
                        toolbarSubtitleText.setVisibility(View.GONE);
                    } else {
                        toolbarSubtitleText.setText(category.Name);
                        toolbarSubtitleText.setVisibility(View.GONE);
                    }
                }
            }
            // The shown title is stored so it can be referred to after the toolbar refresh.
            currentTitle = toolbarTitleText.getText().toString();
            refreshToolbar();
        }
    }

    public void openSsoProfile() {
        startActivity(new Intent(getBaseContext(), SsoProfileActivity.class));
    }


    /**
     * Closes the drawer only in left sliding drawer mode, then always returns to home or the
     * e-paper screen.
     */
    public void closeDrawer() {
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            drawerLayout.closeDrawer(drawerContainer);
        }
        Helper.openHomeOrEpaper(activity);
    }

    /**
     * Opens matching links in an external viewer, any other category inside the app.
     */
    public void openCategory(Category subCategory) {
        if (Helper.isYoutubeUrl(subCategory.link)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(subCategory.link)));
        } else {
            openCategory(subCategory, false, 0);
        }
    }


    @Override
    public void onUpdateRequested() {
        requestLocationPermission2();
    }
}
