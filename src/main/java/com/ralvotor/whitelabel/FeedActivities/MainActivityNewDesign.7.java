package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewpager.widget.ViewPager;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.disha.thedishaapp.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.SubActionsToolbarModel;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CategoryPreferenceDialog;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.ssologin.AccountConfirmer;
import com.ralvotor.whitelabel.weather.WeatherManager;
import app.core.log.AppLogger;
import app.ads3.InterstitialAdManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements WeatherManager.WeatherListener,LocationListener,
        GoogleApiClient.OnConnectionFailedListener, StoryContract.MenuChangeCallback {
    private final String logTag2 = MainActivityNewDesign.class.getSimpleName();
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast this receiver gets forces a home refresh.
            refreshHome(true);

        }
    };


    private void refreshCategories(final boolean selectCurrent, CategoryPreferenceDialog preferenceDialog) {
        preferenceDialog.setListener(new CategoryPreferenceDialog.OnPreferencesSavedListener() {
            @Override
            public void onPreferencesSaved() {
                // If the snackbar cannot be made, the same message is shown as a toast.
                try {
                    Snackbar.make(activity.findViewById(android.R.id.content), "Categories Updated Successfully", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(activity, "Categories Updated Successfully", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // When `selectCurrent` is true, the fragment of the current page must be a
                // `CategoryFragment`, or the cast throws. When it is false, the personal feed
                // opens instead.
                if (selectCurrent) {
                    ((CategoryFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).refresh();
                } else {
                    openPersonalFeed();
                }
            }
        });
        preferenceDialog.show2(selectCurrent);
    }


    String currentTitle = "";


    private void showSessionExpiredDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(R.string.session_expired).setTitle(R.string.session_expired_title).setPositiveButton("Login", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openSignUp();
                dialog.dismiss();
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();

    private void logCategoryView(com.ralvotor.whitelabel.entity.Category cat) {

        Analytics.getInstance(activity).trackCategory(cat);

        String log = "";
        try {
            // The category is tracked before its name is read, so the category event is sent even
            // when the screen event fails.
            log = cat.Name;
            Analytics.getInstance(activity).trackScreen(log, activity);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    private void showUserPopupMenu() {
        // The popup is anchored to the view with id 18.
        View v=findViewById(18);

        // The popup is shown only when the "user" toolbar action has at least one sub-action.
        if (toolbarActionMap.get("user") != null && toolbarActionMap.get("user").getSubActionsToolbarModel()!=null && toolbarActionMap.get("user").getSubActionsToolbarModel().size()>0) {

            ArrayList<SubActionsToolbarModel> subActions = toolbarActionMap.get("user").getSubActionsToolbarModel();

            final ContextThemeWrapper ctw = new ContextThemeWrapper(MainActivityNewDesign.this, R.style.Widget_NewsFeedApp_PopupMenu);
            PopupMenu popup = new PopupMenu(ctw,v);

            final HashMap<String,String> popupWebLinks = new HashMap<>();
            for (int i=0; i<subActions.size(); i++){
                // Each menu title is the sub-action key, so the switch below matches on those
                // keys. Keys other than "Profile", "Redeem" and "Logout" do nothing when tapped.
                popup.getMenu().add(subActions.get(i).getKey());

                popupWebLinks.put(subActions.get(i).getKey(),subActions.get(i).getWebLink());
            }
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    switch (item.getTitle().toString()){
                        case "Profile":
                        {
                            AppLogger.logDebugWithTag(logTag,popupWebLinks.get("Profile"));
                            // Profile passes an empty path, while Redeem passes "redeem". The web
                            // links are only logged.
                            openSsoUrl("");
                            break;
                        }

                        case "Redeem":
                        {
                            AppLogger.logDebugWithTag(logTag,popupWebLinks.get("Redeem"));
                            openSsoUrl("redeem");
                            break;
                        }

                        case "Logout":
                        {
                            logout();
                            break;
                        }
                    }

                    return true;
                }
            });
        }

    }


    private void logHomeScreen() {

        String log = "";
        try {
            // The screen name is the stored language value with a leading space, followed by "Home
            // Screen", e.g. " <lang>Home Screen". If reading the preference fails, only "Home
            // Screen" is tracked.
            log = " " + Helper.getStringPref(activity, ChooseLanguage.class.getName(), "selected_language_value");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            log = log + "Home Screen";
            Analytics.getInstance(activity).trackScreen(log, activity);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private  PersonalisationConfig personalisationConfig;
    MainActivityNewDesign activity;
    Toolbar toolbar;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    CategoryPagerAdapter2 pagerAdapter;


    private MediaRouteButton castButton;

    private ToolbarConfig toolbarConfig;
    private HashMap<String, ToolbarModel> toolbarActionMap;
    private android.os.Handler handler;

    private void selectFirstCategory() {
        if (homeItem!=null)
        {
            uncheckAllMenuItems();
            homeItem.setChecked(true);
        }
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }

        // Needs `allCategories` to be non-empty, or `get(0)` throws. A new `Category` is built
        // from the first entry's fields instead of reusing that entry.
        selectedCategory = new com.ralvotor.whitelabel.entity.Category(allCategories.get(0).categoryId, allCategories.get(0).Name, allCategories.get(0).type,
                allCategories.get(0).icon, allCategories.get(0).subCategories, allCategories.get(0).link);
        // The fixed arguments `1` and `false` are passed as they stand.
        selectCategory(selectedCategory,1,false);
    }

    /**
     * RequestPermission
     */

    private void requestLocationPermission2(){
        AppLogger.logDebugWithTag(logTag,"startLocationPermissionRequest ");
        // The result of this request comes back with request code 112.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                112);
    }


    private boolean pendingRefresh;

    private boolean homeAdded;

    private List<d.f.a.c> cards;


    /**
     * Tabs
     */


    private void showFragmentInBottomView(Fragment fragment) {
        // The tab strip is hidden while a bottom-navigation fragment covers the feed.
        // `selectFirstCategory` hides the overlay again.
        tabStrip.setVisibility(View.GONE);
        overlayView = findViewById(R.id.fragment_frame_for_bottom_view);
        overlayView.setVisibility(View.VISIBLE);
        // The fragment's tag is its simple class name, so a second fragment of the same class
        // replaces the first in the frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_frame_for_bottom_view, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void logout() {
        new AccountConfirmer(activity, new AccountConfirmer.AccountConfirmListener() {
            @Override
            public void onAccountConfirmed(JSONObject response, String tag) {
                // A null response is ignored. The user sees nothing in that case and no toast is
                // shown.
                if (response != null) {
                    AppLogger.logDebugWithTag(logTag,""+response);
                    boolean status = response.optBoolean("status");
                    if (status) {

                        //Logout from Facebook
                        LoginManager.getInstance().logOut();

                        // Clears the session and resets its state, then reloads the app config, so
                        // the restarted screen is built for a logged-out user.
                        userSession.clearSession(null, null, null, null, null,
                                null, null, null, false, null, null, null, null);
                        userSession.setSessionState(0);

                        Helper.getInstance().loadAppConfig(activity);

                        // Finishes and then restarts this same activity from its own intent. Both
                        // transitions are zeroed so the restart shows no animation.
                        finish();
                        overridePendingTransition( 0, 0);
                        startActivity(getIntent());
                        overridePendingTransition( 0, 0);

                    } else {

                        Toast.makeText(activity, "Unable to logout due to some issue, Please try again later",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onAccountError(VolleyError error, String tag) {
                // Errors are only logged; the user stays logged in.
                AppLogger.logDebugWithTag(logTag,error.getLocalizedMessage());
            }
        }).confirm();
    }

    private  UserSession userSession;







    // Location permission dialog
    StoryContract interstitialAds;
    private AppAdsConfig adsConfig;




    /**
     * Static and shared by every instance of this activity. It is not cleared here.
     */
    public static ArrayList<Category> allCategories3 = new ArrayList<>();
    private RelativeLayout adContainer;

    private void startLocationUpdates2() {
        AppLogger.logDebugWithTag(logTag, "startLocationUpdates()");
        Task<LocationSettingsResponse> task = settingsClient
                .checkLocationSettings(locationSettingsRequest);
        // Listeners registered with the activity are removed when the activity stops, so they do
        // not fire after it is gone.
        task.addOnSuccessListener(
                this,
                new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressWarnings("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        AppLogger.logDebugWithTag(logTag, "All location settings are satisfied.");


                        // Callbacks are delivered on the looper of the thread that makes this
                        // call. That is the main thread here, because the success listener runs
                        // there.
                        fusedLocationClient.requestLocationUpdates(
                                locationRequest,
                                locationCallback,
                                Looper.myLooper());

                        updateWeatherCard();
                    }
                });
        task.addOnFailureListener(
                this,
                new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The failure is cast to `ApiException` before its status code is read.
                        // Only RESOLUTION_REQUIRED and SETTINGS_CHANGE_UNAVAILABLE are handled;
                        // any other code goes straight to the weather card update.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case CommonStatusCodes.RESOLUTION_REQUIRED:
                                AppLogger.logDebugWithTag(logTag, "Location settings are not satisfied. Attempting to upgrade location settings ");


                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Shows the system dialog for changing location settings. The
                                    // user's choice comes back to this activity with request code
                                    // 7894.
                                    rae.startResolutionForResult(MainActivityNewDesign.this, 7894);

                                } catch (IntentSender.SendIntentException sie) {
                                    AppLogger.logDebugWithTag(logTag, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                AppLogger.logErrorWithTag(logTag, errorMessage);
                                Toast.makeText(MainActivityNewDesign.this, errorMessage, Toast.LENGTH_LONG).show();
                                // Marks the settings as not accepted so that
                                // `stopLocationUpdates2` returns without removing updates.
                                locationSettingsAccepted = false;
                        }
                        // The weather card is refreshed on failure as well as on success, so it
                        // never waits on location settings.
                        updateWeatherCard();
                    }
                });
    }
    /**
     * Helper Methods for Location
     */

    private void checkLocationPermission() {
        // Updates start right away only when fine location is already granted. Otherwise a prompt
        // may be shown instead.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates2();
        }else{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The "never_ask" flag stored under "LocationPermission" stops the prompt from
                // showing. The 10 s hide timer below is still posted either way.
                if (!Helper.loadBooleanPref(activity,"LocationPermission","never_ask",false)) {
                    if (!isFinishing()) {
                        // The prompt text depends on the features that are on: weather plus local
                        // news, weather only, or neither, which falls back to the local-news text.
                        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus() && AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews() != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getLocationNews().isNewsEnable()) {
                            interstitialAds = new StoryContract(activity, "Access Location", activity.getString(R.string.location_permission_both_text));
                        } else if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherConfig.isStatus()) {
                            interstitialAds = new StoryContract(activity, "Access Location", activity.getString(R.string.location_permission_text));
                        } else {
                            interstitialAds = new StoryContract(activity, "Access Location", activity.getString(R.string.location_permission_local_news_text));
                        }
                        interstitialAds.attach(activity);
                        interstitialAds.show();
                    }
                }
                // Hides the prompt after 10000 ms (10 s). It checks `isFinishing` so it does not
                // touch a prompt of an activity that is closing.
                handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {


                        if (interstitialAds != null && !isFinishing()) {
                            interstitialAds.hide();
                        }
                    }
                }, 10000);


            }
        }
    }
    private Boolean locationSettingsAccepted;

    private String logTag;

    private Category lastCategory;

    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;

    private void syncUserSettings() {
        InterstitialAdManager.getInstance().loadInterstitial(activity, false);
    }
    private void stopLocationUpdates2() {
        AppLogger.logDebugWithTag(logTag, "stopLocationUpdates()");
        // It is a good practice to remove location requests when the activity is in a paused or
        // stopped state.
        if (!locationSettingsAccepted) {
            AppLogger.logDebugWithTag(logTag, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(
                        this,
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                locationSettingsAccepted = false;
                            }
                        });
    }
    ArrayList<Category> categories;
    private ArrayList<Category> allCategories;

    private ArrayList<Category> allCategories2;


    private void addCategoryFromJson(JSONObject item, int forHorizantalToast0VerticalGridList1or2) {
        HomeConfig homeConfig = null;

        try {
            homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String id = item.optString("id");
        String name = item.optString("name");
        String categoryIcon = item.optString("icon");
        String type = item.optString("type");
        String topicArn = item.optString("topic_arn");
        boolean is_myfeed = item.optBoolean("ismyfeed");
        boolean is_visible = item.optBoolean("is_visible");
        ArrayList<com.ralvotor.whitelabel.entity.Category> subCats = parseSubCategories(item,id);

        // A home category that renders its sub categories is kept out of the tabs
        boolean showInTabs = forHorizantalToast0VerticalGridList1or2 == 0 && homeConfig != null && homeConfig.renderSubHome && subCats.size() > 0 && homeConfig.status
                ? false : is_visible;

        String webPageLink = "";
        try {
            // `optString` gives "" when the key is absent.
            webPageLink = item.optString("webpage_link");
        }catch (Exception e){

        }

        com.ralvotor.whitelabel.entity.Category temp = new com.ralvotor.whitelabel.entity.Category(id, name, type, categoryIcon, subCats,webPageLink,topicArn);
        temp.setMyFeed(is_myfeed);


        // Three lists are filled with different rules. `allCategories2` takes every visible item,
        // `allCategories` takes only items shown in tabs, and `allCategories3` takes every item.
        if (is_visible) {
            allCategories2.add(temp);
        }

        // Attaches the home section before the tab list is filled, so the section exists even for
        // items kept out of the tabs.
        attachHomeSection(id, temp, 0, "0");

        if (showInTabs) {
            allCategories.add(temp);
        }


        // `allCategories3` is static, so it lives as long as the process. Each call appends to it,
        // including calls from a new instance of this activity.
        allCategories3.add(temp);


    }

    /**
     * Text Tabs
     */
    private d.f.a.c createTextTab(int position, int tabId, String tabString, int tabTextLength) {

        try {
            // Returns null when building the tab fails, so callers must expect null.
            d.f.a.c tab = d.f.a.c.k(toolbar, tabString);
            tab.b(true);
            tab.t(tabTextLength);
            tab.f(R.color.black);
            tab.p(tabId);
            tab.r(R.color.black);
            tab.y(true);
            tab.u(position);
            return tab;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    private Category selectedCategory;
    private BottomNavigationView bottomNavigation;
    private View overlayView;


    private void addMyFeedCategory() {
        HomeConfig homeConfig = null;
        try {
            homeConfig = AppConfiguration.getInstance(activity).design.homeConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (homeConfig != null && homeConfig.status) {
            ArrayList<String> horizontalSections = homeConfig.getHomeSectionsHorizantolCatList();
            if (horizontalSections != null && horizontalSections.size() > 0) {
                for (int i = 0; i < horizontalSections.size(); i++) {
                    if (horizontalSections.get(i).equalsIgnoreCase("my_feed")) {
                        // `indexOf` is case-sensitive and returns the first exact "my_feed". With
                        // ["top","my_feed"] it gives 1, which becomes 2 when the home tab was
                        // already added. A match that differs only in case gives -1.
                        int parentIndex = horizontalSections.indexOf("my_feed");
                        Category myFeed = new Category();
                        // Needs `personalisationConfig` to be set before this runs.
                        myFeed.Name = personalisationConfig.getTitle();
                        myFeed.type = "news";
                        myFeed.categoryId = "001";
                        if (homeAdded) {
                            parentIndex++;
                            myFeed.setParentIndex(parentIndex);
                        } else {
                            myFeed.setParentIndex(parentIndex);
                        }
                        // Inserts at loop index `i` of `horizontalSections`, so `categories` must
                        // have at least `i` items. It runs once for each "my_feed" entry that
                        // matches, ignoring case.
                        categories.add(i, myFeed);
                        selectedCategory = buildHomeCategory(homeConfig, categories);
                        // Slot 0 of both `allCategories` and `allCategories3` holds the built home
                        // category. It is inserted when the list is empty and replaced otherwise,
                        // so calling this again does not stack home entries.
                        if (allCategories.size() < 1) {
                            allCategories.add(0, selectedCategory);
                            allCategories3.add(0, selectedCategory);
                        } else {
                            allCategories.set(0, selectedCategory);
                            allCategories3.set(0, selectedCategory);
                        }
                    }
                }
            }
        }
    }

    /**
     * Icon Tabs
     */
    private d.f.a.c createIconTab(int position, int tabId, int tabIconId, String tabString, int tabTextLength) {

        try {
            // Same as the text tab, but with an icon; it returns null on failure.
            d.f.a.c tab = d.f.a.c.i(toolbar, tabIconId, tabString);

            tab.b(true);
            tab.t(tabTextLength);
            tab.f(R.color.black);
            tab.p(tabId);
            tab.r(R.color.black);
            tab.y(true);
            tab.u(position);
            return tab;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    private MenuItem homeItem;

    private int activeMenuType;


}
