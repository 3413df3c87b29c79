package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.youtube.player.d_2;
import com.google.android.youtube.player.e_2;
import com.jwplayer.pub.view.JWPlayerView;
import com.ralvotor.whitelabel.FeedActivities.adapters.CategoryLabelAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.EntityAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.RelatedStoryAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.TagAdapter;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsSourceModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.DescriptionTextView;
import com.ralvotor.whitelabel.other.Textviews.StoryTitleTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareTracker;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityBroadcastReceiver;
import com.ralvotor.whitelabel.other.utilities.NestedWebView;
import com.ralvotor.whitelabel.other.utilities.ScrollTracker;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.squareup.picasso.Picasso;

import app.ads3.BannerAdManager;
import app.core.log.AppLogger;
import player.api.PlayerApi;
import app.event.DoubleEvent;
import player.api.events.PlayerEventType;
import app.events.IndexChangeListener;
import java.util.HashMap;

public class StoryDetailFragment extends Fragment implements
        SurfaceHolder.Callback,
        View.OnTouchListener,
        d_2.c,
        StoryContract.MenuChangeCallback {

    interface DimensionListener {
        void onSizeChanged(int w, int h);
    }

    public interface StoryActionListener {
        void onStoryChanged(NewsStory newStory);
        void onDismiss();
        void onFullscreenChanged(boolean isFullscreen);
    }

    private View dividerView;
    private String languageName;
    private FrameLayout fullScreenLayout;
    private boolean isFullscreen2;
    private ViewGroup adContainer;
    private String linkColor;
    private ImageView closeButton;
    private View bannerAdView;
    DescriptionTextView descriptionView;
    private String titleColor;
    private Dialog fullScreenDialog;
    private View afterDateAdView;
    private DescriptionTextView descriptionView2;
    private String accentColor;
    private Uri exoUri;
    private View afterThumbAdLayout;
    private TitleTextView headingView;
    private String backgroundColor;
    private boolean castRequested;
    private View afterContentAdLayout;
    private TitleTextView entitiesTitle;
    private String bylineColor;
    private boolean isExoInitialized;
    private View topAdView;
    private TitleTextView tagsTitle;
    private String cachedSource;
    private ConnectivityBroadcastReceiver connectivityReceiver;
    private TextView errorTextView;
    private StoryTitleTextView titleView;
    private float fontSizeOffset;
    private RelativeLayout slideshowLayout;
    private ImageView bookmarkIcon;
    private LinearLayout topLayout;
    private RelativeLayout topAdLayout;
    private Handler delayHandler;
    private ImageView fullScreenIcon;
    private LinearLayout bottomLayout;
    private RelativeLayout bottomAdLayout;
    private Runnable shareRunnable;
    private ImageView galleryIcon;
    private LinearLayout relatedContainer;
    private RelativeLayout castLayout;
    private PlayerControlView playerControls;
    private BylineTextView bylineView;
    private LinearLayout bottomContainer;
    private boolean adShown;
    private boolean isFullscreen;
    private FrameLayout exoFrame;
    private TextView captionView;
    private boolean isLoaded;
    private UserSession pageViewTrackingData;
    private FrameLayout nativeVideoFrame;
    private TextView captionText;
    private View loadingView;
    private DimensionListener scrollCallback;
    private FrameLayout bottomAdContainer;
    private TextView readTimeView;
    private View actionsView;
    private boolean endReached;
    private FrameLayout jwFrame;
    private RelativeLayout afterDateLayout;
    private View commentsView;
    private AppAdsConfig appAdsConfig;
    private FrameLayout galleryContainer;
    private RelativeLayout afterThumbLayout;
    private View bottomAdView;
    private ConstraintLayout detailContainer;
    private RelativeLayout afterContentLayout;
    private View footerView;
    private ConstraintLayout storyContainer;
    private LinearLayout entitiesLayout;
    private View emptyView;
    private ImageView playIcon;
    private LinearLayout readMoreLayout;
    private CardView cardView;
    private NestedScrollView scrollView;
    private LinearLayout tagsLayout;
    private ImageView centreThumbImage;
    private e_2 youtubeFragment;
    boolean hasFallbackAd;
    private DefaultControlDispatcher controlDispatcher;
    private LinearLayout socialIconsLayout;
    private MediaRouteButton mediaRouteButton;
    private LinearLayout relatedLayout;
    private CastContext castContext;
    private String currentUrl;
    private LinearLayout galleryLayout;
    private CastPlayer castPlayer;
    private d_2 youTubePlayer;
    private LinearLayout storyScrollLayout;
    private LinearLayout aboveWebViewAdLayout;
    private LinearLayout afterThumbAdContainer;
    public NewsStory story;
    private LinearLayout afterDateAdContainer;
    private boolean isPageLoaded;
    public NestedWebView storyWebView;
    private RelativeLayout authorLayout;
    private boolean contentLoaded;
    public WebView embedWebView;
    private RelativeLayout topAdLayout2;
    protected boolean isAttached;
    private StoryDetailTheme storyTheme;
    private TextView adLabel;
    String title;
    private AdConfig topAdConfig;
    private TextView adLabel2;
    RelativeLayout rootLayout;
    private ProgrammaticAdsConfig programmaticAdsConfig;
    private RelativeLayout adLayout;
    SharedPreferences prefs;
    private AdConfig bottomAdConfig;
    private ImageView authorImage;
    SharedPreferences settingsPrefs;
    private TagAdapter tagAdapter;
    private ImageView shareIcon;
    float lineSpacing;
    private EntityAdapter entityAdapter;
    private CardView galleryCardView;
    float bodyTextSize;
    private ProgressBar progressBar2;
    private RelatedStoryAdapter relatedStoryAdapter;
    private CardView liveCard;
    float bylineFontSize;
    private CategoryLabelAdapter categoryLabelAdapter;
    private CardView facebookShare;
    float titleFontSize;
    private CardView gmailShareCard;
    private LinearLayout afterContentAdContainer;
    private String lastStoryId;
    private boolean firstLoad;
    private Button commentButton;
    private LinearLayout headerLayout;
    private Toolbar toolbar;
    private boolean isLiveStory;
    StoryActionListener callbacks;
    private RelativeLayout videoLayout;
    private PlatformConfig platformConfig;
    private CardView playerCard;
    private PlayerView playerView;
    private ImaSdkAdsConfig imaAdsConfig;
    private int adIndex;
    BannerAdManager adLoader2;
    private JWPlayerView jwPlayerView;
    private SimpleExoPlayer exoPlayer;
    private RecyclerView tagsRecycler;
    private PlayerApi castSession;
    private boolean youtubeVisible;
    private NestedWebView webView;
    private RecyclerView entitiesRecycler;
    private TextView excerptView;
    private RecyclerView moreStoriesRecycler;
    private ImaAdsLoader adsLoader;
    private TextView byLabelView;
    private Activity activity;
    private RecyclerView categoryRecycler;
    private int savedWindowIndex;
    private TextView bySourceName;
    private ProgressBar progressBar;
    private String cachedAuthor;
    private long savedPosition;
    private ImageView thumbnailView;
    private LinearLayout captionLayout;
    private String categoryName;
    float fontScale = 0;
    Handler handler = new Handler();
    String lastUrl = "";
    String pageSource = "";
    ScrollTracker scrollTracker = new ScrollTracker();
    int count = 0;
    private boolean isWebViewReady = false;
    private boolean bottomReached = false;
    private String searchQuery = "";

    PhoneStateListener phoneStateListenerField = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both pause playback; returning to idle resumes it, even if the
            // user had paused before the call.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //Incoming call: pause the player
                pausePlayer2();
            } else if(state == TelephonyManager.CALL_STATE_IDLE) {
                //Not in call: resume the player
                resumePlayer2();
            } else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold
                pausePlayer2();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    private boolean videoStarted = false;
    private boolean autoPlay = true;
    private boolean adLoaded = false;
    private boolean adRequested = false;
    private boolean showControls = true;
    private boolean isMuted = false;
    private boolean isPaused = false;
    /**
     * Posting this runnable through a Handler defers work to handleDelayedTask on the main thread;
     * removing the same instance cancels it.
     */
    private Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            handleDelayedTask();
        }
    };
    private boolean isAuthorShown = false;
    private String logTag = StoryDetailFragment.class.getSimpleName();

    private void loadInContentAd(LinearLayout linearLayout, String string2, AdConfig adConfig) {
        // Ads are skipped and a failure is logged either with no activity or when global ads are
        // on but feed ads are explicitly switched off; with global ads off, the view is cleared
        // and nothing is loaded.
        if (activity == null || (appAdsConfig != null && appAdsConfig.isStatus() &&
                appAdsConfig.feedsAdsConfig != null &&
                !appAdsConfig.feedsAdsConfig.status)) {
            Analytics.getInstance(activity)
                    .logAdEvent(
                            "banner",
                            StoryDetailFragment.class.getName(),
                            string2,
                            "feed_config_disable",
                            "banner_ad_failure");
        } else {
            linearLayout.removeAllViews();
            
            if (appAdsConfig != null && appAdsConfig.isStatus()) {
                if (adConfig != null) {
                    String adId = adConfig.getAdUnitID();
                    AppLogger.logDebugWithTag("Stories", "middle adId: " + adId);
                    // Width and height come as strings from config; a non-numeric value throws
                    // NumberFormatException out of this method.
                    AdSize adSize = new AdSize(Integer.parseInt(adConfig.getWidth()), Integer.parseInt(adConfig.getHeight()));
                    bannerAdView = adLoader2.loadCustomSizeBanner(
                            adSize,
                            adId,
                            adConfig.getPubmaticAdUnitID(),
                            story,
                            false,
                            true,
                            "Banner - in content",
                            linearLayout,
                            null,
                            adConfig.getAdType());
                    // The container is only shown once a banner has been requested, so a null
                    // adConfig leaves it emptied and in its previous visibility.
                    linearLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    private void showSimpleFlow(){
        // Shows the native video frame and starts YouTube without autoplay; relatedLayout ends
        // visible, since the later call overrides the GONE above.
        nativeVideoFrame.setVisibility(View.VISIBLE);
        relatedLayout.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        bottomAdContainer.setVisibility(View.GONE);
        hideImages();
        relatedLayout.setVisibility(View.VISIBLE);
        AppLogger.logErrorWithTag("youTubeViewWork","from simple flow: ");
        startYouTubeIfNeeded(false);
    }
    
    private void loadMiddleAd(String source) {
        if (!isMiddleAdEnabled()) {
            hideAdContainer();
            return;
        }

        AdConfig adConfig = null;

        ProgrammaticAdsConfig programmaticAdsConfig = this.programmaticAdsConfig;
        if (programmaticAdsConfig != null) {
            AdConfig adConfig2 = programmaticAdsConfig.bottomAdConfig;
            if (adConfig2 != null && adConfig2.isEnable()) {
                // When programmatic bottom ads are enabled, a middle ad needs non-empty page
                // source; without it nothing is loaded and the container is not hidden.
                if (!Helper.isNonEmpty(source)) {
                    return;
                }
                // appAdsConfig is dereferenced without a null check, so this path requires it to
                // be set once middle ads are enabled.
                FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
                if (feedsAdsConfig != null && feedsAdsConfig.status && feedsAdsConfig.getMiddleAdConfig() != null) {
                    adConfig = appAdsConfig.feedsAdsConfig.getMiddleAdConfig();
                }
                loadInContentAd(headerLayout, "Banner - in content", adConfig);
                return;
            }
        }

        // Whether or not the programmatic branch ran, the middle ad comes from the feed config and
        // always goes into headerLayout.
        FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
        if (feedsAdsConfig != null && feedsAdsConfig.status && feedsAdsConfig.getMiddleAdConfig() != null) {
            adConfig = appAdsConfig.feedsAdsConfig.getMiddleAdConfig();
        }
        loadInContentAd(headerLayout, "Banner - in content", adConfig);
    }

    private void loadCastMedia(Uri uri) {
        exoUri = uri;
        // The local player is set up only on the first call; later calls just update exoUri and
        // register another cast hand-off.
        if (!isExoInitialized) {
            isExoInitialized = true;
            autoPlay = true;
            setupVideoPlayer(uri);
        }
        if (exoUri != null) {
            castPlayer = new CastPlayer(castContext);
            // Once the first frame is shown, hand the stream over to an available cast session
            castSession.configure(new IndexChangeListener() {
                @Override
                public void onIndexChanged(DoubleEvent event) {
                    if (castPlayer != null && castPlayer.isCastSessionAvailable()) {
                        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                        MediaInfo.Builder builder = new MediaInfo.Builder(uri.toString());
                        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
                        // The content type is generic because the stream's real MIME type is not
                        // known here.
                        builder.setContentType("video/x-unknown");
                        builder.setMetadata(mediaMetadata);
                        MediaInfo mediaInfo = builder.build();
                        long playbackPosition = 0;
                        if (castSession.getPosition() > 0) {
                            playbackPosition = (long) castSession. getPosition();
                        }
                        MediaQueueItem mediaQueueItem = new MediaQueueItem
                                .Builder(mediaInfo)
                                .build();
                        castPlayer.loadItem(mediaQueueItem, playbackPosition);
                    }
                }
            }, PlayerEventType.FIRST_FRAME);
        }
        // Set even when exoUri is null, so it records that casting was attempted rather than that
        // it succeeded.
        castRequested = true;
    }

    private void showVideoPlayer(Uri uri) {
        bottomAdContainer.setVisibility(View.VISIBLE);
        nativeVideoFrame.setVisibility(View.GONE);
        relatedLayout.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        // Player or cast setup failures are caught so the thumbnail images are still hidden
        // afterwards.
        try {
            loadCastMedia(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideImages();
    }

    private boolean isYoutubeUri(Uri data) {
        try {
            String string = story.getVideoType();
            if (Helper.isNonEmpty(string)) {
                if (string.equalsIgnoreCase("youtube")) {
                    return true;
                }
                return false;
            }
            String host = data.getHost();
            String youtube = "www.youtube.com";
            return youtube.equals(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setupScrollListener(final RelativeLayout relativeLayout) {
        NestedScrollView.OnScrollChangeListener onScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    if (scrollCallback != null) {
                        scrollCallback.onSizeChanged(scrollX, scrollY);
                    }
                    // Helper.appReady is a static flag cleared after logging, so the story-read
                    // event fires once per set of the flag rather than once per scroll event past
                    // 100px.
                    if (Helper.appReady && scrollY > 100) {
                        String entitiesNames = "";
                        if (story.entitiesArrayList != null && story.entitiesArrayList.size() > 0) {
                            for (int i = 0; i < story.entitiesArrayList.size(); i++) {
                                entitiesNames += story.entitiesArrayList.get(i).getName() + ", ";
                            }
                            // Trims the trailing ", " from the last name; only reached when at
                            // least one entity exists, so the substring never goes negative.
                            entitiesNames = entitiesNames.substring(0, entitiesNames.length() - 2);
                        }
                        String position = "";
                        if (isAuthorShown) {
                            position = "personalised_category";
                        } else {
                            position = "category";
                        }
                        Analytics.getInstance(activity).logStoryRead(story, entitiesNames,position);
                        ShareTracker.getInstance(activity).trackStoryRead(story, entitiesNames);
                        trackCategory();
                        Helper.appReady = false;
                    }
                    // Popup logic only applies to video stories or stories with a non-empty
                    // YouTube URL; a null postType throws here and is swallowed by the catch
                    // below.
                    if (story.postType.equalsIgnoreCase("videos") || (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase(""))) {
                        boolean isAdVisible = isViewVisible(nativeVideoFrame);
                        // Acts only on a visibility transition of the inline video frame, and
                        // never while fullscreen, so the popup is not toggled on every scroll
                        // tick.
                        if (adShown != isAdVisible && !isFullscreen) {
                            adShown = isAdVisible;
                            // Scrolling the inline player out of view while playing moves it to a
                            // popup; scrolling back closes the popup if one was loaded.
                            if (!adShown && !isLoaded && isPlaying()) {
                                showVideoPopup();
                            } else {
                                // An IMA ad left paused is resumed when the frame comes back into
                                // view or the popup state changes.
                                if (exoPlayer != null && exoPlayer.isPlayingAd()) {
                                    resumePlayer();
                                }
                                if (isLoaded) {
                                    closeVideoPopup();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Distance left between the visible area and the end of the content
                int diff = (scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                // endReached latches so the bottom banner is requested at most once per fragment,
                // even though scroll events keep arriving inside the 500px band.
                if (diff <= 500 && !endReached) {
                    endReached = true;
                    loadBannerAd();
                }
                // The stricter 100px threshold runs after the 500px one, so the banner is
                // requested before related news, tags and entities; web-page stories never get
                // these sections.
                if (diff <= 100 && !bottomReached && story != null && !story.isWebPage) {
                    bottomReached = true;
                    loadTaboola();
                    loadRelatedNews();
                    showTags();
                    showEntities();

                    // The share widget and the trending-story prompt are exclusive: when the share
                    // widget is enabled both locally and remotely, the trending branch is never
                    // checked, even if the share dialog is not due.
                    if(AppConfiguration.getInstance().design.storyDetailTheme.userLikelyToShare && NameConstant.IS_USER_LIKELY_TO_SHARE_FROM_REMOTE_CONFIG) {
                        // Both sides are in seconds, so the 24 * 60 * 60 threshold means more than
                        // one day since the share widget was last recorded as shared.
                        long lastStoryShared = System.currentTimeMillis() / 1000;
                        // A missing preference is treated here as zero elapsed history, making the
                        // difference large and letting the dialog show on first use, assuming
                        // loadLongPref returns 0 by default.
                        long lastShaedAt = Helper.loadLongPref(activity, "share-widget-pref", "share_widget_last_shared") / 1000;
                        AppLogger.logDebugWithTag(logTag, " " + (lastStoryShared - lastShaedAt));
                        if((lastStoryShared - lastShaedAt) > 24 * 60 * 60) {
                            scheduleShareDialog(story,false);
                        }
                    } else if(AppConfiguration.getInstance().design.storyDetailTheme.isShowTrendStory) {
                        long currentTime = System.currentTimeMillis() / 1000;
                        // The trending prompt keeps its own last-shown key, so its daily limit is
                        // independent of the share widget's.
                        long lastSharedAt = Helper.loadLongPref(activity, "share-widget-pref", "trending_share_widget_last_shared") / 1000;
                        AppLogger.logDebugWithTag(logTag, " " + (currentTime - lastSharedAt));
                        if( (currentTime - lastSharedAt) > 24 * 60 * 60 ) {
                            loadPopularStory();
                        }
                    }
                }

            }

        };

        scrollView.setOnScrollChangeListener(onScrollChangeListener);
    }

    private void loadSourceIcon(ImageView iv, String name) {

        // The source map is parsed again on every call; an unknown name hides thumbnailView
        // instead of the given ImageView.
        HashMap<String, NewsSourceModel> hashMapNewsSourceModel = new NewsSourceDataParser(activity).getMapNewsSourceModel();
        NewsSourceModel newsSourceModel = null;
        if(hashMapNewsSourceModel != null && !hashMapNewsSourceModel.isEmpty()) {
            newsSourceModel = hashMapNewsSourceModel.get(name);
        }

        if (newsSourceModel != null && iv != null) {
            if (Helper.isNonEmpty(newsSourceModel.getIcon())) {
                AppLogger.logDebugWithTag(logTag, newsSourceModel.getIcon());
                // The icon loads asynchronously, with the placeholder shown until it arrives or
                // fails.
                Picasso.get().load(newsSourceModel.getIcon()).placeholder(com.disha.thedishaapp.R.drawable.placeholder_default_image_square).into(iv);
            }
            if (Helper.isNonEmpty(newsSourceModel.getName())) {
                bySourceName.setText(newsSourceModel.getName());
            }
        } else{
            thumbnailView.setVisibility(View.GONE);
        }
    }

    private void setupStaticAds(){
        if (storyTheme.getTopStaticAd() != null && storyTheme.getTopStaticAd().getNativeAdsEnabled()) {
            ImageView ivStaticAdTop = rootLayout.findViewById(com.disha.thedishaapp.R.id.ivStaticAdTop);
            ivStaticAdTop.setVisibility(View.VISIBLE);
            Picasso.get().load(storyTheme.getTopStaticAd().getBannerUrl()).into(ivStaticAdTop);
            String openLink = storyTheme.getTopStaticAd().getOpenLink();
            if(!TextUtils.isEmpty(openLink)) {

                ivStaticAdTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        boolean shimmerWorked = false;
                        Uri uri = Uri.parse(openLink);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Opening a specific app is tried only when a package is configured and
                        // resolvable; otherwise the link opens in the in-app WebViewActivity.
                        if(!TextUtils.isEmpty(storyTheme.getTopStaticAd().getOpenAppPackage())) {
                            intent.setPackage(storyTheme.getTopStaticAd().getOpenAppPackage());
                            shimmerWorked = Helper.isIntentResolvable(activity,intent);
                        }
                        if( shimmerWorked ) {
                            startActivity(intent);
                        } else {
                            Intent intentWeb = new Intent(getActivity(), WebViewActivity.class);
                            intentWeb.putExtra("url", openLink);
                            startActivity(intentWeb);
                        }

                    }
                });
            }
            // Config sizes are in dp and converted to pixels; the cast assumes the static ad's
            // parent is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivStaticAdTop.getLayoutParams();
            layoutParams.height = (int) Helper.dpToPx(activity,storyTheme.getTopStaticAd().getHeight());
            layoutParams.width = (int) Helper.dpToPx(activity,storyTheme.getTopStaticAd().getWidth());
            ivStaticAdTop.setLayoutParams(layoutParams);
        }
        // The bottom static ad follows the same rules as the top one, using its own config for
        // link, package and size.
        if (storyTheme.getBottomStaticAd() != null && storyTheme.getBottomStaticAd().getNativeAdsEnabled()) {
            ImageView ivStaticAdBottom = rootLayout.findViewById(com.disha.thedishaapp.R.id.ivStaticAdBottom);
            ivStaticAdBottom.setVisibility(View.VISIBLE);
            Picasso.get().load(storyTheme.getBottomStaticAd().getBannerUrl()).into(ivStaticAdBottom);
            String openLink = storyTheme.getBottomStaticAd().getOpenLink();
            if(!TextUtils.isEmpty(openLink)) {

                ivStaticAdBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        boolean shimmerWorked = false;
                        Uri uri = Uri.parse(openLink);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        if(!TextUtils.isEmpty(storyTheme.getBottomStaticAd().getOpenAppPackage())) {
                            intent.setPackage(storyTheme.getBottomStaticAd().getOpenAppPackage());
                            shimmerWorked = Helper.isIntentResolvable(activity,intent);
                        }
                        if( shimmerWorked ) {
                            startActivity(intent);
                        } else {
                            Intent intentWeb = new Intent(getActivity(), WebViewActivity.class);
                            intentWeb.putExtra("url", openLink);
                            startActivity(intentWeb);
                        }

                    }
                });
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivStaticAdBottom.getLayoutParams();
            layoutParams.height = (int) Helper.dpToPx(activity,storyTheme.getBottomStaticAd().getHeight());
            layoutParams.width = (int) Helper.dpToPx(activity,storyTheme.getBottomStaticAd().getWidth());
            ivStaticAdBottom.setLayoutParams(layoutParams);
        }
    }

}
