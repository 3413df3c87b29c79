package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.ralvotor.whitelabel.FeedActivities.adapters.AdLoader2;
import com.ralvotor.whitelabel.FeedActivities.adapters.CategoryLabelAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.EntityAdapter;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.entity.designConfigs.StoryViewPlayer;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSession;

import player.api.PlayerApi;
import app.license.LicenseStorage;
import app.ads3.BannerAdManager;
import app.core.log.AppLogger;
import shared.app.base.kit.network.ApiClient;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * Story detail screen: shows a story's image, video and body, its categories,
 * entities, tags and related news, and hosts the embedded video players.
 */
public class StoryDetailFragment extends Fragment implements SurfaceHolder.Callback, View.OnTouchListener, YouTubePlayer.OnInitializedListener, StoryContract.MenuChangeCallback {

    private Activity activity;
    private View commentsView;
    public NewsStory story;
    RelativeLayout rootLayout;
    private TextView captionText;
    private LinearLayout captionLayout;
    private YouTubePlayer youTubePlayer;
    Handler handler = new Handler();
    private Handler delayHandler;
    private RecyclerView categoryRecycler;
    private ImageView playIcon;
    private TextView adLabel;
    private View bannerAdView;
    private ImageView thumbnailView;
    private String titleFontPath;
    private String bylineFontPath;
    private TitleTextView headingView;
    private BylineTextView bylineView;
    private TextView bySourceName;
    private View dividerView;
    private LinearLayout relatedLayout;
    private CardView liveCard;
    private LinearLayout entitiesLayout;
    private RecyclerView entitiesRecycler;
    private LinearLayout headerLayout;
    private LinearLayout tagsLayout;
    private RecyclerView tagsRecycler;
    private CardView galleryCardView;
    private CardView facebookShare;
    private TitleTextView tagsTitle;
    private TitleTextView entitiesTitle;
    BannerAdManager adLoader2;
    private EntityAdapter entityAdapter;
    private AdLoader2 tagsAdapter;
    private CategoryLabelAdapter categoryAdapter;
    private PlayerControlView playerControls;
    private ConstraintLayout storyLayout;
    private String cachedAuthor;
    private SimpleExoPlayer exoPlayer;
    private CastPlayer castPlayer;
    private DefaultControlDispatcher controlDispatcher;
    private String currentUrl;
    private String currentColor;
    int currentIndex = 0;
    private boolean isExoInitialized;
    private ImageView storyImage;
    private PlayerApi castSession;
    private boolean castTriggered = false;
    private boolean pendingVideoStart;
    private boolean youtubeVisible;
    private String logTag = StoryDetailFragment.class.getSimpleName();
    private String searchQuery = "";
    private String titleColor;
    private AppAdsConfig appAdsConfig;
    private ProgrammaticAdsConfig programmaticAdsConfig;
    private ImaSdkAdsConfig imaAdsConfig;
    private ImageView bookmarkIcon;
    private boolean videoInitialized;
    private boolean canPlayVideo;
    protected boolean contentLoaded;
    private boolean isAttached;
    private PlatformConfig platformConfig;
    private Uri exoUri;
    SharedPreferences prefs;
    private boolean bottomReached = false;
    private boolean isCollapsed = false;
    float touchY;
    private boolean firstLoad = true;
    private boolean isLiveStory;
    private int currentAdIndex;
    private boolean isAdPlaying;
    private UserSession userSession;

    private StoryDetailTheme storyTheme;
    StoryActionListener callbacks;
    public interface StoryActionListener {
        void onStoryChanged(NewsStory newStory);
        void onFullscreenChanged(boolean isFullscreen);
        void onDismiss();
    }


    private Runnable pollLiveStoryRunnable = new Runnable() {
        @Override
        public void run() {
            pollLiveStory();
        }
    };

    /**
     * The three font fields are re-read from assets on every call, so they always reflect the
     * latest asset contents before the placeholders are replaced.
     */
    private String applyFonts(String html) {

        titleFontPath = Helper.readAssetFile(activity, "fonts/titlefont.ttf");
        bylineFontPath = Helper.readAssetFile(activity, "fonts/bylinetext.ttf");
        cachedAuthor = Helper.readAssetFile(activity, "fonts/desctext.ttf");

        // replaceAll reads its first argument as a regular expression and its replacement as a
        // pattern where "$" and "\" are special. The placeholders hold no regex metacharacters
        // that change their match, but asset text with "$" or "\" would be read as group
        // references or escapes.
        return html.replaceAll(
                "<%= heading.fontfamily %>",
                titleFontPath
        ).replaceAll(
                "<%= byline.fontfamily %>",
                bylineFontPath
        ).replaceAll(
                "<%= desc.fontfamily %>",
                cachedAuthor
        );
    }


