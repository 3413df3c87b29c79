package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.inmobi.ads.InMobiBanner;
import com.ralvotor.whitelabel.FeedActivities.adapters.MediaAdsConfig;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.DescriptionTextView;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareTracker;
import com.ralvotor.whitelabel.other.utilities.AppHandler;
import com.ralvotor.whitelabel.other.utilities.NestedWebView;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.vidgyor.activity.LiveTVFullScreenActivity;

import org.apache.commons.lang3.StringUtils;

import sdk.ads.core.display.banner.BannerAdView;
import sdk.core.app.kit.data.DataManager;
import app.core.log.AppLogger;
import sdk.core.app.kit.network.ApiClient;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

// Fragment showing the detail of one story: video players, ads, cast and the story body.
public class StoryDetailFragment extends Fragment implements SurfaceHolder.Callback,View.OnTouchListener, YouTubePlayer.OnInitializedListener, StoryContract.MenuChangeCallback {
    Handler handler = new Handler();
    private Handler refreshHandler;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private UserSession pageHelper;
    private CardView largerSize,facebookShare;
    private Activity activity;
    public NestedWebView contentWebView;
    private LinearLayout headerLayout;
    private CastContext castContext;
    private RelativeLayout castLayout;
    String lastUrl = "";
    String pageSource = "";
    AppHandler lifecycleTracker = new AppHandler();
    private MediaRouteButton castButton;
    private NestedWebView webView;
    private ProgressBar progressBar2;
    private TextView captionView,titleView,byLineView;
    private boolean isPlaying = false,castRequested;
    private FrameLayout nativeVideoFrame;
    private LinearLayout relatedLayout, entitiesLayout;
    private LinearLayout relatedContainer;
    private RecyclerView moreStoriesRecycler;
    private ConstraintLayout videoLayout, jwPlayerLayout;
    private DescriptionTextView descriptionView;
    private ImageView playIcon,bookmarkIcon;
    private FrameLayout bottomAdContainer;
    private AppAdsConfig appAdsConfig;
    private MediaAdsConfig mediaAdsAdapter;
    private boolean isAdPlaying;
    private boolean autoPlay = true;
    public NewsStory story;
    private YouTubePlayerSupportFragment youtubeFragment;
    private boolean youtubeVisible;
    private boolean adsLoaded = false;
    private int currentAdIndex;
    String baseUrl;
    float touchX;
    float touchY;
    DataManager dataManager;
    private ProgrammaticAdsConfig programmaticAdsConfig;
    private boolean forceRefresh = false;
    private LinearLayout topLayout, bottomLayout;
    private boolean firstLoad = true;
    private boolean isCollapsed = false;
    private ImageView fullScreenIcon, centreThumbImage;
    private CastPlayer castPlayer;
    private boolean castPending=false;
    private ImaAdsLoader adsLoader;
    private Dialog fullScreenDialog;
    private boolean isFullscreen, isFullscreen2;
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            pollLiveStory();

        }
    };
    private boolean isLiveStory;
    boolean hasFallbackAd;
    private ImaSdkAdsConfig imaAdsConfig;
    private boolean isAuthorShown = false;
    private String currentUrl;
    private String logTag = StoryDetailFragment.class.getSimpleName();
    private LinearLayout topAdContainer;
    private StoryDetailTheme storyTheme;
    private PlatformConfig platformConfig;

    private DefaultControlDispatcher controlDispatcher;

    StoryActionListener callbacks;
    private TextView adLabel;

    protected boolean isAttached;

    private void loadYoutubeVideo(Uri uri) {
        nativeVideoFrame.setVisibility(View.VISIBLE);
        relatedLayout.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        bottomAdContainer.setVisibility(View.GONE);

        try {
            loadExoPlayer(uri, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideImages();
    }

    private void initYoutubePlayer() {
        youtubeFragment = YouTubePlayerSupportFragment.newInstance();
        youtubeVisible = true;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.youtube_container, youtubeFragment).commitAllowingStateLoss();
        PlatformConfig config = AppConfiguration.getInstance(activity).platFormConfig;
        // Falls back to a literal placeholder key when the platform config has no YouTube key.
        if (config != null && config.getYoutubeKey() != null && !config.getYoutubeKey().isEmpty())
            youtubeFragment.initialize(config.getYoutubeKey(), this);
        else
            youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }


    private void checkSsoTracking() {
        if (AppConfiguration.getInstance().design.getSsoLogin() != null) {
            if (AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
                pageHelper = new UserSession(activity);
                if (pageHelper.isLoggedIn())
                    trackCreditEvent(AppConfiguration.getInstance().design.getSsoLogin().getAppNameValue(), story.postType.equalsIgnoreCase("videos") ? "video_view_on_indiadotcom_app" : "article_view_on_indiadotcom_app");
            }
        }
    }

    public static StoryDetailFragment newInstance(ArrayList<NewsStory> stories, int position, StoryDetailActivity storyDetailActivity, Toolbar toolbar, RelativeLayout rootLayout, CastContext castContext, boolean isAuthorShown) {
        StoryDetailFragment script = new StoryDetailFragment();
        // Throws if position is outside the stories list. Fields other than story, the author
        // flag, the live flag, toolbar, root layout and cast context are filled in later, not
        // here.
        script.story = stories.get(position);
        script.isAuthorShown = isAuthorShown;
        if (script.story!= null){
            // Only read when the story is present, so isLiveStory stays false for a null entry.
            script.isLiveStory = script.story.isLiveStory();
        }
        script.toolbar = toolbar;
        script.rootLayout = rootLayout;
        script.castContext = castContext;
        return script;
    }

    private void trackCreditEvent(String appName, String eventName) {
        try {
            HashMap params = new HashMap<>();
            params.put("event_name", eventName);
            params.put("userId", pageHelper.getUserId());
            params.put("app_name", appName);
            params.put("uniqueKey", story.shareUrl);
            AppLogger.logDebugWithTag("TAG", eventName + " " + appName);
            AppLogger.logDebugWithTag("TAG", story.shareUrl);
            AppLogger.logDebugWithTag("TAG", "eventL " + params);
            // The credit event is always posted to the staging base URL with the site key
            // appended.
            String url = AppConfiguration.API_BASE_STAGING + "v3/sso/trackcreditevent/token/" +
                    AppConfiguration.getInstance().websiteKey;
            ApiClient api = ApiClient.getInstance(activity);
            api.postRequest(url, params, new ApiClient.ApiCallback() {
                @Override
                public void onError(VolleyError result) {
                    AppLogger.logDebugWithTag(StoryDetailFragment.class.getSimpleName() + "TAG", "notifyError(): " + result.getLocalizedMessage());
                }

                @Override
                public void onSuccess(JSONObject result) {
                    AppLogger.logDebugWithTag(StoryDetailFragment.class.getSimpleName() + "TAG", "notifySuccess- " + result);
                    // The listener is told to dismiss only after the server accepts the event.
                    // callbacks must be set by then, or this throws.
                    callbacks.onDismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private enum AdPosition {
        TOP, AFTER_DATE, AFTER_THUMB,MIDDLE, AFTER_CONTENT
    }

    private void loadAdAtPosition(AdPosition adPosition) {
        boolean isYoutubeVideo=false;
        // The after-date ad is suppressed when the story's YouTube URL really points to YouTube.
        if (story!=null && Helper.isNonEmpty(story.youTubeUrl)){
            Uri uri = Uri.parse(story.youTubeUrl);
            if (isYoutubeUri(uri))
                isYoutubeVideo=true;
        }
        if (adPosition == AdPosition.AFTER_DATE && !isYoutubeVideo) {
            loadAfterThumbAd();
        } else if (adPosition == AdPosition.AFTER_THUMB) {
            loadMiddleAd(pageSource);
        }
    }

    private void destroyAdView(View adView) {
        if (adView != null) {
            // Each ad SDK has its own teardown call. Views of any other type are left as they are.
            if (adView instanceof AdView) {
                ((AdView) adView).a();
            } else if (adView instanceof BannerAdView) {
                ((BannerAdView) adView).destroy();
            } else if (adView instanceof InMobiBanner) {
                ((InMobiBanner) adView).destroy();
            }
        }
    }

    private void checkNetworkAndRetry(boolean reloadIfFailed) {
        try {
            progressBar2.setVisibility(View.GONE);
            if (Helper.isNetworkAvailable(activity) && reloadIfFailed) {
                // Clears the live flag before reloading.
                isLiveStory = false;
                loadStory(activity, story.postId, false);
            }
            if (Helper.isLiteVersion(activity) && !Helper.isNetworkAvailable(activity)) {
                try {
                    Snackbar snackbar = Snackbar
                            .make(getActivity().findViewById(android.R.id.content), "No Internet Connection",
                                    Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                    snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                    snackbar.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                        @Override
                        public void onShown(Snackbar sb) {
                            super.onShown(sb);
                            final View snackView = sb.getView();
                            View actionView = snackView.findViewById(R.id.snackbar_action);
                            // The Snackbar action is replaced once it is shown, so that tapping
                            // RETRY dismisses the bar only when the network is back. Otherwise the
                            // bar stays up.
                            actionView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (Helper.isNetworkAvailable(activity)) {
                                        snackbar.dismiss();
                                        onStoryVisible();
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Fallback when the Snackbar cannot be built, for example when the activity or
                    // its content view is gone.
                    Toast toast = Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_SHORT);
                    toast.show();
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges consecutive fragments until each holds as many "<tag" openings as "</tag>" closings.
     * The input is expected to come from splitting on "<p", which is why "<p" is put back between
     * merged pieces. Note that "<p" also matches "<pre" or "<param", so those count as openings.
     */
    private ArrayList<String> splitHtmlTags(List<String> stringList1, String currentTag, boolean isPassingParagraphTag) {
        ArrayList<String> stringList = new ArrayList<>();
        String currentTagStart = "<" + currentTag;
        String currentTagEnd = "</" + currentTag + ">";
        for (int location = 0; location < stringList1.size(); location++) {
            String mContent = stringList1.get(location);

            int endCount = StringUtils.countMatches(mContent,
                    currentTagEnd);
            int startCount = StringUtils.countMatches(mContent,
                    currentTagStart);
            // Example: a fragment holding "<p>a<p>b</p>" has 2 openings and 1 closing, so it is
            // joined with the next fragment until the counts match.
            if (startCount != endCount) {// opening and closing tag count for paragraph is not equal
                // so add next paragraph with current paragraph and add the combination in stringList
                String content2 = mContent + "<p" + stringList1.get(location + 1);
                int startCount2 = StringUtils.countMatches(content2,
                        currentTagStart + "");
                int endCount2 = StringUtils.countMatches(content2,
                        currentTagEnd + "");
                if (endCount2 == startCount2) {
                    stringList.add(content2);
                    // Skips the fragment that was just merged so it is not emitted a second time.
                    location++;
                } else {
                    // Stops only once the counts become equal. If they never do, it runs off the
                    // end of the list and throws.
                    while (endCount2 != startCount2) {// merge paragraphs until opening and closing tag counts are equal
                        location++;
                        content2 = content2 + "<p" + stringList1.get(location + 1);
                        startCount2 = StringUtils.countMatches(content2,
                                currentTagStart + "");
                        endCount2 = StringUtils.countMatches(content2,
                                currentTagEnd + "");
                    }
                    stringList.add(content2);
                    // Advances past the last fragment merged. The loop above has already stepped
                    // over the ones in between.
                    location++;
                }
            } else {
                stringList.add(mContent);
            }
        }

        return stringList;
    }

    private void showRelatedStories(List<NewsStory> relatedStories, int position) {
        if (relatedStories.size() > 0) {
            ArrayList<NewsStory> arrayList = new ArrayList<>();
            for (int i=0; i<relatedStories.size(); i++) {
                NewsStory newsStory = relatedStories.get(i);
                // Leaves out the current story, matched by either postId or guid, and drops
                // duplicates. A null postId or guid on a related story throws a
                // NullPointerException.
                if (!newsStory.getPostId().equalsIgnoreCase(story.postId) && !newsStory.getGuid().equalsIgnoreCase(story.guid)) {
                    if (!Helper.containsStory(arrayList, newsStory)) {
                        arrayList.add(newsStory);
                    }
                }
            }
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1, RecyclerView.VERTICAL,
                    false);
            moreStoriesRecycler.setLayoutManager(gridLayoutManager);
            mediaAdsAdapter = new MediaAdsConfig(position, arrayList, activity, isAdPlaying, new MediaAdsConfig.Listener() {
                @Override
                public void onAction() {
                    StoryDetailFragment.this.onContentReady();
                }
            });
            moreStoriesRecycler.setNestedScrollingEnabled(false);
            moreStoriesRecycler.setAdapter(mediaAdsAdapter);
            // The incoming list can be non-empty and still filter down to nothing, for example
            // when it only holds the current story, so the section is hidden in that case too.
            if (arrayList.size() < 1) {
                relatedContainer.setVisibility(View.GONE);
            } else {
                relatedContainer.setVisibility(View.VISIBLE);
            }
        } else {
            relatedContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Releases the players and cast, detaches the touch listeners, and cancels all pending handler
     * work, including the live-story poll, so no callback runs against views that have been torn
     * down.
     */
    private void clearViews() {
        releasePlayer();
        clearCastPlayer(0);
        if (contentWebView != null) {
            contentWebView.setOnTouchListener(null);
        }
        if (webView != null) {
            webView.setOnTouchListener(null);
        }
        if (headerLayout != null) {
            headerLayout.removeAllViews();
        }

        if (topAdContainer != null) {
            topAdContainer.removeAllViews();
        }
        if (lifecycleTracker != null) {
            lifecycleTracker.removeCallbacks(hideControlsTask);
        }
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void bindStory(boolean isReloading) {
        if (story != null) {
            applyTheme();
            try{
                setupAudioButton();
            } catch (Exception e){
                e.printStackTrace();
            }
            String entitiesList = "";
            if (story.entitiesArrayList != null && story.entitiesArrayList.size() > 0) {
                for (int i=0; i<story.entitiesArrayList.size(); i++) {
                    entitiesList += story.entitiesArrayList.get(i).getName() + ", ";
                }
                // Removes the trailing ", " added after the last name. For example, "A, B, "
                // becomes "A, B". This only runs when the list has at least one entity, so the
                // string always has at least 2 characters here.
                entitiesList = entitiesList.substring(0, entitiesList.length() - 2);
            }
            Analytics.getInstance(activity).trackStoryView(story, entitiesList);
            ShareTracker.getInstance(this.activity).trackStory(story, entitiesList);
            hideStoryViews();
            renderStory(isReloading);
            if (storyTheme != null && storyTheme.isAuthor) {
                bindAuthor();
            }
            if (Helper.isNonEmpty(story.body)) {
                bottomLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                try {
                    // Swaps the default Mandali font family in the asset template for the family
                    // named in resources. If the template URL text ever changes, this replace
                    // silently does nothing.
                    lastUrl = readStream(activity.getAssets().open("bodycontainer.html"))
                            .replace("https://fonts.googleapis.com/css?family=Mandali", "https://fonts.googleapis.com/css?family=" + getString(R.string.story_page_font_family));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    pageSource = readStream(activity.getAssets().open("bodycontainer2.html"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                lastUrl = applyFonts(lastUrl);
                pageSource = applyFonts(pageSource);

                loadStoryBody(lastUrl, pageSource, isReloading);
            } else {
                // Stories with no body are shown by loading their share URL into the content web
                // view, and the body sections are hidden.
                setupWebView(contentWebView, story.shareUrl, "", 1);
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }
            // The top banner is requested only for the page the user is currently seeing, and
            // never for web-page stories.
            if(!story.isWebPage && getUserVisibleHint()) {
                loadTopBannerAd();
            }
        }
        // Runs even when story is null.
        setupStaticAds();
    }

    private void enterFullscreen(boolean useController) {
        if (fullScreenDialog == null) {
            initFullScreenDialog();
        }
        isFullscreen2 = useController;
        ((ViewGroup) videoLayout.getParent()).removeView(videoLayout);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isFullscreen = true;
        fullScreenDialog.addContentView(videoLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        fullScreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_skrink));
        isPlaying = true;

        // Showing a dialog on a finishing activity can throw a window-token error, so the show is
        // skipped in that case.
        if (!getActivity().isFinishing()) {
            fullScreenDialog.show();
        }

    }

    private String buildDateLine() {
        String byline = "";
        String outputPattern = "";
        // A blank byline is skipped so that no stray separator character appears. The byline built
        // here is not included in the returned string.
        if (storyTheme.showByLineText && !story.byLine.equalsIgnoreCase("")) {
            byline = story.byLine + storyTheme.byLineSpecialChar;
        }
        SimpleDateFormat originalDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            outputPattern = storyTheme.dateFormat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If outputPattern is still "" because reading the theme failed, the date is formatted
        // with an empty pattern.
        String byByLine = "Updated: " + Helper.formatStoryDate(story.dateString, outputPattern);
        // Appends the first author only when edited-by is switched on (value 1). An edited-by text
        // value of 0 leaves out the "Edited By:" label. The next-line flag chooses between an HTML
        // break and a " | " separator.
        if (story.postAuthorList != null && story.postAuthorList.size() > 0 && storyTheme.getIsEditedBy() == 1) {
            if (storyTheme.getIsEditedByText() == 0) {
                if (storyTheme.isEditedByNextLine) {
                    byByLine += "<br>" + story.postAuthorList.get(0).getName();
                } else {
                    byByLine += " | " + story.postAuthorList.get(0).getName();
                }
            } else {
                if (storyTheme.isEditedByNextLine) {
                    byByLine += " <br> Edited By: " + story.postAuthorList.get(0).getName();
                } else {
                    byByLine += " | Edited By: " + story.postAuthorList.get(0).getName();
                }
            }
        }

        AppLogger.logDebugWithTag(logTag, byByLine);
        return byByLine;
    }

    @NonNull
    private void openGallery(String url) {
        try {
            openPhotoGallery();
        } catch (Exception e) {
            AppLogger.logError(e.getMessage());
        }
    }

    private void loadThemeAndAds() {
        // The theme, platform config and programmatic ad config are each read only while they are
        // still null, so calling this again keeps the values already cached.
        if (storyTheme == null) {
            try {
                storyTheme = AppConfiguration.getInstance().design.storyDetailTheme;
                hasFallbackAd = storyTheme.isReadMore;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (platformConfig == null) {
            platformConfig = AppConfiguration.getInstance().platFormConfig;
        }
        if (platformConfig != null) {
            appAdsConfig = platformConfig.getAppAdsConfig();
        }
        if (programmaticAdsConfig == null) {
            try {
                // If appAdsConfig is null, the NullPointerException is caught and programmatic ads
                // stay unset.
                if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.status) {
                    programmaticAdsConfig = appAdsConfig.feedsAdsConfig.programmaticAdsConfig;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void enterFullscreenLayout(boolean useController) {
        if (fullScreenDialog == null) {
            initFullScreenDialog();
        }
        isFullscreen2 = useController;
        ((ViewGroup) jwPlayerLayout.getParent()).removeView(jwPlayerLayout);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isFullscreen = true;
        fullScreenDialog.addContentView(jwPlayerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        isPlaying = true;

        if (!getActivity().isFinishing())
            fullScreenDialog.show();

    }

    private void initAdsLoader() {
        try {
            imaAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig.getImaSdkAdsConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imaAdsConfig != null && imaAdsConfig.isImaAdsEnable()) {
            adsLoader = new ImaAdsLoader.Builder(activity).setVideoAdPlayerCallback(new VideoAdPlayer.VideoAdPlayerCallback() {
                @Override
                public void onPlay(AdMediaInfo adMediaInfo) {
                    // Ads are handled specially only while a cast session exists and logging is
                    // enabled: cast playback pauses and local playback resumes while the ad plays.
                    if (castPlayer != null && castPlayer.isCastSessionAvailable()) {
                        if (Helper.loggingEnabled) {
                            castPlayer.setPlayWhenReady(false);
                            castLayout.setVisibility(View.GONE);
                            resumePlayer();
                            adsLoaded = false;
                            AppLogger.logDebugWithTag(logTag, "imaAdsLoader.addCallback() Pause Vidgyor " + AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable());
                            // Each link in this chain is checked for null before the live TV
                            // player is paused. The log line just above it dereferences the same
                            // chain without these checks.
                            if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig() != null && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
                                AppLogger.logDebugWithTag(logTag, "imaAdsLoader.addCallback() Pause Vidgyor");
                                new LiveTVFullScreenActivity().b0();
                            }
                        }
                    }
                }

                @Override
                public void onVolumeChanged(AdMediaInfo adMediaInfo, int i) {

                }

                @Override
                public void onPause(AdMediaInfo adMediaInfo) {

                }

                @Override
                public void onResume(AdMediaInfo adMediaInfo) {

                }

                @Override
                public void onEnded(AdMediaInfo adMediaInfo) {
                    // When the ad ends, the same conditions apply and cast playback resumes with
                    // its controls shown.
                    if (castPlayer != null && castPlayer.isCastSessionAvailable()) {
                        if (Helper.loggingEnabled) {
                            castPlayer.setPlayWhenReady(true);
                            showCastControls();
                        }
                    }
                }

                @Override
                public void onError(AdMediaInfo adMediaInfo) {

                }

                @Override
                public void onBuffering(AdMediaInfo adMediaInfo) {

                }

                @Override
                public void onLoaded(AdMediaInfo adMediaInfo) {

                }

                @Override
                public void onContentComplete() {

                }

                @Override
                public void onAdProgress(AdMediaInfo adMediaInfo, VideoProgressUpdate videoProgressUpdate) {

                }
            }).build();
        }

    }
}
