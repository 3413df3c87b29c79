/*
 * FeedAdapter is an abstract RecyclerView adapter that draws a news feed in two shapes. In home
 * mode each adapter row is one section, a DataModel plus the Category at the same index. In
 * listing mode each row is one story of dataModels.get(0). getItemViewType turns each position
 * into an integer view-type code, onCreateViewHolder inflates a layout for that code, and
 * onBindViewHolder sends it to a matching bind method, so the three must agree code for code.
 * Setters fill in the ad queue, mode flags and per-position story cache before binding, and
 * getItemViewType can rewrite categories and home sections for personalised sections. Story taps
 * go through bindCardClick to the story-detail helpers with a source label, and category taps go
 * to the subclass's openCategory.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.velsalin.fireworklibrary.FwSDK;
import com.velsalin.fireworklibrary.views.FeedEventListener;
import com.ralvotor.whitelabel.Cricket.CricketCard;
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.FeedActivities.StoryDataHolder;
import com.ralvotor.whitelabel.FeedActivities.adapters.AdCardViewHolder;
import com.ralvotor.whitelabel.FeedActivities.adapters.FeedViewHolder;
import com.ralvotor.whitelabel.FeedActivities.adapters.HorizontalGalleryAdapter;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeCard;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsSourceModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CustomCategoryBanner;
import com.ralvotor.whitelabel.entity.designConfigs.CustomDoubleCategory;
import com.ralvotor.whitelabel.entity.designConfigs.E_PaperCategory;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FireworkConfig;
import com.ralvotor.whitelabel.entity.designConfigs.GradientConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HeaderConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeConfig;
import com.ralvotor.whitelabel.entity.designConfigs.HomeSection;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvCategory;
import com.ralvotor.whitelabel.entity.designConfigs.OtherCategoryConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalizedCategory;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.entity.designConfigs.UserRatingConfig;
import com.ralvotor.whitelabel.newsforme.NewsForMeActivity;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.utilities.AdPlaceholderFactory;
import com.ralvotor.whitelabel.other.utilities.BlurTransformation;
import com.ralvotor.whitelabel.other.utilities.GrayscaleTransformation;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.ralvotor.whitelabel.other.utilities.StoryMenuSheet;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.PollCard;
import com.ralvotor.whitelabel.weather.WeatherCardFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import lib.app.modules.epaper.EpaperCollectionCard;
import lib.app.modules.misc.MiscellaneousCard;
import lib.app.modules.promo.PromoCard;
import app.core.log.AppLogger;
import lib.app.modules.webview.WebViewCard;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply setLiveMode and openCategory; everything else, including view-type selection,
 * layout inflation and binding for every card kind, lives in this base class.
 */
