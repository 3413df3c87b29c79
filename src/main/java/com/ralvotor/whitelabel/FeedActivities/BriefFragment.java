/*
 * Shows one news category as a paged feed of brief story cards in one of three layouts, chosen by
 * cardConfig.overlay: 0 uses the custom vertical pager, 1 the vertical pager and 2 the flip view.
 * onCreateView reads the card config, builds the adapter, picks the layout and asks
 * StoryFeedRepository for page 1. Each result is merged into dataModels, ad placeholder stories
 * are spliced in, and the adapter is then rebuilt or notified. Reaching one of the last three
 * cards of a list of 20 or more loads the next page, while refreshFromStart reloads page 1 and
 * resets paging and ad counters. Card actions toggle the toolbar, open details or comments, or
 * save a card image once storage permission is granted.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.disha.thedishaapp.R;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.adapters.NewsFeedAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.StoryPagerAdapter;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.mvp.StoryFeedRepository;
import com.ralvotor.whitelabel.other.flipViewPager.FlipView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CustomVerticalViewPager;
import com.ralvotor.whitelabel.other.utilities.VerticalViewPager;
import com.ralvotor.whitelabel.other.utilities.PageTransformer;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;

import app.core.log.AppLogger;

import java.util.ArrayList;

public class BriefFragment extends Fragment implements StoryFeedRepository.RefreshCallback, NewsFeedAdapter.ItemActionListener {
    /**
     * Set by newInstance, or read back from the arguments in onCreate; onCreateView adds it to
     * categories, the list sent to the repository.
     */
    public Category category;
    private OtherConfigModel config;
    /**
     * Holds one entry per category in categories, but only index 0 feeds the adapters, the
     * pagination checks and the tap handlers.
     */
    ArrayList<DataModel> dataModels;
    private VerticalViewPager verticalPager;
    private CustomVerticalViewPager viewPager;
    private FlipView flipView;
    private TextView noStoryText;
    private RelativeLayout noInternetLayout;
    private TextView errorText;
    private ProgressBar progressBar;
    private FragmentActivity activity;
    private StoryPagerAdapter storyAdapter;
    private NewsFeedAdapter flipAdapter;
    private LinearLayout loadFreshLayout;
    private boolean nativeAdsEnabled;
    /**
     * Spacing between inserted ads, read in initViews from briefNativeAdConfig; it stays 0 when
     * that config is absent, which turns off native ad insertion.
     */
    private int nativeAdsCount;
    private AppAdsConfig adsConfig;
    /**
     * Page to request on the next appended load; it is raised before each pagination request and
     * lowered again on error.
     */
    private int page = 1;
    /**
     * Never changed in this class, so ad spacing is simply nativeAdsCount.
     */
    private int adsMultiplier = 1;
    /**
     * Index of the last inserted ad placeholder, 0 before any; both ad passes share it, and a
     * page-1 refresh resets it.
     */
    private int adsOffset = 0;
    /**
     * List size reached by the last ad pass that ran past the end; later passes start their loop
     * here.
     */
    private int adsScanIndex = 0;
    /**
     * Cast to MainActivityNewDesign wherever the toolbar is shown or hidden.
     */
    private Activity hostActivity;
    private Handler handler;
    private CardConfig cardConfig;
    private View rootView;
    private String saveMsg;
    /**
     * Story and container held from a save tap until the permission result, so the save can finish
     * in onRequestPermissionsResult.
     */
    private NewsStory pendingStory;
    private LinearLayout saveLayout;
    private ActivityResultLauncher<Intent> permissionLauncher;

    /**
     * With reload true, the adapters are rebuilt from scratch (first load and refresh from page
     * 1); otherwise the current adapter is told about the grown list (pagination).
     */
    private void refreshAfterLoad(boolean reload, int index) {

        if (reload) {
            setupAdapter();
            // setupAdapter runs now and again 100 ms later; both calls return early if the
            // fragment is no longer added by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupAdapter();
                }
            }, 100);

        } else {

            if (cardConfig.overlay == 2) {
                // The flip adapter is handed the list itself, while the pager adapters already
                // hold the same list object and only need a notify.
                flipAdapter.setStories(dataModels.get(index).getNewStories());
            } else {
                storyAdapter.notifyDataSetChanged();
            }
        }
    }

    private void mergeStories(ArrayList<NewsStory> news, int index) {
        // The duplicate check runs only when both the incoming and stored lists have stories.
        if (news != null && news.size() > 0 && dataModels.get(index).getNewStories().size() > 0) {

            // Append only stories not already present (matched by post id or guid)
            for (NewsStory story : news) {
                boolean are_same = false;
                // The scan reads the live list, so a story appended earlier in this batch is also
                // matched, and a duplicate inside the incoming batch is dropped too.
                for (int j = 0; j < dataModels.get(index).getNewStories().size(); j++) {
                    NewsStory s = dataModels.get(index).getNewStories().get(j);
                    if (s != null && ((s.postId != null && s.postId.equalsIgnoreCase(story.postId)) || (s.guid != null && s.guid.equalsIgnoreCase(story.guid)))) {
                        are_same = true;
                    }
                }
                if (!are_same) {
                    dataModels.get(index).getNewStories().add(story);
                }
            }
        } else {
            // Reached when the incoming or the stored list is empty; an empty stored list takes
            // the whole batch with no duplicate check.
            dataModels.get(index).getNewStories().addAll(news);
        }
    }

    private void initViews(View v) {


        verticalPager = (VerticalViewPager) v.findViewById(R.id.vPager);
        viewPager = (CustomVerticalViewPager) v.findViewById(R.id.viewPager);
        // Fallback background used when the card config lookup throws before bgColor is
        // reassigned; cardConfig keeps whatever was assigned before a failure.
        String bgColor = "#99000000";
        try {
            if (config.otherCategoryConfigDesign.featuredCardConfig != null) {
                cardConfig = (config.otherCategoryConfigDesign.featuredCardConfig);
            } else {
                cardConfig = (config.otherCategoryConfigDesign.otherCardConfig);
            }
            bgColor = cardConfig.cardBgColor;
            noStoryText.setTextColor(Color.parseColor(cardConfig.titleFontColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        verticalPager.setBackgroundColor(Color.parseColor(bgColor));
        viewPager.setBackgroundColor(Color.parseColor(bgColor));
        loadFreshLayout = (LinearLayout) v.findViewById(R.id.ll_load_fresh);
        progressBar = (ProgressBar) v.findViewById(R.id.pb);

        flipView = (FlipView) v.findViewById(R.id.flip_view);

        noStoryText = (TextView) v.findViewById(R.id.tvNoStory);
        noInternetLayout = (RelativeLayout) v.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);

        errorText = (TextView) v.findViewById(R.id.errorTV);

        // buildDataModels reads categories, which onCreateView fills before calling here;
        // setupAdapter then needs both cardConfig and dataModels.
        buildDataModels();

        setupAdapter();

        try {
            // Ads settings are read after the adapter exists; any missing link in this chain
            // leaves nativeAdsEnabled false and nativeAdsCount 0.
            adsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
            FeedsAdsConfig config = adsConfig.feedsAdsConfig;
            nativeAdsEnabled = config.nativeAdsEnabled;
            if (config.briefNativeAdConfig != null) {
                nativeAdsCount = config.briefNativeAdConfig.getNativeAdsCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildDataModels() {


        dataModels = new ArrayList<>();


        for (int i = 0; i < categories.size(); i++) {


            // Each category starts with an empty, mutable story list that later loads merge into.
            DataModel dataModel = new DataModel(categories.get(i), new ArrayList<NewsStory>(),
                    categories.get(i).designType,
                    null);
            dataModels.add(dataModel);
        }
    }

    private void insertBriefAds(int position) {

        FeedsAdsConfig config = adsConfig.feedsAdsConfig;

        // Brief ads need the brief config enabled with a positive count, and either a banner URL
        // or a type of "banner".
        if (config != null &&
                config.briefNativeAdConfig != null &&
                config.briefNativeAdConfig.getNativeAdsEnabled() &&
                adsConfig.feedsAdsConfig.briefNativeAdConfig.getNativeAdsCount() > 0 &&
                (!TextUtils.isEmpty(adsConfig.feedsAdsConfig.briefNativeAdConfig.getBannerUrl()) ||
                        adsConfig.feedsAdsConfig.briefNativeAdConfig.getType().equalsIgnoreCase("banner"))) {

            ArrayList<NewsStory> newStories = this.dataModels.get(position).getNewStories();

            // Insert an ad placeholder story after every nativeAdsCount stories
            for (int j = this.adsScanIndex; j < newStories.size(); j++) {
                // Worked example with nativeAdsCount 5 and 12 stories: the first ad goes to index
                // 5 and adsOffset becomes 5; the next target is 5+5+1 = 11, and the size is now
                // 13. After that, 17 is not below 14, so the pass stops with adsScanIndex 14. Five
                // stories sit between consecutive ads.
                int adIndex = (adsMultiplier * this.nativeAdsCount) + adsOffset;
                if (adsOffset > 0) {
                    adIndex++;
                }

                if (adIndex < this.dataModels.get(position).getNewStories().size()) {
                    adsOffset = adIndex;
                    NewsStory newStory = new NewsStory(activity);

                    if (!TextUtils.isEmpty(adsConfig.feedsAdsConfig.briefNativeAdConfig.getBannerUrl())) {
                        // A non-empty banner URL marks the placeholder "briefAds"; the type-only
                        // banner case marks it "bannerAds".
                        newStory.postType = "briefAds";
                    } else {
                        newStory.postType = "bannerAds";
                    }

                    newStories.add(adsOffset, newStory);
                } else {
                    // dataModels is rebuilt to hold only this list, so position must be 0 here
                    // because the list was just cleared.
                    dataModels.clear();
                    DataModel newDataModel = new DataModel(category, newStories, category.designType, null);
                    dataModels.add(position, newDataModel);
                    this.adsScanIndex = newStories.size();
                    break;
                }
            }

            dataModels.get(position).setNewStories(newStories);

            // The adapter is refreshed here whenever the enabling condition held, even if no ad
            // was inserted.
            if (cardConfig.overlay == 2) {
                flipAdapter.setStories(dataModels.get(position).getNewStories());
            } else {
                storyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs before insertBriefAds in loadStories and shares adsOffset and adsScanIndex with it;
     * whichever pass first runs past the end moves adsScanIndex to the list size, and the other
     * then starts from there.
     */
    private void insertNativeAds(int position) {
        if (nativeAdsEnabled && nativeAdsCount > 0) {


            ArrayList<NewsStory> newStories = this.dataModels.get(position).getNewStories();
            // Unlike the brief pass, the iteration count is fixed at the size before any
            // insertion; this pass does no adapter refresh and leaves that to later steps.
            int dataSize = newStories.size();

            // Insert a native ad placeholder story after every nativeAdsCount stories
            for (int j = this.adsScanIndex; j < dataSize; j++) {
                int adIndex = (adsMultiplier * this.nativeAdsCount) + adsOffset;

                if (adsOffset > 0) {
                    adIndex++;
                }

                if (adIndex < this.dataModels.get(position).getNewStories().size()) {
                    adsOffset = adIndex;
                    NewsStory newStory = new NewsStory(activity);

                    newStory.postType = "nativeAds";
                    newStories.add(adsOffset, newStory);
                } else {
                    dataModels.clear();
                    DataModel newDataModel = new DataModel(category, newStories, category.designType, null);
                    dataModels.add(position, newDataModel);
                    this.adsScanIndex = newStories.size();
                    break;
                }
            }

            dataModels.get(position).setNewStories(newStories);
        }

    }

    /**
     * callPage 1 means a restart from page 1; any other value requests the current page field,
     * which callers set first (1 on create, page + 1 when paginating).
     */
    private void loadStories(boolean showLoader, final int callPage) {

        final int mPage = callPage == 1 ? callPage : page;

        noStoryText.setVisibility(View.GONE);


        StoryFeedRepository.getInstance(activity).fetchStories(showLoader, mPage, categories, new StoryFeedRepository.FeedCallback() {
            @Override
            public void onStoriesLoaded(ArrayList<DataModel> dataModelArrayList, int position, boolean isCategoryChanged) {

                progressBar.setVisibility(View.GONE);
                setLoadingVisible(false);


                if (noInternetLayout != null) {
                    noInternetLayout.setVisibility(View.GONE);
                }

                // A page-1 result replaces the feed and resets paging and ad counters, unless the
                // early return below keeps the current content.
                if (callPage == 1) {

                    // Skip the refresh when the first story is unchanged
                    if (dataModels.size() > 0 && dataModels.get(0).getNewStories().size() > 0 &&
                            (dataModelArrayList != null && dataModelArrayList.size() > 0 && dataModelArrayList.get(0).getNewStories().size() > 0 &&
                                    dataModels.get(0).getNewStories().get(0).guid != null &&
                                    dataModels.get(0).getNewStories().get(0).guid.equalsIgnoreCase(dataModelArrayList.get(0).getNewStories().get(0).guid))) {
                        // The loaders are already hidden above, so returning here leaves the list,
                        // adapters and counters untouched when the newest story's guid matches.
                        return;
                    }

                    dataModels.clear();

                    page = 1;
                    adsOffset = 0;
                    adsScanIndex = 0;
                }
                // Only the list at position is emptied; the merge below then fills it with the
                // fresh stories.
                if (isCategoryChanged && dataModels.size() > position) {
                    dataModels.get(position).getNewStories().clear();
                }
                if (dataModels.size() > position && dataModels.get(position) != null) {
                    // The incoming stories are always taken from index 0 of the result, whatever
                    // the position.
                    mergeStories(dataModelArrayList.get(0).getNewStories(), position);
                } else {
                    // After a page-1 clear, dataModels is empty, so the result list is added
                    // directly; that add requires position 0.
                    dataModels.add(position, dataModelArrayList.get(0));
                }

                try {

                    // Each ad pass has its own try, so a failure in one still lets the other run
                    // and the adapter refresh.
                    insertNativeAds(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    insertBriefAds(position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // showLoader decides between a full adapter rebuild and a plain notify.
                refreshAfterLoad(showLoader, position);
            }
        }, new StoryFeedRepository.StoryErrorCallback() {
            @Override
            public void onError() {

                progressBar.setVisibility(View.GONE);
                setLoadingVisible(false);


                // The no-data screen appears only when nothing at all is loaded; an empty first
                // list instead shows the no-story text below.
                if (dataModels == null || dataModels.size() < 1 || dataModels.get(0) == null) {

                    noInternetLayout.setVisibility(View.VISIBLE);
                    errorText.setText(activity.getResources().getString(R.string.no_data_found));

                }
                if (dataModels != null && dataModels.size() > 0 && dataModels.get(0).getNewStories().size() == 0) {
                    noStoryText.setVisibility(View.VISIBLE);
                }
                if (page > 1) {

                    // Undoes the increment made before a pagination request, so the next attempt
                    // asks for the same page; the floor is 1.
                    page--;
                } else {
                    page = 1;
                }


                // The connectivity message is attached to the activity's content view, with a
                // Toast when that view is missing.
                if (!Helper.isNetworkAvailable(activity)) {

                    try {
                        View view = getActivity().findViewById(android.R.id.content);
                        if (view != null) {
                            Snackbar.make(view, "No Internet Connection", Snackbar.LENGTH_SHORT)
                                    .show();
                        } else {
                            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            }
        },
                this, false, false);
    }

    /**
     * This sets up the fields directly and keeps the category in the arguments, from which a
     * fragment that the system recreates gets its category, config and host back (onCreate).
     */
    public static BriefFragment newInstance(Category category,
                                            ArrayList<Category> categories,
                                            OtherConfigModel config, Activity activity) {


        BriefFragment fragment = new BriefFragment();

        fragment.category = category;
        fragment.config = config;
        fragment.hostActivity = activity;
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        if (config != null) {

            // Writes the config's post count onto the passed category object; with a null config
            // the category keeps its own postCount.
            category.postCount = config.getPostCount();
        }

        return fragment;
    }

    /**
     * Builds a new adapter over the index-0 story list for the current overlay mode; overlay
     * values other than 0, 1 or 2 get no adapter.
     */
    private void setupAdapter() {

        // Guards the delayed second call from refreshAfterLoad, which may run after the fragment
        // is detached.
        if(getActivity()==null || !isAdded()){
            return;
        }
        if (dataModels != null && dataModels.size() > 0) {
            noStoryText.setVisibility(View.GONE);

            if (cardConfig.overlay == 0) {

                storyAdapter = new StoryPagerAdapter(activity, getChildFragmentManager(), dataModels.get(0).getNewStories(), config, this,category);
                viewPager.setAdapter(storyAdapter);
            } else if (cardConfig.overlay == 1) {

                storyAdapter = new StoryPagerAdapter(activity, getChildFragmentManager(), dataModels.get(0).getNewStories(), config, this,category);
                verticalPager.setAdapter(storyAdapter);
            } else if (cardConfig.overlay == 2) {
                flipAdapter = new NewsFeedAdapter(activity, getChildFragmentManager(), dataModels.get(0).getNewStories(), config, this,category);
                // The listener is set both through the constructor and here, so taps on flip cards
                // reach onItemAction.
                flipAdapter.setItemActionListener(this);
                flipView.setAdapter(flipAdapter);
            }

        }
    }


    private void setupFlipMode() {

        verticalPager.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        flipView.setVisibility(View.VISIBLE);

        flipView.setOnFlipListener(new FlipView.OnFlipListener() {
            @Override
            public void onFlipped(FlipView v, int position, long id) {


                AppLogger.logInfo("position of swipe- " + position);
                // Load the next page when nearing the end of the list
                if (dataModels != null && dataModels.size() > 0 && dataModels.get(0) != null && dataModels.get(0).getNewStories().size() > 0 && position > 0 && position >= dataModels.get(0).getNewStories().size() - 3 && dataModels.get(0).getNewStories().size() >= 20) {


                    page++;
                    setLoadingVisible(true);
                    loadStories(false, 0);
                    if (flipAdapter != null) {
                        // Hands the adapter the current list right after starting the load; the
                        // loaded stories arrive through refreshAfterLoad.
                        flipAdapter.setStories(dataModels.get(0).getNewStories());
                    }

                }
                hideToolbarIfNeeded();
            }
        });

    }

    /**
     * Overlay 0 layout, which shows only the custom vertical pager with the page transformer,
     * using the same near-end pagination rule as flip mode.
     */
    private void setupVerticalMode() {

        verticalPager.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        flipView.setVisibility(View.GONE);

        viewPager.applyPageTransformer(true, new PageTransformer());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {


                AppLogger.logInfo("position of swipe- " + position);
                if (dataModels != null && dataModels.size() > 0 && dataModels.get(0) != null && dataModels.get(0).getNewStories().size() > 0 && position > 0 && position >= dataModels.get(0).getNewStories().size() - 3 && dataModels.get(0).getNewStories().size() >= 20) {


                    page++;
                    setLoadingVisible(true);
                    loadStories(false, 0);
                    if (storyAdapter != null) {
                        storyAdapter.notifyDataSetChanged();
                    }

                }
                hideToolbarIfNeeded();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With toolbar hiding on, a tap only toggles the toolbar; otherwise it opens story detail,
        // and only when the card config allows it.
        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.isHideToolbar) {
            viewPager.setOnItemClickListener(new CustomVerticalViewPager.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    toggleToolbar();
                }
            });
        } else {
            if (cardConfig.storyDetail)
                viewPager.setOnItemClickListener(new CustomVerticalViewPager.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        Helper.openStoryDetail(activity,
                                dataModels.get(0).getNewStories(),
                                index,
                                2,
                                category,
                                1, "Brief News");
                    }
                });
        }

    }

    /**
     * Overlay 1 layout, which shows only the plain vertical pager with overscroll effects off,
     * using the same pagination and tap rules as overlay 0.
     */
    private void setupPagerMode() {
        flipView.setVisibility(View.GONE);
        verticalPager.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);

        verticalPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        verticalPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {


                AppLogger.logInfo("position of swipe- " + position);
                if (dataModels != null && dataModels.size() > 0 && dataModels.get(0) != null && dataModels.get(0).getNewStories().size() > 0 && position > 0 && position >= dataModels.get(0).getNewStories().size() - 3 && dataModels.get(0).getNewStories().size() >= 20) {


                    page++;
                    setLoadingVisible(true);
                    loadStories(false, 0);
                    if (storyAdapter != null) {
                        storyAdapter.notifyDataSetChanged();
                    }

                }
                hideToolbarIfNeeded();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.isHideToolbar) {
            verticalPager.setOnItemClickListener(index -> toggleToolbar());
        } else {
            if (cardConfig.storyDetail)
                verticalPager.setOnItemClickListener(index -> Helper.openStoryDetail(activity,
                        dataModels.get(0).getNewStories(),
                        index,
                        2,
                        category,
                        1, "Brief News"));
        }


    }

    private void requestStoragePermission() {
        // Request code 112 is the one onRequestPermissionsResult matches to finish a pending save.
        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, 112);
    }

    public void refreshFromStart() {
        setLoadingVisible(true);
        // callPage 1 with showLoader true clears and rebuilds the feed, unless the newest story is
        // unchanged.
        loadStories(true, 1);
    }

    public void resetPositions() {
        // Each view is null-checked, so this can be called before onCreateView; other exceptions
        // are only logged.
        try {
            if (verticalPager != null) {
                verticalPager.setCurrentItem(0);
            }
            if (viewPager !=null){
                viewPager.setCurrentItem(0);
            }


            if (flipView != null) {
                flipView.flipTo(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideToolbarIfNeeded() {
        // A missing action bar raises NullPointerException, which is ignored here.
        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.isHideToolbar) {
            try {

                ((MainActivityNewDesign) hostActivity).getSupportActionBar().hide();
            } catch (NullPointerException e) {

            }
        }
    }

    public void refreshAdapter() {
        // Works only in overlay 0 or 1, where storyAdapter is created; it is null in flip mode.
        storyAdapter.setForceRefresh(true);
        storyAdapter.notifyDataSetChanged();
    }

    public void setLoadingVisible(boolean newStatus) {

        // The try covers calls made before initViews has found loadFreshLayout.
        try {
            loadFreshLayout.setVisibility(newStatus ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reloadAll() {
        // Scrolls to the first card before the page-1 reload, so a rebuilt adapter does not leave
        // the view mid-list.
        resetPositions();
        refreshFromStart();
    }

    @Override
    public void onRefreshNeeded(boolean status) {

    }

    /**
     * Filled with the single category in onCreateView and passed to the repository and
     * buildDataModels.
     */
    ArrayList<Category> categories = new ArrayList<>();

    @Override
    public void onItemAction(int pos, int actionType, LinearLayout downloadContainer)  {


        // pos indexes dataModels.get(0), which includes ad placeholders. 1 is a card tap, 2 a
        // save, 3 open detail whatever storyDetail says, and 4 open comments.
        if (actionType == 1) {

            if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.isHideToolbar) {
                toggleToolbar();
            } else {

                if (cardConfig.storyDetail)
                    Helper.openStoryDetail(activity,
                            dataModels.get(0).getNewStories(),
                            pos,
                            2,
                            category,
                            1, "Brief News");

            }
        } else if (actionType == 2) {

            saveLayout=downloadContainer;
            pendingStory =dataModels.get(0).getNewStories().get(pos);
            // When the card config has no message, saveMsg keeps its previous value, which is null
            // at first.
            if (!TextUtils.isEmpty(cardConfig.saveMsg)){
                saveMsg=cardConfig.saveMsg;
            }

            if (hasStoragePermission()) {

                new ShareImageIntent(activity, pendingStory, saveLayout,"", true,saveMsg);
            } else {
                requestStoragePermission();
            }

        } else if (actionType == 3) {
            Helper.openStoryDetail(activity, dataModels.get(0).getNewStories(), pos, 2, category, 1, "Brief News");
        } else if (actionType == 4) {
            // The comments screen runs through permissionLauncher, whose OK result redraws the
            // flip view in onAttach's callback.
            Helper.openComments(
                    activity,
                    dataModels.get(0).getNewStories().get(pos),permissionLauncher);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // category is null only when the fragment was not built through newInstance; config stays
        // null when the category id is not listed.
        if (category == null && getArguments() != null) {
            // the design of the category, found as the home screen finds it (catIdList lines up
            // with otherConfigModelList)
            category = (Category) getArguments().getSerializable("category");
            OtherCategoryConfig otherCategoryConfig = AppConfiguration.getInstance(getActivity()).design.otherCategoryConfig;
            int index = otherCategoryConfig.catIdList.indexOf(category.categoryId);
            if (index >= 0) {
                config = otherCategoryConfig.otherConfigModelList.get(index);
            }
            hostActivity = getActivity();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // AndroidX requires result launchers to be registered before the fragment is created, so
        // registration happens here. The callback touches only the flip view and flip adapter.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {


                            // The current page is saved before the notify and restored by flipTo,
                            // so the reader stays on the same card after the redraw.
                            int currentPage = flipView.getCurrentPage();
                            flipAdapter.notifyDataSetChanged();
                            flipView.flipTo(currentPage);
                        }
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.brief_layout, container, false);

        // activity must be set before initViews, since adapters and ad placeholders are built with
        // it.
        activity = getActivity();

        handler = new Handler();

        if (category != null) {
            categories.add(category);
        }


        // initViews sets cardConfig, which the mode switch below reads; a null cardConfig is
        // caught there and no layout mode is set up.
        initViews(rootView);

        {
            try {
                if (cardConfig.overlay == 0) {

                    setupVerticalMode();
                } else if (cardConfig.overlay == 1) {
                    setupPagerMode();
                } else {
                    setupFlipMode();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // page 1 with callPage 0 makes loadStories request the page field, and showLoader true
        // makes the first result rebuild the adapter.
        page = 1;
        loadStories(true, 0);


        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        if (requestCode == 112) {

            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                // Finishes the save using the story, container and message stored by onItemAction
                // before the request.
                new ShareImageIntent(activity, pendingStory, saveLayout,"", true,saveMsg);
            } else {
                Toast.makeText(activity, "Please allow the permission to save this post", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void toggleToolbar() {
        if (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.isHideToolbar) {
            try {

                if (((MainActivityNewDesign) hostActivity).getSupportActionBar().isShowing()) {
                    ((MainActivityNewDesign) hostActivity).getSupportActionBar().hide();
                } else {
                    ((MainActivityNewDesign) hostActivity).getSupportActionBar().show();
                }
            } catch (NullPointerException e) {

            }
            // Auto-hide the toolbar again after a delay
            handler.removeCallbacks(hideToolbarRunnable);
            handler.postDelayed(hideToolbarRunnable, 3000);
        }
    }


    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Created with the fragment and posted only by toggleToolbar on the Handler made in
     * onCreateView.
     */
    Runnable hideToolbarRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                ((MainActivityNewDesign) hostActivity).getSupportActionBar().hide();
            } catch (NullPointerException e) {

            }
        }
    };

}
