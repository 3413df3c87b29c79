package com.ralvotor.whitelabel.FeedActivities;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;
import android.widget.RelativeLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;
import com.disha.thedishaapp.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.weather.WeatherManager;
import com.ralvotor.whitelabel.weather.WeatherCardFragment;
import app.core.log.AppLogger;
import app.ads3.BannerAdManager;
import app.media.player.core.PlayerController;
import app.icons.font.base.IconDrawable2;
import app.icons.font.base.glyphs.GlyphSet;
import java.util.HashMap;

/**
 * Main feed screen. It builds the toolbar actions from the configuration and refreshes the current
 * category page when a location fix arrives.
 */
public class MainActivityNewDesign extends BaseActivity implements WeatherManager.WeatherListener, LocationListener,
        GoogleApiClient.OnConnectionFailedListener,
        StoryContract.MenuChangeCallback {

    MainActivityNewDesign activity;
    private MenuConfig menuConfig;
    private FeaturesConfig featuresConfig;
    private ToolbarConfig toolbarConfig;
    private HashMap<String, ToolbarModel> toolbarActionMap;
    private boolean waitingForLocation;
    private DrawerLayout drawerLayout;
    RelativeLayout drawerContainer;
    private BannerAdManager adLoaderTimer;
    private Handler handler;
    private UserSession userSession;
    private String logTag;

    /**
     * Empties the cached feed table on a background thread, so the database call stays off the
     * main thread.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase.getInstance(activity).feedDao().clearAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }


    ViewPager viewPager;
    CategoryPagerAdapter2 pagerAdapter;
    String themeColor;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With the sliding drawer open, this returns true before any items are added, so the
        // toolbar shows no actions until the menu is rebuilt with the drawer closed.
        if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
            if (drawerLayout.isDrawerOpen(drawerContainer)) {
                return true;
            }
        }

        // Color.parseColor throws IllegalArgumentException on a malformed value, so iconsColor
        // must be a valid color string such as "#FFFFFF". In dark mode the resource color replaces
        // it.
        int colorSelected = Color.parseColor(toolbarConfig.iconsColor);
        if (Helper.getInstance().isDarkModeEnabled(activity)) {
            colorSelected = activity.getResources().getColor(R.color.toolbar_icon_color);
        }
        IconDrawable2 varIconSearch = new IconDrawable2(this, GlyphSet.fa_search);
        varIconSearch.setColor(colorSelected);
        varIconSearch.apply();
        IconDrawable2 mIconNews = new IconDrawable2(this, GlyphSet.fa_newspaper_o);
        mIconNews.setColor(colorSelected);
        mIconNews.apply();
        Drawable varIconLocation = this.getResources().getDrawable(R.drawable.ic_location_menu);
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        varIconLocation.mutate().setColorFilter(colorSelected, PorterDuff.Mode.SRC_ATOP);

        Drawable varIconChangeLanguage = this.getResources().getDrawable(R.drawable.change_language);
        varIconChangeLanguage.mutate().setColorFilter(colorSelected, PorterDuff.Mode.SRC_ATOP);

        // The live TV icon is left untinted and keeps its own colors.
        Drawable varIconLiveTv = this.getResources().getDrawable(R.drawable.live_tv_icon);

        IconDrawable2 varIconEpaper = new IconDrawable2(this, GlyphSet.fa_newspaper_o);
        varIconEpaper.setColor(colorSelected);
        varIconEpaper.apply();

        IconDrawable varIconPopularPost = new IconDrawable(activity, MaterialIcons.md_trending_up)
                .color(colorSelected)
                .actionBarSize();

        IconDrawable2 varIconHoroscope = new IconDrawable2(this, GlyphSet.fa_sun_o);
        varIconHoroscope.setColor(colorSelected);
        varIconHoroscope.apply();

        IconDrawable2 varIconNotificationHub = new IconDrawable2(this, GlyphSet.fa_bell);
        varIconNotificationHub.setColor(colorSelected);
        varIconNotificationHub.apply();

        IconDrawable2 varIconFavourite = new IconDrawable2(this, GlyphSet.fa_bookmark_o);
        varIconFavourite.setColor(colorSelected);
        varIconFavourite.apply();

        IconDrawable varIconSetting = new IconDrawable(activity, MaterialIcons.md_settings)
                .color(colorSelected)
                .actionBarSize();
        IconDrawable2 varIconNewsForMe = new IconDrawable2(this, GlyphSet.fa_hacker_news);
        varIconNewsForMe.setColor(colorSelected);
        varIconNewsForMe.apply();

        IconDrawable varIconPoll = new IconDrawable(activity, MaterialIcons.md_poll)
                .color(colorSelected)
                .actionBarSize();

        IconDrawable2 varIconUserFeed = new IconDrawable2(activity, GlyphSet.fa_feed);
        varIconUserFeed.setColor(colorSelected);
        varIconUserFeed.apply();

        IconDrawable2 varIconGoodNews = new IconDrawable2(activity, GlyphSet.fa_smile_o);
        varIconGoodNews.setColor(colorSelected);
        varIconGoodNews.apply();

        // one white-label package uses the bundled e-paper image instead of the glyph
        Drawable ePaperIcon = varIconEpaper;
        // Only this package swaps the glyph for the bundled image. The themed getDrawable overload
        // needs API 21, so older devices use the deprecated form.
        if (getPackageName().equalsIgnoreCase("com.ralvotor.whitelabel.navodayatimes")) {
            if (Build.VERSION.SDK_INT >= 21) {
                ePaperIcon = this.getResources().getDrawable(R.drawable.epaper, activity.getTheme());
            } else {
                ePaperIcon = this.getResources().getDrawable(R.drawable.epaper);
            }
        }

        // For this package the search and e-paper icons use themeColor instead of the icon color.
        // It runs after the block above, so its icon wins. themeColor must also parse as a color.
        if (getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            IconDrawable2 themedEpaper = new IconDrawable2(this, GlyphSet.fa_newspaper_o);
            themedEpaper.setColor(Color.parseColor(themeColor));
            themedEpaper.apply();

            varIconSearch = new IconDrawable2(this, GlyphSet.fa_search);
            varIconSearch.setColor(Color.parseColor(themeColor));
            varIconSearch.apply();

            ePaperIcon = themedEpaper;
        }

        // Category items are added before any toolbar action.
        addCategoryMenuItems(menu, varIconNewsForMe);

        // Every action below needs both its config flag and an entry in toolbarActionMap under the
        // exact key. If either is missing, the item is skipped without error. The number passed
        // with each item is different for every action.
        if (toolbarConfig.getToolbarOrTabBarActions().isSearch) {
            if (toolbarActionMap.containsKey("search")) {
                addMenuItemWithAction(menu, varIconSearch,
                        toolbarActionMap.get("search"),
                        23, "Search");
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isUnreadArticle) {
            if (featuresConfig != null && featuresConfig.getUnreadNews() != null && featuresConfig.getUnreadNews().isNewsEnable()) {
                if (toolbarActionMap.containsKey("unread_article")) {
                    addMenuItemWithAction(menu, mIconNews,
                            toolbarActionMap.get("unread_article"),
                            21, featuresConfig.getUnreadNews().getTitle());
                }
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isLocationNews) {
            if (toolbarActionMap.containsKey("location_news")) {
                addMenuItemWithAction(menu, varIconLocation,
                        toolbarActionMap.get("location_news"),
                        24, featuresConfig.getLocationNews().getTitle());
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isChooseLanguage) {
            if (toolbarActionMap.containsKey("choose_language")) {

                // The language action is added only on API 21 and above. Older devices never show
                // it, even when it is configured.
                if (Build.VERSION.SDK_INT >= 21) {
                    addMenuItemWithAction(menu, varIconChangeLanguage,
                            toolbarActionMap.get("choose_language"),
                            2, "Select Language");
                }
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isLiveTv) {
            if (toolbarActionMap.containsKey("livetv")) {
                addMenuItemWithAction(menu, varIconLiveTv,
                        toolbarActionMap.get("livetv"),
                        3, "Live TV");
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isEPaper) {
            if (toolbarActionMap.containsKey("epaper")) {
                addMenuItemWithAction(menu, ePaperIcon,
                        toolbarActionMap.get("epaper"),
                        4, "E-Paper");
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isWebLink) {
            if (toolbarActionMap.containsKey("web_link")) {
                // The web link shares the e-paper icon and takes its title from its own toolbar
                // model, not from a fixed string.
                addMenuItemWithAction(menu, ePaperIcon,
                        toolbarActionMap.get("web_link"),
                        22, toolbarActionMap.get("web_link").getTitle());
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isPopularPost) {
            if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.popularNewsConfig.isEnable()) {
                if (toolbarActionMap.containsKey("popularPost")) {
                    addMenuItemWithAction(menu, varIconPopularPost,
                            toolbarActionMap.get("popularPost"),
                            5, "Popular News");
                }
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isPoll) {
            if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.isEnable()) {
                if (toolbarActionMap.containsKey("poll")) {
                    addMenuItemWithAction(menu, varIconPoll,
                            toolbarActionMap.get("poll"),
                            13, AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.pollsConfig.getTitle());
                }
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isUserFeed) {
            if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.isEnable()) {
                if (toolbarActionMap.containsKey("userFeed")) {
                    addMenuItemWithAction(menu, varIconUserFeed,
                            toolbarActionMap.get("userFeed"),
                            14, AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.personalisationConfig.getTitle());
                }
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isGoodNews) {
            if (featuresConfig != null && featuresConfig.getGoodNewsConfig() != null && featuresConfig.getGoodNewsConfig().isEnable()) {
                if (toolbarActionMap.containsKey("good_news")) {
                    addMenuItemWithAction(menu, varIconGoodNews,
                            toolbarActionMap.get("good_news"),
                            15, featuresConfig.getGoodNewsConfig().getTitle());
                }
            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isSodyo) {
            if (featuresConfig != null && featuresConfig.getSodyoConfig() != null && featuresConfig.getSodyoConfig().isSodyoEnabled()) {
                if (toolbarActionMap.containsKey("sodyo")) {
                    // This item is added without an icon. The same applies to the pre-21 login,
                    // logout and user items and to News For Me.
                    addMenuItemWithAction(menu, null,
                            toolbarActionMap.get("sodyo"),
                            20, featuresConfig.getSodyoConfig().getQrTitleOnSlider());
                }
            }
        }

        AppLogger.logDebugWithTag(logTag, "toolbar model: " + toolbarActionMap);
        // Login, logout and user items are considered only when SSO is configured and enabled.
        if (AppConfiguration.getInstance().design.getSsoLogin() != null &&
                AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable()) {
            // Login is offered only when a session exists and is logged out. A null session falls
            // to the logged-in branch.
            if (userSession != null && !userSession.isLoggedIn()) {
                AppLogger.logDebugWithTag(logTag, "user is logged out");
                if (toolbarConfig.getToolbarOrTabBarActions().isLoginFeature) {
                    if (toolbarActionMap.containsKey("login")) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            Drawable varIconLogin = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
                            addMenuItemWithAction(menu, varIconLogin,
                                    toolbarActionMap.get("login"),
                                    17, "Login");
                        } else {
                            addMenuItemWithAction(menu, null,
                                    toolbarActionMap.get("login"),
                                    17, "Login");
                        }
                    }
                }
            } else {
                AppLogger.logDebugWithTag(logTag, "user is logged in");
                if (toolbarConfig.getToolbarOrTabBarActions().isLogoutFeature) {
                    // The logout and user items are both gated by isLogoutFeature. The user item
                    // is not added unless that flag is on.
                    if (toolbarActionMap.containsKey("logout")) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            Drawable varIconLogin = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
                            addMenuItemWithAction(menu, varIconLogin,
                                    toolbarActionMap.get("logout"),
                                    18, "GUEST");
                        } else {
                            addMenuItemWithAction(menu, null,
                                    toolbarActionMap.get("logout"),
                                    18, "GUEST");
                        }
                    }
                    if (toolbarActionMap.containsKey("user")) {
                        ToolbarModel toolbarModel = toolbarActionMap.get("user");
                        // A stored path of the literal text "null" counts as no image, just like a
                        // real null.
                        if (userSession != null && !(userSession.getProfileImagePath() == null) && !userSession.getProfileImagePath().equalsIgnoreCase("null")) {
                            AppLogger.logDebugWithTag(logTag, "profile path: " + userSession.getProfileImagePath());
                            // This changes the shared model held in toolbarActionMap, so the icon
                            // persists into later menu rebuilds.
                            toolbarModel.setIcon(userSession.getProfileImagePath());
                        } else {
                            // default avatar when the session has no profile image
                            toolbarModel.setIcon("http://media.example/mcms/427/b6e4ab193acd294178d872adb8bd05c5adea36d9.png");
                        }
                        if (Build.VERSION.SDK_INT >= 21) {
                            Drawable varIconLogin = activity.getDrawable(R.drawable.ic_account_box_black_24dp);
                            addMenuItemWithAction(menu, varIconLogin,
                                    toolbarModel,
                                    19, "User");
                        } else {
                            addMenuItemWithAction(menu, null,
                                    toolbarModel,
                                    19, "User");
                        }

                    }
                }
            }

        }
        if (toolbarConfig.getToolbarOrTabBarActions().isHoroscope) {
            if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.horoscope.isStatus() &&
                    toolbarActionMap.containsKey("horoscope")) {
                addMenuItemWithAction(menu, varIconHoroscope,
                        toolbarActionMap.get("horoscope"),
                        7, "Today's Horoscope");

            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isNotificationHub) {
            if (toolbarActionMap.containsKey("notification_hub")) {
                addMenuItemWithAction(menu, varIconNotificationHub,
                        toolbarActionMap.get("notification_hub"),
                        8, "Notification Hub");

            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isFavourite) {
            if (toolbarActionMap.containsKey("favourite")) {
                addMenuItemWithAction(menu, varIconFavourite,
                        toolbarActionMap.get("favourite"),
                        9, "Saved Articles");

            }
        }
        if (toolbarConfig.getToolbarOrTabBarActions().isSetting) {
            if (toolbarActionMap.containsKey("setting")) {
                addMenuItemWithAction(menu, varIconSetting,
                        toolbarActionMap.get("setting"),
                        10, "Settings");

            }
        }


        if (toolbarConfig.getToolbarOrTabBarActions().isNewsForMe) {
            // The remote-config preference defaults to false, so News For Me stays hidden until
            // that flag has been saved as true.
            if (Helper.loadBooleanPref(activity, "remote-config-pref", "is_user_part_of_news_for_me_audience", Boolean.FALSE)) {
                if (toolbarActionMap.containsKey("news_for_me")) {
                    addMenuItemWithAction(menu, null,
                            toolbarActionMap.get("news_for_me"),
                            16, "News For Me");

                }
            }
        }
        // The base class handles the menu after all items are added.
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        // Resources are released before super.onDestroy(), while the activity is still valid.
        if (adLoaderTimer != null) {
            adLoaderTimer.destroyAd();
        }
        if (handler != null) {
            // Passing null removes every pending callback and message. Setting handler to null
            // afterwards keeps a second onDestroy from touching it.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The player is released only when the feature is enabled. The null checks cover a
        // configuration that lacks that section.
        if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null &&
                AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig() != null &&
                AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable()) {

            PlayerController.release();
        }
        super.onDestroy();

    }

    @Override
    public void onLocationChanged(Location location) {
        // Only a fix requested through waitingForLocation is handled. The flag is cleared even
        // when no city name is resolved, so later updates are ignored until it is set again.
        if (waitingForLocation) {
            String city = getLocalityName(location);
            if (Helper.isNonEmpty(city)) {
                // The city is stored under the weather card's preference file name, which is where
                // that fragment reads it from.
                Helper.saveStringPref(activity, WeatherCardFragment.class.getName(), "CITY", city);
                ((CategoryFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).reloadContent();
            }
            waitingForLocation = false;
        }
    }

}