public abstract class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = FeedAdapter.class.getSimpleName();
    /**
     * Read by pickCardConfig, where a true value stops the top ad from shifting the featured
     * slots, and by bindStoryCard, where a true value hides the share and bookmark row on
     * image-then-title cards.
     */
    public boolean shareDisabled = false;
    /**
     * Told when a native-ad row binds while adsQueue is null or empty. When it is null the adapter
     * instead asks NativeAdLoader for a single ad itself.
     */
    AdsEmptyListener adsEmptyListener;
    /**
     * Story lists keyed by adapter position. The whole map and the row position are handed to each
     * carousel-style view. A missing or empty entry makes the bind methods pass loadMore as true.
     * clearStoryCache empties it and getStoryCache exposes the live map, not a copy.
     */
    HashMap<Integer, ArrayList<NewsStory>> caches = new HashMap<>();
    /**
     * Category ids already used to fill a personalised section. processPersonalised skips any id
     * in this list, so each remote-config match fills at most one section and its analytics event
     * fires once per adapter instance.
     */
    List<String> sectionIds = new ArrayList<String>();
    /**
     * Highest position that animateItem has animated so far. Rows at or below it are not animated
     * again when they scroll back into view.
     */
    int lastAnimatedPos = -1;
    /**
     * Passed unchanged to every Helper.openStoryDetail call made from card clicks.
     */
    public int sectionIndex;
    /**
     * Native ads waiting to be shown. Each bind of a native-ad row takes one ad with poll(), so
     * the queue shrinks as rows are bound.
     */
    private Queue<UnifiedNativeAd> adsQueue;
    /**
     * Polls shown by poll rows in home mode; in listing mode the poll row reads polls from its own
     * story instead.
     */
    private ArrayList<Poll> pollList;
    /**
     * In home mode there is one entry per adapter row. In listing mode only the entry at index 0
     * is read, and its stories are the rows.
     */
    private ArrayList<DataModel> dataModels;
    private boolean homeMode;
    private boolean newsForMe;
    /**
     * Kept parallel to dataModels by index. The list is a shallow clone, so processPersonalised
     * can replace entries without touching the caller's list, while the Category objects
     * themselves are shared.
     */
    private ArrayList<Category> categories;
    private Activity activity;
    /**
     * Ids of stories already read. They are passed to the horizontal scroll view and to
     * Helper.applyReadStoryFilterWithTitle so read stories are drawn differently.
     */
    private ArrayList<String> readIds = new ArrayList<>();
    private BookmarkManager bookmarkHelper;
    /**
     * With localMode and newsForMe, this decides the source label passed to story detail.
     * Precedence is newsForMe, then localMode, then unreadMode. It also changes slot selection in
     * pickCardConfig.
     */
    private boolean unreadMode = false;
    /**
     * When true, web-story sections use their webStoryConfig card, tapping a web story opens the
     * whole section's web stories instead of one, and card images wait for layout so they can use
     * the measured width.
     */
    private boolean webStoryMode = false;
    private boolean localMode = false;
    /**
     * Only read by pickCardConfig: in unread mode on the last page, slot 0 no longer gets the
     * featured card.
     */
    private boolean lastPage = false;
    /**
     * Filled by the full constructor. It drives type-28 top-ad rows, and when enabled in listing
     * mode it moves the featured slots down by one in pickCardConfig.
     */
    private AdConfig topAdConfig;
    /**
     * Supplies the width and height strings that become the AdSize of type-31 banner-ad rows. It
     * stays null when the configuration chain is incomplete, and those rows then bind nothing.
     */
    private BannerAdConfig bannerAdConfig;
    private UserRatingConfig userRatingConfig;
    /**
     * Needed, together with a configured sub-featured card, before pickCardConfig returns the
     * sub-featured card. It is also one of the two conditions for the top-ad slot shift.
     */
    private boolean featuredEnabled;
    private boolean sectionsEnabled;
    /**
     * Gives the type lookup maps and homeSectionsList. processPersonalised overwrites entries of
     * homeSectionsList in place, so later lookups by index see the swapped section.
     */
    private HomeConfig homeConfig;
    /**
     * Passed to the story menu sheet and to Helper.shareCard; it is held here and not added to any
     * view by this adapter.
     */
    private LinearLayout adContainer;
    /**
     * Supplies the "cat_<id>" values that processPersonalised compares with menu category ids.
     */
    private FirebaseRemoteConfig remoteConfig;
    private boolean adsEnabled;
    /**
     * Recreated on every native-ad bind; the instance is kept so a pending loadAds call can refill
     * the queue.
     */
    private NativeAdLoader nativeAdHelper;
    private SectionConfig sectionConfig;
    private boolean loadingMore;
    /**
     * JSON for the weather card. When it is null or empty at bind time, it is loaded once from
     * preferences and then kept.
     */
    private String menuJson;
    /**
     * One-shot flag: bindMustRead passes it to the carousel and then clears it, so only the next
     * must-read bind skips its animation.
     */
    private boolean skipAnimation;
    /**
     * Alternative story lists opened by the default click path. mapStoryIndex finds where the
     * tapped story sits in the matching list here.
     */
    private ArrayList<DataModel> extraData;
    /**
     * Set by markAdsLoaded; until then bindCategoryLabel keeps the category button hidden.
     */
    private boolean adsLoaded;
    /**
     * Full constructor. It reads ad and rating configuration and starts a remote-config fetch. The
     * homeConfig argument wins over the app-wide one when it is non-null.
     */
    public FeedAdapter(ArrayList<DataModel> data,
                       boolean homeMode, ArrayList<Category> categories, final Activity activity, boolean featuredEnabled, HomeConfig homeConfig) {
        this.dataModels = data;
        this.homeMode = homeMode;
        this.featuredEnabled = featuredEnabled;
        // ArrayList.clone copies the list but not its elements, so set() calls later in this
        // adapter leave the caller's list alone.
        this.categories = (ArrayList<Category>) categories.clone();
        // Remote config values are only read later, in processPersonalised, so a lookup made
        // before this fetch finishes sees whatever values were active before it.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // A 10-second minimum fetch interval, so a new adapter created soon after another one can
        // trigger a fresh fetch.
        configSettings.setMinimumFetchIntervalInSeconds(10L);
        remoteConfig.setConfigSettingsAsync(configSettings.build());
        // The completion listener is empty and is tied to the activity, so it is dropped when the
        // activity stops. Activated values are simply picked up by the next getString call.
        remoteConfig.fetchAndActivate().addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
            }
        });
        this.activity = activity;
        bookmarkHelper = BookmarkManager.getInstance(activity);
        // Each configuration chain is read inside a try, so a null link anywhere leaves the field
        // null. Every later use of topAdConfig, bannerAdConfig and userRatingConfig checks for
        // null first.
        if (topAdConfig == null) {
            try {
                topAdConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.programmaticAdsConfig.topAdConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bannerAdConfig == null) {
            try {
                bannerAdConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.feedsAdsConfig.bannerAdConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (userRatingConfig == null) {
            try {
                userRatingConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.userRatingConfig;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A caller-supplied home config replaces the app-wide design config; it provides the
        // section maps and section list used for view types.
        if (homeConfig != null) {
            this.homeConfig = homeConfig;
        } else {
            this.homeConfig = AppConfiguration.getInstance().design.homeConfig;
        }

    }
    /**
     * Short constructor. It neither reads the ad configs nor sets the remote-config fetch, so
     * top-ad and banner-ad rows bind nothing and featuredEnabled stays false.
     */
    public FeedAdapter(ArrayList<DataModel> data,
                       boolean homeMode, ArrayList<Category> categories, final Activity activity) {
        this.dataModels = data;
        this.homeMode = homeMode;
        this.categories = (ArrayList<Category>) categories.clone();
        this.activity = activity;
        remoteConfig = FirebaseRemoteConfig.getInstance();
        bookmarkHelper = BookmarkManager.getInstance(activity);
        if (homeConfig != null) {
            this.homeConfig = homeConfig;
        } else {
            this.homeConfig = AppConfiguration.getInstance().design.homeConfig;
        }

    }
    public void attachWindow(WindowManager windowManager) {
    }

    /**
     * Returns the home section at index pos only when its type is category_detail, nativead or
     * my_feed, and null otherwise. For example, a "banner" section at pos 3 gives null, which
     * makes getSectionConfig2 return null for that row.
     */
    private HomeSection findHomeSection(int pos) {
        HomeSection section = null;
        ArrayList<HomeSection> sectionList = homeConfig.homeSectionsList;
        for (int i = 0; i < sectionList.size(); i++) {
            if (pos == i) {
                if (sectionList.get(i).sectionType.equalsIgnoreCase("category_detail") ||
                        sectionList.get(i).sectionType.equalsIgnoreCase("nativead") ||
                        sectionList.get(i).sectionType.equalsIgnoreCase("my_feed")) {
                    section = sectionList.get(i);
                    break;
                }
            }
        }
        return section;
    }
    /**
     * Scans the app-wide home sections, not this adapter's homeConfig, for the first
     * category_detail section whose category id equals the given one, ignoring case. Any entry
     * that throws, such as a failed Category cast, is skipped.
     */
    private HomeSection findHomeSectionForCategory(Category category) {
        HomeSection section = null;
        ArrayList<HomeSection> sectionList = AppConfiguration.getInstance(activity).design.homeConfig.homeSectionsList;
        for (HomeSection section1 : sectionList) {
            try {
                if (section1.sectionType.equalsIgnoreCase("category_detail")) {
                    if (((Category) section1.category).categoryId.equalsIgnoreCase(category.categoryId)) {
                        section = section1;
                        break;
                    }
                }
            } catch (Exception x) {

            }
        }
        return section;
    }

    /**
     * Replaces the ad queue and its empty-listener together; rows bound afterwards poll from the
     * new queue.
     */
    public void setAdQueue(Queue<UnifiedNativeAd> newadQueue, AdsEmptyListener adsEmptyListener) {
        this.adsEmptyListener = adsEmptyListener;
        adsQueue = newadQueue;
    }

    /**
     * Stores the list by reference; home-mode poll rows bind whatever it holds at bind time.
     */
    public void setPollList(ArrayList<Poll> pollList) {
        this.pollList = pollList;
    }

    public abstract void setLiveMode(boolean liveMode);

    /**
     * Returns the live cache map, so changes made by the caller are seen by later binds.
     */
    public HashMap<Integer, ArrayList<NewsStory>> getStoryCache() {
        return caches;
    }

    public void setSectionConfig(SectionConfig sectionConfig) {
        this.sectionConfig = sectionConfig;
    }

    public void setAdContainer(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }

    public ArrayList<Poll> getPollList() {
        return pollList;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setSkipAnimation(boolean skipAnimation) {
        this.skipAnimation = skipAnimation;
    }

    public void setExtraData(ArrayList<DataModel> extraData) {
        this.extraData = extraData;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    /**
     * Installs the row's click listener and replaces the one from any earlier bind. adapterIndex
     * is the section index (0 in listing mode), newsIndex is the story's index inside that
     * section, and photoIndex is the starting photo for galleries. Routing is by
     * story.categoryType: videos, photos, web_story, and everything else through openDefaultStory.
     */
    private void bindCardClick(View view, final NewsStory story, final int adapterIndex, final int newsIndex, final int photoIndex) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.logDebugWithTag("MainAdapter", "onClick() setOnClick() card click");
                // Only the first category is checked for must-read tracking. Exceptions are
                // swallowed so analytics cannot stop the navigation that follows.
                try {
                    if (categories != null && categories.size() > 0) {
                        if (categories.get(0).designType.equalsIgnoreCase("must_read_section")) {
                            Analytics.getInstance(activity).trackEvent("article_tapped", "must_read_tapped");
                        }
                    }
                } catch (Exception x) {

                }

                // For videos the offline toast is only a warning; the detail screen is opened
                // anyway.
                if (story.categoryType.equalsIgnoreCase("videos")) {
                    if (!Helper.isNetworkAvailable(activity)) {
                        Helper.showToastMessage(activity, "Network not available.");
                    }
                    // Home mode and listing mode with an explicit sectionConfig use the same label
                    // from sourceLabel. Listing mode without one uses "Category_Listing-" plus the
                    // activity's simple class name, for example "Category_Listing-MainActivity".
                    if (homeMode) {
                        String source = sourceLabel(newsForMe,"news_for_me","Home");
                        Helper.openStoryDetail(activity, dataModels.get(adapterIndex).getNewStories(), newsIndex, VIDEO_TYPE, categories.get(adapterIndex), sectionIndex, source);
                    } else {
                        if (sectionConfig == null) {
                            AppLogger.logDebugWithTag("MainAdapter", "not home");
                            String className = activity.getClass().getSimpleName();
                            AppLogger.logDebugWithTag("StoryDetail-refer", "className- " + className);
                            Helper.openStoryDetail(activity, dataModels.get(adapterIndex).getNewStories(), newsIndex, VIDEO_TYPE, categories.get(adapterIndex), sectionIndex, "Category_Listing".concat("-".concat(className)));

                        } else {
                            AppLogger.logDebugWithTag("MainAdapter", "home");
                            String source = sourceLabel(newsForMe,"news_for_me","Home");
                            Helper.openStoryDetail(activity, dataModels.get(adapterIndex).getNewStories(), newsIndex, VIDEO_TYPE, categories.get(adapterIndex), sectionIndex, source);
                        }
                    }
                } else if (story.categoryType.equalsIgnoreCase("photos")) {
                    // Photo stories open the gallery screen with request code 2. The story list
                    // goes through StoryDataHolder rather than through the intent.
                    Intent intent = new Intent(activity, PhotoGalleryActivity.class);
                    intent.putExtra("post", story);
                    boolean isMulti = AppConfiguration.getInstance().platFormConfig.featuresConfig.isMultiGallery;
                    // In multi-gallery mode the section's stories are split by postType into photo
                    // posts and other posts. A tapped non-photo post opens story detail over the
                    // other posts at its own index. A tapped photo post opens the gallery over all
                    // photo posts, starting at the tapped one and at photoIndex within it.
                    if (isMulti) {
                        ArrayList<NewsStory> flittererdGallery = new ArrayList<>();
                        ArrayList<NewsStory> filteredFeeds = new ArrayList<>();
                        ArrayList<NewsStory> newsData = dataModels.get(adapterIndex).getNewStories();
                        for (int i = 0; i < newsData.size(); i++) {
                            NewsStory temp = newsData.get(i);
                            if (temp.postType.equalsIgnoreCase("photos")) {
                                flittererdGallery.add(temp);
                            } else {
                                filteredFeeds.add(temp);
                            }
                        }
                        // categoryType chose this branch, but postType decides here, so a story
                        // from a photos category that is not itself a photo post goes to story
                        // detail.
                        if (!story.postType.equalsIgnoreCase("photos")) {
                            int pos = indexInList(filteredFeeds);
                            String source = sourceLabel(newsForMe,"news_for_me","Home");
                            Helper.openStoryDetail(activity, filteredFeeds, pos, VIDEO_TYPE, categories.get(adapterIndex), sectionIndex, source);

                        } else {
                            int pos = indexInList(flittererdGallery);
                            StoryDataHolder.setData(flittererdGallery);
                            intent.putExtra("pos", pos);
                            intent.putExtra("title", story.title);
                            intent.putExtra("initialPosition", photoIndex);
                            activity.startActivityForResult(intent, 2);
                        }
                    } else {
                        // the album is the tapped story alone
                        StoryDataHolder.setData(new ArrayList<>(Collections.singletonList(story)));
                        intent.putExtra("initialPosition", photoIndex);
                        intent.putExtra("pos", 0);
                        intent.putExtra("title", story.title);
                        activity.startActivityForResult(intent, 2);
                    }


                } else if (story.categoryType.equalsIgnoreCase("web_story")) {
                    // In web-story mode the whole section is opened starting at newsIndex;
                    // otherwise only the tapped story. Both do nothing when the section has no
                    // stories.
                    if (webStoryMode) {
                        if (dataModels.get(adapterIndex).getNewStories().size() > 0) {
                            Helper.openWebStories(activity, dataModels.get(adapterIndex).getNewStories(), newsIndex);
                        }
                    } else {
                        if (dataModels.get(adapterIndex).getNewStories().size() > 0) {
                            Helper.openWebStory(activity, story);
                        }
                    }
                } else {
                    openDefaultStory();

                }
            }

            // Finds the tapped story in a filtered list with indexOf, which gives -1 when it is
            // absent. newsIndex is used only when no story was captured.
            private int indexInList(ArrayList<NewsStory> filteredFeeds) {
                int pos = 0;
                if (story != null) {
                    pos = filteredFeeds.indexOf(story);
                } else {
                    pos = newsIndex;
                }
                return pos;
            }

            // Chooses the story list and index for ordinary posts. A non-empty extraData replaces
            // dataModels, and the index is remapped through mapStoryIndex, using the tapped
            // section in home mode and section 0 otherwise.
            private void openDefaultStory() {
                ArrayList<DataModel> feed = null;
                int position = 0;
                if (extraData != null && extraData.size() > 0) {
                    feed = extraData;
                    int section = 0;
                    if (homeMode) {
                        section = adapterIndex;
                    }
                    position = mapStoryIndex(newsIndex, section);
                } else {
                    position = newsIndex;
                    feed = dataModels;
                }
                // Home label precedence is newsForMe, then localMode, then unreadMode, then
                // "Home". In home mode the list comes from the tapped section of the chosen feed.
                if (homeMode) {
                    String source_ = "Home";
                    if (newsForMe) {
                        source_ = "news_for_me";
                    } else if (localMode) {
                        source_ = "Local_news_";
                    } else if (unreadMode) {
                        source_ = "Unread_News_";
                    }
                    Helper.openStoryDetail(activity, feed.get(adapterIndex).getNewStories(), position, 2, categories.get(adapterIndex), sectionIndex, source_);

                } else {
                    // The listing label is a prefix plus "Category_Listing-<activity class>". The
                    // prefix is "news_for_me_", "Local_news_" or "Unread_News_" by the same
                    // precedence, and empty when none applies. For example localMode in
                    // CategoryActivity gives "Local_news_Category_Listing-CategoryActivity". The
                    // story list here is always section 0 of the chosen feed.
                    if (sectionConfig == null) {
                        AppLogger.logDebugWithTag("MainAdapter", "not home");
                        String className = activity.getClass().getSimpleName();
                        AppLogger.logDebugWithTag("StoryDetail-refer", "className- " + className);
                        String source_ = "Unread_News_";
                        if (newsForMe) {
                            source_ = "news_for_me_";
                        } else if (localMode) {
                            source_ = "Local_news_";
                        } else if (!unreadMode) {
                            source_ = "";
                        }
                        source_ = source_.concat("Category_Listing".concat("-".concat(className)));
                        Helper.openStoryDetail(activity, feed.get(0).getNewStories(), position, 2, categories.get(adapterIndex), sectionIndex, source_);

                    } else {
                        String source_ = sourceLabel(newsForMe,"news_for_me","Home");
                        AppLogger.logDebugWithTag("MainAdapter", source_);
                        Helper.openStoryDetail(activity, feed.get(adapterIndex).getNewStories(), position, 2, categories.get(adapterIndex), sectionIndex, source_);

                    }
                }

            }
        });
    }

    /**
     * Looks up the story at (section, newsIndex) in dataModels and returns its index in the same
     * section of extraData. For example, a story at index 4 that sits at index 7 in extraData
     * gives 7. It returns -1 when extraData lacks the story, and newsIndex when either lookup is
     * out of range.
     */
    private int mapStoryIndex(int newsIndex, int adapterIndex) {
        try {


            NewsStory localStory = dataModels.get(adapterIndex).getNewStories().get(newsIndex);
            if (extraData != null && extraData.size() > 0) {
                return extraData.get(adapterIndex).getNewStories().indexOf(localStory);
            } else {
                return newsIndex;
            }
        } catch (Exception x) {
            x.printStackTrace();
            return newsIndex;
        }


    }

    /**
     * Home mode counts sections. Listing mode counts the stories of the first model, and an empty
     * list or a null first model gives 0.
     */
    @Override
    public int getItemCount() {

        int size = 0;
        if (homeMode) {
            size = dataModels.size();
        } else {
            if (dataModels.size() > 0 && dataModels.get(0) != null) {
                size = dataModels.get(0).getNewStories().size();
            } else {
                size = 0;
            }
        }
        return size;
    }

    /**
     * Works out a row's view-type code. Home mode uses the row's own category and section config.
     * Listing mode decides per story through getItemTypeForStory.
     */
    @Override
    public int getItemViewType(int position) {
        // A position equal to the story count is treated as the trailing progress row, code -1,
        // which onCreateViewHolder inflates as the bottom progress bar.
        if (position == getStoryCount()) {
            return -1;
        }
        // The category index is the position in home mode and 0 in listing mode, the same rule as
        // getCategoryIndex.
        int index;
        if (homeMode) {
            index = position;
        } else {
            index = 0;
        }
        // A sectionConfig given through setSectionConfig overrides the per-index lookup for every
        // row.
        SectionConfig config = sectionConfig != null ? sectionConfig : getSectionConfig2(index);
        String designType = categories.get(index).designType;
        String sectionType = null;
        if (config != null) sectionType = config.sectionType;
        // Home-mode category_detail rows look up sectionDesignTypeHashMap by section type; other
        // design types look up sectionTypeHashMap by design type. A missing key gives 0, the
        // category-header layout.
        HashMap<String, Integer> sectionTypeHashMap = homeConfig.getSectionTypeHashMap();
        HashMap<String, Integer> sectionDesignTypeHashMap = homeConfig.getSectionDesignTypeHashMap();
        // In home mode the model's own current category and section config replace the values read
        // above, so a category swapped by personalisation is seen here.
        if (homeMode) {
            DataModel model = dataModels.get(position);
            Category cat = model.getCurrentCat();
            SectionConfig content = model.getSectionConfig();
            sectionType = null;
            if (content != null) {
                sectionType = content.sectionType;
            }
            if (cat != null) {
                designType = cat.designType;
            }
            if (designType.equalsIgnoreCase("category_detail")) {
                // Blocklist sections are looked up by the design type "category_detail" itself;
                // every other section type is looked up by its section type.
                if (sectionType != null && sectionType.equalsIgnoreCase("blocklist")) {
                    Integer value = sectionTypeHashMap.get(designType);

                    return value != null ? value : 0;

                } else {

                    Integer value = sectionDesignTypeHashMap.get(sectionType);
                    return value != null ? value : 0;
                }


            } else if (designType.equalsIgnoreCase("nativead")) {
                // Native-ad sections choose an ad layout code from 38 to 41 from the slot-0 card
                // config, or from the news featured card when the section has no config.
                return cardLayoutType(config != null ? pickCardConfig(0, config, false, false, false)
                        : AppConfiguration.getInstance().design.newsCategoryConfig.featuredCardConfig);
            } else if (designType.equalsIgnoreCase("firework_video")) {

                // The firework row code 48 is returned only when the platform config says the SDK
                // is present; otherwise the row falls back to code 0.
                return AppConfiguration.getInstance().platFormConfig.isFireworkExist ? FIREWORK_VIDEO : 0;
            } else if (designType.equalsIgnoreCase("personalised_section")) {
                // An unprocessed personalised section runs the stored menu through
                // processPersonalised. On a match the row now holds a category_detail category, so
                // the type is computed again for the swapped data; with no match, or once
                // processed, the row gets code 0.
                PersonalizedCategory pCtgry = ((PersonalizedCategory) cat);
                if (!pCtgry.isProcessed) {
                    if (getMenuOffset(position) != 0)
                        return getItemViewType(position);
                    else return 0;
                } else {
                    return 0;
                }
            } else if (designType.equalsIgnoreCase("must_read_section")) {

                // Must-read rows and all remaining design types use the same lookup by design
                // type, with 0 when the map has no entry.
                Integer value = sectionTypeHashMap.get(designType);

                return value != null ? value : 0;
            } else {
                Integer value = sectionTypeHashMap.get(designType);

                return value != null ? value : 0;
            }
        } else {
            // A listing whose first model has no stories gets the progress row code -1.
            if (dataModels.get(index).getNewStories() == null || dataModels.get(index).getNewStories().size() < 1)
                return -1;
            if (homeMode) {
                int newsIdx = position - getItemOffset(index) - 1;
                if (designType.equalsIgnoreCase("category_detail")) {
                    Integer type = sectionDesignTypeHashMap != null ? sectionDesignTypeHashMap.get(sectionType) : null;

                    return getItemTypeForStory(index, config, newsIdx, type);
                } else {
                    Integer value = sectionTypeHashMap.get(designType);

                    return value != null ? value : 0;
                }

            } else {
                // A sectionDesignTypeHashMap entry for the section type fixes one code for every
                // story. Without one, each story is typed by its post type and its slot's card
                // config.
                Integer type = sectionDesignTypeHashMap != null ? sectionDesignTypeHashMap.get(sectionType) : null;

                return getItemTypeForStory(index, config, position, type);

            }

        }


    }

    /**
     * Listing mode only: removes from section 0 and notifies just that position so the removal
     * animates. pos must be within the list.
     */
    public void removeStory(int pos) {
        dataModels.get(0).getNewStories().remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Listing mode only: inserts into section 0 at pos, where pos may equal the size to append,
     * and notifies that position.
     */
    public void insertStory(NewsStory story, int pos) {
        dataModels.get(0).getNewStories().add(pos, story);
        notifyItemInserted(pos);
    }

    /**
     * Keeps the caller's list by reference, so later additions to it affect rows bound afterwards.
     */
    public void setReadIds(ArrayList<String> readIds) {
        this.readIds = readIds;
    }

    public void setShareDisabled(boolean b) {
        shareDisabled = b;
    }

    /**
     * Calls getItemViewType again instead of reading the holder's type, so the data must not
     * change between creating and binding the holder. The FeedViewHolder and AdCardViewHolder
     * casts depend on onCreateViewHolder building the matching holder. Codes -1 and 45 have
     * layouts but no bind branch here.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int index_ = getItemViewType(position);
        if (index_ == 0) {
            bindCategoryHeader(position, (FeedViewHolder) holder);
        } else if (index_ == 1) {
            bindStoryList(position, (FeedViewHolder) holder);
        } else if (index_ == 42) {
            bindMustRead(position, (FeedViewHolder) holder);
        } else if (index_ == 2) {
            bindHorizontalList(position, (FeedViewHolder) holder);
        } else if (index_ == 43 || index_ == 35) {
            bindSimpleList(position, (FeedViewHolder) holder, index_);
        } else if (index_ == 3 || index_ == 4 || index_ == 5 || index_ == 11 || index_ == 6 || index_ == 7) {
            bindStoryCard((FeedViewHolder) holder, position, index_);
        } else if (index_ == 51) {
            bindStoryCard((FeedViewHolder) holder, position, index_);
        } else if (index_ == 22) {
            bindBanner(position, (FeedViewHolder) holder);
        } else if (index_ == 23) {
            bindCustomDouble(position, (FeedViewHolder) holder);
        } else if (index_ == 38 || index_ == 39 || index_ == 40 || index_ == 41) {
            getCategoryAt(position);
            SectionConfig config;
            int cardIndex;
            // In home mode the ad uses the section's slot-0 card. In listing mode slot 4 or 2 is
            // asked for, and both resolve to the section's otherCardConfig in pickCardConfig,
            // since slot 2 only reaches the sub-featured branch when that card exists.
            if (homeMode) {
                config = getSectionConfig2(position);
                cardIndex = 0;
            } else {
                config = getSectionConfig2(0);
                cardIndex = config.subFeaturedCardConfig != null ? 4 : 2;
            }
            // With no section config, the ad falls back to the news category's featured card.
            CardConfig cardConfig = config != null ? pickCardConfig(cardIndex, config, false, false, false)
                    : AppConfiguration.getInstance().design.newsCategoryConfig.featuredCardConfig;
            try {
                Queue<UnifiedNativeAd> queue = adsQueue;
                nativeAdHelper = new NativeAdLoader();
                // Each bind polls a fresh ad, so rebinding the same row, for example after it
                // scrolls back in, uses up another ad from the queue.
                if (queue != null && queue.size() > 0) {
                    holder.itemView.setVisibility(View.VISIBLE);
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    animateItem(holder.itemView, position);
                    // The row is made visible and sized again first, because a holder recycled
                    // from an empty-ad bind still has the zero-size, GONE state.
                    nativeAdHelper.populateAdView(activity, ((AdCardViewHolder) holder).getAdLayout(), queue.poll(), false, cardConfig, false);
                } else {
                    // no ad left to show: collapse the row and ask for more ads
                    holder.itemView.setVisibility(View.GONE);
                    holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                    if (adsEmptyListener != null) {
                        adsEmptyListener.onAdsEmpty();
                    } else if (nativeAdHelper != null) {
                        // Without a listener the adapter fetches one ad itself. The result
                        // replaces the queue and rebinds this row.
                        nativeAdHelper.loadAds(activity, 1, new NativeAdLoader.NativeAdLoadListener() {
                            @Override
                            public void onAdsLoaded(Queue<UnifiedNativeAd> ads) {
                                adsQueue = ads;
                                notifyItemChanged(position);
                            }
                        }, false, false);
                    }
                }
            } catch (Exception x) {
                x.printStackTrace();
            }
        } else if (index_ == 31) {
            // Banner-ad row. Width and height must be integer strings, because Integer.parseInt
            // runs here outside any try. A placeholder of that size is shown first, then
            // bindAdBanner swaps in the story's ad view when it has one.
            if (bannerAdConfig != null && ((FeedViewHolder) holder).secondLinearLayout != null) {
                AdSize adSize = new AdSize(Integer.parseInt(bannerAdConfig.getWidth()), Integer.parseInt(bannerAdConfig.getHeight()));
                LinearLayout cont = ((FeedViewHolder) holder).secondLinearLayout;
                cont.removeAllViews();
                cont.addView(AdPlaceholderFactory.INSTANCE.createPlaceholderView(adSize, activity));
                AppLogger.logDebugWithTag(TAG, "placeholder added at: " + position);
                bindAdBanner(position,cont, adSize, 0);
            } else {
                // A missing container is logged and reported as a "banner_ad_failure" analytics
                // event instead of failing the bind.
                if (((FeedViewHolder) holder).secondLinearLayout == null) {
                    AppLogger.logErrorWithTag(TAG, "adissue view null listing");
                    AppLogger.logErrorWithTag("adissue", "view null listing");
                    Analytics.getInstance(activity).trackEvent("banner_ad_failure", "banner" + " " + "Banner-listing" + " " + getClass().getName() + ": " + "ui is null, check code");
                }
            }

        } else if (index_ == 28) {

            // Top-ad row: the same placeholder-then-ad flow, but into the first container and only
            // when the top ad is enabled.
            if (topAdConfig != null && topAdConfig.isEnable() && ((FeedViewHolder) holder).firstLinearLayout != null) {
                AdSize adSize = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
                LinearLayout cont = ((FeedViewHolder) holder).firstLinearLayout;
                cont.removeAllViews();
                cont.addView(AdPlaceholderFactory.INSTANCE.createPlaceholderView(adSize, activity));
                bindAdBanner(position,cont, adSize, 0);
            } else {
                if (((FeedViewHolder) holder).firstLinearLayout == null) {
                    AppLogger.logErrorWithTag("adissue", "view null top");
                    Analytics.getInstance(activity).trackEvent("banner_ad_failure", "banner" + " " + "Banner-top" + " " + getClass().getName() + ": " + "ui is null, check code");
                }
            }
        }else if (index_ == 25) {
            // Weather row: a new WeatherCardFragment is bound on each bind, and any failure is
            // logged, leaving the inflated layout as it is.
            try {
                // Falls back to the stored city preference when no menu JSON was set.
                if (menuJson == null || TextUtils.isEmpty(menuJson)) {
                    menuJson = Helper.getStringPref(activity, WeatherCardFragment.class.getName(), "CITY");
                }
                Category category = categories.get(getCategoryIndex(position));
                WeatherCardFragment weatherCardFrag = new WeatherCardFragment(activity);
                weatherCardFrag.bind(holder.itemView, menuJson, category);
            } catch (Exception x) {
                x.printStackTrace();
            }
        } else if (index_ == 26) {
            // Horoscope row: bound with the row's own section config. In listing mode the model at
            // index 0 is used.
            DataModel model = dataModels.get(getCategoryIndex(position));
            model.getCurrentCat();
            SectionConfig sectionConfig = model.getSectionConfig();
            HoroscopeCard card = new HoroscopeCard(activity);
            card.bind(holder.itemView, sectionConfig);
        } else if (index_ == 34) {
            // In listing mode the polls come from the story at this position, while in home mode
            // every poll row shows the shared pollList.
            Category category = categories.get(getCategoryIndex(position));
            ArrayList<Poll> polls = null;
            if (!homeMode) {
                NewsStory story = dataModels.get(0).getNewStories().get(position);
                polls = story.getPollList();
                AppLogger.logErrorWithTag("poll_list","position- "+position+" title-"+story.title);
            } else {
                polls = pollList;
            }
            if (polls != null) {
                AppLogger.logErrorWithTag("poll_list","position- "+position+" polllist-"+polls.toString());
            }
            PollCard pc = new PollCard(activity);
            pc.bind(holder.itemView, category, polls);
        } else if (index_ == FABRICATION_VIEW) {
            // Special-card rows each build a fresh card helper and bind it to the row's category,
            // which is category 0 in listing mode.
            Category category = categories.get(getCategoryIndex(position));
            FabricationCard fabricationCard = new FabricationCard(activity);
            fabricationCard.bind(holder.itemView, category);
        } else if (index_ == 29) {
            Category category = categories.get(getCategoryIndex(position));
            CricketCard cricketCard = new CricketCard(activity);
            cricketCard.bind(holder.itemView, category);
        } else if (index_ == 32) {
            Category category = categories.get(getCategoryIndex(position));
            // requireNonNull makes a null model fail here with a NullPointerException; the model
            // is read by the raw position, not the category index.
            DataModel model = Objects.requireNonNull(dataModels.get(position));
            EpaperCollectionCard epaperCollectionCard = new EpaperCollectionCard(activity);
            epaperCollectionCard.bind(holder.itemView, category, model);
        } else if (index_ == 30) {
            Category category = categories.get(getCategoryIndex(position));
            MiscellaneousCard miscellaneousCard = new MiscellaneousCard(activity);
            miscellaneousCard.bind(holder.itemView, category);
        } else if (index_ == 47) {
            Category category = categories.get(getCategoryIndex(position));
            PromoCard promoCard = new PromoCard(activity);
            promoCard.bind(holder.itemView, category);
        } else if (index_ == 24) {
            Category category = categories.get(getCategoryIndex(position));
            WebViewCard webViewCard = new WebViewCard(activity);
            webViewCard.bind(holder.itemView, category);
        } else if (index_ == 36) {
            bindMovieCard((FeedViewHolder) holder, position);
        } else if (index_ == 37) {
            // Codes 37 and 52 share the personalised binding and differ only in the must-read
            // flag.
            bindPersonalised((FeedViewHolder) holder, position, false);
        } else if (index_ == 52) {
            bindPersonalised((FeedViewHolder) holder, position, true);
        } else if (index_ == 48) {
            bindFirework((FeedViewHolder) holder, position);
        }
    }


    /**
     * Maps each view-type code to a layout. Codes 38 to 41 build AdCardViewHolder, and every other
     * listed code builds a FeedViewHolder that is given the code. Several codes share a layout: 35
     * and 43, 5 and 11, 3 and 51, 30 and 47, 28 and 31, and 37 and 52.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppLogger.logDebugWithTag(TAG, "type: " + viewType);
        switch (viewType) {
            case -1:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_bottom_progressbar, parent, false), viewType);
            case 0:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_header, parent, false), viewType);
            case 1:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_carousal_layout, parent, false), viewType);
            case 42:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_carousal_layout_my_feed, parent, false), viewType);
            case 2:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_horizontal_scroll_layout, parent, false), viewType);

            case 35:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_zoom_in_carousal, parent, false), viewType);
            case 43:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.section_zoom_in_carousal, parent, false), viewType);


            case 3:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.image_then_title_card_item, parent, false), viewType);
            case 4:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.title_then_image, parent, false), viewType);
            case 5:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.title_on_image_grad, parent, false), viewType);
            case 6:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_card, parent, false), viewType);
            case 7:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.rightimage_banner_card, parent, false), viewType);
            case 11:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.title_on_image_grad, parent, false), viewType);


            case 51:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.image_then_title_card_item, parent, false), viewType);
            case 52:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.feedfragmentview_for_adapter, parent, false), viewType);

            case 38:
                return new AdCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_image_then_title_card_item, parent, false));
            case 39:
                return new AdCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_banner_card, parent, false));
            case 40:
                return new AdCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_rightimage_banner_card, parent, false));
            case 41:
                return new AdCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_title_then_image, parent, false));

            case 22:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false), viewType);
            case 23:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_double_layout, parent, false), viewType);
            // special categories
            case 24:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.webview_card, parent, false), viewType);
            case 25:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_weather, parent, false), viewType);
            case 26:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_horoscope, parent, false), viewType);
            case 28:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false), viewType);
            case 29:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_cricket, parent, false), viewType);
            case 30:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_miscellaneous_layout, parent, false), viewType);
            case 47:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_miscellaneous_layout, parent, false), viewType);
            case 48:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_firework_layout, parent, false), viewType);
            case 32:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_epaper_collection, parent, false), viewType);
            case 34:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_polls, parent, false), viewType);

            case 31:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false), viewType);
            case 45:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_show_rate_us_dialog, parent, false), viewType);
            case 36:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_review_card, parent, false), viewType);
            case 37:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.feedfragmentview_for_adapter, parent, false), viewType);
            case 44:
                return new FeedViewHolder(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.frag_fabrication_layout, parent, false), viewType);

            // Any code without a case is logged and null is returned, so every code that
            // getItemViewType can return needs a case here.
            default:
                AppLogger.logErrorWithTag("mainadapter-", "viewa type- " + viewType);
                return null;
        }
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    public void setMenuJson(String menuJson) {
        this.menuJson = menuJson;
    }

    /**
     * Carousel row: it receives the section's stories, config, the shared cache map and its own
     * position. loadMore is true when nothing, or an empty list, is cached for this position.
     */
    private void bindStoryList(int pos, FeedViewHolder holder_) {

        final ArrayList<NewsStory> news = caches.get(pos);
        boolean loadMore = caches.get(pos) == null || news.size() < 1;
        holder_.carouselPostsLayout.bindPosts(dataModels.get(pos).getNewStories(), getSectionConfig2(pos), activity, adsEnabled, categories.get(pos), caches, pos, loadMore, loadingMore);

    }

    /**
     * Chooses the featured, sub-featured or other card config for a story slot. By default the
     * featured slot is 0 and the sub-featured slots are 1 and 2. With no explicit sectionConfig,
     * an enabled top ad, sharing not disabled, listing mode, and both featured and sections
     * enabled, they move to 1, and to 2 and 3.
     */
    private CardConfig pickCardConfig(int position, SectionConfig config, boolean explicitExclude, boolean isGallery, boolean isVideo) {

        int featuredPos = 1;
        int subFeaturedPos = 2;
        int exclude = 0;

        // with a top ad in the list the featured slots move down by one
        if (sectionConfig == null && topAdConfig != null && topAdConfig.isEnable() && !shareDisabled) {
            if (!homeMode) {
                if (featuredEnabled && sectionsEnabled) {
                    featuredPos = 2;
                    subFeaturedPos = 3;
                    exclude = 1;
                }
            }
        }

        // config must not be null, because its featured card is read before any null check.
        CardConfig featuredCardConfig = config.featuredCardConfig;
        CardConfig subFeaturedCardConfig = config != null ? config.subFeaturedCardConfig : null;
        // The featured card goes to slot "exclude", unless unread mode is on the last page. In
        // unread mode it also goes to any video story.
        if (featuredCardConfig != null && featuredCardConfig.status && ((position == exclude && !(unreadMode && this.lastPage)) || (isVideo && unreadMode))) {
            return config.featuredCardConfig;
        } else if (subFeaturedCardConfig != null && featuredEnabled && ((position == featuredPos || position == subFeaturedPos) && !unreadMode || (isGallery && unreadMode)) && !explicitExclude) {
            return config.subFeaturedCardConfig;
        } else {
            return config.otherCardConfig;
        }
    }

    /**
     * Movie review card. In home mode it shows the section's first story; in listing mode the
     * story at the adapter position. explicitExclude is true, so only the featured or other card
     * can be chosen.
     */
    private void bindMovieCard(FeedViewHolder holder, int adapterIndex) {
        int totalOffset = 0, position = 0;
        NewsStory story = null;
        if (homeMode) {
            position = getCategoryIndex(adapterIndex);
            totalOffset = adapterIndex - getItemOffset(position) - 1;
            story = dataModels.get(position).getNewStories().get(0);
        } else {
            position = 0;
            totalOffset = adapterIndex;
            story = dataModels.get(position).getNewStories().get(adapterIndex);
        }
        // Every colour string in the chosen config goes through Color.parseColor, which throws
        // IllegalArgumentException on an unparsable value.
        CardConfig config = sectionConfig != null ? pickCardConfig(totalOffset, sectionConfig, true, story.isGallery, story.isVideo) : pickCardConfig(totalOffset, getSectionConfig2(position), true, story.isGallery, story.isVideo);
        if (Helper.isNonEmpty(story.movieName)) {
            holder.nameText.setText(story.movieName);
        } else {
            holder.nameText.setText(story.title);
        }
        holder.nameText.setTextColor(Color.parseColor(config.titleFontColor));
        holder.nameText.setTextSize(config.titleFontSizeiPhone);
        if (Helper.isNonEmpty(story.genre)) {
            holder.genreText.setVisibility(View.VISIBLE);
            holder.genreText.setText(story.genre);
            holder.genreText.setTextColor(Color.parseColor(config.excerptFontColor));
            holder.genreText.setTextSize(config.excerptFontSizeiPhone);
        } else {
            holder.genreText.setVisibility(View.GONE);
        }
        if (Helper.isNonEmpty(story.director)) {
            holder.directorText.setVisibility(View.VISIBLE);
            holder.directorText.setText("Director : " + story.director);
            holder.directorText.setTextColor(Color.parseColor(config.excerptFontColor));
            holder.directorText.setTextSize(config.excerptFontSizeiPhone);
        } else {
            holder.directorText.setVisibility(View.GONE);
        }
        if (Helper.isNonEmpty(story.actor)) {
            holder.castText.setVisibility(View.VISIBLE);
            holder.castText.setText("Cast : " + story.actor);
            holder.castText.setTextColor(Color.parseColor(config.excerptFontColor));
            holder.castText.setTextSize(config.excerptFontSizeiPhone);
        } else {
            holder.castText.setVisibility(View.GONE);
        }
        if (Helper.isNonEmpty(story.ratingValue) && Helper.isNonEmpty(story.bestRating)) {
            holder.ratingText.setVisibility(View.VISIBLE);
            holder.ratingText.setText(story.ratingValue + "/" + story.bestRating);
            holder.ratingText.setTextColor(Color.parseColor(config.byLineColor));
            holder.ratingText.setTextSize(config.bylineFontSizeiPhone);
        } else {
            holder.ratingText.setVisibility(View.GONE);
        }
        if (Helper.isNonEmpty(story.dateString)) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(Helper.formatStoryDate(story.dateString, "dd-MM-yyyy"));
            holder.dateText.setTextColor(Color.parseColor(config.dateFontColor));
            holder.dateText.setTextSize(config.dateFontSizeiPhone);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }

        holder.movieDetailLayout.setBackgroundColor(Color.parseColor(config.cardBgColor));
        ViewGroup.LayoutParams params = holder.movieCardLayout.getLayoutParams();
        params.height = (int) config.height;
        holder.movieCardLayout.setLayoutParams(params);

        params = holder.movieImageShadow.getLayoutParams();
        // The poster is 47/70 of the card height wide; a card height of 210 gives a width of 141.
        params.width = (int) (config.height * 47) / 70;
        holder.movieImageShadow.setLayoutParams(params);
        holder.movieImageShadow.setShadowRadius(config.cardShadow);
        holder.movieDetailShadow.setShadowRadius(config.cardShadow);
        // The four radius values are passed in array order to each half of the card.
        holder.movieImageShadow.setCornerRadius(config.imageCardRadius[0], config.imageCardRadius[1], config.imageCardRadius[2], config.imageCardRadius[3]);
        holder.movieDetailShadow.setCornerRadius(config.imageDetailCardRadius[0], config.imageDetailCardRadius[1], config.imageDetailCardRadius[2], config.imageDetailCardRadius[3]);
        // The image gets no right margin and the details get no left margin, so the two halves
        // meet without a gap.
        holder.movieImageShadow.setShadowMargin((int) config.margin[0], (int) config.margin[1], 0, (int) config.margin[3]);
        holder.movieDetailShadow.setShadowMargin(0, (int) config.margin[1], (int) config.margin[2], (int) config.margin[3]);
        String imageUrl = null;
        // Uses the medium image, or the thumbnail when it is empty, with a square placeholder
        // while loading or when both are empty.
        if (Helper.isNonEmpty(story.mediumImage)) {
            imageUrl = story.mediumImage;
        } else {
            imageUrl = story.thumbImage;
        }
        if (Helper.isNonEmpty(imageUrl)) {
            Picasso.get().load(imageUrl).placeholder(R.drawable.placeholder_default_image_square).into(holder.movieImage);
        } else {
            holder.movieImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.placeholder_default_image_square));
        }
        // The click uses the section index and the story offset, so tapping opens this story
        // within its section.
        bindCardClick(holder.itemView, story, position, totalOffset, 0);


    }

    /**
     * Horizontal strip row: the read ids are handed over before binding so read stories can be
     * marked.
     */
    private void bindHorizontalList(int pos, FeedViewHolder holder_) {

        if (holder_.horizontalScrollLayout != null) {
            holder_.horizontalScrollLayout.setAllReadIds(readIds);
        }

        final ArrayList<NewsStory> news = caches.get(pos);
        boolean loadMore = caches.get(pos) == null || news.size() < 1;
        holder_.horizontalScrollLayout.bindPosts(dataModels.get(pos).getNewStories(), getSectionConfig2(pos), activity, categories.get(pos), caches, pos, loadMore, loadingMore);

    }

    /**
     * Must-read carousel. skipAnimation is passed once and then cleared, so only this bind skips
     * the animation.
     */
    private void bindMustRead(int pos, FeedViewHolder holder_) {


        final ArrayList<NewsStory> news = caches.get(pos);
        boolean loadMore = caches.get(pos) == null || news.size() < 1;
        holder_.myFeedCarousel.bindCarousel(getSectionConfig2(pos), adsEnabled, categories.get(pos), caches, pos, loadMore, false, skipAnimation);
        skipAnimation = false;

    }

    /**
     * Codes 35 and 43 share one layout; the code is passed on so the zoom carousel can tell them
     * apart.
     */
    private void bindSimpleList(int pos, FeedViewHolder holder_, int type) {

        final ArrayList<NewsStory> news = caches.get(pos);
        boolean loadMore = caches.get(pos) == null || news.size() < 1;
        holder_.zoomInCarousel.bindCarousel(adsEnabled, categories.get(pos), caches, pos, loadMore, loadingMore, getSectionConfig2(pos), type);


    }

    /**
     * Code-0 row. Only home-mode category_detail rows with a matching home section get a styled
     * header. Every row then hides the progress bar and gives headerLayout the full display
     * height.
     */
    private void bindCategoryHeader(int position, FeedViewHolder holder) {

        int catIndex = getCategoryIndex(position);
        final Category category = categories.get(catIndex);
        if (homeMode) {

            if (category.designType.equalsIgnoreCase("category_detail")) {

                HomeSection displayPostsMode = findHomeSection(catIndex);

                if (displayPostsMode != null) {
                    HeaderConfig config = displayPostsMode.categoryConfig.headerConfig;
                    bindPersonalHeader(holder, category, config, catIndex);
                }
            }
        }
        holder.progressBar.setVisibility(View.GONE);
        holder.headerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Helper.getDisplayHeight(activity)));

    }

    /**
     * Personalised section row. isShown is passed from the PersonalizedCategory when the section
     * type is personalised_section and its isShown is non-zero, and 0 otherwise. The presenter is
     * created on each bind and marks the category as must-read or not before delegating to this
     * adapter's openCategory.
     */
    private void bindPersonalised(FeedViewHolder holder, int pos, final boolean mustRead) {
        final ArrayList<NewsStory> news = caches.get(pos);
        boolean loadMore = caches.get(pos) == null || news.size() < 1;

        // When the section type is personalised_section, the current category must be a
        // PersonalizedCategory, or this cast throws ClassCastException.
        boolean isShownOnce = dataModels.get(pos).getSectionType().equals("personalised_section") && ((PersonalizedCategory) dataModels.get(pos).getCurrentCat()).isShown != 0;
        int isShown = isShownOnce ? ((PersonalizedCategory) Objects.requireNonNull(dataModels.get(pos).getCurrentCat())).isShown : 0;
        SectionConfig sectionConfig = dataModels.get(pos).getSectionConfig();
        CategoryFeedPresenter client = new CategoryFeedPresenter(activity) {
            @Override
            public void openCategory(Category cat) {
                cat.isMustRead = mustRead;
                FeedAdapter.this.openCategory(cat);
            }
        };
        client.attachView(holder.itemView, categories.get(pos), sectionConfig, caches, pos, loadMore, loadingMore, isShown, mustRead);

    }

    /**
     * Binds every plain story card and the horizontal-gallery card. It finds the story, picks its
     * card config, then applies sizing, text, byline, images, click handling, share and source
     * rows from that config.
     */
    private void bindStoryCard(final FeedViewHolder holder, final int adapterIndex, final int type) {
        int position;
        int totalOffset;
        NewsStory story;

        // Home mode derives the story index from getItemOffset. Listing mode uses the adapter
        // position directly as the story index in section 0.
        if (homeMode) {
            position = getCategoryIndex(adapterIndex);
            totalOffset = adapterIndex - getItemOffset(position) - 1;
            story = dataModels.get(position).getNewStories().get(totalOffset);
        } else {
            position = 0;
            totalOffset = adapterIndex;
            story = dataModels.get(position).getNewStories().get(adapterIndex);
        }
        SectionConfig cardSection = getSectionConfig2(position);
        // Web-story sections in web-story mode use the section's webStoryConfig; all other cards
        // take the slot-based choice from pickCardConfig.
        final CardConfig config = cardSection.sectionType.equalsIgnoreCase("web_story") && webStoryMode ? cardSection.webStoryConfig : pickCardConfig(totalOffset, cardSection, false, story.isGallery, story.isVideo);
        int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        final boolean isMulti;
        // Banner-style cards take their height from the config but never below the card's minimum
        // height; a config height of 90 with a minimum of 120 gives 120.
        if (config.cardTypeForiPhone.equalsIgnoreCase("banner") || config.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") || config.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            int minHeight = holder.cardLayout.getMinimumHeight();
            height = (int) config.height;
            height = Math.max(height, minHeight);
            isMulti = false;
        } else {
            // Other card types show the multi-media icon style when the row's category type is
            // "videos".
            Category category = getCategoryAt(adapterIndex);
            isMulti = category != null && Helper.isNonEmpty(category.type) && category.type.equalsIgnoreCase("videos");
        }
        holder.cardLayout.setCardBackgroundColor(Color.parseColor(config.cardBgColor));
        //Apply corner radius as per config
        if (config.cornerRadius != 0) {
            holder.cardLayout.setRadius(config.cornerRadius);
        }
        //Apply Margin as per config
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.cardLayout.getLayoutParams();
        params.setMargins((int) config.margin[0], (int) config.margin[1], (int) config.margin[2], (int) config.margin[3]);
        //Height of the background layout as per config
        params.height = height;
        // When the layout has an outer relative wrapper, the margins and height go on the wrapper
        // instead of the card.
        if (holder.cardRelativeLayout != null) {
            holder.cardRelativeLayout.setLayoutParams(params);
        } else {
            holder.cardLayout.setLayoutParams(params);
        }
        //Apply ripple effect click effect
        Helper.applyRippleEffect(activity, holder.cardLayout);
        //separator line as per config
        if (config.separatorConfig != null && config.separatorConfig.status) {
            holder.separatorLayout.setVisibility(View.VISIBLE);

            holder.separatorLayout.setBackgroundColor(Color.parseColor(config.separatorConfig.separatorColor));
            RelativeLayout.LayoutParams sparams = (RelativeLayout.LayoutParams) holder.separatorLayout.getLayoutParams();
            sparams.setMargins((int) config.separatorConfig.margin[0], (int) config.separatorConfig.margin[1], (int) config.separatorConfig.margin[2], (int) config.separatorConfig.margin[3]);
            sparams.height = (int) Helper.dpToPx(activity, 1);
            holder.separatorLayout.setLayoutParams(sparams);
        } else {
            holder.separatorLayout.setVisibility(View.GONE);
        }

        // Code-6 cards can show a list marker coloured like the toolbar, or black when the toolbar
        // is "#ffffff". "number" shows the slot plus one, so slot 0 shows "1.". A style other than
        // "bullet" or "number" leaves the marker text from an earlier bind.
        if (type == 6) {
            if (Helper.isNonEmpty(config.listStyle)) {
                holder.listStyleText.setVisibility(View.VISIBLE);
                if (AppConfiguration.getInstance().design.toolbarConfig.toolbarColor.equalsIgnoreCase("#ffffff")) {
                    holder.listStyleText.setTextColor(Color.parseColor("#000000"));

                } else {
                    holder.listStyleText.setTextColor(Color.parseColor(AppConfiguration.getInstance().design.toolbarConfig.toolbarColor));
                }
                if (config.listStyle.equalsIgnoreCase("bullet")) {
                    holder.listStyleText.setTextSize(24);
                    holder.listStyleText.setText("\u2022");

                } else if (config.listStyle.equalsIgnoreCase("number")) {
                    holder.listStyleText.setTextSize(14);

                    holder.listStyleText.setText((totalOffset + 1) + ".");
                }
            } else {
                holder.listStyleText.setVisibility(View.GONE);
            }
        }

        holder.featuredTitle.setText(story.title);
        applyGravity(holder.featuredTitle, config.titleGravity);

        holder.featuredTitle.setTextColor(Color.parseColor(config.titleFontColor));
        holder.featuredTitle.setTextSize(config.titleFontSizeiPhone);
        // A titleMaxLine of 0 means the default: 10 lines for image-then-title and
        // title-then-image cards, and 4 lines otherwise.
        if (config.titleMaxLine != 0)
            holder.featuredTitle.setMaxLines(config.titleMaxLine);
        else {
            if (config.cardTypeForiPhone.equalsIgnoreCase("imageThenTitle") || config.cardTypeForiPhone.equalsIgnoreCase("titleThenImage"))
                holder.featuredTitle.setMaxLines(10);
            else
                holder.featuredTitle.setMaxLines(4);
        }


        // The separate read-time view is hidden in every branch; read time is shown inside the
        // byline below instead.
        if (holder.storyReadTime != null) {
            if (config.isReadTime) {
                if (story.isLiveStory()) {
                    holder.storyReadTime.setVisibility(View.GONE);
                } else {
                    AppLogger.logDebug(story.postType);
                    holder.storyReadTime.setVisibility(View.GONE);
                    holder.featuredDate.append(Helper.getReadTimeText(story.wordCount));
                }
            } else {
                holder.storyReadTime.setVisibility(View.GONE);
            }
        }
        // The byline is set from the story and the config before any read time is added to it.
        holder.featuredDate.setText(Helper.buildByLineAndDate(story, config, activity));
        if (config.byLineMaxLine != 0)
            holder.featuredDate.setMaxLines(config.byLineMaxLine);


        holder.featuredDate.setTextSize(config.bylineFontSizeiPhone);
        applyGravity(holder.featuredDate, config.byLineGravity);
        // An empty byline shows the read time alone, coloured with the date colour, or hides the
        // line when read time is off or the story is live. A non-empty byline gets " | " and the
        // read time appended, except for live stories, and is made visible.
        if (holder.featuredDate.getText().length() == 0) {
            if (config.isReadTime) {
                if (story.isLiveStory()) {
                    holder.featuredDate.setVisibility(View.GONE);
                } else {
                    String text_ = Helper.getReadTimeText(story.wordCount);
                    SpannableString ss1 = new SpannableString(text_);
                    ss1.setSpan(new ForegroundColorSpan(Color.parseColor(config.dateFontColor)), 0, text_.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.featuredDate.setText(ss1);

                }

            } else {
                holder.featuredDate.setVisibility(View.GONE);
            }
        } else {
            if (config.isReadTime) {
                if (story.isLiveStory()) {

                } else {
                    String text_ = " | ".concat(Helper.getReadTimeText(story.wordCount));
                    SpannableString ss1 = new SpannableString(text_);
                    ss1.setSpan(new ForegroundColorSpan(Color.parseColor(config.dateFontColor)), 0, text_.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.featuredDate.append(ss1);
                }

            }
            holder.featuredDate.setVisibility(View.VISIBLE);

        }


        holder.featuredImage.setVisibility(View.VISIBLE);
        // Live stories start the pulsator and show the live badge; other stories hide the badge
        // when the layout has one.
        if (holder.livePulsator != null && story.isLiveStory()) {
            holder.livePulsator.start();
            holder.liveCardLayout.setVisibility(View.VISIBLE);
        } else {
            if (holder.liveCardLayout != null)
                holder.liveCardLayout.setVisibility(View.GONE);
        }
        // playIconAlign accepts "top|end", "bottom|end", "top|start", "bottom|start" and "center",
        // ignoring case; other values leave the gravity as it was. Any failure is swallowed so
        // alignment problems do not stop the bind.
        try {
            ViewGroup.LayoutParams layoutParams;
            layoutParams = holder.playImage.getLayoutParams();

            if (!TextUtils.isEmpty(config.playIconAlign) && layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams iconImageLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                if (config.playIconAlign.equalsIgnoreCase("top|end")) {
                    iconImageLayoutParams.gravity = Gravity.TOP | Gravity.END;
                } else if (config.playIconAlign.equalsIgnoreCase("bottom|end")) {
                    iconImageLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                } else if (config.playIconAlign.equalsIgnoreCase("top|start")) {
                    iconImageLayoutParams.gravity = Gravity.TOP | Gravity.START;
                } else if (config.playIconAlign.equalsIgnoreCase("bottom|start")) {
                    iconImageLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                } else if (config.playIconAlign.equalsIgnoreCase("center")) {
                    iconImageLayoutParams.gravity = Gravity.CENTER;
                }
                holder.playImage.setLayoutParams(iconImageLayoutParams);
            } else if (!TextUtils.isEmpty(config.playIconAlign) && layoutParams instanceof RelativeLayout.LayoutParams) {
                // When the play icon sits in a RelativeLayout, the alignment is applied to the
                // gallery icon container instead, if that container is in a FrameLayout.
                layoutParams = holder.galleryIconLayout.getLayoutParams();

                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams iconImageLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                    if (config.playIconAlign.equalsIgnoreCase("top|end")) {
                        iconImageLayoutParams.gravity = Gravity.TOP | Gravity.END;
                    } else if (config.playIconAlign.equalsIgnoreCase("bottom|end")) {
                        iconImageLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                    } else if (config.playIconAlign.equalsIgnoreCase("top|start")) {
                        iconImageLayoutParams.gravity = Gravity.TOP | Gravity.START;
                    } else if (config.playIconAlign.equalsIgnoreCase("bottom|start")) {
                        iconImageLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                    } else if (config.playIconAlign.equalsIgnoreCase("center")) {
                        iconImageLayoutParams.gravity = Gravity.CENTER;
                    }
                    holder.galleryIconLayout.setLayoutParams(iconImageLayoutParams);

                }
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams iconImageLayoutParams = (FrameLayout.LayoutParams) layoutParams;
                    if (config.playIconAlign.equalsIgnoreCase("top|end")) {
                        iconImageLayoutParams.gravity = Gravity.TOP | Gravity.END;
                    } else if (config.playIconAlign.equalsIgnoreCase("bottom|end")) {
                        iconImageLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                    } else if (config.playIconAlign.equalsIgnoreCase("top|start")) {
                        iconImageLayoutParams.gravity = Gravity.TOP | Gravity.START;
                    } else if (config.playIconAlign.equalsIgnoreCase("bottom|start")) {
                        iconImageLayoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                    } else if (config.playIconAlign.equalsIgnoreCase("center")) {
                        iconImageLayoutParams.gravity = Gravity.CENTER;
                    }
                    holder.galleryIconLayout.setLayoutParams(iconImageLayoutParams);

                }

            }
        } catch (Exception err) {
        }
        // On right-image cards using the new layout, a visible byline moves to the second byline
        // view. toString() copies only plain text, so the read-time colour span is not carried
        // over.
        if (holder.rightCardImage != null) {
            if (config.isNewLayout && holder.featuredDate.getVisibility() == View.VISIBLE) {
                holder.featuredDate.setVisibility(View.GONE);
                holder.featuredDate2.setVisibility(View.VISIBLE);
                if (config.byLineMaxLine != 0)
                    holder.featuredDate2.setMaxLines(config.byLineMaxLine);
                holder.featuredDate2.setTextSize(config.bylineFontSizeiPhone);
                holder.featuredDate2.setText(holder.featuredDate.getText().toString());
                applyGravity(holder.featuredDate2, config.byLineGravity);
                holder.rightCardImage.setRadius(Helper.dpToPx(activity, 0));
            } else {
                holder.featuredDate2.setVisibility(View.GONE);

            }
        }
        // Chooses the play or gallery icon for the story, using the multi style worked out above
        // and the config's icon switches.
        Helper.setMediaIconWithLayout(story, holder.playImage, isMulti, activity, config.isGalleryIconEnable,
                config.isVideoIconEnable, holder.galleryIconLayout);

        FeaturesConfig featuredConfig = null;
        try {
            featuredConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
        } catch (Exception x) {
            x.printStackTrace();
        }
        // The three-dot menu needs both the platform-wide context-menu feature and the card's own
        // flag.
        if (featuredConfig != null && featuredConfig.isContextMenu && config != null && config.isContextMenu()) {
            holder.menuOptions.setVisibility(View.VISIBLE);

        } else {
            holder.menuOptions.setVisibility(View.GONE);
        }
        if (config.isHideThumb()) {
            if (holder.frameImage != null) {
                holder.frameImage.setVisibility(View.GONE);
            }
        } else {
            if (holder.frameImage != null) {
                holder.frameImage.setVisibility(View.VISIBLE);
            }
        }

        // Code 51 shows a horizontal photo strip in place of the single image; every other code
        // shows one image.
        if (type != 51) {
            if (story.categoryType.equalsIgnoreCase("web_story") && webStoryMode) {
                // Web-story images wait for the first layout pass so bindStoryImage can use the
                // measured view width. The listener removes itself so it runs only once per bind.
                holder.featuredImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Remove the listener to avoid multiple callbacks
                        holder.featuredImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // Call bindStoryImage with the measured width
                        bindStoryImage(holder, story, config, holder.featuredImage.getWidth());

                    }
                });
            } else {
                // Width 0 tells bindStoryImage to use the screen width.
                bindStoryImage(holder, story, config, 0);

            }

            if (holder.imageLayout != null)
                holder.imageLayout.setVisibility(View.VISIBLE);
            if (holder.galleryRecyclerView != null)
                holder.galleryRecyclerView.setVisibility(View.GONE);
            bindCardClick(holder.itemView, story, position, totalOffset, 0);
        } else {
            holder.imageLayout.setVisibility(View.GONE);
            if (holder.galleryRecyclerView != null)
                holder.galleryRecyclerView.setVisibility(View.VISIBLE);
            final NewsStory story_ = story;

            final int photoIdx = totalOffset;
            // Tapping a photo (type 1) binds the card click with that photo's index and fires it,
            // which opens the gallery at the tapped photo. Any other item type triggers the menu
            // button's click.
            HorizontalGalleryAdapter gallery_ = new HorizontalGalleryAdapter(activity, config, story_, holder.menuOptions.getVisibility() == View.VISIBLE, new HorizontalGalleryAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int pos, int type) {
                    if (type == 1) {
                        bindCardClick(holder.itemView, story_, position, photoIdx, pos);
                        holder.itemView.performClick();
                    } else {
                        holder.rightLayout.performClick();
                    }

                }
            });
            holder.galleryRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            holder.galleryRecyclerView.setAdapter(gallery_);

        }

        // A hidden shadow sets elevation to 0; otherwise the config's shadow value is converted
        // from dp to pixels.
        if (config.isHideCardShadow()) {
            holder.cardLayout.setCardElevation(0);
        } else {
            holder.cardLayout.setCardElevation(Helper.dpToPx(activity, config.getCardShadow()));
        }
        Helper.setupPinPostLabel(story, holder.pinPostText);
        //setup excerpt here
        if (Helper.isNonEmpty(story.excerpt) && config.isExcerptEnable) {
            // The excerpt shows only when the story has one and the config enables it.
            holder.description.setText(story.excerpt);
            holder.description.setVisibility(View.VISIBLE);
            applyGravity(holder.description, config.excerptGravity);
            holder.description.setTextColor(Color.parseColor(config.excerptFontColor));
            holder.description.setTextSize(config.excerptFontSizeiPhone);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        String categoryName;
        // The label prefers the display name over the raw category name and uses the toolbar
        // colour.
        if (holder.categoryLabel != null) {
            if (Helper.isNonEmpty(story.categoryNameDisplay)) {
                categoryName = story.categoryNameDisplay;
            } else {
                categoryName = story.categoryName;
            }
            if (Helper.isNonEmpty(categoryName) && config.isCategoryLabel) {
                holder.categoryLabel.setText(categoryName);

                holder.categoryLabel.setVisibility(View.VISIBLE);
                holder.categoryLabel.setTextColor(Color.parseColor(AppConfiguration.getInstance().design.toolbarConfig.toolbarColor));
                holder.categoryLabel.setTextSize(config.excerptFontSizeiPhone);
            } else {
                holder.categoryLabel.setVisibility(View.GONE);
            }
        }

        bindCategoryLabel(holder, story);
        // The menu sheet needs the activity to be an AppCompatActivity, because of this cast.
        if (holder.rightLayout != null) {
            holder.rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppLogger.logDebugWithTag("MainAdapter", "onClick() menuOptionsIV");
                    StoryMenuSheet menuSheet = StoryMenuSheet.factory.create(""+FeedAdapter.class.getSimpleName(),story, adContainer, config);
                    menuSheet.show(((AppCompatActivity) activity).getSupportFragmentManager(), StoryMenuSheet.class.getSimpleName());

                }
            });
        } else {
            AppLogger.logDebugWithTag("MainAdapter", "rightRL null");
        }

        // Applied after all text is set, so the read-story styling covers the final title and
        // byline views.
        Helper.applyReadStoryFilterWithTitle(holder.featuredImage, holder.centreImage, holder.featuredTitle, holder.featuredDate, holder.featuredDate2, story, activity, readIds);

        // Only image-then-title cards (code 3) have a share and bookmark row.
        if (Helper.isNonEmpty(config.cardTypeForiPhone) && type == 3) {
            if (config.isShareEnable && !shareDisabled) {
                bindShareBookmark(holder, story);
            } else {
                holder.shareSaveLayout.setVisibility(View.GONE);
            }
        }

        // The source row needs the platform news-source feature and the card's source config
        // status; otherwise it is hidden.
        if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.isNewsSource() && config.getSourceConfig().isStatus()) {
            bindNewsSource(holder, story.newsSourceId, config);
        } else {
            hideNewsSource(holder);
        }

    }

    /**
     * Returns s when newsForMe is true, otherwise "Local_news_" in local mode, otherwise
     * "Unread_News_" in unread mode, otherwise home. With all three flags false, a call with home
     * "Home" gives "Home".
     */
    private String sourceLabel(boolean newsForMe,String s,String home){
        String source = home;

        if (newsForMe) {
            source = s;
        } else {
            if (localMode) {
                source = "Local_news_";
            } else {
                if (unreadMode) {
                    source = "Unread_News_";
                }
            }

        }
        return source;
    }
    /**
     * The same count as getItemCount; getItemViewType compares positions with it to find the
     * progress row.
     */
    private int getStoryCount() {
        int size = 0;
        if (homeMode) {
            size = dataModels.size();
        } else {
            if (dataModels.size() > 0 && dataModels.get(0) != null) {
                size = dataModels.get(0).getNewStories().size();
            } else {
                size = 0;
            }
        }
        return size;
    }

    /**
     * Maps a card type to a native-ad layout code: titleThenImage gives 41, banner and
     * leftImageBanner give 39, rightImageBanner gives 40, and imageThenTitle,
     * horizontalGalleryView and any other type give 38.
     */
    private int cardLayoutType(CardConfig config) {
        if (config.cardTypeForiPhone.equalsIgnoreCase("imageThenTitle")) {
            return 38;
        } else if (config.cardTypeForiPhone.equalsIgnoreCase("titleThenImage")) {
            return 41;
        } else if (config.cardTypeForiPhone.equalsIgnoreCase("banner") || config.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")) {
            return 39;
        } else if (config.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {

            return 40;
        } else if (config.cardTypeForiPhone.equalsIgnoreCase("horizontalGalleryView")) {

            return 38;
        } else {
            return 38;
        }
    }

    public void setUnreadMode(boolean unreadMode) {
        this.unreadMode = unreadMode;
    }

    public void setWebStoryMode(boolean webStoryMode) {
        this.webStoryMode = webStoryMode;
    }

    /**
     * Two-image row. In listing mode the adapter position is used directly as the category index.
     */
    private void bindCustomDouble(int pos, FeedViewHolder holder) {
        int catIndex;
        if (homeMode) {
            catIndex = getCategoryIndex(pos);
        } else {
            catIndex = pos;
        }
        Category category = categories.get(catIndex);
        // The category must be a CustomDoubleCategory, because its sub-section list is read
        // straight after this.
        CustomDoubleCategory customCategory = category instanceof CustomDoubleCategory ? (CustomDoubleCategory) category : null;
        // The first image opens the e-paper and the second, shown when there is a second
        // sub-section, opens live TV. Both sizes and margins come from the first sub-section.
        ArrayList<CustomDoubleCategory.SubSection> sub_section_list = customCategory.sub_section_list;
        if (sub_section_list != null && sub_section_list.size() > 0) {
            Picasso.get().load(sub_section_list.get(0).getBanner()).into(holder.customDoubleImage1);
            if (sub_section_list.size() > 1)
                Picasso.get().load(sub_section_list.get(1).getBanner()).into(holder.customDoubleImage2);
            applyMargins(holder.customDoubleImage1, sub_section_list);
            applyMargins(holder.customDoubleImage2, sub_section_list);
            final ArrayList<CustomDoubleCategory.SubSection> finalSubsection = sub_section_list;
            // Each click searches all sub-sections for the design type, so the tapped image does
            // not have to match the sub-section at the same index.
            holder.customDoubleImage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < finalSubsection.size(); i++) {
                        String designType = finalSubsection.get(i).getDesignType();
                        if (designType != null && designType.equalsIgnoreCase("epaper")) {
                            openEpaper();
                            break;
                        }
                    }

                }

            });
            holder.customDoubleImage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < finalSubsection.size(); i++) {
                        String designType = finalSubsection.get(i).getDesignType();
                        if (designType != null && designType.equalsIgnoreCase("livetv")) {
                            Helper.openLiveTv(activity);
                            break;
                        }
                    }

                }

            });
        }
    }

    /**
     * Banner row. Only e-paper, custom-category and live-TV categories are treated as image
     * banners. Taps are routed by the category's design type.
     */
    private void bindBanner(int pos, FeedViewHolder holder) {
        int catIndex;
        if (homeMode) {
            catIndex = getCategoryIndex(pos);
        } else {
            catIndex = pos;
        }
        final Category category = categories.get(catIndex);
        final BannerCategory banner;
        if (category instanceof E_PaperCategory || category instanceof CustomCategoryBanner || category instanceof LiveTvCategory) {
            banner = (BannerCategory) category;
        } else {
            banner = null;
        }

        // News-for-me banners show only when the stored remote-config preference puts the user in
        // that audience, defaulting to hidden.
        if (category.designType.equalsIgnoreCase("news_for_me")) {
            boolean isNewsForMeAudience = Helper.loadBooleanPref(activity, "remote-config-pref", "is_user_part_of_news_for_me_audience", Boolean.FALSE);
            if (isNewsForMeAudience) {
                holder.cardLayout.setVisibility(View.VISIBLE);
            } else {
                holder.cardLayout.setVisibility(View.GONE);
            }
        }

        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category.designType.equalsIgnoreCase("epaper")) {
                    openEpaper();
                } else if (category.designType.equalsIgnoreCase("unread_articles")) {
                    Analytics.getInstance(activity).trackEvent("tapped", "must_read_tapped");
                    Helper.openUnreadNews(activity);
                }else if (category.designType.equalsIgnoreCase("location_news")) {
                    Helper.openLocalNews(activity);
                } else if (category.designType.equalsIgnoreCase("livetv")) {
                    Helper.openLiveTv(activity);

                } else if (category.designType.equalsIgnoreCase("notification_hub")) {
                    activity.startActivity(new Intent(activity, NotificationHubActivity.class));

                } else if (category.designType.equalsIgnoreCase("horoscope_banner")) {
                    activity.startActivityForResult(new Intent(activity, HoroscopeDetailsActivity.class), REQUEST_EDIT_HOROSCOPE_SETTINGS);
                    activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.bottom_up);
                } else if (category.designType.equalsIgnoreCase("popularPost")) {
                    activity.startActivity(new Intent(activity, PopularNewsActivity.class));
                } else if (category.designType.equalsIgnoreCase("web_link_banner")) {
                    if (banner != null) {
                        // YouTube links, or banners with openNative 0, open with an external
                        // ACTION_VIEW intent; other links open in the in-app WebViewActivity.
                        if (Helper.isYoutubeUrl(banner.tvUrl) || banner.openNative == 0) {

                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.tvUrl)));
                        } else {
                            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", banner.tvUrl));

                        }
                    }
                } else if (category.designType.equalsIgnoreCase("custom_cat")) {
                    CustomCategoryBanner customCategoryBanner = null;
                    if (category instanceof CustomCategoryBanner) {
                        customCategoryBanner = (CustomCategoryBanner) category;
                    }
                    if (customCategoryBanner != null) {
                        if (customCategoryBanner.customCatObj != null) {
                            openCategory(customCategoryBanner.customCatObj);
                        } else {
                            // The error is shown as a Snackbar on the content view; if that
                            // throws, it falls back to a Toast.
                            try {
                                Snackbar.make(activity.findViewById(android.R.id.content), "Some thing went wrong", Snackbar.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(activity, "Some thing went wrong", Toast.LENGTH_SHORT).show();

                                e.printStackTrace();
                            }
                        }
                    }

                } else if (category.designType.equalsIgnoreCase("news_for_me")) {
                    activity.startActivity(new Intent(activity, NewsForMeActivity.class));
                }
            }
        });
        // The banner height follows its aspect ratio "X,Y", defaulting to "16,9": (screen width
        // minus left and right margins) times Y/X. Both sides are converted to pixels the same
        // way, so the density cancels. With width 1080 and margins of 16 each, 1048 × 9/16 gives
        // 589.
        if (banner != null) {
            int widthPixels = Helper.getDisplayMetrics2(activity).widthPixels;
            String aspectRatio = banner.imageRatio;
            if (!Helper.isNonEmpty(aspectRatio)) {
                aspectRatio = "16,9";
            }
            String[] aspectRatios = aspectRatio.split(",");
            double aspectY = Helper.dpToPx(activity, Float.parseFloat(aspectRatios[1]));
            double aspectX = Helper.dpToPx(activity, Float.parseFloat(aspectRatios[0]));
            double height = (widthPixels - (banner.margin[0] + banner.margin[2])) * (aspectY / aspectX);
            RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) holder.cardLayout.getLayoutParams());
            layoutParams.setMargins((int) banner.margin[0], (int) banner.margin[1], (int) banner.margin[2], (int) banner.margin[3]);
            int minHeight = holder.cardLayout.getMinimumHeight();
            // The computed height is floored at the card's minimum height.
            layoutParams.height = height > minHeight ? (int) height : minHeight;
            if (banner.banner != null && !TextUtils.isEmpty(banner.banner)) {
                Picasso.get().load(banner.banner).into(holder.featuredImage);
            }
        }
    }

    /**
     * Shows the banner ad view held by a story: the section's first story in home mode, the story
     * at pos in listing mode. Nothing changes when that story or its ad view is missing.
     */
    private void bindAdBanner(int pos, LinearLayout parentView, AdSize adSize, int isPlaceHolder) {
        AppLogger.logDebugWithTag("MyBannerAd-mainadapter", "in on bind - position- " + pos);
        NewsStory item = null;
        if (homeMode) {
            int catIndex = getCategoryIndex(pos);
            ArrayList<NewsStory> newsStoryArrayList = dataModels.get(catIndex).getNewStories();
            if (newsStoryArrayList.size() > 0) {
                item = newsStoryArrayList.get(0);
            }
        } else {
            ArrayList<NewsStory> newsStoryArrayList = dataModels.get(0).getNewStories();
            if (newsStoryArrayList.size() > 0) {
                item = newsStoryArrayList.get(pos);
            }
        }
        if (pos == 0 && item != null) {
            AppLogger.logDebugWithTag("zero-pos", "tit- " + item.title);
        }
        if (item != null && item.getAdView() != null) {
            if (parentView != null) {
                View adView = item.getAdView();
                // The ad view is detached from any earlier parent first, because Android refuses
                // to add a view that already has a parent.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Mode 1 swaps in the ad only when the container is not empty and the ad reports
                // loaded (1); otherwise it puts a new placeholder back. Both calls in this adapter
                // pass 0.
                if (isPlaceHolder == 1) {
                    if (parentView.getChildCount() > 0 && item.getIsAdLoaded() == 1) {
                        AppLogger.logDebugWithTag("MyBannerAd-mainadapter", "adLoaded for "+pos);
                        parentView.removeAllViews();
                        parentView.addView(adView);
                        AppLogger.logDebugWithTag(TAG, "placeholder removed at: " + pos + " isPlaceHolder: " + isPlaceHolder);

                    } else {
                        AppLogger.logDebugWithTag("MyBannerAd-mainadapter", "adFailed for "+pos);
                        parentView.removeAllViews();
                        parentView.addView(AdPlaceholderFactory.INSTANCE.createPlaceholderView(adSize, activity));
                        AppLogger.logDebugWithTag(TAG, "placeholder added again at: " + pos + " isPlaceHolder: " + isPlaceHolder);

                    }
                } else {
                    // Mode 0 always replaces the placeholder with the ad view, loaded or not; the
                    // log only records which case applied.
                    AppLogger.logDebugWithTag("MyBannerAd-mainadapter", (item.getIsAdLoaded() == 1 ? "adLoaded for " : "adFailed for ") + " pos- " + pos);
                    parentView.removeAllViews();
                    parentView.addView(adView);
                    AppLogger.logDebugWithTag(TAG, "placeholder removed at: " + pos + " isPlaceHolder: " + isPlaceHolder);
                }
            } else {
                AppLogger.logDebugWithTag("MyBannerAd-mainadapter", "in on bind parent view null - position- " + pos);
            }
        } else {
            AppLogger.logDebugWithTag("MyBannerAd-mainadapter", "item or adview is null - position- " + pos);
        }
    }

    /**
     * Firework video row. The row's current category must be a FireworkConfig, which supplies
     * margins, height and background. Feature flags and the video-event listener are set on shared
     * library singletons on every bind, so they affect every feed view.
     */
    private void bindFirework(FeedViewHolder firework, int position) {
        FireworkConfig model = (FireworkConfig) dataModels.get(position).getCurrentCat();
        String playlist = AppConfiguration.getInstance().platFormConfig.fireworkPlaylistId;
        String channel = AppConfiguration.getInstance().platFormConfig.fireworkChannelId;
        // An empty playlist id shows the whole channel; otherwise the playlist within that
        // channel.
        if (TextUtils.isEmpty(playlist)) {
            firework.fireworkView.setChannel(channel);
        } else {
            firework.fireworkView.setPlaylist(channel, playlist);
        }
        ViewGroup.LayoutParams params = (RelativeLayout.LayoutParams) firework.fireworkView.getLayoutParams();
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) params;
        rParams.setMargins((int) model.margin[0], (int) model.margin[1], (int) model.margin[2], (int) model.margin[3]);
        rParams.height = model.height;
        firework.fireworkView.setLayoutParams(params);
        firework.fireworkView.getRootView().setBackgroundColor(Color.parseColor(model.bgColor));
        if (dataModels.get(position) != null) {
            try {
                // The header is optional: a missing section config throws inside the try and the
                // row is shown without one.
                HeaderConfig config = Objects.requireNonNull(dataModels.get(position).getSectionConfig()).headerConfig;
                bindHeader(firework, dataModels.get(position).getCurrentCat(), config);
            } catch (Exception x) {
                x.printStackTrace();
            }
        }

        // shareEnable 1 turns on legacy mode; any other value turns on tracking and turns legacy
        // off.
        int shareEnable = AppConfiguration.getInstance().platFormConfig.fireworkshareEnable;
        if (shareEnable == 1) {
            com.velsalin.fireworklibrary.FeatureFlags.INSTANCE.setLegacy(true);
        } else {
            com.velsalin.fireworklibrary.FeatureFlags.INSTANCE.setTracking(true);
            com.velsalin.fireworklibrary.FeatureFlags.INSTANCE.setLegacy(false);
        }

        // autoplayEnable 1 turns on full-screen playback; any other value turns it off.
        int autoplayEnable = AppConfiguration.getInstance().platFormConfig.fireworkautoplayEnable;
        com.velsalin.fireworklibrary.FeatureFlags.INSTANCE.setFullScreen(autoplayEnable == 1);
        firework.fireworkView.setListener(new FeedEventListener() {
            @Override
            public boolean shouldIntercept(int first, int second) {
                // Returning true blocks the tap while offline, after showing a toast.
                if (!Helper.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageSelected(int value) {

            }

            @Override
            public void onVideoSelected(int index, @NonNull String first, @NonNull String second, long value) {


            }


        });
        FwSDK.INSTANCE.setVideoEventListener(new FwSDK.VideoEventListener() {
            @Override
            public void onEvent(@NonNull String eventName, @NonNull JSONObject data) {
                // A missing "video_id" leaves the id empty, but the event is still tracked. Only
                // the five listed event names are tracked; any other event is ignored.
                String videoId = "";
                try {
                    videoId = data.getString("video_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (eventName.equalsIgnoreCase("video-impression")) {
                    Analytics.getInstance(activity).trackEvent("firework_video_impression", videoId);
                    return;
                }
                if (eventName.equalsIgnoreCase("video-start")) {
                    Analytics.getInstance(activity).trackEvent("firework_video_start", videoId);
                    return;
                }
                if (eventName.equalsIgnoreCase("video-complete")) {
                    Analytics.getInstance(activity).trackEvent("firework_video_complete", videoId);
                    return;
                }
                if (eventName.equalsIgnoreCase("video-share")) {
                    Analytics.getInstance(activity).trackEvent("firework_video_share", videoId);
                    return;
                }
                if (eventName.equalsIgnoreCase("video-ad-start")) {
                    Analytics.getInstance(activity).trackEvent("firework_ad_start", videoId);
                    return;
                }
            }
        });
    }

    public abstract void openCategory(Category category);

    /**
     * Styled home-section header. It shows only in home mode with an enabled header, a non-null
     * home category list and a section that has stories; otherwise the header is hidden and its
     * texts cleared. Both end cases hide headerLayout and the no-data text.
     */
    private void bindPersonalHeader(FeedViewHolder holder, Category cat, HeaderConfig headerConfig, int pos) {
        if (homeMode && headerConfig != null && headerConfig.status && homeConfig.homeCategoryList != null && dataModels.size() > 0 && dataModels.get(pos).getNewStories().size() > 0) {
            holder.sectionHeader.setVisibility(View.VISIBLE);
            HeaderConfig config = headerConfig;

            holder.sectionName.setText(cat.Name);
            holder.sectionName.setTextSize(config.headerFontSizeMobile);
            if (config.verticalIcon.isStatus() && config.verticalIcon.getIcon() != null && !config.verticalIcon.getIcon().isEmpty()) {
                holder.verticalIcon.setVisibility(View.VISIBLE);

                GradientDrawable bgShape = (GradientDrawable) holder.verticalIcon.getBackground().mutate();
                bgShape.setColor(Color.parseColor(config.verticalIcon.getIcon()));
                holder.verticalIcon.setBackground(bgShape);


            }
            RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams) holder.sectionHeader.getLayoutParams());

            int minHeight = holder.sectionHeader.getMinimumHeight();
            // The header height is the configured mobile height, floored at the view's minimum
            // height.
            p.height = (int) (config.headerHeightMobile) > minHeight ? (int) config.headerHeightMobile : minHeight;

            p.setMargins((int) config.margin[0], (int) config.margin[1], (int) config.margin[2], (int) config.margin[3]);
            // An enabled view-all shows the label and hides the button. When disabled, both are
            // hidden but the button text is still set. For one hard-coded package name the
            // configured text is replaced by a fixed glyph.
            if (config.viewAllConfig.status) {
                holder.viewAllLabel.setVisibility(View.VISIBLE);
                holder.viewAllLabel.setTextSize(config.viewAllConfig.fontSizeMobile);
                holder.viewAllButton.setVisibility(View.GONE);

                if (activity.getPackageName().equalsIgnoreCase("com.newsworldindia.android")) {
                    holder.viewAllLabel.setText("\u276F");


                } else {
                    holder.viewAllLabel.setText(config.viewAllConfig.text);
                }

            } else {
                holder.viewAllLabel.setVisibility(View.GONE);
                holder.viewAllButton.setVisibility(View.GONE);
                holder.viewAllButton.setTextSize(config.viewAllConfig.fontSizeMobile);

                if (activity.getPackageName().equalsIgnoreCase("com.newsworldindia.android")) {
                    holder.viewAllButton.setText("\u276F" + " ");

                } else {
                    holder.viewAllButton.setText(config.viewAllConfig.text);
                }


            }
            if (config.getUnderLineConfig().isStatus()) {
                holder.underline.setVisibility(View.VISIBLE);
                holder.underline.setBackgroundColor(Color.parseColor(config.getUnderLineConfig().getUnderLineColor()));
            } else {
                holder.underline.setVisibility(View.GONE);
            }

            holder.sectionName.setTextColor(Color.parseColor(config.headerFontColor));
            // A gradient needs at least three configured colours; otherwise applyGradient falls
            // back to the solid header colour.
            if (config.gradientConfig != null && config.gradientConfig.gradientStatus) {
                int color = Color.parseColor(config.headerBGColor);

                applyGradient(config.gradientConfig, holder.sectionHeader, color);
            } else {
                holder.sectionHeader.setBackgroundColor(Color.parseColor(config.headerBGColor));
            }
            // Both view-all targets open the same category, whichever one is visible.
            holder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(cat);
                }
            });
            holder.viewAllLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(cat);

                }
            });
            holder.viewAllButton.setTextColor(Color.parseColor(config.viewAllConfig.color));
            holder.viewAllLabel.setTextColor(Color.parseColor(config.viewAllConfig.color));
        } else {
            holder.sectionHeader.setVisibility(View.GONE);
            holder.sectionName.setText("");
            holder.viewAllButton.setText("");
            holder.viewAllButton.setVisibility(View.GONE);
        }
        holder.headerLayout.setVisibility(View.GONE);
        holder.noDataText.setVisibility(View.GONE);
    }

    /**
     * Gives a view a three-colour linear gradient from the first three configured colours, placed
     * at 0, 0.5 and 1. When fewer than three are configured, the fallback colour is used.
     */
    public static void applyGradient(GradientConfig gradientConfig, View rippleLayout, int green) {

        // three colours are read below, so at least three must be configured
        if (gradientConfig.colorListGradient != null && gradientConfig.colorListGradient.size() > 2) {


            int fromColor = Color.parseColor(gradientConfig.colorListGradient.get(0));
            int midColor = Color.parseColor(gradientConfig.colorListGradient.get(1));
            int toColor = Color.parseColor(gradientConfig.colorListGradient.get(2));
            // The shader is built at resize time from the view's current size. "diagonal" runs
            // from the top-left corner to the bottom-right, "vertical" from top to bottom, and any
            // other or empty type from left to right. A 200-pixel-tall vertical header shades from
            // y 0 to y 200, and REPEAT tiles beyond that.
            ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    int m, n;
                    if (Helper.isNonEmpty(gradientConfig.typeGradient)) {
                        if (gradientConfig.typeGradient.equalsIgnoreCase("diagonal")) {
                            m = rippleLayout.getWidth();
                            n = rippleLayout.getHeight();
                        } else if (gradientConfig.typeGradient.equalsIgnoreCase("vertical")) {
                            m = 0;
                            n = rippleLayout.getHeight();

                        } else {
                            m = rippleLayout.getWidth();
                            n = 0;

                        }

                    } else {
                        m = rippleLayout.getWidth();
                        n = 0;
                    }
                    return new LinearGradient(0, 0, m, n,
                            new int[]{fromColor, midColor, toColor},
                            new float[]{0, 0.5f, 1},
                            Shader.TileMode.REPEAT);
                }
            };
            PaintDrawable p = new PaintDrawable();
            p.setShape(new RectShape());
            p.setShaderFactory(sf);
            rippleLayout.setBackground(p);
        } else {
            rippleLayout.setBackgroundColor(green);

        }
    }

    /**
     * Header for firework rows. It follows bindPersonalHeader, but without the home-mode and data
     * checks, and the view-all label and button stay hidden in both branches.
     */
    private void bindHeader(FeedViewHolder holder, Category category, HeaderConfig headerConfig) {
        if (headerConfig != null && headerConfig.status) {
            holder.headerLayout.setVisibility(View.GONE);
            holder.noDataText.setVisibility(View.GONE);
            holder.sectionHeader.setVisibility(View.VISIBLE);
            final Category cat = category;
            HeaderConfig config = headerConfig;

            holder.sectionName.setText(cat.Name);
            holder.sectionName.setTextSize(config.headerFontSizeMobile);
            RelativeLayout.LayoutParams p = ((RelativeLayout.LayoutParams) holder.sectionHeader.getLayoutParams());
            if (config.verticalIcon.isStatus() && config.verticalIcon.getIcon() != null && !config.verticalIcon.getIcon().isEmpty()) {
                holder.verticalIcon.setVisibility(View.VISIBLE);

                GradientDrawable bgShape = (GradientDrawable) holder.verticalIcon.getBackground().mutate();
                bgShape.setColor(Color.parseColor(config.verticalIcon.getIcon()));
                holder.verticalIcon.setBackground(bgShape);


            }

            int minHeight = holder.sectionHeader.getMinimumHeight();
            p.height = (int) (config.headerHeightMobile) > minHeight ? (int) config.headerHeightMobile : minHeight;

            p.setMargins((int) config.margin[0], (int) config.margin[1], (int) config.margin[2], (int) config.margin[3]);
            if (config.viewAllConfig.status) {
                holder.viewAllLabel.setVisibility(View.GONE);
                holder.viewAllLabel.setTextSize(config.viewAllConfig.fontSizeMobile);
                holder.viewAllButton.setVisibility(View.GONE);
                holder.viewAllLabel.setText(config.viewAllConfig.text);

            } else {
                holder.viewAllLabel.setVisibility(View.GONE);
                holder.viewAllButton.setVisibility(View.GONE);
                holder.viewAllButton.setTextSize(config.viewAllConfig.fontSizeMobile);

                holder.viewAllButton.setText(config.viewAllConfig.text);


            }
            holder.sectionName.setTextColor(Color.parseColor(config.headerFontColor));

            if (config.gradientConfig != null && config.gradientConfig.gradientStatus) {
                int color = Color.parseColor(config.headerBGColor);
                applyGradient(config.gradientConfig, holder.sectionHeader, color);
            } else {
                holder.sectionHeader.setBackgroundColor(Color.parseColor(config.headerBGColor));
            }
            if (config.getUnderLineConfig().isStatus()) {
                holder.underline.setVisibility(View.VISIBLE);
                holder.underline.setBackgroundColor(Color.parseColor(config.getUnderLineConfig().getUnderLineColor()));
            } else {
                holder.underline.setVisibility(View.GONE);
            }
            holder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(cat);

                }
            });
            holder.viewAllLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCategory(cat);

                }
            });
            holder.viewAllButton.setTextColor(Color.parseColor(config.viewAllConfig.color));
            holder.viewAllLabel.setTextColor(Color.parseColor(config.viewAllConfig.color));
        } else {
            holder.sectionHeader.setVisibility(View.GONE);
            holder.sectionName.setText("");
            holder.viewAllButton.setText("");
            holder.viewAllButton.setVisibility(View.GONE);
        }

    }

    /**
     * A type taken from the lookup map wins outright. Otherwise the story's post type decides ad,
     * poll, banner-ad and top-ad codes, and all other posts get a code from the card chosen for
     * their slot.
     */
    private int getItemTypeForStory(int index, SectionConfig config, int position, Integer key) {
        if (key != null) {
            return key;
        }
        String type = null;
        boolean isGallery = false;
        boolean isVideo = false;


        // An index out of range is caught, leaving the type null, so the card config alone
        // decides.
        try {
            type = dataModels.get(index).getNewStories().get(position).postType;
            isGallery = dataModels.get(index).getNewStories().get(position).isGallery;
            isVideo = dataModels.get(index).getNewStories().get(position).isVideo;
        } catch (Exception x) {
            x.printStackTrace();
        }
        CardConfig cardConfig;
        // Web-story posts in web-story mode use the section's web-story card instead of the
        // slot-based choice.
        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("web_story") && webStoryMode) {
            try {
                cardConfig = config.webStoryConfig;
            } catch (Exception x) {
                x.printStackTrace();
                cardConfig = pickCardConfig(position, config, false, isGallery, isVideo);
            }
        } else {
            cardConfig = pickCardConfig(position, config, false, isGallery, isVideo);
        }
        if (Helper.isNonEmpty(type) && type.equalsIgnoreCase("nativeAds")) {
            return cardLayoutType(cardConfig);
        } else if (Helper.isNonEmpty(type) && type.equalsIgnoreCase("post_type_polls")) {
            return 34;
        } else if (Helper.isNonEmpty(type) && type.equalsIgnoreCase("bannerAds")) {
            return 31;
        } else if (Helper.isNonEmpty(type) && type.equalsIgnoreCase("topAds")) {
            return 28;

        } else {
            // Card type to layout code: imageThenTitle 3, titleThenImage 4, titleOnImageGrad 11,
            // titleOnImage 5, banner and leftImageBanner 6, rightImageBanner 7, movieReview 36,
            // horizontalGalleryView 51. For example, a featured "titleOnImage" card in slot 0
            // gives 5.
            if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("imageThenTitle")) {
                return 3;
            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleThenImage")) {
                return 4;
            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleOnImageGrad")) {
                return 11;
            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("titleOnImage")) {
                return 5;
            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")) {
                return 6;
            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
                return 7;
            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("movieReview")) {
                return 36;
            } else if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("horizontalGalleryView")) {
                return 51;
            } else {
                // Unknown card types fall back to the banner layout, code 6.
                return 6;
            }
        }


    }

    /**
     * View-type code for fabrication rows; onCreateViewHolder inflates frag_fabrication_layout for
     * it.
     */
    private static int FABRICATION_VIEW = 44;
    /**
     * Passed as the type argument of Helper.openStoryDetail for video story taps.
     */
    private static int VIDEO_TYPE = 2;
    private static final int FIREWORK_VIDEO = 48;
    /**
     * Request code for the horoscope settings screen; the result comes back to the hosting
     * activity's onActivityResult.
     */
    private static final int REQUEST_EDIT_HOROSCOPE_SETTINGS = 103;

    /**
     * Finds the section config for a category index; a non-null sectionConfig field short-circuits
     * it. In home mode only category_detail, nativead and my_feed categories get a config, from
     * the home section at the same index, and others get null.
     */
    private SectionConfig getSectionConfig2(int index) {

        SectionConfig config = sectionConfig;
        if (config == null) {
            Category cat = categories.get(index);
            if (homeMode) {
                if (cat.designType.equalsIgnoreCase("category_detail") || cat.designType.equalsIgnoreCase("nativead") || cat.designType.equalsIgnoreCase("my_feed")) {
                    HomeSection section = findHomeSection(index);

                    if (section != null)
                        return section.categoryConfig;
                    else {
                        return null;
                    }
                }
            } else {
                // Listing mode chooses by category type: videos, photos, audio and review each
                // have their own design config.
                if (cat.type.equalsIgnoreCase("videos")) {
                    SectionConfig videoConfig = AppConfiguration.getInstance(activity).design.videoConfig;
                    return videoConfig;
                } else if (cat.type.equalsIgnoreCase("photos")) {
                    SectionConfig photoConfig = AppConfiguration.getInstance(activity).design.photoConfig;
                    return photoConfig;
                } else if (cat.type.equalsIgnoreCase("audio")) {
                    SectionConfig audioConfig = AppConfiguration.getInstance(activity).design.audioConfig;
                    return audioConfig;
                } else if (cat.type.equalsIgnoreCase("review")) {
                    SectionConfig reviewConfig = AppConfiguration.getInstance(activity).design.reviewConfig;
                    return reviewConfig;
                } else if (cat.type.equalsIgnoreCase("web_story") && webStoryMode) {

                    // Web-story listings get a new section config that carries the news web-story
                    // card. When none is configured, the photo config is used, with its featured
                    // card as the web-story card.
                    config = new SectionConfig(cat.type);
                    CardConfig wconfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig.webStoryConfig;
                    if (wconfig != null) {
                        config.webStoryConfig = wconfig;

                    } else {

                        config = AppConfiguration.getInstance(activity).design.photoConfig;
                        config.webStoryConfig = AppConfiguration.getInstance(activity).design.photoConfig.featuredCardConfig;

                    }


                    return config;

                } else {
                    try {

                        // A category listed in the enabled other-category config uses the design
                        // at the same index in otherConfigModelList. Everything else, including
                        // lookups that throw, uses the news category config.
                        OtherCategoryConfig otherCatConfig = AppConfiguration.getInstance(activity).design.otherCategoryConfig;
                        ArrayList<String> otherCatIds = otherCatConfig.catIdList;
                        if (otherCatConfig.isOtherCatEnable && otherCatIds.size() > 0) {
                            if (otherCatIds.contains(categories.get(index).categoryId)) {
                                int pos = otherCatIds.indexOf(categories.get(index).categoryId);
                                SectionConfig otherCatConfigDesign = otherCatConfig.otherConfigModelList.get(pos).otherCategoryConfigDesign;
                                return otherCatConfigDesign;
                            } else {
                                SectionConfig newsConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
                                return newsConfig;
                            }
                        }

                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                    SectionConfig newsConfig = AppConfiguration.getInstance(activity).design.newsCategoryConfig;
                    return newsConfig;
                }


            }

        }
        return config;
    }

    /**
     * Rows animate only the first time they appear past the furthest animated position.
     */
    private void animateItem(View view, int position) {
        if (position > lastAnimatedPos) {

            // Scales the row up from nothing to full size about its centre.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // A random duration from 0 to 500 ms, so rows bound together do not finish at the same
            // moment.
            anim.setDuration(new Random().nextInt(501));
            view.startAnimation(anim);
            lastAnimatedPos = position;
        }
    }

    /**
     * Lets bindCategoryLabel show the category button on cards bound after this call.
     */
    public void markAdsLoaded() {
        this.adsLoaded = true;
    }


    /**
     * Clears every cached section list, so the next bind of each carousel asks for a load.
     */
    public void clearStoryCache() {
        caches.clear();
    }

    private int getCategoryIndex(int pos) {
        int idx = 0;
        if (homeMode) {
            idx = pos;
        } else {
            idx = 0;
        }
        return idx;
    }

    // adapter rows taken by the sections before the given one
    private int getItemOffset(int sectionPosition) {
        // A blocklist or movieReview section counts its stories plus one, another section with a
        // config counts 2, and a section without a config counts 1. For example, a 5-story
        // blocklist, then a carousel, then a section with no config gives 6 + 2 + 1 = 9 for
        // section 3. A blocklist with no stories counts only 1.
        int index = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (sectionPosition == i) {
                break;
            } else {
                SectionConfig config = getSectionConfig2(i);
                if (config != null) {
                    if (config.sectionType.equalsIgnoreCase("blocklist") || config.sectionType.equalsIgnoreCase("movieReview")) {
                        if (dataModels.size() > i) {
                            if (dataModels.get(i).getNewStories().size() > 0) {
                                int size = dataModels.get(i).getNewStories().size();
                                index = index + size;
                            }

                        }
                    } else {
                        index = index + 1;
                    }
                }
                index = index + 1;
            }
        }
        return index;
    }

    /**
     * Returns null instead of throwing when the index has no category.
     */
    private Category getCategoryAt(int position) {
        try {
            int index = getCategoryIndex(position);
            return categories.get(index);
        } catch (Exception x) {
            x.printStackTrace();
            return null;
        }

    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }

    public void setSectionsEnabled(boolean sectionsEnabled) {
        this.sectionsEnabled = sectionsEnabled;
    }

    /**
     * Called when a native-ad row binds while no ad is queued.
     */
    public interface AdsEmptyListener {
        void onAdsEmpty();
    }

    /**
     * Sizes the card image from an aspect ratio and loads it. The width is the given one, or the
     * screen width when 0. Non-banner cards get a height from the ratio; banner-style cards get a
     * width.
     */
    public void bindStoryImage(FeedViewHolder viewHolder, NewsStory story, CardConfig config, int width) {
        ImageView imageV = viewHolder.featuredImage;
        ImageView centreImage = viewHolder.centreImage;
        int m = Helper.getDisplayMetrics2(activity).widthPixels;
        if (width != 0) {
            m = width;
        }

        // Without a configured ratio, "4,3" is used with FIT_CENTER and the blurred background
        // behind the image. A configured ratio uses MATRIX scaling and no blurred background.
        String imageRatio = "4,3";
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
        if (Helper.isNonEmpty(config.imageRatio)) {
            imageRatio = config.imageRatio;
            scaleType = ImageView.ScaleType.MATRIX;

        }
        String[] res = imageRatio.split(",");
        double fromDPx = Helper.dpToPx(activity, Float.parseFloat(res[1]));
        double fromDPy = Helper.dpToPx(activity, Float.parseFloat(res[0]));
        double currentHeight = 0.0;
        double currentWidth = 0.0;
        float height = config.height;
        // Height equals width times the second value over the first: "16,9" at 1080 pixels gives
        // 607, and "4,3" gives 810. Banner width is config height times first over second, so a
        // height of 100 with "4,3" gives 133.
        currentHeight = m * (fromDPx / fromDPy);
        currentWidth = height * (fromDPy / fromDPx);
        String imageUrl = Helper.isNonEmpty(story.mediumImage) ? story.mediumImage : story.thumbImage;
        int placeHolder = R.drawable.placeholder_default_image_square;
        boolean isFilter = false;
        // Non-banner cards load the full image with the wide placeholder and wrap the card around
        // the resized image.
        if (!config.cardTypeForiPhone.equalsIgnoreCase("banner") && !config.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") && !config.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            imageUrl = story.fullImage;
            placeHolder = R.drawable.placeholder_default_image;
            isFilter = !Helper.isNonEmpty(config.imageRatio);
            if (currentHeight != 0) {
                int height1 = (int) currentHeight;
                imageV.getLayoutParams().height = height1;
                if (centreImage != null && isFilter)
                    centreImage.getLayoutParams().height = height1;
                // let the card wrap the resized image
                viewHolder.cardLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                viewHolder.cardLayout.requestLayout();


            } else {
                // A computed height of 0 falls back to MATCH_PARENT.
                imageV.getLayoutParams().height = -1;
                if (centreImage != null && isFilter)
                    centreImage.getLayoutParams().height = -1;

            }

            imageV.requestLayout();
        } else {
            if (currentWidth != 0) {
                imageV.getLayoutParams().width = (int) currentWidth;

            }

            imageV.requestLayout();

        }
        // With no image URL, a YouTube thumbnail is built from the video id after "?v="; with no
        // YouTube link either, placeholders are shown.
        if (imageUrl.equalsIgnoreCase("")) {
            if (Helper.isNonEmpty(story.youTubeUrl)) {
                String youTubeUrl = story.youTubeUrl;
                int ind = youTubeUrl.indexOf("?v=");
                youTubeUrl = youTubeUrl.substring(ind + 3);
                youTubeUrl = "http://img.youtube.com/vi/" + youTubeUrl + "/default.jpg";
                if (Helper.isNonEmpty(youTubeUrl)) {
                    loadCardImage(imageV, centreImage, scaleType, isFilter, placeHolder, youTubeUrl, viewHolder, config.isShapeRound());
                } else {
                    setPlaceholder(viewHolder.circleImage, imageV, placeHolder, config.isShapeRound());

                }
                imageV.setVisibility(View.VISIBLE);
            } else {
                setPlaceholder(viewHolder.circleImage, imageV, placeHolder, config.isShapeRound());
                setPlaceholder(viewHolder.circleImage, centreImage, placeHolder, config.isShapeRound());

            }

        } else {
            // The placeholder is set before the load so a recycled view does not briefly show the
            // previous story's image.
            imageV.setImageResource(placeHolder);
            imageV.setVisibility(View.VISIBLE);
            loadCardImage(imageV, centreImage, scaleType, isFilter, placeHolder, imageUrl, viewHolder, config.isShapeRound());

        }
    }

    /**
     * Runs the personalised matcher over the menu's "data" array and returns 1 on a match, 0
     * otherwise. The category list is only scratch space for the matcher.
     */
    private int processMenu(JSONObject jsonObject, int index) {
        int status = -1;
        JSONArray menuArray = jsonObject.optJSONArray("data");
        ArrayList<Category> categoryList = new ArrayList<>();
        status = processPersonalised(menuArray, categoryList, false, index);
        return status;
    }

    /**
     * Walks the menu depth-first, sub-categories before their parent, to fill the personalised
     * section at index. A menu id matches when remote config key "cat_<id>" holds that same id,
     * ignoring case; for example "cat_12" holding "12". Ids already used are skipped, so the next
     * match can fill the section. With no match the section is marked processed and 0 is returned.
     */
    private int processPersonalised(JSONArray menuArray, ArrayList<Category> categoryList, boolean is_Sub_cat, int index) {
        PersonalizedCategory myCurrentCat = (PersonalizedCategory) dataModels.get(index).getCurrentCat();
        for (int i = 0; i < menuArray.length(); i++) {
            JSONObject menuItemObject = menuArray.optJSONObject(i);
            if (menuItemObject != null) {
                JSONArray subCatArray = menuItemObject.optJSONArray("sub_category");
                if (subCatArray != null && subCatArray.length() > 0) {
                    int res = processPersonalised(subCatArray, categoryList, true, index);
                    if (res == 1) {
                        return 1;
                    }
                }
                String catName = menuItemObject.optString("name");
                String catId = menuItemObject.optString("id");
                String type = menuItemObject.optString("type");
                String logoUrl = menuItemObject.optString("icon");
                String catKey_ = "cat_" + catId;
                String catValue = remoteConfig.getString(catKey_);
                AppLogger.logDebugWithTag("firebaseRemoteConfig", "cat value in remote config for key " + catKey_ + " is- " + catValue);
                AppLogger.logDebugWithTag("firebaseRemoteConfig", "catValueInRemoteConfig- " + catValue);
                AppLogger.logDebugWithTag("firebaseRemoteConfig", "catValue simple - " + catId);
                if (catValue.equalsIgnoreCase(catId)) {
                    AppLogger.logDebugWithTag("firebaseRemoteConfig", "in if case- " + catKey_);
                    if (!sectionIds.contains(catId)) {
                        Analytics.getInstance(activity).trackEvent("personalised_section_display", catName);
                        sectionIds.add(catId);
                        // Looks for an existing category_detail row that already shows this
                        // category.
                        int idx = findCategoryIndex(catId);
                        // With no such row, a new category takes the slot, together with its home
                        // section when the app config has one. The section is marked universal and
                        // named with the optional prefix and suffix: "Top" + "Sports" + "News"
                        // gives "Top Sports News".
                        if (idx == -1) {
                            Category unicategory = new Category(catId, catName, type, logoUrl, null, "");
                            Objects.requireNonNull(dataModels.get(index).getCurrentCat()).designType = "category_detail";
                            categories.set(index, unicategory);
                            HomeSection section = findHomeSectionForCategory(unicategory);

                            if (section != null) {
                                homeConfig.homeSectionsList.set(index, section);
                            }
                            myCurrentCat.isShown = UNIVERSAL;
                            String updateName = categories.get(index).Name;
                            if (!TextUtils.isEmpty(myCurrentCat.sectionPrefix)) {
                                updateName = myCurrentCat.sectionPrefix + " " + updateName;
                            }
                            if (!TextUtils.isEmpty(myCurrentCat.sectionSuffix)) {
                                updateName = updateName + " " + myCurrentCat.sectionSuffix;
                            }
                            categories.get(index).Name = updateName;
                            categories.get(index).isPersonalised = true;
                            return 1;
                        } else {
                            // With such a row, type "1" reuses that row's category object in this
                            // slot and writes the decorated name to personalisedName. Because the
                            // object is shared, the other row's category is marked personalised
                            // too. Type "0" stops scanning this menu level.
                            if (myCurrentCat.type.equals(String.valueOf(BY_RELEVANT_CATEGORY))) {
                                Category unicategory = new Category(catId, catName, type, logoUrl, null, "");
                                Objects.requireNonNull(dataModels.get(index).getCurrentCat()).designType = "category_detail";
                                categories.set(index, dataModels.get(idx).getCurrentCat());
                                homeConfig.homeSectionsList.set(index, findHomeSectionForCategory(unicategory));
                                myCurrentCat.isShown = BY_RELEVANT_CATEGORY;
                                String updateName = categories.get(index).Name;
                                if (!TextUtils.isEmpty(myCurrentCat.sectionPrefix)) {
                                    updateName = myCurrentCat.sectionPrefix + " " + updateName;
                                }
                                if (!TextUtils.isEmpty(myCurrentCat.sectionSuffix)) {
                                    updateName = updateName + " " + myCurrentCat.sectionSuffix;
                                }
                                categories.get(index).personalisedName = updateName;
                                categories.get(index).isPersonalised = true;
                                return 1;
                            } else if (myCurrentCat.type.equals(String.valueOf(BY_SELECTED_CATEGORY))) {
                                break;
                            }
                        }
                    }
                } else {
                    AppLogger.logDebugWithTag("firebaseRemoteConfig", "in else case- " + catKey_);
                }
                AppLogger.logDebugWithTag("firebaseRemoteConfig", categoryList.size() + " categories size in 1");
            } else {
                AppLogger.logDebugWithTag("firebaseRemoteConfig", "Up-dation failed");
            }
        }
        myCurrentCat.isProcessed = true;
        return 0;
    }

    /**
     * Scans from the last row down, so the highest-indexed category_detail row with the id wins,
     * ignoring case; -1 when none has it.
     */
    private int findCategoryIndex(String catId) {
        for (int i = dataModels.size() - 1; i >= 0; i--) {
            if (dataModels.get(i).getSectionType().equalsIgnoreCase("category_detail")) {
                Category cat = (Category) dataModels.get(i).getCurrentCat();
                if (cat.categoryId.equalsIgnoreCase(catId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Values stored in isShown by processPersonalised; any non-zero value counts as already shown
     * in bindPersonalised.
     */
    private int UNIVERSAL = 2;
    /**
     * Compared as strings with PersonalizedCategory.type, so type "1" reuses an existing section
     * and type "0" stops the menu scan.
     */
    private static final int BY_RELEVANT_CATEGORY = 1;
    private static final int BY_SELECTED_CATEGORY = 0;

    private void openEpaper() {
        Helper.openHomeOrEpaper(activity);
    }

    /**
     * Shows the bookmark and share row with 20 dp black icons. The bookmark state is read again on
     * each tap, so the icon and the stored state toggle together. Any failure is logged and the
     * rest of the card stays bound.
     */
    private void bindShareBookmark(final FeedViewHolder holder, final NewsStory story) {
        try {
            holder.shareSaveLayout.setVisibility(View.VISIBLE);
            final IconDrawable bookmarkFill = new IconDrawable(activity, FontAwesomeIcons.fa_bookmark);
            bookmarkFill.colorRes(R.color.black);
            bookmarkFill.sizeDp(20);
            final IconDrawable bookmarkOld = new IconDrawable(activity, FontAwesomeIcons.fa_bookmark_o);
            bookmarkOld.colorRes(R.color.black);
            bookmarkOld.sizeDp(20);
            if (bookmarkHelper.isBookmarked(story.postId)) {
                holder.saveIcon.setImageDrawable(bookmarkFill);
            } else {
                holder.saveIcon.setImageDrawable(bookmarkOld);
            }
            final IconDrawable share = new IconDrawable(activity, FontAwesomeIcons.fa_share_square_o);
            share.colorRes(R.color.black);
            share.sizeDp(20);
            holder.shareIcon.setImageDrawable(share);

            holder.saveLayout.setOnClickListener(view -> {
                if (bookmarkHelper.isBookmarked(story.postId)) {
                    holder.saveIcon.setImageDrawable(bookmarkOld);
                    bookmarkHelper.removeBookmark(story.postId);
                } else {
                    holder.saveIcon.setImageDrawable(bookmarkFill);
                    bookmarkHelper.addBookmark(story);
                }
            });

            holder.shareLayout.setOnClickListener(v -> Helper.shareCard(story, activity, adContainer));
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * The row is hidden only when both the text and icon views exist; dotText is hidden in that
     * case too.
     */
    private void hideNewsSource(FeedViewHolder holder) {
        if (holder.srcText != null && holder.srcIcon != null) {
            holder.srcText.setVisibility(View.GONE);
            holder.srcIcon.setVisibility(View.GONE);
            holder.dotText.setVisibility(View.GONE);
        }
    }

    /**
     * Feeds the menu JSON stored under "menu" in the "AppConfig" preferences to processMenu. An
     * empty preference or unparsable JSON gives 0, the same as no match.
     */
    private int getMenuOffset(int index) {
        String jsonStr = RwPref.getInstance(activity, "AppConfig").getString("menu", "");
        if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                int count = processMenu(jsonObject, index);
                return count;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Both images get the first sub-section's uniform margin and height, with the height floored
     * at the view's minimum. The views must sit in a LinearLayout for this cast.
     */
    private void applyMargins(ImageView im, ArrayList<CustomDoubleCategory.SubSection> list1) {
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) im.getLayoutParams();
        mParams.setMargins(list1.get(0).getMargin(), list1.get(0).getMargin(), list1.get(0).getMargin(), list1.get(0).getMargin());
        int minHeight = im.getMinimumHeight();
        mParams.height = list1.get(0).getHeight() > minHeight ? list1.get(0).getHeight() : minHeight;
    }


    /**
     * A new parser is built on each bind and the story's source id is looked up. An unknown id, or
     * a holder without source views, hides the row.
     */
    private void bindNewsSource(FeedViewHolder holder, String id, CardConfig config) {
        AppLogger.logDebugWithTag(TAG, "setSourceData() " + id);
        NewsSourceDataParser dataParser = new NewsSourceDataParser(activity);
        HashMap<String, NewsSourceModel> sourceModelHashMap = dataParser.getMapNewsSourceModel();
        NewsSourceModel model = null;
        if (sourceModelHashMap != null && !sourceModelHashMap.isEmpty()) {
            model = sourceModelHashMap.get(id);
        }

        if (model != null) {

            if (holder.srcText != null && holder.srcIcon != null) {
                holder.srcText.setText(model.getName());
                holder.srcText.setVisibility(View.VISIBLE);
                holder.dotText.setVisibility(View.VISIBLE);
                holder.srcText.setTextColor(Color.parseColor(config.getSourceConfig().getFontColor()));
                holder.dotText.setTextColor(Color.parseColor(config.getSourceConfig().getFontColor()));
                holder.srcText.setTextSize(config.getSourceConfig().getFontSize());
                if (Helper.isNonEmpty(model.getIcon())) {
                    holder.srcIcon.setVisibility(View.VISIBLE);
                    Picasso.get().load(model.getIcon()).placeholder(R.drawable.placeholder_default_image_square).into(holder.srcIcon);
                }
            } else {
                hideNewsSource(holder);
            }
        } else {
            hideNewsSource(holder);
        }
    }

    /**
     * Filter mode loads a blurred background plus a centred copy. Otherwise the centred view is
     * hidden and the image goes into the round view when the shape is round and the view exists,
     * or into the main view.
     */
    private void loadCardImage(ImageView imageV, ImageView centreImage, ImageView.ScaleType
            scaleType, boolean isFilter, int placeHolder, String imageUrl, FeedViewHolder holder, boolean
                                       isShapeRound) {
        if (isFilter) {
            loadImage(imageV, centreImage, imageUrl, placeHolder);
            if (scaleType != null) {
                if (centreImage != null) {
                    centreImage.setScaleType(scaleType);
                }
            }
        } else {
            if (centreImage != null) {
                centreImage.setVisibility(View.GONE);
            }
            if (isShapeRound) {
                if (holder.circleImage != null) {
                    holder.circleImage.setVisibility(View.VISIBLE);
                    imageV.setVisibility(View.GONE);
                    Picasso.get().load(imageUrl).placeholder(placeHolder).into(holder.circleImage);
                } else {
                    imageV.setVisibility(View.VISIBLE);

                    loadImageInto(scaleType, placeHolder, imageUrl, imageV);

                }

            } else {

                imageV.setVisibility(View.VISIBLE);
                loadImageInto(scaleType, placeHolder, imageUrl, imageV);

            }

        }
    }

    /**
     * Round shapes show the placeholder in the circle view and hide the main one; otherwise the
     * main view shows it center-cropped.
     */
    private void setPlaceholder(CircleImageView
                                        circleImage, ImageView imageV, int placeHolder, boolean isShapeRound) {
        if (isShapeRound && circleImage != null) {
            circleImage.setVisibility(View.VISIBLE);
            circleImage.setImageResource(placeHolder);
            if (imageV != null) {
                imageV.setVisibility(View.GONE);
            }


        } else {
            if (imageV != null) {
                imageV.setImageResource(placeHolder);
                imageV.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageV.setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * The scale type is set after the load starts, and only when one is given.
     */
    private void loadImageInto(ImageView.ScaleType scaleType, int placeHolder, String imageUrl, ImageView
            imageView) {
        Picasso.get().load(imageUrl).placeholder(placeHolder).into(imageView);
        if (scaleType != null)
            imageView.setScaleType(scaleType);
    }

    /**
     * With a centre view, the background gets a grayscale and blur (radius 25) version of the same
     * image and the centre view gets the plain image. Without one, the plain image goes straight
     * into the main view. An empty URL loads nothing, so both views keep their previous content.
     */
    private void loadImage(ImageView imageV, ImageView centreImage, String imageUrl, int placeHolder) {
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            if (centreImage != null) {
                centreImage.setVisibility(View.VISIBLE);
                try {
                    List<Transformation> transformations = new ArrayList<>();
                    transformations.add(new GrayscaleTransformation(Picasso.get(), R.drawable.placeholder_default_image));
                    transformations.add(new BlurTransformation(activity, 25));
                    if (!TextUtils.isEmpty(imageUrl)) {
                        Picasso.get()
                                .load(imageUrl)
                                .transform(transformations)
                                .placeholder(R.drawable.placeholder_default_image)
                                .into(imageV);
                    } else {
                        imageV.setImageResource(R.drawable.bg_shadow_s);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    imageV.setImageResource(R.drawable.bg_shadow_s);
                }
                Picasso.get().load(imageUrl).placeholder(placeHolder).into(centreImage);
            } else {
                Picasso.get().load(imageUrl).placeholder(placeHolder).into(imageV);

            }
        }

    }

    /**
     * The button shows the display category name, or the raw name when that is empty, in a fixed
     * ARGB colour.
     */
    private void bindCategoryLabel(FeedViewHolder holder, NewsStory story) {
        if (holder.categoryButton != null) {
            String categoryName = Helper.isNonEmpty(story.categoryNameDisplay) ? story.categoryNameDisplay : story.categoryName;
            holder.categoryButton.setText(categoryName);
            holder.categoryButton.setTextColor(0xFFFF0000);
            holder.categoryButton.setAllCaps(false);
            // An empty listener makes the button take taps without doing anything.
            holder.categoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The button shows only when the news-source feature is off and markAdsLoaded has been
            // called.
            boolean isNewsSource = AppConfiguration.getInstance().platFormConfig.featuresConfig != null
                    && AppConfiguration.getInstance().platFormConfig.featuresConfig.isNewsSource();
            if (!isNewsSource && adsLoaded) {
                holder.categoryButton.setVisibility(View.VISIBLE);

            } else {
                holder.categoryButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * "l", "c" and "r", ignoring case, map to start, centre and end; any other value, or an empty
     * one, leaves the gravity from an earlier bind.
     */
    private void applyGravity(TextView textView, String gravity) {
        if (Helper.isNonEmpty(gravity)) {
            if (gravity.equalsIgnoreCase("l")) {
                textView.setGravity(Gravity.START);
            } else if (gravity.equalsIgnoreCase("c")) {
                textView.setGravity(Gravity.CENTER);
            } else if (gravity.equalsIgnoreCase("r")) {
                textView.setGravity(Gravity.END);
            }
        }
    }
}
