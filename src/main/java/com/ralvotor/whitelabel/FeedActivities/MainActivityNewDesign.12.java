package com.ralvotor.whitelabel.FeedActivities;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.PersonalisedFeed.AppDatabase;
import com.ralvotor.whitelabel.PersonalisedFeed.PersonalisedFeedFragment;
import com.ralvotor.whitelabel.audio.RecentReadStoryActivity;
import com.ralvotor.whitelabel.awsPush.AwsPushRegistry;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MenuConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.weather.WeatherManager;
import java.util.ArrayList;

public class MainActivityNewDesign extends BaseActivity implements
        WeatherManager.WeatherListener, LocationListener,
        GoogleApiClient.OnConnectionFailedListener,
        StoryContract.MenuChangeCallback {

    private ExpandableListView drawerList;
    private DrawerLayout drawerLayout;
    private KProgressHUD progressHud;
    private UserSession userSession;
    private AdConfig adConfig;
    private LocationCallback locationCallback;
    private RelativeLayout adContainer;
    String currentTitle = "";
    private boolean isCategorySelected;
    private ArrayList<String> sectionNames;
    private Category homeCategory;
    private Category selectedChildCategory;
    private MenuConfig menuConfig;
    private Category pendingCategory;
    private Category selectedCategory;
    private ArrayList<Category> allCategories;
    private MenuItem menuActionItem;
    ArrayList<Category> categories2;
    private AppAdsConfig adsConfig;
    private int currentPosition;
    MainActivityNewDesign activity;
    private int activeMenuType;
    private boolean pendingRefresh;
    private MenuItem headerMenuItem;
    private MenuItem favouriteItem;
    int[] adIds;
    private Integer cachedInteger;
    int pendingIndex;

    /**
     * Registers the device for AWS push off the main thread. It runs only for white-label builds
     * that have a non-empty device token. Any failure is logged and otherwise ignored.
     */
    private class AwsPushRegistrationTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                if (AwsPushRegistry.deviceToken != null && !TextUtils.isEmpty(AwsPushRegistry.deviceToken)
                        && Helper.isWhitelabelBuild(getApplicationContext())) {
                    registerAwsPush();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Pages for ViewPager2. Fragments come from a small LRU cache keyed by position, so a page is
     * built only when it is not among the three most recently used.
     */
    private class CategoryPagerAdapter extends FragmentStateAdapter {
        private final FragmentCache fragmentCache = new FragmentCache(3);

        public CategoryPagerAdapter(@NonNull FragmentManager fm, @NonNull Lifecycle lifecycle) {
            super(fm, lifecycle);
        }

        /**
         * The category with id "001" always gets the personalised feed, whatever the
         * other-category config says. Any exception while choosing falls back to a plain
         * CategoryFragment for the same position.
         */
        private Fragment createCategoryFragment(Integer position) {
            try {
                String catId = categories2.get(position).categoryId;
                if (Helper.isNonEmpty(catId) && catId.equalsIgnoreCase("001")) {
                    return new PersonalisedFeedFragment();
                }
                ArrayList<String> catId2 = null;
                OtherCategoryConfig otherCategoryConfig;
                try {
                    // A config lookup failure is treated as "no other-category config", so the
                    // category gets the default fragment.
                    otherCategoryConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                } catch (Exception e) {
                    e.printStackTrace();
                    otherCategoryConfig = null;
                }
                if (otherCategoryConfig != null)
                    catId2 = otherCategoryConfig.catIdList;
                if (otherCategoryConfig != null && otherCategoryConfig.isOtherCatEnable && catId2.size() > 0 && catId2.contains(catId)) {
                    // The position in catIdList is used to index otherConfigModelList, so the two
                    // lists are expected to line up entry for entry. For example, the id at
                    // catIdList[2] takes its design from otherConfigModelList[2].
                    int index = catId2.indexOf(catId);
                    if (otherCategoryConfig.otherConfigModelList != null && otherCategoryConfig.otherConfigModelList.size() > 0) {
                        OtherConfigModel otherConfigModel = otherCategoryConfig.otherConfigModelList.get(index);
                        String sectionType = otherConfigModel.otherCategoryConfigDesign.sectionType;
                        if (sectionType != null && !TextUtils.isEmpty(sectionType)) {
                            // Only a section type of "brief" (any case) gets a BriefFragment. Any
                            // other non-empty type gets the default CategoryFragment.
                            if (sectionType.equalsIgnoreCase("brief")) {
                                return BriefFragment.newInstance(categories2.get(position), categories2,
                                        otherConfigModel, MainActivityNewDesign.this);
                            }
                            return CategoryFragment.newInstance(categories2.get(position), getNativeAds());
                        }
                    }
                }
                return CategoryFragment.newInstance(categories2.get(position), getNativeAds());
            } catch (Exception e) {
                e.printStackTrace();
                return CategoryFragment.newInstance(categories2.get(position), getNativeAds());
            }
        }

        @Override
        @NonNull
        public Fragment createFragment(int position) {
            // On a miss, LruCache.get calls create(), which builds the fragment for this position
            // and caches it. If the cache already holds three entries, the least recently used one
            // is dropped, and asking for that position again builds a new fragment.
            return fragmentCache.get(position);
        }

        @Override
        public int getItemCount() {
            return categories2.size();
        }

        // Keeps the most recently used category fragments, building missing ones on demand
        private class FragmentCache extends LruCache<Integer, Fragment> {
            FragmentCache(int maxSize) {
                super(maxSize);
            }

            @Override
            protected Fragment create(Integer key) {
                return createCategoryFragment(key);
            }
        }
    }

    /**
     * Pages for the older ViewPager. It uses the same fragment choice and the same three-entry
     * cache, and it also tracks which fragment is on screen to adjust the ad strip and the cast
     * button.
     */
    private class CategoryPagerAdapter2 extends FragmentStatePagerAdapter {
        private Fragment primaryFragment;
        private final CategoryStateFragmentCache fragmentCache = new CategoryStateFragmentCache(3);

        CategoryPagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        Fragment getPrimaryFragment() {
            return primaryFragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is removed before the pager destroys the fragment. A later getItem for
            // this position then builds a new fragment instead of handing back the destroyed one.
            fragmentCache.remove(position);
            super.destroyItem(container, position, object);
        }

        private Fragment createCategoryFragment(Integer position) {


            try {
                String catId = categories2.get(position).categoryId;
                if (Helper.isNonEmpty(catId) && catId.equalsIgnoreCase("001")) {
                    return new PersonalisedFeedFragment();
                }
                OtherCategoryConfig otherCategoryConfig = null;
                ArrayList<String> catId2 = null;
                try {
                    otherCategoryConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (otherCategoryConfig != null)
                    catId2 = otherCategoryConfig.catIdList;
                // The category matches only when the config exists, the feature is enabled, the id
                // list is non-empty and the list contains this category id.
                boolean catFound = otherCategoryConfig != null && otherCategoryConfig.isOtherCatEnable && catId2.size() > 0 && catId2.contains(catId);
                if (catFound) {
                    int index = catId2.indexOf(catId);
                    if (otherCategoryConfig.otherConfigModelList != null && otherCategoryConfig.otherConfigModelList.size() > 0){
                        OtherConfigModel otherConfigModel = otherCategoryConfig.otherConfigModelList.get(index);
                        String sectionType = otherConfigModel.otherCategoryConfigDesign.sectionType;
                        if (sectionType != null && !TextUtils.isEmpty(sectionType)) {
                            if (sectionType.equalsIgnoreCase("brief")) {
                                return BriefFragment.newInstance
                                        (categories2.get(position), categories2,
                                                otherConfigModel, MainActivityNewDesign.this);
                            }
                            return CategoryFragment.newInstance(categories2.get(position), getNativeAds());
                        }else {
                            return CategoryFragment.newInstance(categories2.get(position), getNativeAds());
                        }
                    }else {
                        return CategoryFragment.newInstance(categories2.get(position), getNativeAds());
                    }
                } else {
                    return CategoryFragment.newInstance(categories2.get(position), getNativeAds());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // This is reached only after an exception was caught above, because every branch of
            // the try returns.
            return CategoryFragment.newInstance(categories2.get(position), getNativeAds());
        }
        @Override
        public int getCount() {
            return categories2.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragmentCache.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are shown in upper case, whatever case the category name has.
            return categories2.get(position).Name.toUpperCase();
        }

        private class CategoryStateFragmentCache extends LruCache<Integer, Fragment>
        {
            CategoryStateFragmentCache(int maxSize) {
                super(maxSize);
            }

            @Override
            protected Fragment create(Integer key) {
                return createCategoryFragment(key);
            }
        }

        /**
         * This runs each time the pager settles on a page. Brief pages hide the ad container.
         * Other pages show it only when the ad config is enabled and has a non-empty unit id. With
         * a TabBarMenu the cast button is never repositioned here.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            try {
                // The cached primary fragment is replaced only when the page actually changes.
                if (getPrimaryFragment() != object) primaryFragment = (Fragment) object;
                if (primaryFragment instanceof BriefFragment) {
                    adContainer.setVisibility(View.GONE);
                    if (activeMenuType != 1 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                        positionCastButtonBottomRight();
                    }
                    // The brief walkthrough opens at most once per set flag. The flag is cleared
                    // and the "first_time_brief" preference is stored as false right after
                    // starting it.
                    if (pendingRefresh) {
                        startActivity(new Intent(activity, TripToBriefLayoutActivity.class));
                        pendingRefresh = false;
                        Helper.saveBooleanPref(activity, MainActivityNewDesign.class.getName(), "first_time_brief", Boolean.FALSE);
                    }
                } else {
                    if (adConfig != null && adConfig.isEnable() && Helper.isNonEmpty(adConfig.getAdUnitID())) {
                        adContainer.setVisibility(View.VISIBLE);
                        if (activeMenuType != 2 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                            positionCastButtonAbove(adContainer.getId());
                        }
                    } else {
                        adContainer.setVisibility(View.GONE);
                        if (activeMenuType != 3 && !menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                            positionCastButtonBottomRightFab();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.setPrimaryItem(container, position, object);
        }

    }

    /**
     * Handles taps on top-level drawer entries. Each special type opens its own screen or action.
     * Everything else is treated as a category to show in the feed.
     */
    private class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {
            // The tapped menu path is recorded as group index plus child index. A child index of
            // -1 marks a top-level entry with no child.
            adIds[0] = groupPosition;
            adIds[1] = -1;
            closeSlidingMenu();
            // A copy is made so that later changes do not touch the stored entry in allCategories.
            Category category = new Category(allCategories.get(groupPosition).categoryId,
                    allCategories.get(groupPosition).Name, allCategories.get(groupPosition).type,
                    allCategories.get(groupPosition).icon, allCategories.get(groupPosition).subCategories,
                    allCategories.get(groupPosition).link);
            category.setParentIndex(allCategories.get(groupPosition).getParentIndex());
            pendingIndex = 1;
            if (category.type.equalsIgnoreCase("Notifications")) {
                Intent i = new Intent(MainActivityNewDesign.this, NotificationHubActivity.class);
                startActivity(i);
            } else if (category.type.equalsIgnoreCase("Recent Stories")) {
                Intent i = new Intent(MainActivityNewDesign.this, RecentReadStoryActivity.class);
                startActivity(i);
            } else if (category.type.equalsIgnoreCase("Today's Horoscope")) {
                Intent i = new Intent(MainActivityNewDesign.this, HoroscopeDetailsActivity.class);
                startActivity(i);
            } else if (category.type.equalsIgnoreCase("Weather")) {
                openWeatherDescription();
            } else if (category.type.equalsIgnoreCase("epaper")) {
                closeDrawer();
            }
            //for favourite posts
            else if (category.type.equalsIgnoreCase("favorite")) openBookmarks();
            // settings
            else if (category.type.equalsIgnoreCase("settings")) openSettings();
            //ssologin
            else if (category.type.equalsIgnoreCase("ssologin")) {
                if (userSession != null && userSession.isLoggedIn()) {
                    if (AppConfiguration.getInstance().design.getSsoLogin().getFormProfileConfig() != null && AppConfiguration.getInstance().design.getSsoLogin().getFormProfileConfig().isProfileEnable())
                        openSsoProfile();
                    else logout();
                } else openSignUp();
            }
            //language chooser
            else if (category.type.equalsIgnoreCase("language")) openLanguageChooser();
            else if (category.type.equalsIgnoreCase("popularNews")) openPopularNews();
            else if (category.type.equalsIgnoreCase("userFeed")) checkPreferredCategories(false);
            else if (category.type.equalsIgnoreCase("poll")) openPolls();
            else if (category.type.equalsIgnoreCase("sodyo")) noop();
            else if (category.type.equalsIgnoreCase("goodnews")) openGoodNews();
            else if (category.type.equalsIgnoreCase("locationArticle")) saveSelectedLocation();

            else if (category.type.equalsIgnoreCase("unreadArticle"))
                Helper.openUnreadNews(activity);
            else if (category.type.equalsIgnoreCase("fabrication")) openFabricateAllPosts();
            else if (groupPosition != 0 && (category.type.equalsIgnoreCase("webpage") || category.type.equalsIgnoreCase("weblink") || category.type.equalsIgnoreCase("link") || category.type.equalsIgnoreCase("url"))) {
                openCategory(category);
                return true;
            } else if (category.type.equalsIgnoreCase("newsforme")) {
                openNewsForMe();
                return true;
            } else {
                // Default branch: the category is shown in the feed.
                Helper.showInterstitialIfDue(activity);
                if (progressHud != null) progressHud.dismiss();
                // Outside TabBarMenu, the category is only stored here. pendingCategory stays set
                // after this listener returns.
                pendingCategory = category;
                if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer")) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer") && menuConfig.bottomStripConfig != null && menuConfig.bottomStripConfig.isStatus()) {
                        ArrayList<BottomStripActions> bottomStripActions = menuConfig.bottomStripConfig.getBottomStripActions();
                        if (bottomStripActions != null && bottomStripActions.size() > 0) {
                            // The loop starts at strip index 1, so the first strip action is never
                            // matched, and a match at index i selects bottom item i + 1. For
                            // example, a category id equal to the action at index 2 selects item
                            // 3.
                            for (int i = 1; i < bottomStripActions.size(); i++) {
                                if (category.categoryId.equals(bottomStripActions.get(i).getValue().getId())) {
                                    selectBottomNavItem(i + 1);
                                }
                            }
                        }
                    }
                }
                drawerList.setItemChecked(groupPosition, true);
                cachedInteger = groupPosition;
                // With a tab bar, the category is applied at once and the pending slot is cleared.
                // The menu action item is re-checked only when another category was already
                // selected.
                if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                    if (selectedCategory != null && pendingCategory != selectedCategory) {
                        uncheckAllMenuItems();
                        menuActionItem.setChecked(true);
                    }
                    selectCategory(pendingCategory, 1, false);
                    pendingCategory = null;
                }
            }
            // Returning true marks the click as handled, so the group does not expand or collapse
            // on this tap.
            return true;
        }
    }

    /**
     * Handles taps on sub-category entries. Link types open directly. Other types are shown in the
     * feed.
     */
    private class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {
            pendingIndex = 1;
            cachedInteger = groupPosition;
            adIds[0] = groupPosition;
            adIds[1] = childPosition;
            closeSlidingMenu();
            Category category = new Category(allCategories.get(groupPosition).subCategories.get(childPosition).categoryId,
                    allCategories.get(groupPosition).subCategories.get(childPosition).Name,
                    allCategories.get(groupPosition).subCategories.get(childPosition).type,
                    allCategories.get(groupPosition).subCategories.get(childPosition).icon,
                    allCategories.get(groupPosition).subCategories.get(childPosition).subCategories,
                    allCategories.get(groupPosition).subCategories.get(childPosition).link
            );
            category.setParentIndex(allCategories.get(groupPosition).subCategories.get(childPosition).getParentIndex());
            category.setChildeIndex(allCategories.get(groupPosition).subCategories.get(childPosition).getChildeIndex());
            // The displayed name joins parent and child with " › ". For example, parent "Sports"
            // and child "Cricket" give "Sports › Cricket".
            category.Name = allCategories.get(groupPosition).Name + " \u203a " + category.Name;
            if (category.type.equalsIgnoreCase("webpage") || category.type.equalsIgnoreCase("weblink") || category.type.equalsIgnoreCase("link") || category.type.equalsIgnoreCase("url")) {
                // open any link on web
                openCategory(category);
                // Returns false on every path, so the click is not reported as consumed.
                return false;
            }
            Helper.showInterstitialIfDue(activity);
            if (progressHud != null) progressHud.dismiss();
            selectedChildCategory = category;
            if (menuConfig.type.equalsIgnoreCase("LeftSlidingMenuDrawer"))
                drawerLayout.closeDrawer(GravityCompat.START);
            drawerList.setItemChecked(childPosition, true);
            // With a tab bar, the child category is applied immediately and the slot is cleared.
            // Otherwise selectedChildCategory stays set after this listener returns.
            if (menuConfig.type.equalsIgnoreCase("TabBarMenu")) {
                uncheckAllMenuItems();
                menuActionItem.setChecked(true);
                selectCategory(selectedChildCategory, 1, false);
                selectedChildCategory = null;
            }
            return false;
        }

    }


    /**
     * Deletes every row through the app database DAO. It runs on a background thread because the
     * database call must not run on the main thread.
     */
    class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            AppDatabase db = AppDatabase.getInstance(activity);
            db.getDao().deleteAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
