package com.ralvotor.whitelabel.FeedActivities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.astuetz.PagerSlidingTabStrip;
import com.disha.thedishaapp.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.kaopiz.kprogresshud.f_2;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.AppUpgradeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.newsforme.NewsForMeActivity;
import com.ralvotor.whitelabel.other.Textviews.MenuTextView;
import com.ralvotor.whitelabel.other.helper.DbHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.other.utilities.StartupDialog;
import com.ralvotor.whitelabel.awsPush.AwsPushRegistry;
import com.ralvotor.whitelabel.weather.WeatherManager;
import com.ralvotor.whitelabel.weather.WeatherCardFragment;
import com.ralvotor.whitelabel.weather.model.WeatherData;
import app.core.log.AppLogger;
import guide.tooltip.view.TooltipSequence;
import guide.tooltip.view.TooltipTarget;
import guide.tooltip.view.TooltipView;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class MainActivityNewDesign extends  BaseActivity
        implements WeatherManager.WeatherListener, LocationListener,
        GoogleApiClient.OnConnectionFailedListener,
        StoryContract.MenuChangeCallback {

    private DrawerLayout drawerLayout;
    ViewPager2 viewPager2;
    ViewPager viewPager;
    RelativeLayout contentLayout;
    private f_2 progressHud;
    private View overlayView;
    private Category pendingCategory;
    private Queue<NativeAd> nativeAds;
    CategoryPagerAdapter pager2Adapter;
    CategoryPagerAdapter2 pagerAdapter;
    private ArrayList<String> sectionNames;
    private Category currentCategory;
    private DrawerExpandableAdapter categoryAdapter;
    PagerSlidingTabStrip tabStrip;
    /**
     * This value is also used as the request code for the place-autocomplete result.
     */
    public static int defaultLimit = 100;
    private List<TooltipTarget> cards;
    private boolean hasNeverAction,hasPendingRefresh;
    private boolean homeAdded;
    private UserSession userSession;
    private PersonalisationConfig personalisationConfig1;
    private ExpandableListView drawerList;
    RelativeLayout drawerContainer;
    int [] adIds;
    String themeColor;
    private Category homeCategory;
    private AdConfig adConfig;
    private AppAdsConfig adsConfig;
    private ToolbarConfig toolbarConfig;
    MenuTextView menuTextView,leftMenuText;
    private ArrayList<Category> allCategories;
    private ArrayList<Category> allCategories2;
    /**
     * This static list is shared by every instance and is used to look up parent categories.
     */
    public static ArrayList<Category> allCategories3 = new ArrayList<>();
    private MenuConfig menuConfig;
    private WeatherData weatherInfo;
    private MenuItem locationMenuItem;
    private MediaRouteButton mediaRouteButton;
    private BottomNavigationView bottomNavigationView;
    int currentPosition;
    MainActivityNewDesign activity;
    private final String simpleClassName = MainActivityNewDesign.class.getSimpleName();
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reloads breaking news with the flag set to true.
            loadBreakingNews2(true);
        }
    };
    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    String currentTitle = "";
    private int appUpdateRequestCode;
    private int flexibleUpdateCode;
    private String logTag;
    private Boolean locationSettingsAccepted;

    /**
     * Registers for push only when an endpoint token exists and the network is up. Any exception
     * is printed and dropped.
     */
    private class RegisterPushTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (AwsPushRegistry.endpointToken != null
                        && !TextUtils.isEmpty(AwsPushRegistry.endpointToken)
                        && Helper.isNetworkAvailable(getApplicationContext())) {
                    registerForPush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    class ClearDatabaseTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // Room rejects database access on the main thread by default, so clearing runs in the
            // background.
            AppDatabase.getInstance(activity).feedDao().clear();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    private void showToolbarTooltips(){

        //Change this to set the color of tooltips
        String toolbarBackgroundColor = toolbarConfig.toolbarColor;
        int tooltipTextColor;
        // Only a toolbar colour of exactly "#ffffff" (any case) gets black tooltip text. Every
        // other string gets white text, including the short form "#fff".
        if(toolbarBackgroundColor.equalsIgnoreCase("#ffffff"))
            tooltipTextColor = R.color.black;
        else
            tooltipTextColor = R.color.white;

        // The first toolbar item gets its own tooltip below; the others are queued in a sequence
        for(int i=1;i<toolbarModels.size();i++) {

            String pendingMessage = toolbarModels.get(i).getToolTipMessage();

            // Only "always" items with a non-empty message are queued. "never" items are grouped
            // under a single "more" tab.
            if (toolbarModels.get(i).getAction().equalsIgnoreCase("always") && pendingMessage != null && !pendingMessage.isEmpty()) {

                TooltipTarget tab = createIconTab(tooltipTextColor, Color.parseColor(toolbarBackgroundColor), toolbarModels.get(i).getMenuId(), toolbarModels.get(i).getToolTipMessage(), 25);
                if (tab!=null)
                    cards.add(tab);
            }else if(toolbarModels.get(i).getAction().equalsIgnoreCase("never")){
                hasNeverAction = true;
            }
        }

        // hasNeverAction is a field that this method sets but never clears. Once any item has the
        // "never" action, a later call also adds the "more" tab.
        if(hasNeverAction){
            // Color.parseColor throws IllegalArgumentException on a malformed colour string, and
            // nothing in this method catches it.
            TooltipTarget tab = createTextTab(tooltipTextColor,Color.parseColor(toolbarBackgroundColor),getResources().getString(R.string.more),25);
            if (tab!=null)
                cards.add(tab);

        }

        // The first toolbar item gets its tooltip directly. Tapping that target starts the
        // sequence built from cards, so cards must be filled in before this call. With an empty
        // toolbar list, no tooltip is shown at all.
        if(toolbarModels.size() > 0)
            showTooltip(tooltipTextColor, Color.parseColor(toolbarBackgroundColor), findViewById(toolbarModels.get(0).getMenuId()),toolbarModels.get(0).getToolTipMessage(),25);
    }

    public static void schedulePopularNews(boolean isForcefullyFromLogin,Context context){
        FeaturesConfig featuresConfig = null;
        try {
            featuresConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(featuresConfig != null && featuresConfig.popularNewsConfig!= null && featuresConfig.popularNewsConfig.isEnable()){
            try {
                String time = Helper.getPrefString(context, MainActivityNewDesign.class.getName(), "popularNewsTime");
                String recentTime = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.popularNewsConfig.getTime();
                // The alarm is rescheduled only when the configured time differs from the stored
                // one, or when called forcefully from login. For example, "07:30" splits into hour
                // 7 and minute 30.
                if(!time.equalsIgnoreCase(recentTime) || isForcefullyFromLogin) {

                    String[] timeSplit = recentTime.split(":");
                    AlarmReceiver alarmReceiver = new AlarmReceiver();
                    // A time without a colon makes timeSplit[1] throw. The catch below swallows
                    // it, and the time is not saved, so the next call tries again.
                    alarmReceiver.schedulePopularNewsAlarm(context, Integer.parseInt(timeSplit[0]), Integer.parseInt(timeSplit[1]));
                    // The time is stored only after scheduling succeeds, so a failed parse never
                    // marks the time as handled.
                    Helper.setPrefString(context, MainActivityNewDesign.class.getName(), "popularNewsTime",recentTime);

                }
            }catch(Exception e) {
                e. printStackTrace();
            }
        }
    }

    private void showTooltip(int textColor, int backgroundColor, View view, String tooltipMessage, int radiusInDp){

        // The builder is created outside the try so that the catch can still start the queued
        // sequence.
        TooltipSequence builder = new TooltipSequence(this);
        try {
            builder.setTargets(cards);

            TooltipTarget tab = TooltipTarget
                    .forView(view, tooltipMessage);

            tab.setCancelable(true);
            tab.setDimColor(R.color.black);

            tab.setTargetRadius(radiusInDp);
            tab.setOuterCircleColor(backgroundColor);
            tab.setTargetCircleColor(R.color.black);
            tab.setTransparentTarget(true);
            tab.setTextColor(textColor);
            tab.setTintTarget(false);

            TooltipView.showFor(this, tab,
                    new TooltipView.Listener() {
                        @Override
                        public void onOuterClick(TooltipView tooltipView) {
                            super.onOuterClick(tooltipView);
                        }

                        @Override
                        public void onTargetClick(TooltipView tooltipView) {
                            super.onTargetClick(tooltipView);
                            builder.start();
                        }

                        @Override
                        public void onDismissed(TooltipView tooltipView, boolean userInitiated) {
                            // Every dismissal, whether by the user or not, records that the home
                            // tooltip has been shown.
                            Helper.setPrefString(activity, MainActivityNewDesign.class.getName(), "homePageToolTip", "toolTip");
                        }
                    });
        }catch(Exception e){
            e.printStackTrace();
            // If the first tooltip cannot be shown, the remaining targets are still played and the
            // tooltip is still marked as shown.
            builder.start();
            Helper.setPrefString(activity, MainActivityNewDesign.class.getName(), "homePageToolTip", "toolTip");
        }

    }

    public void openNewsForMe() {
        Intent i = new Intent(getBaseContext(), NewsForMeActivity.class);
        i.putExtra("original_categories_to_be_pass", allCategories2);
        startActivity(i);
    }

    public void openCategory(Category category,boolean isFromApiClient, int position) {

          if (isFromApiClient) {
            checkPreferredCategories(false);
        }else if(position==43){
              openGoodNews();
          }else {
            Integer pIndex = category.getParentIndex();
            int cIndex = category.getChildeIndex();

            // The pager jumps straight to the tab only when pIndex is non-zero and the current
            // category id is exactly "0". Every other case opens a new screen. pIndex is an
            // Integer and is unboxed here, so a null value throws.
            if (pIndex == 0 || !Helper.isValidString(((Category) currentCategory).categoryId) || !((Category) currentCategory).categoryId.equalsIgnoreCase("0")) {
                Category parentCategory = null;
                // This is a linear search of the shared static list for the parent, matching ids
                // case-insensitively. If no parent is found, the category itself is used.
                for (int i =0; i<allCategories3.size();i++){
                    if(allCategories3.get(i).categoryId!=null && allCategories3.get(i).categoryId.equalsIgnoreCase(category.parentCid)){
                        parentCategory = allCategories3.get(i);
                        break;
                    }
                }


                if(parentCategory==null)
                    parentCategory = category;



                // For one specific package name, the parent is selected in place instead of
                // opening another activity.
                if (activity.getPackageName().equalsIgnoreCase("com.example.streamapp")) {
                    selectCategory(parentCategory, 1, false);
                } else {
                    if (category.isMustRead) {
                        RwPref appConfig = RwPref.getInstance(this,"AppConfig");
                        String recency = appConfig.getString("recency", "");
                        boolean myFeed = appConfig.getBoolean("isMyFeedFilter", false);
                        String personalizationSelected = appConfig.getString("selectedCategories", "");
                        String homeTooltip = Helper.getPrefString(activity, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(activity).websiteId);
                        if (!TextUtils.isEmpty(homeTooltip)) {
                            // The my-feed filter is switched on only when all of these hold: the
                            // preferred-category pref for this website is set, no recency is
                            // stored, the filter is currently off, and no categories are selected
                            // ("" or "[]").
                            if (TextUtils.isEmpty(recency) && myFeed == false && (TextUtils.isEmpty(personalizationSelected) || personalizationSelected.equalsIgnoreCase("[]"))) {
                                appConfig.putBoolean("isMyFeedFilter", true);
                            }
                        }
                        Helper.openMyFeed(this);
                    } else {
                        Intent i = new Intent(this, CustomCategoryActivity.class);
                        i.putExtra("custom_cat_object", parentCategory);
                        startActivity(i);
                    }
                }
            } else {
                viewPager.setCurrentItem(pIndex);
                // Child index 0 is the default child tab, so only other indices need an explicit
                // selection.
                if (cIndex != 0) {

                    ((CategoryFragment) pagerAdapter.getItem(pIndex)).selectChildTab(cIndex);
                }
            }
        }
    }

    @Override
    public void onLocationPermissionDenied() {
        Helper.setPrefBoolean(activity,"LocationPermission","never_ask",true);
    }

    public void openBookmarks() {
        Intent i = new Intent(getBaseContext(), BookmarkedPostsActivity.class);
        startActivityForResult(i, 1);
    }

    public Queue<NativeAd> getNativeAds() {
        return nativeAds;
    }

    public void setNativeAds(Queue<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
    }

    public void openSettings() {
        Intent i = new Intent(getBaseContext(), SettingsActivity.class);
        i.putExtra("original_categories_to_be_pass", allCategories2);
        i.putExtra("from", "Feed");
        startActivity(i);
    }

    public void initViewPagers() {

        viewPager = findViewById(R.id.pager);
        viewPager2 = findViewById(R.id.shortStoryPager);

        viewPager.setVisibility(View.VISIBLE);
        viewPager2.setVisibility(View.GONE);

        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        if(menuConfig.type.equalsIgnoreCase("TabBarMenu")){
            ((ViewGroup.MarginLayoutParams) viewPager.getLayoutParams()).bottomMargin = (int) Helper.dpToPx(activity,50);

        }
        viewPager.setAdapter(pagerAdapter);

        try {

            menuTextView.setTypeface(loadTypeface(getString(R.string.menuFontFileName)), 0);

        } catch (Exception e) {

            // If the configured menu font cannot be loaded, the bundled asset font is used
            // instead.
            Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/menutext.ttf");
            menuTextView.setTypeface(type, 0);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if (requestCode == 2) {
            FeaturesConfig featuresConfig = null;
            try {
                featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (featuresConfig != null && featuresConfig.isReadStoryFeatureEnabled && data != null) {

                DbHelper mDbHelper = DbHelper.getInstance(this);
                // The old list is cleared before the field is replaced. Anything still holding the
                // old list sees it empty.
                sectionNames.clear();
                sectionNames = mDbHelper.getReadStories(this);

                try {

                    ((CategoryFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).updateReadStories(sectionNames);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {

                    ((BriefFragment) pager2Adapter.createFragment(viewPager2.getCurrentItem())).refreshAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        } else if (requestCode == 1) {
            try {
                ((CategoryFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refreshItems();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ((BriefFragment) pager2Adapter.createFragment(viewPager2.getCurrentItem())).refreshAdapter();

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == 3) {
            categoryAdapter.notifyDataSetChanged();

        } else if (requestCode == 33 || requestCode == 103) {
            try {
                ((CategoryFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refreshItems();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 102) {
            try {
                ((CategoryFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).reloadItems();


            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == defaultLimit) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                String enteredLocation = place.getName().toString();
                if(Helper.isValidString(enteredLocation))
                    Helper.setPrefString(activity, WeatherCardFragment.class.getName(), "CITY", enteredLocation);

                try {
                    ((CategoryFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).updateCity(enteredLocation);
                    if (locationMenuItem != null) {

                        // Weather is fetched again for the new city only when the location menu
                        // item exists.
                        new WeatherManager(activity, this, enteredLocation);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);
            }
        } else if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                String enteredLocation = Helper.getPrefString(activity, WeatherCardFragment.class.getName(), "CITY");
                try {

                    ((CategoryFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).updateCity(enteredLocation);
                    // Unlike the place-pick branch, this branch also requires weather data to have
                    // loaded earlier.
                    if (locationMenuItem != null && weatherInfo != null) {

                        new WeatherManager(activity, this, enteredLocation);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }else if(requestCode == 4444){
            try {
                ((CategoryFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refreshContent();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(requestCode == flexibleUpdateCode){

            if(resultCode != RESULT_OK){
                AppLogger.logDebugWithTag("MainActivity","Update Failed");
            }

        }else if(requestCode == appUpdateRequestCode){

            // A cancelled update gets its own handling. Any other non-OK result is only logged.
            if(resultCode == RESULT_CANCELED){
                Helper.handleUpdateCancelled(activity);
            }else if(resultCode != RESULT_OK){
                AppLogger.logDebugWithTag("MainActivity","Update Failed");
            }
        }else if(requestCode==7894){

            // Result codes other than OK and CANCELED are ignored.
            switch (resultCode) {
                case RESULT_OK:
                    AppLogger.logDebugWithTag(logTag, "User agreed to make required location settings changes.");
                    startLocationUpdates2();
                    break;
                case RESULT_CANCELED:
                    AppLogger.logDebugWithTag(logTag, "User chose not to make required location settings changes.");
                    locationSettingsAccepted = false;
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {

        try {
        // While a refresh is pending, back closes the reveal layout instead of navigating.
        if(!hasPendingRefresh) {
            if (((Category) currentCategory).type.equalsIgnoreCase("home")) {
                // On a home-type category, back from the first page offers exit. From any other
                // page, it returns to page 0 and resets the menu selection.
                if (viewPager.getCurrentItem() == 0) {
                    Helper.showExitDialog(this);
                } else {

                    if (overlayView != null) {
                        overlayView.setVisibility(View.GONE);
                    }
                    viewPager.setCurrentItem(0);
                    if (drawerList != null && adIds != null) {
                        setSelectedMenuItem(0);
                    }

                    if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") && menuConfig.bottomStripConfig!=null && menuConfig.bottomStripConfig.isStatus()){
                        selectBottomNavItem(1);
                    }

                }
            } else {
                // With an empty category list, back does nothing.
                if (allCategories.size() > 0) {
                    // Back returns to the first category unless it is already current, in which
                    // case it offers exit.
                    if (!(allCategories.get(0)).categoryId.equals(((Category) currentCategory).categoryId)) {
                        if (progressHud != null) {
                            progressHud.o();
                        }
                        if (drawerList != null && adIds != null) {
                            setSelectedMenuItem(0);
                        }

                        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") && menuConfig.bottomStripConfig!=null && menuConfig.bottomStripConfig.isStatus()){
                            selectBottomNavItem(1);
                        }
                        selectFirstCategory();
                    } else {
                        Helper.showExitDialog(this);
                    }
                }
            }
        }else{
            hideRevealLayout();
        }
      }catch (Exception e){
        // Any exception while handling back falls through to the default back behaviour.
        super.onBackPressed();
        }

    }

    public void onChooseCategoriesTapped(View view) {
        checkPreferredCategories(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Config is read here with no context, before loadConfigs runs.
        if (AppConfiguration.getInstance().platFormConfig.isFireworkExist) {
            initFirework();
        }
        loadConfigs();
        AppLogger.logDebugWithTag(logTag, "onCreate() " + MainActivityNewDesign.class.getSimpleName());
        AppUpgradeConfig upgradeConfig = null;
        // Push registration runs off the main thread and does not wait for the layout.
        new RegisterPushTask().execute(new Void[0]);
        try {
            // Only the two tab menu types use the tabs layout. An exception here, such as a
            // missing menu config, falls back to the default layout.
            if (!menuConfig.type.equalsIgnoreCase("TopTabsPagerMenu") && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                setContentView(R.layout.activity_main_new_design);
            } else {
                setContentView(R.layout.activity_main_tabs_menu);
            }
        } catch (Exception e) {
            setContentView(R.layout.activity_main_new_design);
        }

        // && binds tighter than ||, so login is checked when ePaperLogin is 1, or when the premium
        // config exists and asks to show login.
        if (AppConfiguration.getInstance(activity).platFormConfig.ePaperLogin == 1 || AppConfiguration.getInstance()
                .getPremiumFeaturesConfig() != null
                && AppConfiguration.getInstance().getPremiumFeaturesConfig().isShouldShowLogin()) {
            if (userSession == null) {
                userSession = new UserSession(activity);
            }
            if (userSession.isLoggedIn()) {
                refreshUserProfile();
            }
        }

        PersonalisationConfig personalisationConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig;
        personalisationConfig1 = personalisationConfig;
        if (personalisationConfig != null && personalisationConfig.isEnable()) {
            setupPersonalisation();
        }

        // setContentView must run before this and every other findViewById, or the lookups find
        // nothing.
        drawerLayout = findViewById(R.id.drawer_layout);
        initViews();
        loadMenu();

        if (Helper.isUpdateCheckRequired(activity)) {
            try {
                upgradeConfig = AppConfiguration.getInstance(activity).design.appUpgradeConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A trigger type other than "other" uses the update check. "other" shows the upgrade
            // dialog only when a package name is set.
            if (upgradeConfig != null && !upgradeConfig.getTriggerType().equals("other")) {
                checkForAppUpdate();
            } else if (upgradeConfig != null && !TextUtils.isEmpty(upgradeConfig.getPackageName())) {
                Helper.showUpgradeDialog(activity);
            }
        }

        setupToolbar();
        setupMenu();
        setupTabs();

        // Again && binds first. Location updates are requested when either weather or location
        // news is configured and enabled.
        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig != null
                && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus()
                || AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews() != null
                && AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews().isNewsEnable()) {
            requestLocationUpdates();
        }

        if (!Helper.getInstance().isStartupDialogShown(activity)) {
            new StartupDialog(this).show(this);
        }

        if (getIntent() != null && getIntent().getBooleanExtra("session_expired", false)) {
            AppLogger.logDebugWithTag(logTag, "onCreate() " + getIntent().getBooleanExtra("session_expired", false));
            showSessionExpiredDialog();
        }
    }

}