    // Registers the JW Player license key when the platform config selects JW Player.
    private boolean setupJwPlayer() {

        if (platformConfig != null) {

            StoryViewPlayer viewPlayer =
                    platformConfig.featuresConfig.storyViewPlayer;


            if (viewPlayer != null
                    && !TextUtils.isEmpty(viewPlayer.type)
                    && viewPlayer
                    .type
                    .equalsIgnoreCase("jwplayer")) {

                if (!TextUtils.isEmpty(viewPlayer.key)) {

                    LicenseStorage.setLicenseKey(
                            activity,
                            viewPlayer.key
                    );

                    return true;

                }

            }

        }


        return false;

    }


    /* ===========================
       CHROME CLIENT (SWALLOWS CONSOLE MESSAGES)
       =========================== */
    class ConsoleLogChromeClient extends WebChromeClient {
        /**
         * Returning true marks each console message as handled, so WebView does not log it.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage msg) {
            return true;
        }
    }


    /* ===========================
       JS TO JAVA BRIDGE
       =========================== */
    public class HtmlBridge {

        HtmlBridge(Context context) {
        }

        @JavascriptInterface
        public void appendHTML() {

        }

    }


    /* ===========================
       TAGS
       =========================== */
    private void showCategories() {

        // When the theme turns off the category header, the recycler is hidden and no adapter is
        // built. Each click on a category label calls onContentReady.
        if (!AppConfiguration.getInstance(activity)
                .design.storyDetailTheme.showCategoryHeader) {
            categoryRecycler.setVisibility(View.GONE);
            return;
        }
        final ArrayList<Category> categoriesNewsBos = new ArrayList<Category>();
        if (story.categoryArray != null && story.categoryArray.size() > 0) {
            categoryRecycler.setVisibility(View.VISIBLE);
            // If an element fails partway through, the categories copied so far are still shown.
            try {
                for (int i = 0; i < story.categoryArray.size(); i++) {
                    Category category = new Category();
                    category.Name = story.categoryArray.get(i).getCategoryName();
                    category.categoryId = story.categoryArray.get(i).getCategoryId();
                    category.type = story.categoryType;
                    categoriesNewsBos.add(category);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
            categoryRecycler.setLayoutManager(layoutManager);
            categoryAdapter = new CategoryLabelAdapter(activity, categoriesNewsBos, storyTheme, new CategoryLabelAdapter.OnCategoryClickListener() {
                @Override
                public void onClick() {
                    onContentReady();
                }
            });
            categoryRecycler.setAdapter(categoryAdapter);
        } else {
            categoryRecycler.setVisibility(View.GONE);
        }


    }


    /* ===========================
       HELPERS
       =========================== */
    private boolean isPlaying() {
        // The player counts as playing only when it is neither ended nor idle and playWhenReady is
        // set. A buffering player with playWhenReady set still counts.
        return exoPlayer != null && exoPlayer != null && exoPlayer.getPlaybackState() != Player.STATE_ENDED &&
                exoPlayer.getPlaybackState() != Player.STATE_IDLE &&
                exoPlayer.getPlayWhenReady();
    }

    private void updateDateVisibility() {
        if (!storyTheme.showDate) {
            bylineView.setVisibility(View.GONE);
        } else {
            bylineView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A view counts as visible only when it is shown and its global visible rectangle overlaps the
     * screen size reported by Helper. A view that is null or not shown gives false.
     */
    public boolean isViewVisible(View view) {
        if (view == null) return false;
        if (!view.isShown()) return false;

        Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);

        Rect screen = new Rect(0, 0,
                Helper.getScreenWidth(activity),
                Helper.getDisplayHeight(activity));

        // intersect also shrinks actualPosition to the overlap, but only the boolean result is
        // used.
        return actualPosition.intersect(screen);
    }


    interface DimensionListener {
        void onSizeChanged(int x, int y);
    }

    private DimensionListener scrollCallback;

    public void setScrollCallback(DimensionListener scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Setting firstLoad to true just before reading it means the live branch depends only on
     * isLiveStory. A null story sends the user to the launch screen instead.
     */
    public void onStoryVisible() {
        castTriggered = true;
        isCollapsed = true;
        firstLoad = true;


        // Story already exists
        if (this.story != null) {
            // Loading is deferred by one second and only while the fragment is flagged visible to
            // the user. The rendering below still runs right away either way.
            if (getUserVisibleHint()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadStoryAfterDelay();
                    }
                }, 1000);
            }
            if (!this.story.isWebPage()) {
                if (firstLoad && isLiveStory) {
                    liveCard.setVisibility(View.VISIBLE);
                    PulsatorLayout l = rootLayout.findViewById(com.disha.thedishaapp.R.id.livePulsatorTop);
                    l.k();
                    // The listener removes itself on the first layout pass so renderStory runs
                    // once, after liveCard has a measured width. It keeps that width in
                    // currentAdIndex.
                    liveCard.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // removeGlobalOnLayoutListener is the name used before API 16;
                                    // later releases use removeOnGlobalLayoutListener.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        liveCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    } else {
                                        liveCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    }
                                    int dim = liveCard.getMeasuredWidth();
                                    currentAdIndex = dim;
                                    renderStory(isLiveStory);
                                }
                            }
                    );
                    loadStoryIfVisible();

                } else
                    liveCard.setVisibility(View.GONE);
                if (!isLiveStory) {
                    // A full edition with a non-empty body renders only the body. The lite
                    // edition, or a story with no body, renders the frame and fetches the story by
                    // postId.
                    if (!Helper.isLiteVersion(activity) && story.body != null && !TextUtils.isEmpty(story.body)) {
                        renderBodyOnly(false);
                    } else {
                        renderStory(false);
                        loadStory(activity, story.postId, false);

                    }
                }
            } else {
                // Web-page stories skip the live card and image handling and go straight to body
                // rendering.
                renderBodyOnly(false);
            }


        } else {

            Helper.routeToLaunchScreen(activity);
        }
    }


    public void showEntities() {
        if (!AppConfiguration.getInstance(activity).design.storyDetailTheme.isEntity) {
            entitiesLayout.setVisibility(View.GONE);
            return;
        }
        final ArrayList<String> entitiesStringArrayList = new ArrayList<>();
        final ArrayList<String> entitiesTypesStringArrayList = new ArrayList<>();
        final ArrayList<String> entitiesOriginalStringArrayList = new ArrayList<>();

        // Names and types are added together so their indexes line up. Original names are added
        // only when non-empty, so that list may be shorter and its indexes may not match the other
        // two.
        if (story.getEntitiesArrayList() != null && story.getEntitiesArrayList().size() > 0) {
            entitiesLayout.setVisibility(View.VISIBLE);
            if (Helper.isNonEmpty(titleColor)) {
                entitiesTitle.setTextColor(Color.parseColor(titleColor));
            }
            // The section background follows isAdPlaying: black during an ad, white otherwise. The
            // tags section does the same.
            if (isAdPlaying)
                entitiesLayout.setBackgroundColor(Color.parseColor("#000000"));
            else
                entitiesLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
            for (int index = 0; index < story.getEntitiesArrayList().size(); index++) {
                entitiesStringArrayList.add(story.getEntitiesArrayList().get(index).getName().trim());
                entitiesTypesStringArrayList.add(story.getEntitiesArrayList().get(index).getType().trim());
                if (Helper.isNonEmpty(story.getEntitiesArrayList().get(index).getOriginal_name()))
                    entitiesOriginalStringArrayList.add(story.getEntitiesArrayList().get(index).getOriginal_name().trim());
            }
            entityAdapter = new EntityAdapter(activity, entitiesStringArrayList, entitiesTypesStringArrayList, entitiesOriginalStringArrayList, story, new EntityAdapter.OnEntityClickListener() {
                @Override
                public void onClick() {
                    onContentReady();
                }
            });

            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
            flexboxLayoutManager.X(0);
            entitiesRecycler.setLayoutManager(flexboxLayoutManager);
            entitiesRecycler.setAdapter(entityAdapter);

        } else {
            entitiesLayout.setVisibility(View.GONE);
        }
    }


    public void loadRelatedNews() {
        AppConfiguration appConfiguration = AppConfiguration.getInstance(activity);
        if (appConfiguration.design.storyDetailTheme.isRelatedNews) {
            // The request needs story to be non-null, since its postId goes into the URL path
            // along with the website key.
            String api = AppConfiguration.BUILD_BASED_BASE_API + "v3/post/relatednewsbypost/token/" + appConfiguration.websiteKey + "/pid/" + this.story.getPostId();

            ApiClient.getInstance(activity).requestJson(api, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Related items are shown only when status is true and related_news is
                        // non-empty. Any parse error, including a missing "data" object, is
                        // swallowed and nothing is shown.
                        if (Boolean.valueOf(response.getBoolean("status"))) {
                            JSONObject jsonObject = response.optJSONObject("data");
                            List<NewsStory> newsStoryList = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.optJSONArray("related_news");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemObject = jsonArray.optJSONObject(i);
                                    NewsStory story = new NewsStory(itemObject);
                                    newsStoryList.add(story);
                                }
                                if (Helper.isNonEmpty(titleColor)) {
                                    headingView.setTextColor(Color.parseColor(titleColor));
                                }

                                showRelatedNews(newsStoryList, appConfiguration.design.storyDetailTheme.relatedCount);
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only bottomReached is reset, which allows a later attempt
                    // at the bottom.
                    bottomReached = false;
                }
            }, true, false);
        }
    }

    public void showTags() {
        if (!AppConfiguration.getInstance(activity).design.storyDetailTheme.isTags) {
            tagsLayout.setVisibility(View.GONE);
            return;
        }
        final ArrayList<String> tagsStringArrayList = new ArrayList<>();

        // Tags come from one comma-separated string, and each piece is trimmed. An empty string
        // hides the section, but a string of only commas gives no entries because split drops
        // trailing empty strings.
        if (story.getTags() != null && !story.getTags().equalsIgnoreCase("")) {
            String[] tags = story.getTags().split(",");
            tagsLayout.setVisibility(View.VISIBLE);

            if (Helper.isNonEmpty(titleColor)) {
                tagsTitle.setTextColor(Color.parseColor(titleColor));
            }
            if (isAdPlaying)
                tagsLayout.setBackgroundColor(Color.parseColor("#000000"));
            else
                tagsLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));

            for (int index = 0; index < tags.length; index++) {
                tagsStringArrayList.add(tags[index].trim());

            }


            tagsAdapter = new AdLoader2(activity, tagsStringArrayList, story, new AdLoader2.OnTagClickListener() {
                @Override
                public void onClick() {
                    onContentReady();
                }
            });

            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
            flexboxLayoutManager.X(0);
            tagsRecycler.setLayoutManager(flexboxLayoutManager);
            tagsRecycler.setAdapter(tagsAdapter);

        } else {
            tagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only a body that starts with an iframe pointing to YouTube is turned into a video post. Any
     * other body is left untouched and false is returned.
     */
    public Boolean convertIframeToVideo() {
        if (story.body.startsWith("<iframe")) {
            int index = story.body.indexOf("</iframe>");
            // The slice keeps the whole first iframe: 9 is the length of "</iframe>", so for an
            // index of 40 the substring ends at 49. If no closing tag exists, indexOf gives -1 and
            // the slice covers the first 8 characters.
            String iframe = story.body.substring(0, index + 9);
            if (iframe.contains("youtube") || iframe.contains("youtu.be")) {
                // Every "<iframe" in the body gets the extra attribute, not only the first one,
                // and the post is then handled as a video story.
                story.body = story.body.replace("<iframe", "<iframe  visibility=\"hidden\";");
                story.postType = "videos";
                return true;
            }
        }
        return false;
    }

    public void loadTaboola() {
        if (AppConfiguration.getInstance(this.getContext()).design.storyDetailTheme.isTaboolaEnabled) {
            try {
                loadTaboolaWidget();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public void renderStory(boolean isLiveStory) {

        applyStoryTheme(isLiveStory);

        relatedLayout.setVisibility(View.GONE);

        // currentUrl holds the extracted video id, not the full URL, and onInitializationSuccess
        // uses it later. An empty youTubeUrl leaves the previous value in place.
        if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("")) {
            currentUrl = Helper.extractYoutubeVideoId(story.youTubeUrl);
        }

        final String fullImage = story.fullImage;

        // ============================================
        // Story Image Display
        // A posted YouTube video keeps the image area even when the story image is disabled
        // ============================================
        boolean shouldHideImage = !storyTheme.isStoryImageEnabled &&
                !Helper.isNonEmpty(story.youTubeUrl);

        if (shouldHideImage || story.body.contains("id=\"vidgyorvidid\"")) {
            hideImages();
        } else {
            showStoryImage(fullImage);
        }


        // postType is compared case-insensitively, and it must be non-null. Photos open the
        // gallery, while other types open the full image only when the theme allows clicks.
        if (story.postType.equalsIgnoreCase("photos")) {
            storyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        openPhotoGallery();
                    } catch (Exception e) {
                        AppLogger.logError(e.getMessage());
                    }
                }
            });
            playIcon.setVisibility(View.GONE);
        } else if (story.postType.equalsIgnoreCase("videos")) {
            playIcon.setVisibility(View.GONE);
            if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("")) {
                playYouTubeVideo();
            } else {
                storyImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(storyTheme.isStoryImageClickable)
                            openFullImage(fullImage);
                    }
                });
            }
        } else {
            playIcon.setVisibility(View.GONE);
            if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("")) {
                playYouTubeVideo();
            }
            storyImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(storyTheme.isStoryImageClickable)
                        openFullImage(fullImage);
                }
            });
        }
        if (Helper.isNonEmpty(story.getFullImageCaption()) && storyTheme.isIsfullImageCaptionEnable()) {
            captionLayout.setVisibility(View.VISIBLE);
            captionText.setText(story.getFullImageCaption());
            // The caption colours are parsed with Color.parseColor, so the theme must give valid
            // colour strings whenever the caption is shown.
            captionText.setTextColor(Color.parseColor(storyTheme.getFullImageCaptionFontColor()));
            captionText.setTextSize(storyTheme.getFullImageCaptionFontSize());
            captionText.setBackgroundColor(Color.parseColor(storyTheme.getFullImageCaptionBackColor()));

        } else {
            captionLayout.setVisibility(View.GONE);
        }

    }

    void resumePlayer() {
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Order: content is refreshed first, then the player is released, then fullscreen is left.
     */
    public void refreshViews() {

        onContentReady();

        releasePlayer2();

        exitFullscreen();
    }

    public void restoreVideoState() {

        // The branch follows setupJwPlayer, which also stores the license as a side effect.
        // isExoInitialized is set before the player is created, so a second call will not build a
        // second player even when canPlayVideo stays true.
        if (setupJwPlayer()) {

            if (castSession == null) {

                if (canPlayVideo &&
                        !isExoInitialized) {

                    isExoInitialized = true;

                    setupVideoPlayer(exoUri);

                }

            }

        } else {

            if (exoPlayer == null) {

                if (canPlayVideo &&
                        !isExoInitialized) {

                    isExoInitialized = true;

                    initPlayer(exoUri);

                }

            }

        }

        // pendingVideoStart is always true inside this block, so startYouTubeIfNeeded always gets
        // true here. The flag is cleared afterwards so a later restore does not start the video
        // again.
        if (pendingVideoStart && youtubeVisible) {

            relatedLayout.setVisibility(View.VISIBLE);

            if(pendingVideoStart)
                startYouTubeIfNeeded(true);
            else
                startYouTubeIfNeeded(false);
            pendingVideoStart = false;

        }

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        AppLogger.logDebug(wasRestored + " was Restored");
        Analytics.getInstance(activity).logEvent("youtube player", "", 1, "stories");
        // A restored player keeps its earlier state and is not stored in the field, so
        // youTubePlayer stays as it was. A fresh player loads currentUrl starting at currentIndex
        // and plays only when an id was extracted.
        if (!wasRestored) {
            this.youTubePlayer = youTubePlayer;
            if (!wasRestored)
                if (currentUrl != null && !currentUrl.isEmpty()) {
                    youTubePlayer.d(currentUrl);
                    youTubePlayer.f(currentUrl, currentIndex);
                    youTubePlayer.play();
                }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Once the fragment is detached, activity is null and the failure is dropped without
        // analytics or a toast. The logged value 0 marks failure, while success logs 1.
        if (activity != null) {
            Analytics.getInstance(activity).logEvent("youtube player", "", 0, "stories");

            String message = youTubeInitializationResult.toString();
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
}
