/*
 * Drives one category section of a feed. attachView finds the section's views, sets up a
 * two-column grid and calls initAdapterAndLoad, which chooses where the stories come from: the
 * shared cache map under cacheKey, or StoryFeedRepository. Stories then go through one of two
 * renderers. renderFreshStories cuts an index window out of the list. renderFilteredStories drops
 * read, stale or off-preference stories and can fetch up to four pages. Both renderers put a
 * single DataModel into the list the FeedAdapter holds, notify the adapter and hide the loading
 * views. Subclasses supply openCategory, which is reached from the header's view-all controls and
 * from the adapter.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.StoryCategoryModel;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HeaderConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeSection;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.helper.DbHelper;

import app.core.log.AppLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class CategoryFeedPresenter {

    private final Context appContext;
    public FeedAdapter adapter;
    /**
     * The adapter is built on this same list instance. The renderers clear and refill it in place
     * rather than replacing it, so the adapter sees the new content after notifyDataSetChanged.
     */
    private ArrayList<DataModel> dataModels;
    private RecyclerView itemsRecyclerView;
    private LinearLayout loadMoreLayout, inflatedLayout, loadFreshLayout;
    private ProgressBar spinnerProgressBar;
    private TextView errorTextView;
    private GridLayoutManager layoutManager;
    private ShimmerFrameLayout shimmerContainer;
    /**
     * adapterBusy is written only through the adapter's setLiveMode override, so hideLoadingViews
     * resets it to false. restoreState selects the filtered load path in initAdapterAndLoad.
     */
    private boolean adapterBusy, restoreState;
    public boolean isHome = false;
    private ArrayList<DataModel> sectionDataModels;
    private Category currentCategory;
    private ArrayList<Category> categories = new ArrayList<>();
    private int currentPage = 1;
    private DbHelper storyHelper;
    /**
     * These are the post IDs already read, taken from DbHelper. The filtered renderer skips any
     * story whose postId is in this list, and the adapter receives the same list.
     */
    private ArrayList<String> loadedPostIds = new ArrayList<>();
    private FeedsAdsConfig feedsAdsConfig;
    private BannerAdConfig bannerAdConfig;
    private boolean showAds;
    private int designMode = 0;
    /**
     * Category IDs parsed from a bracketed, comma-separated preference string. When no recency or
     * selected names are set, a non-empty list switches on the my-feed filter.
     */
    private ArrayList<String> preferredCategoryIds = new ArrayList<>();
    /**
     * Category names from the "selectedCategories" preference, trimmed but not lowercased. They
     * are compared against lowercased story category names.
     */
    private ArrayList<String> selectedCategoryNames = new ArrayList<>();
    private RwPref prefs;
    /**
     * This map is owned by the caller and shared across presenters, keyed by cacheKey. For
     * paginated sections it accumulates every story fetched so far.
     */
    private HashMap<Integer, ArrayList<NewsStory>> newsStoriesCache;
    /**
     * Page requested by loadPostsByCategory, running from 1 to at most 4. It is reset to 1 in
     * initAdapterAndLoad, and renderFilteredStories advances it.
     */
    private int pageIndex = 1;
    private int cacheKey;
    private SectionConfig sectionConfig;
    private View sectionView;
    private boolean paginated;
    private RelativeLayout sectionHeader;
    private View underLineView;
    private TextView sectionNameView, viewAllTextView, noDataTextView;
    private Button viewAllButton;
    private RelativeLayout noInternetLayout;
    private ProgressBar headerProgressBar;
    private ImageView verticalIconView;
    private Snackbar snackbar;


    public CategoryFeedPresenter(Context context) {
        new Handler();
        this.appContext = context;
    }

    public void setRefreshing(boolean value) {

    }

    public abstract void openCategory(Category category);

    /**
     * Fills both filter lists from preferences, and needs prefs to be set first. Example: the
     * stored string "[12, 34]" loses its brackets and spaces, becomes "12,34" and splits into
     * ["12", "34"]. An empty string or "[]" adds no selected names.
     */
    private void loadPreferredCategories() {
        String temp = Helper.getStringPref(appContext, MainActivityNewDesign.class.getName(), "preferCategory" + AppConfiguration.getInstance(appContext).websiteId);
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.replace("[", "").replace("]", "");
            temp = temp.replace(" ", "");
            preferredCategoryIds = new ArrayList<>(Arrays.asList(temp.split("\\s*,\\s*")));
        }
        // Names are appended without clearing the list first. A stored name only matches when it
        // is already lowercase, because hasSelectedCategory lowercases the story side only.
        temp = prefs.getString("selectedCategories", "");
        if (!TextUtils.isEmpty(temp) && !temp.equals("[]")) {
            temp = temp.replace("[", "").replace("]", "");
            String[] categoryName = temp.split(",");
            for (int i = 0; i < categoryName.length; i++) {
                selectedCategoryNames.add(categoryName[i].trim());
            }
        }
    }

    /**
     * Must run after the adapter exists, because it pushes the read IDs into the adapter. If the
     * lookup throws, loadedPostIds stays cleared and the adapter's read IDs are left as they were.
     */
    private void loadStoriesFromHelper(Activity activityContext) {
        try {
            if (storyHelper == null)
                storyHelper = DbHelper.getInstance(activityContext);
            loadedPostIds.clear();
            loadedPostIds = storyHelper.getReadPostIds(activityContext);
            adapter.setReadIds(loadedPostIds);
        } catch (Exception e) {

        }

    }

    /**
     * Requests the first page of this category. Design mode 1 shows the next five stories after
     * the ones already shown. When baseIndex + postCount + 5 exceeds 20 it asks page 1 for that
     * many records. Example: base 10, count 8 gives 23, so page 1 of size 23 is fetched. Design
     * mode 2 always asks for 5 records.
     */
    private void loadCategoryFeed(Context instance) {
        // This local shadows the pageIndex field, so the field used by the filtered path is not
        // touched here.
        int pageIndex = 1;
        int recordPerPage = 20;
        if (designMode == 1) {
            if ((currentCategory.baseIndex + currentCategory.postCount + 5) > 20) {
                pageIndex = 1;
                recordPerPage = currentCategory.baseIndex + currentCategory.postCount + 5;
            } else {
                pageIndex = 1;
            }
        } else if (designMode == 2)
            recordPerPage = 5;
        // The first page is always requested. With design mode 1 the record count is stretched so
        // the window renderFreshStories cuts out falls inside that one page.
        String url = StoryFeedRepository.getInstance(instance).buildCategoryUrl(currentCategory.categoryId, pageIndex, recordPerPage);
        StoryFeedRepository.getInstance(instance).loadStories(currentCategory, url, new StoryFeedRepository.FeedCallback() {
            @Override
            public void onStoriesLoaded(ArrayList<DataModel> callBackModel, int lastUpdatedId, boolean isCache) {

                // Only the first returned DataModel's stories are rendered, while the whole list
                // is still passed on to the adapter as extra data.
                ArrayList<NewsStory> stories = callBackModel.get(0).getNewStories();
                renderFreshStories(callBackModel, stories, instance);
            }
        }, () -> {
            hideLoadingViews();
            onEmptyLoad(instance);

        }, true, 0, new StoryFeedRepository.RefreshCallback() {
            @Override
            public void onRefreshNeeded(boolean needToRefresh) {

            }
        }, showAds, 1, false);
    }

    /**
     * The grid has two spans. When the section config has a sub-featured card, positions 1 and 2
     * take one span each and so sit side by side, while every other position takes the full width.
     * Without that config every item takes the full width.
     */
    private int spanSizeFor(int position, Activity activity, Category category, SectionConfig sectionConfig) {
        if (sectionConfig != null && sectionConfig.subFeaturedCardConfig != null) {
            if (position == 1 || position == 2)
                return 1;
            else
                return 2;
        }
        return 2;

    }

    private void loadPostsByCategory() {
        // This builds the post-by-category URL with category 0, asking for 50 full records on page
        // pageIndex. Example: the second page requests page 2, record 50.
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(appContext).websiteKey + "/cid/" + 0 + "/page/" + pageIndex + "/record/" + 50 + "/object/full";
        StoryFeedRepository.getInstance(appContext).loadStories(currentCategory, url, new StoryFeedRepository.FeedCallback() {
            @Override
            public void onStoriesLoaded(ArrayList<DataModel> callBackModel, int lastUpdatedId, boolean isCache) {

                ArrayList<NewsStory> stories = callBackModel.get(0).getNewStories();
                renderFilteredStories(callBackModel, stories, appContext);
            }
        }, () -> {
            hideLoadingViews();
            onEmptyLoad(appContext);

        }, true, 0, new StoryFeedRepository.RefreshCallback() {
            @Override
            public void onRefreshNeeded(boolean needToRefresh) {

            }
        }, showAds, 1, false);
    }

    /**
     * The header and the no-internet layout start hidden. bindHeader shows the header later, and
     * only when its config status is on.
     */
    private void bindHeaderViews(View itemView) {
        sectionNameView = itemView.findViewById(R.id.sectionName);
        viewAllButton = itemView.findViewById(R.id.viewAllButton);
        viewAllTextView = itemView.findViewById(R.id.viewAll_tv);
        noDataTextView = itemView.findViewById(R.id.noData_tv);
        sectionHeader = itemView.findViewById(R.id.sectionHeader);
        sectionHeader.setVisibility(View.GONE);
        noInternetLayout = itemView.findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);
        headerProgressBar = itemView.findViewById(R.id.progressBar);
        underLineView = itemView.findViewById(R.id.underLineVW);
        verticalIconView = itemView.findViewById(R.id.verticalIcon);
    }

    /**
     * Requires attachView to have bound these views. The shimmer is stopped only for non-home
     * sections, where attachView started it. setLiveMode(false) also clears adapterBusy through
     * the adapter override.
     */
    private void hideLoadingViews() {
        if (!isHome) {
            if (shimmerContainer != null) {
                shimmerContainer.setVisibility(View.GONE);
                if (shimmerContainer.isShimmerStarted())
                    shimmerContainer.stopShimmer();
            }
        }
        spinnerProgressBar.setVisibility(View.GONE);
        adapter.setLiveMode(false);
        loadMoreLayout.setVisibility(View.GONE);
        loadFreshLayout.setVisibility(View.GONE);
    }

    /**
     * Both strings must be numeric, or valueOf throws NumberFormatException. The stored value is
     * scaled by 10000, the hour count is added as milliseconds (hours × 3,600,000, so "24" adds
     * 86,400,000), and the story counts as recent while that sum is still ahead of the current
     * time.
     */
    private boolean isWithinRecency(String dateInLong, String hour) {
        if ((Long.valueOf(dateInLong) * 10000) + Integer.valueOf(hour) * 3600 * 1000 > System.currentTimeMillis())
            return true;
        else
            return false;
    }

    /**
     * True as soon as any of the story's category IDs appears in preferredCategoryIds. An empty
     * category list gives false.
     */
    private boolean hasPreferredCategory(List<StoryCategoryModel> categoryModels) {
        boolean hasPreferredcategory = false;
        for (int j = 0; j < categoryModels.size(); j++) {
            if (preferredCategoryIds.contains(categoryModels.get(j).getCategoryId())) {
                hasPreferredcategory = true;
                break;
            }
        }
        return hasPreferredcategory;
    }

    /**
     * Compares the lowercased name of each story category against the stored names and stops at
     * the first hit.
     */
    private boolean hasSelectedCategory(List<StoryCategoryModel> categoryModels) {
        boolean hasSelectedCategory = false;
        for (int j = 0; j < categoryModels.size(); j++) {
            if (selectedCategoryNames.contains(categoryModels.get(j).getCategoryName().toLowerCase())) {
                hasSelectedCategory = true;
                break;
            }
        }
        return hasSelectedCategory;

    }

    /**
     * Before the first load, the adapter is given one section with no stories. The same DataModel
     * instance is held by both lists.
     */
    private void initEmptyModels() {
        if (!isHome) {
            dataModels = new ArrayList<>();
            sectionDataModels = new ArrayList<>();
            DataModel dataModel = new DataModel(currentCategory, new ArrayList<NewsStory>(), currentCategory.designType, null);
            dataModels.add(dataModel);
            sectionDataModels.add(dataModel);
        }
    }

    /**
     * The index window starts at baseIndex and runs for postCount stories. Example: base 2 with
     * count 4 gives stories 2 to 5.
     */
    private void renderFreshStories(ArrayList<DataModel> callbackModels, ArrayList<NewsStory> stories, Context context) {
        if (sectionConfig != null) {
            HeaderConfig headerConfig = sectionConfig.headerConfig;
            bindHeader(sectionView, currentCategory, headerConfig);
        }


        // for update extra values

        adapter.setExtraData(callbackModels);
        // The window is computed for logging and slicing, but it is applied only when the section
        // is paginated.
        int baseIndex = currentCategory.baseIndex;
        int lastIndex = currentCategory.postCount + baseIndex;

        AppLogger.logInfoWithTag("category_detail", "baseIndex- " + baseIndex + "lastIndex- " + lastIndex);

        // Design mode 1 shows the five stories that follow the regular window. Example: base 2
        // with count 4 gives stories 6 to 10.
        if (designMode == 1) {
            baseIndex = currentCategory.baseIndex + currentCategory.postCount;
            lastIndex = baseIndex + 5;
        }

        // The window is clamped to the list size. Example: with 8 stories, window 6–11 becomes
        // 6–8. If the start still lies past the end (base 6, 5 stories), subList throws, the
        // exception is caught and the full list is kept.
        if (lastIndex > stories.size()) {
            lastIndex = stories.size();
        }
        try {
            if (paginated) {
                ArrayList<NewsStory> filteredList;
                filteredList = new ArrayList<>(stories.subList(baseIndex, lastIndex));
                stories = filteredList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoadingViews();
        if (snackbar != null)
            snackbar.dismiss();
        // The single section model is replaced and the cache is updated with the sliced list. An
        // empty result leaves the previous models in place and only runs the empty hook.
        if (stories.size() > 0) {
            dataModels.clear();
            dataModels.add(new DataModel(currentCategory, stories, currentCategory.designType, null));
            if (newsStoriesCache != null)
                newsStoriesCache.put(cacheKey, stories);
            adapter.notifyDataSetChanged();
        } else {
            hideLoadingViews();
            onEmptyLoad(context);
        }

    }

    /**
     * bindHeader shows and styles the header only when the config exists and its status is on.
     * Otherwise it hides the header and blanks the name and button. Every color string goes
     * through Color.parseColor, which throws IllegalArgumentException on a malformed value.
     */
    private void bindHeader(View itemView, Category category, HeaderConfig config) {
        boolean status = (config != null && config.status);
        if (status) {
            noInternetLayout.setVisibility(View.GONE);
            noDataTextView.setVisibility(View.GONE);
            sectionHeader.setVisibility(View.VISIBLE);
            // Design mode 1 titles the header with the category's personalised name instead of its
            // plain name.
            if (designMode == 1)
                sectionNameView.setText(category.personalisedName);
            else
                sectionNameView.setText(category.Name);
            sectionNameView.setTextSize(config.headerFontSizeMobile);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    sectionHeader.getLayoutParams();
            // The icon tint is applied only when the icon is enabled and has a non-empty color
            // string. Otherwise the view's visibility is left unchanged.
            if (config.verticalIcon.isStatus() && config.verticalIcon.getIcon() != null && !config.verticalIcon.getIcon().isEmpty()) {
                verticalIconView.setVisibility(View.VISIBLE);
                // mutate() gives this view its own drawable state, so the color change does not
                // spread to other views that share the same background.
                GradientDrawable drawable = (GradientDrawable) verticalIconView.getBackground().mutate();
                drawable.setColor(Color.parseColor(config.verticalIcon.getIcon()));
                verticalIconView.setBackground(drawable);
            }
            // The header is never shorter than its minimum height. Example: a configured 40 with a
            // minimum of 56 gives 56, and a configured 80 gives 80.
            int dumpHeight = sectionHeader.getMinimumHeight();
            params.height = config.headerHeightMobile > dumpHeight ? (int) config.headerHeightMobile : dumpHeight;
            float[] margin = config.margin;
            // The margin array needs four entries, read as left, top, right and bottom.
            params.setMargins((int) margin[0], (int) margin[1], (int) margin[2], (int) margin[3]);
            // When view-all is enabled, only the text view is shown. When it is disabled, both
            // controls are hidden, but the button still gets its size and text.
            if (config.viewAllConfig.status) {
                viewAllTextView.setVisibility(View.VISIBLE);
                viewAllTextView.setTextSize(config.viewAllConfig.fontSizeMobile);
                viewAllButton.setVisibility(View.GONE);
                viewAllTextView.setText(config.viewAllConfig.text);
            } else {
                viewAllTextView.setVisibility(View.GONE);
                viewAllButton.setVisibility(View.GONE);
                viewAllButton.setTextSize(config.viewAllConfig.fontSizeMobile);
                viewAllButton.setText(config.viewAllConfig.text);
            }

            sectionNameView.setTextColor(Color.parseColor(config.headerFontColor));

            if (config.gradientConfig != null && config.gradientConfig.gradientStatus) {
                int colorInt = Color.parseColor(config.headerBGColor);
                applyGradientBackground(config.gradientConfig, sectionHeader, colorInt);
            } else {
                sectionHeader.setBackgroundColor(Color.parseColor(config.headerBGColor));
            }

            if (config.getUnderLineConfig().isStatus()) {
                underLineView.setVisibility(View.VISIBLE);
                underLineView.setBackgroundColor(Color.parseColor(config.getUnderLineConfig().getUnderLineColor()));
            } else {
                underLineView.setVisibility(View.GONE);

            }

            // Both view-all controls route to the subclass's openCategory with this section's
            // category.
            viewAllButton.setOnClickListener(view -> openCategory(category));
            viewAllTextView.setOnClickListener(view -> openCategory(category));


            viewAllButton.setTextColor(Color.parseColor(config.viewAllConfig.color));
            viewAllTextView.setTextColor(Color.parseColor(config.viewAllConfig.color));
        } else {
            sectionHeader.setVisibility(View.GONE);
            sectionNameView.setText("");
            viewAllButton.setText("");
            viewAllButton.setVisibility(View.GONE);

        }
    }

    /**
     * Runs once per fetched page. Each call filters the stories gathered so far and may request
     * the next page itself, so one load can chain through up to four requests of 50 records.
     */
    private void renderFilteredStories(ArrayList<DataModel> cachedfreshModels, ArrayList<NewsStory> stories, Context context) {

        ArrayList<NewsStory> storiesList = new ArrayList<>();
        // From page 2 onward, the stories from earlier pages are put in front, so filtering covers
        // everything fetched. The merged list is written back to the cache below.
        if (newsStoriesCache != null && pageIndex != 1)
            stories.addAll(0, newsStoriesCache.get(cacheKey));
        if (sectionConfig != null) {
            HeaderConfig headerConfig = sectionConfig.headerConfig;
            bindHeader(sectionView, currentCategory, headerConfig);
        }
        // for update extra values
        adapter.setExtraData(cachedfreshModels);

        // The my-feed filter is forced on when no recency and no selected names are set but
        // preferred IDs exist.
        String recency = prefs.getString("recency", "");
        boolean isMyFeed = prefs.getBoolean("isMyFeedFilter", false);
        if (TextUtils.isEmpty(recency) && selectedCategoryNames.size() == 0 && preferredCategoryIds.size() > 0) {
            isMyFeed = true;
        }

        boolean predicate = false;
        // A story is kept only if it passes every test in turn: it is unread, it is within the
        // recency window (when one is set), it has a preferred category (in my-feed mode), and it
        // has a selected category name (when names are set).
        for (int i = 0; i < stories.size(); i++) {
            if (!loadedPostIds.contains(stories.get(i).postId)) {
                if (TextUtils.isEmpty(recency) || isWithinRecency(stories.get(i).dateString, recency)) {
                    predicate = true;
                } else {
                    predicate = false;
                }
                if (predicate) {
                    if (isMyFeed) {
                        boolean hasPreferredCategory = hasPreferredCategory(stories.get(i).categoryArray);
                        if (hasPreferredCategory) {
                            predicate = true;
                        } else {
                            predicate = false;
                        }
                    }
                }
                if (predicate) {
                    if (selectedCategoryNames.size() > 0) {
                        boolean selectedCategory = hasSelectedCategory(stories.get(i).categoryArray);
                        if (selectedCategory) {
                            predicate = true;
                        } else {
                            predicate = false;
                        }
                    }
                }
                if (predicate) {
                    // Collection stops once postCount stories have been kept. Example: with a
                    // count of 6, the seventh match ends the loop.
                    if (currentCategory.postCount <= storiesList.size()) {
                        break;
                    }
                    storiesList.add(stories.get(i));
                }
            }
        }
        dataModels.clear();
        dataModels.add(new DataModel(currentCategory, storiesList, currentCategory.designType, null));
        if (newsStoriesCache != null)
            newsStoriesCache.put(cacheKey, stories);


        hideLoadingViews();
        // The section is hidden for an empty result only when no further page will be tried,
        // meaning on page 4 or for a non-paginated section.
        if (pageIndex == 4 || !paginated) {
            if (storiesList.size() == 0) {
                sectionView.setVisibility(View.GONE);
                sectionHeader.setVisibility(View.GONE);
            }
        }
        if (storiesList.size() > 0) {
            sectionView.setVisibility(View.VISIBLE);
            sectionHeader.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        // Example: with a count of 6 and only 2 matches after page 1, page 2 is requested, and
        // this repeats up to page 4.
        if (currentCategory.postCount > storiesList.size()) {
            if (pageIndex <= 3 && paginated) {
                pageIndex++;
                loadPostsByCategory();
            }
        }

    }


    /**
     * Builds one empty section model per home section, carrying that section's config, and adds
     * each section's category to the shared category list.
     */
    private void buildHomeSections(ArrayList<HomeSection> sections) {
        dataModels = new ArrayList<>();
        sectionDataModels = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            HomeSection sec = sections.get(i);

            categories.add(sec.category);
            DataModel model = new DataModel(sec.category, new ArrayList<NewsStory>(), sec.category.designType, sec.categoryConfig);
            dataModels.add(model);
            sectionDataModels.add(model);
        }

    }


    /**
     * Needs at least two color strings, and anything shorter falls back to a flat baseColor. The
     * stops sit at 0, 0.5 and 1.
     */
    public void applyGradientBackground(GradientConfig gradientConfig, View view, int baseColor) {
        List<String> colors = gradientConfig.colorListGradient;
        if (colors != null && colors.size() > 1) {
            final int startColor = Color.parseColor(colors.get(0));
            final int middleColor = Color.parseColor(colors.get(1));
            // With exactly two colors, the middle color is reused as the end, so the second half
            // of the gradient is solid.
            final int endColor = colors.size() > 2 ? Color.parseColor(colors.get(2)) : middleColor;

            ShapeDrawable.ShaderFactory factory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {

                    // The end point comes from the view's current size rather than the size passed
                    // in. "diagonal" ends at (width, height), "vertical" at (0, height), and
                    // anything else, or an empty type, at (width, 0).
                    int tempWidth = width, tempHeight = height;
                    if (Helper.isNonEmpty(gradientConfig.typeGradient)) {
                        if (gradientConfig.typeGradient.equalsIgnoreCase("diagonal")) {
                            tempWidth = view.getWidth();
                            tempHeight = view.getHeight();
                        } else if (gradientConfig.typeGradient.equalsIgnoreCase("vertical")) {
                            tempHeight = view.getHeight();
                            tempWidth = 0;
                        } else {
                            tempWidth = view.getWidth();
                            tempHeight = 0;
                        }
                    } else {
                        tempWidth = view.getWidth();
                        tempHeight = 0;
                    }
                    LinearGradient linearGradient = new LinearGradient(
                            0,                  // start x
                            0,              // start y
                            tempWidth,                  // end x for diagonal: width, for vertical: 0
                            tempHeight,              // end y for diagonal: height, vertical: height and for horizontal: 0
                            new int[]{
                                    startColor,
                                    middleColor,
                                    endColor
                            },
                            new float[]{0, 0.5f, 1}, // relative positions of the colors
                            Shader.TileMode.REPEAT
                    );
                    return linearGradient;
                }

            };
            PaintDrawable paintDrawable = new PaintDrawable();
            paintDrawable.setShape(new RectShape());
            paintDrawable.setShaderFactory(factory);
            view.setBackground(paintDrawable);

        } else {
            view.setBackgroundColor(baseColor);
        }
    }


    /**
     * Order matters here. The empty models must exist before the adapter is built on them. The
     * adapter must exist before the read IDs are pushed into it. The header views and prefs must
     * be set before any renderer runs.
     */
    void initAdapterAndLoad(Activity activity, Category category) {
        AppLogger.logInfoWithTag("inload", " currentCategory Name- " + category.Name);
        initEmptyModels();
        // The anonymous adapter sends category taps to this presenter's openCategory and maps its
        // live-mode flag onto adapterBusy.
        adapter = new FeedAdapter(dataModels, isHome, categories, activity, true, null) {
            @Override
            public void openCategory(Category category) {
                CategoryFeedPresenter.this.openCategory(category);
            }

            @Override
            public void setLiveMode(boolean ref) {
                adapterBusy = ref;
            }
        };
        adapter.setAdContainer(inflatedLayout);
        adapter.setSectionConfig(sectionConfig);
        adapter.attachWindow(activity.getWindowManager());
        loadStoriesFromHelper(activity);
        itemsRecyclerView.setAdapter(adapter);
        currentPage = 1;
        pageIndex = 1;
        adapter.setSectionIndex(1);
        bindHeaderViews(sectionView);
        prefs = RwPref.getInstance(activity, "AppConfig");
        // A restored section takes the filtered path and needs the preference lists. A fresh
        // section takes the windowed path. In both cases, non-paginated sections render straight
        // from the cache entry under cacheKey.
        if (restoreState) {
            loadPreferredCategories();
            if (paginated) {
                loadPostsByCategory();
            } else {
                // The list just built is passed in as the extra data, so the adapter receives its
                // own models back.
                ArrayList<NewsStory> cachedStories = newsStoriesCache.get(cacheKey);
                dataModels.clear();
                dataModels.add(new DataModel(category, cachedStories, category.designType, null));
                renderFilteredStories(dataModels, cachedStories, activity);
            }
        } else {
            if (paginated) {
                loadCategoryFeed(activity);
            } else {
                ArrayList<NewsStory> cachedStories = newsStoriesCache.get(cacheKey);
                dataModels.clear();
                dataModels.add(new DataModel(category, cachedStories, category.designType, null));
                renderFreshStories(dataModels, cachedStories, activity);
            }
        }
    }


    /**
     * Entry point; the item view must contain all the section's view IDs, and the context given to
     * the constructor must be an Activity, because it is cast to one both here and in the span
     * lookup.
     */
    public void attachView(View itemView, Category category, SectionConfig config, HashMap<Integer, ArrayList<NewsStory>> cachedStories, int hashCode, boolean paginatedSelection, boolean showAds, int designMode, boolean restoreState) {
        currentCategory = category;
        sectionConfig = config;
        sectionView = itemView;
        this.newsStoriesCache = cachedStories;
        this.paginated = paginatedSelection;
        this.cacheKey = hashCode;
        this.showAds = showAds;
        this.designMode = designMode;
        this.restoreState = restoreState;

        // Ads config is looked up only while still null. A failed lookup leaves it null, and then
        // the banner lookup fails and is caught too.
        if (feedsAdsConfig == null) {
            try {
                feedsAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bannerAdConfig == null) {
            try {
                bannerAdConfig = feedsAdsConfig.bannerAdConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        inflatedLayout = itemView.findViewById(R.id.inflatedLL);
        itemsRecyclerView = itemView.findViewById(R.id.itemsRecyclerView);
        loadMoreLayout = itemView.findViewById(R.id.ll_load_more);
        loadFreshLayout = itemView.findViewById(R.id.ll_load_fresh);
        spinnerProgressBar = itemView.findViewById(R.id.pw_spinner);
        shimmerContainer = itemView.findViewById(R.id.shimmer_view_container);
        errorTextView = itemView.findViewById(R.id.errorTV);


        itemsRecyclerView.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance().design.recylerViewBackgroundColor));
        itemView.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance().design.appBackgroundColor));


        // A two-span vertical grid; spanSizeFor decides per position whether an item takes half or
        // the full width.
        layoutManager = new GridLayoutManager(appContext, 2, RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        itemsRecyclerView.setHasFixedSize(false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = spanSizeFor(position, (Activity) appContext, category, config);
                return spanSize;
            }
        });
        itemsRecyclerView.setLayoutManager(layoutManager);
        // isHome is reset to false on every attach, so the non-home branch runs, the section
        // config's background applies and the shimmer starts.
        isHome = false;
        if (isHome) {
            try {
                itemsRecyclerView.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance().design.homeConfig.backgroundColor));

            } catch (Exception exception) {

            }
            if (AppConfiguration.getInstance().design.homeConfig.homeCategoryList != null && AppConfiguration.getInstance().design.homeConfig.homeCategoryList.size() > 0) {
                buildHomeSections(AppConfiguration.getInstance().design.homeConfig.homeSectionsList);
            } else {
                categories.add(category);
            }
        } else {
            try {
                String bgColor = config.backgroundColor;
                itemsRecyclerView.setBackgroundColor(Color.parseColor(bgColor));

            } catch (Exception exception) {

            }
            categories.add(category);
        }

        if (!isHome) {
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();
        }
        // The category's own background color, when set, overrides the design and section colors
        // applied above.
        if (Helper.isNonEmpty(category.bgColor)) {
            itemsRecyclerView.setBackgroundColor(Color.parseColor(category.bgColor));
        }
        initAdapterAndLoad((Activity) appContext, category);
    }

    private void onEmptyLoad(Context activity) {
    }
}
