package com.ralvotor.whitelabel.FeedActivities;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.mediarouter.app.MediaRouteButton;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.disha.thedishaapp.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.AppUpgradeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.utilities.AvatarView;
import com.ralvotor.whitelabel.other.utilities.LocaleUtils;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.weather.WeatherManager;
import com.ralvotor.whitelabel.awsPush.AwsPushRegistry;
import app.category.sync.AutoCategoryReceiver;
import app.core.log.AppLogger;
import app.ads3.BannerAdManager;

import app.core.network.ApiClient;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class MainActivityNewDesign extends BaseActivity implements StoryContract.MenuChangeCallback,
        WeatherManager.WeatherListener,
        LocationListener,
        GoogleApiClient.OnConnectionFailedListener {

    private static final int CAST_MENU_BOTTOM = 1;
    private static final int CAST_MENU_FOOTER = 2;
    private static final int CAST_MENU_FAB = 3;
    private static final String PREF_KEY_LOCATION_CITY = "selectedLocation";
    private static final String PREF_KEY_PREFERRED_CATEGORIES = "preferCategory";

    /** View id that anchors the language popup. */
    private static final int MENU_ID_LANGUAGE = 2;

    private boolean isLoggedIn;

    private d.g.b.e.a.a.b appUpdateManager;

    private Category currentCategory;

    private LocationSettingsRequest locationSettingsRequest;

    private ToolbarConfig toolbarConfig;
    private Location lastLocation;

    /** Cast button anchored to corners or footer. */
    private MediaRouteButton castButton;

    private int activeMenuType;
    private UserSession userSession;
    private RelativeLayout mainContainer;

    private BannerAdManager adLoaderTimer;

    private AppAdsConfig appAdsConfig;
    int currentIndex;
    MainActivityNewDesign activity;
    RelativeLayout drawerContainer;
    int[] values;
    Toolbar toolbar;
    PagerSlidingTabStrip tabStrip;
    private boolean hasPendingRefresh;
    private LinearLayout parentLayout;
    private RelativeLayout appBackground;
    private final String logTag2 = MainActivityNewDesign.class.getSimpleName();
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUi(true);
        }
    };
    public ArrayList<ToolbarModel> toolbarModels = new ArrayList<>();
    String currentTitle = "";
    private ArrayList<Category> categories;
    private ArrayList<Category> allCategories2;

    private Map<String, LanguageItem> languageMap;
    private List<d.f.a.c> cards;
    private ArrayList<String> sectionNames;
    private int appUpdateRequestCode;
    private int flexibleUpdateCode;
    private String logTag;

    /**
     * Runs the push registration off the main thread. Any exception is printed and swallowed, so a
     * failed registration never reaches the caller.
     */
    private class AwsPushRegistrationTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... unused) {
            try {
                // Registration happens only when a token is already present and this is a
                // whitelabel build. Otherwise the task finishes doing nothing.
                if (AwsPushRegistry.registrationToken != null && !TextUtils.isEmpty(AwsPushRegistry.registrationToken)) {
                    if (Helper.isWhitelabelBuild(getApplicationContext())) {
                        registerAwsPush();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Logged-in users see their name and avatar URL in the avatar view. Guests see the supplied
     * bitmap instead. The badge and plain icon are hidden in both cases.
     */
    private void addUserProfileActionItem(@NonNull Bitmap bitmap, MenuItem item, int showAsAction) {
        AppLogger.logDebugWithTag(logTag2, "userProfileWork");
        // Inflate custom layout to show image and badge text
        View actionView = LayoutInflater.from(activity).inflate(R.layout.custom_action_item_layout, null, false);
        final AvatarView userAvatarView = actionView.findViewById(R.id.action_item_icon_avatar);
        final CircleImageView action_item_icon = actionView.findViewById(R.id.action_item_icon);
        final TextView action_item_badge = actionView.findViewById(R.id.action_item_badge);

        if (userSession.isLoggedIn()) {
            userAvatarView.setUserFullName(userSession.getFirstName() + " " + userSession.getLastName());
            userAvatarView.setUserAvatarUrl(userSession.getAvatarUrl());
        } else {
            userAvatarView.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        }

        userAvatarView.setVisibility(View.VISIBLE);
        action_item_badge.setVisibility(View.GONE);
        action_item_icon.setVisibility(View.GONE);

        // Attach the custom view to the menu item
        item.setActionView(actionView);
        item.setShowAsAction(showAsAction);

        // A custom action view swallows the normal menu click, so taps are forwarded to
        // onOptionsItemSelected by hand.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(item);
            }
        });
    }


    /**
     * Switches to the first listed language that differs from the stored one.
     */
    private void applySelectedLanguage() {
        String selectedLanguageValue = Helper.getStringPref(activity, ChooseLanguage.class.getName(), "selected_language_value");
        ArrayList<LanguageItem> languageItems = Helper.getMultipleSitesList();
        LanguageItem item = null;
        String selectedLanguageKey;
        for (int i = 0; i < languageItems.size(); i++) {
            if (!selectedLanguageValue.equalsIgnoreCase(languageItems.get(i).getLanguageName())) {
                item = languageItems.get(i);
                break;
            }
        }
        selectedLanguageKey = item != null ? item.getLanguageKey() : null;
        // The key is written even when no entry differs. In that case it is stored as null, which
        // overwrites any earlier key.
        Helper.saveStringPref(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", selectedLanguageKey);
        if (item != null) {
            Helper.saveStringPref(activity, ChooseLanguage.class.getName(), "selected_language_value", item.getLanguageName());

            // The locale changes only when the entry has a non-empty locale code. The stored
            // language name is updated regardless.
            if (item.getLocaleCode() != null && !item.getLocaleCode().isEmpty()) {
                Locale myLocale = new Locale(item.getLocaleCode());
                LocaleUtils.setLocale(getApplicationContext(), myLocale);
                Helper.saveStringPref(activity, "locale_pref", "current_locale", item.getLocaleCode());
            }
        }
        // The server-side language change needs a network connection. Offline, the prefs and
        // locale above stay changed, but only a message is shown.
        if (Helper.isNetworkAvailable(activity)) {
            if (item != null) {
                Helper.changeLanguage(activity, item.getLanguageId());
            }
        } else {
            try {
                // The toast is a fallback for when no content view is available for the Snackbar.
                Snackbar.make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
            } catch (Exception e1) {
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                e1.printStackTrace();
            }
        }
    }


    /**
     * The badge shows the session's user id as text. The click is forwarded by hand because the
     * custom view replaces the default item click.
     */
    private void addBadgeActionItem(@NonNull Bitmap bitmap, MenuItem item, int showAsAction) {
        // Inflate custom layout to show image and badge text
        View actionView = LayoutInflater.from(activity).inflate(R.layout.custom_action_item_layout, null, false);
        final CircleImageView imageView = actionView.findViewById(R.id.action_item_icon);
        final TextView badge = actionView.findViewById(R.id.action_item_badge);
        // Set image to the icon
        imageView.setImageDrawable(new BitmapDrawable(activity.getResources(), bitmap));
        // Set badge text
        badge.setText("" + userSession.getUserId());
        // Attach the custom view to the menu item
        item.setActionView(actionView);
        item.setShowAsAction(showAsAction);

        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionsItemSelected(item);
            }
        });
    }

    /**
     * This plays the circular reveal in reverse, from full radius down to 0, centred on the
     * drawer's bottom-right corner.
     */
    private void hideRevealLayout() {

        // get the center for the clipping circle
        int cx = drawerContainer.getRight();
        int cy = drawerContainer.getBottom();

        // get the final radius for the clipping circle
        int finalRadius = Math.max(appBackground.getWidth(), appBackground.getHeight());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // create the anim
            Animator anim = ViewAnimationUtils.createCircularReveal(drawerContainer, cx, cy, finalRadius, 0);

            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The view is hidden only once the animation ends. Hiding it earlier would cut
                    // the shrinking circle off at once.
                    drawerContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.start();
        } else {
            // Circular reveal needs Lollipop. Older versions hide the view straight away.
            drawerContainer.setVisibility(View.GONE);
        }
        // This is cleared as soon as hiding starts, not when the animation finishes.
        hasPendingRefresh = false;
    }

    /**
     * Shows language selection menu.
     */
    private void showLanguageMenu() {
        // The popup is anchored to the view with id MENU_ID_LANGUAGE, so that view must exist in
        // the current layout.
        View v = findViewById(MENU_ID_LANGUAGE);
        ArrayList<LanguageItem> languageItems = Helper.getMultipleSitesList();
        final Context wrapper = new ContextThemeWrapper(MainActivityNewDesign.this, R.style.Widget_NewsFeedApp_PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, v);
        for (int i = 0; i < languageItems.size(); i++) {
            String languageName = languageItems.get(i).getLanguageName();
            // Only this package centres the item text with an AlignmentSpan. The map key is the
            // span's plain text, so later lookups by title still match.
            if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat")) {
                SpannableString spannableString = new SpannableString(languageName);
                spannableString.setSpan(
                        new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                        0, spannableString.length(), 0
                );
                popup.getMenu().add(spannableString);
                // Titles are the map keys. Two languages with the same display name would leave
                // only the last entry reachable.
                languageMap.put(String.valueOf(spannableString), languageItems.get(i));
            } else {
                popup.getMenu().add(languageName);
                languageMap.put(languageName, languageItems.get(i));
            }
        }
        // The listener is set after show(). This is fine because clicks can only come after the
        // popup is on screen.
        popup.show();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                item.getMenuInfo();
                LanguageItem lastItem;
                String selectedLanguageKey;
                if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.siasat")) {
                    // String.valueOf turns the spanned title back into the plain text used as the
                    // key.
                    lastItem = languageMap.get(String.valueOf(item.getTitle()));
                } else {
                    lastItem = languageMap.get(item.getTitle());
                }

                // An unmatched title stores a null key but leaves the stored language name and
                // locale unchanged.
                selectedLanguageKey = lastItem != null ? lastItem.getLanguageKey() : null;
                Helper.saveStringPref(activity, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", selectedLanguageKey);

                if (lastItem != null) {
                    Helper.saveStringPref(activity, ChooseLanguage.class.getName(), "selected_language_value", lastItem.getLanguageName());
                    if (lastItem.getLocaleCode() != null && !lastItem.getLocaleCode().isEmpty()) {
                        Locale myLocale = new Locale(lastItem.getLocaleCode());
                        LocaleUtils.setLocale(getApplicationContext(), myLocale);
                        Helper.saveStringPref(activity, "locale_pref", "current_locale", lastItem.getLocaleCode());
                    }
                }
                // As in applySelectedLanguage, the server-side change needs a connection. Offline,
                // only the local prefs and locale change.
                if (Helper.isNetworkAvailable(activity)) {
                    if (lastItem != null) {
                        Helper.changeLanguage(activity, lastItem.getLanguageId());
                    }
                } else {
                    try {
                        Snackbar.make(findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e1) {
                        Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e1.printStackTrace();
                    }
                }
                return true;
            }
        });
    }




    /**
     * Positions CastButton above the specified view.
     *
     * @param id id of the view the button sits above
     */
    private void positionCastButtonAbove(int id) {
        // The active placement is recorded so the other code can tell which layout the cast button
        // is using.
        activeMenuType = CAST_MENU_FOOTER;
        RelativeLayout.LayoutParams castButtonParam
                = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.cast_button_dimension), (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        castButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        castButtonParam.addRule(RelativeLayout.ABOVE, id);
        // These margins are raw pixels, not dp, so the gap varies with screen density.
        castButtonParam.setMargins(0, 0, 10, 10);
        castButton.setLayoutParams(castButtonParam);
        castButton.requestFocus();
    }


    /**
     * The flag is set before the animation, marking the drawer as shown as soon as reveal starts.
     */
    private void showRevealLayout() {
        hasPendingRefresh = true;
        // get the center for the clipping circle
        int cx = appBackground.getRight();
        int cy = appBackground.getBottom();

        // The radius is the parent's diagonal, so the circle covers the layout from the corner.
        // For example, 1080x1920 gives about 2202.
        int finalRadius = (int) Math.hypot(parentLayout.getWidth(), parentLayout.getHeight());
        // The view must be visible before the reveal starts, or the animation has nothing to draw.
        drawerContainer.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // create the animator for this view, the start radius is zero
            ViewAnimationUtils.createCircularReveal(drawerContainer, cx, cy, 0, finalRadius).start();
        }


    }

    /**
     * Checks for an app update and requests it with the configured update type.
     */
    private void checkAppUpdates2() {
        AppLogger.logDebugWithTag("MainActivity", "checkAppUpdates()");
        AppUpgradeConfig config = null;
        try {
            // A missing design config leaves config null, and then no update is requested even
            // when one is available.
            config = AppConfiguration.getInstance(activity).design.appUpgradeConfig;

        } catch (Exception e) {
            e.printStackTrace();
        }
        final AppUpgradeConfig finalAppUpgradeConfig = config;
        // Creates instance of the manager.
        appUpdateManager = d.g.b.e.a.a.c.a(activity);

        // Fetches the update info and checks whether an update is available.
        appUpdateManager.b().c(appUpdateInfo -> {
            // 2: update available
            if (appUpdateInfo.q() == 2) {
                // Request the update.
                AppLogger.logDebugWithTag("MainActivity", "checkAppUpdates()- update available");
                if (finalAppUpgradeConfig != null) {
                    AppLogger.logDebugWithTag("MainActivity", "checkAppUpdates() appUpgrage config not null");
                    // Any type other than exactly "flexible" (case-sensitive) falls through to an
                    // immediate update. getType() must not be null here.
                    if (finalAppUpgradeConfig.getType().equals("flexible")) {
                        AppLogger.logDebugWithTag("MainActivity", "checkAppUpdates() update type flexible");
                        // 0: flexible update
                        requestAppUpdate(appUpdateInfo, 0, flexibleUpdateCode);
                    } else {
                        AppLogger.logDebugWithTag("MainActivity", "checkAppUpdates() update type immediate");
                        // 1: immediate update
                        requestAppUpdate(appUpdateInfo, 1, appUpdateRequestCode);
                    }
                }
            }
        });
    }


    /**
     * Places CastButton in the bottom-right corner of the screen.
     */
    private void positionCastButtonBottomRight() {
        // This marks the bottom placement. The bottom margin uses the placeholder_image dimension,
        // which raises the button above the bottom edge.
        activeMenuType = CAST_MENU_BOTTOM;
        RelativeLayout.LayoutParams castButtonParam
                = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.cast_button_dimension),
                (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        castButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        castButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        castButtonParam.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.fab_margin),
                (int) activity.getResources().getDimension(R.dimen.placeholder_image));
        castButton.setLayoutParams(castButtonParam);
        castButton.requestFocus();
    }

    /**
     * Places CastButton like a FAB in the bottom corner of screen.
     */
    private void positionCastButtonBottomRightFab() {
        // This marks the FAB placement. It uses fab_margin on both the right and bottom edges.
        activeMenuType = CAST_MENU_FAB;
        RelativeLayout.LayoutParams castButtonParam
                = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.cast_button_dimension),
                (int) activity.getResources().getDimension(R.dimen.cast_button_dimension));
        castButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        castButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        castButtonParam.setMargins(0, 0, (int) activity.getResources().getDimension(R.dimen.fab_margin),
                (int) activity.getResources().getDimension(R.dimen.fab_margin));
        castButton.setLayoutParams(castButtonParam);
        castButton.requestFocus();
    }


    /**
     * Adds the personalised feed category when preferred categories are known.
     */
    private void checkPreferredCategories() {
        try {
            // The list is copied so the loops below work on a snapshot of the receiver's
            // categories.
            List<String> prefCatsId = new ArrayList<>(AutoCategoryReceiver.getCategories());
            if (prefCatsId.size() > 0) {
                boolean foundPrefCats = false;
                // This looks for any preferred id among the top-level categories or their direct
                // subcategories, ignoring case. The inner breaks exit only their own loop. The
                // outer loop stops once a match is found.
                for (int i = 0; i < prefCatsId.size(); i++) {
                    for (int j = 0; j < allCategories2.size(); j++) {
                        if (prefCatsId.get(i).equalsIgnoreCase(allCategories2.get(j).categoryId)) {
                            foundPrefCats = true;
                            break;
                        }
                        ArrayList<Category> subList = allCategories2.get(j).subCategories;
                        if (subList != null && subList.size() > 0) {
                            for (int k = 0; k < subList.size(); k++) {
                                if (prefCatsId.get(i).equalsIgnoreCase(subList.get(k).categoryId)) {
                                    foundPrefCats = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (foundPrefCats) break;
                }

                // The pref key is the constant plus the website id, so each site keeps its own
                // preferred-category value.
                String appCats = Helper.getStringPref(activity, MainActivityNewDesign.class.getName(), PREF_KEY_PREFERRED_CATEGORIES + AppConfiguration.getInstance(activity).websiteId);
                if (foundPrefCats || Helper.isNonEmpty(appCats)) {
                    // This writes back the same value it just read. Together with the condition
                    // above, My Feed is added if there is a match or if a value was already saved.
                    Helper.saveStringPref(activity, MainActivityNewDesign.class.getName(), PREF_KEY_PREFERRED_CATEGORIES + AppConfiguration.getInstance(activity).websiteId, appCats);
                    insertMyFeedCategory();
                }
            } else {
                // With no preferred ids from the receiver, My Feed appears only when this site
                // already has a saved value.
                String appCats = Helper.getStringPref(activity, MainActivityNewDesign.class.getName(), PREF_KEY_PREFERRED_CATEGORIES + AppConfiguration.getInstance(activity).websiteId);
                if (Helper.isNonEmpty(appCats)) {
                    insertMyFeedCategory();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLocationPermission() {
        // The flag is set before the filter opens, so the location prompt is shown at most once,
        // even if the user backs out.
        boolean neverAsk = Helper.loadBooleanPref(activity, "LocationCityPermission", "neverAsk", Boolean.valueOf(false));
        if (!neverAsk) {
            Helper.saveBooleanPref(activity, "LocationCityPermission", "neverAsk", Boolean.valueOf(true));
            Helper.openLocationFilter(this, false, "", "", true);
        }

    }

    private void saveSelectedLocation() {
        RwPref appConfigPreference;
        appConfigPreference = RwPref.getInstance(this, "AppConfig");
        // The selected city is stored per device language. Switching language can therefore bring
        // up the filter again.
        String selectedlocation = appConfigPreference.getString(PREF_KEY_LOCATION_CITY + Helper.getDeviceLanguage(), "");
        if (TextUtils.isEmpty(selectedlocation)) {
            // With a known last location, the filter opens with its coordinates. Otherwise it
            // opens without them.
            if (lastLocation != null) {
                Helper.openLocationFilter(this, true, "" + lastLocation.getLatitude(), "" + lastLocation.getLongitude(), true);
            } else {
                Helper.openLocationFilter(this, false, "", "", true);
            }
        } else {
            // Once a city is chosen, the location news opens directly. lastLocation may be null
            // here.
            Helper.openLocationNews(this, lastLocation);
        }
    }

    private void invalidateSession() {
        // The session key goes to the invalidate endpoint on the staging base URL. Network errors
        // are ignored in onError.
        String url = AppConfiguration.API_BASE_STAGING + "v3/sso/invalidatesession/token/" + AppConfiguration.getInstance().websiteKey;
        HashMap<String, Object> params = new HashMap<>();
        params.put("sessionKey", userSession.getSessionKey());
        AppLogger.logDebugWithTag(logTag, url);

        ApiClient.getInstance(activity).postRequest(url, params,
                new ApiClient.ApiCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            AppLogger.logDebugWithTag(logTag, "response-> " + response);
                            // Only a false status that comes with an error object logs the user
                            // out. A false status without one does nothing.
                            if ((!response.optBoolean("status"))) {

                                JSONObject errorObj = response.optJSONObject("error");
                                if (errorObj != null) {
                                    int code = errorObj.optInt("code");
                                    String msg = errorObj.optString("msg");
                                    Toast.makeText(activity, "Your session has been expired, Login again.", Toast.LENGTH_SHORT).show();
                                    LoginManager loginManager = LoginManager.getInstance();
                                    loginManager.logOut();
                                    // The user data is cleared and the login state set to 0 before
                                    // the config reload and restart, so the new instance starts
                                    // logged out.
                                    userSession.clearUserData(null, null, null,null,
                                            null, null, null, null, false, null, null, null, null);
                                    userSession.setLoginState(0);
                                    isLoggedIn = userSession.isLoggedIn();
                                    Helper.getInstance().loadAppConfig(activity);
                                    // The activity restarts with its own intent plus the
                                    // session_expired flag. Passing 0, 0 to
                                    // overridePendingTransition removes the exit and enter
                                    // animations.
                                    finish();
                                    overridePendingTransition(0, 0);
                                    Intent onSesssionExpired = getIntent();
                                    onSesssionExpired.putExtra("session_expired", true);
                                    startActivity(onSesssionExpired);
                                    overridePendingTransition(0, 0);


                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    private void openToolbarItem(int pos) {
        // pos must be a valid index into the toolbar model list, and the category type must not be
        // null.
        Category toolbarShortCutCat = toolbarConfig.toolbarModelArrayList.get(pos).getToolbarCatObject();
        if (toolbarShortCutCat != null) {
            // Webpage shortcuts open directly. Categories with subcategories open their own
            // screen. Plain categories are selected in place.
            if (toolbarShortCutCat.type.equalsIgnoreCase("webpage")) {
                openCategory(toolbarShortCutCat);
            } else {
                if (toolbarShortCutCat.subCategories != null && toolbarShortCutCat.subCategories.size() > 0) {
                    startActivity(new Intent(this, CustomCategoryActivity.class).putExtra("custom_cat_object", toolbarShortCutCat));
                } else {
                    selectCategory(toolbarShortCutCat, 1, false);
                }
            }
        } else {
            try {
                Snackbar.make(findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
            } catch (Exception e1) {
                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                e1.printStackTrace();
            }
        }
    }
}
