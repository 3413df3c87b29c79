/*
 * Renders one news story in a detail page: header, HTML body in WebViews, embedded video, banner
 * ads and the sections below. onCreateView binds the layout once and calls onStoryVisible, which
 * binds the held story or fetches the full one first; bindStory fills asset templates with the
 * body, split across two WebViews when a middle ad applies. Page-finish and scroll callbacks then
 * load the lower sections and bottom banner through one-shot flags, and a banner chain runs
 * after-date, after-thumb, then middle ads. ExoPlayer, YouTube and cast share saved window and
 * position fields, and lifecycle callbacks pause, release and rebuild them.
 */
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
import com.ralvotor.whitelabel.other.helper.DbHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareTracker;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityBroadcastReceiver;
import com.ralvotor.whitelabel.other.utilities.NestedWebView;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.squareup.picasso.Picasso;

import app.ads3.BannerAdManager;
import app.category.sync.CategorySyncManager;
import app.core.log.AppLogger;
import player.api.PlayerApi;
import app.event.DoubleEvent;
import app.event.EventType;
import app.events.IndexChangeListener;
import java.util.HashMap;
import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import androidx.core.app.ActivityCompat;
import com.disha.thedishaapp.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.entity.PostAuthorModel;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.view.WindowManager;
import androidx.core.content.ContextCompat;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.entity.designConfigs.CommentConfig;
import com.ralvotor.whitelabel.entity.designConfigs.TaboolaConfig;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaEventListener;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import java.net.URL;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import com.android.volley.VolleyError;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.inmobi.ads.InMobiBanner;
import com.vidgyor.activity.LiveTVFullScreenActivity;
import org.apache.commons.lang3.StringUtils;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import app.core.network.ApiClient;
import java.text.SimpleDateFormat;
import org.json.JSONObject;
import android.content.Context;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import androidx.fragment.app.DialogFragment;
import com.android.volley.Response;
import com.google.android.gms.common.images.WebImage;
import com.ralvotor.whitelabel.entity.Gallery;
import com.ralvotor.whitelabel.entity.designConfigs.PopularNewsConfig;
import com.ralvotor.whitelabel.other.utilities.LiveUpdateHandler;
import com.ralvotor.whitelabel.other.utilities.ShareWidgetDialog;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import org.json.JSONArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.cast.framework.CastButtonFactory;
import app.ads3.BannerAdCallback;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.youtube.player.YouTubeInitializationResult;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.StoryViewPlayer;
import app.license.LicenseStorage;
import pl.bclogic.pulsator4droid.library.PulsatorLayout;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.MotionEvent;

// Fragment showing the detail of one story: video players, ads, cast and the story body.
/**
 * Story detail screen: shows a story's image, video and body, its categories,
 * entities, tags and related news, and hosts the embedded video players.
 */
/*
 * Story detail screen: lifecycle handling, video playback, and drawing of the story title and byline.
 * Members used here and declared elsewhere in this class:
 *   private void setupScrollListener(RelativeLayout layout)
 *   private void loadSourceIcon(ImageView view, String sourceId)
 *   private void pausePlayer()
 *   private void startCastPlayback(Uri uri)
 *   private void requestStoragePermission()
 *   private boolean isMiddleAdEnabled()
 *   private void releaseAdView(View view)
 *   private void destroyAds()
 *   private String getBylineHtml()
 *   private void loadStoryContent()
 *   private void openPhotoGallery(String thumbImage)
 *   private void destroyAdView(View view)
 *   private void pausePlayer2()
 *   private void removeYoutubeFragment()
 *   private void destroyAdView2(View view)
 *   private void resumePlayer2()
 *   private void bindViews(LayoutInflater inflater, ViewGroup container)
 *   private void initPlayer(Uri uri)
 *   private void setupVideoPlayer(Uri uri)
 *   private boolean setupJwPlayer()
 *   private void updateDateVisibility()
 *   public void onStoryVisible()
 *   public void renderStory(boolean useFullTitle)
 *   void resumePlayer()
 *   public void refreshViews()
 *   public void restoreVideoState()
 *   public boolean getUserVisibleHint()
 */
public class StoryDetailFragment extends Fragment implements
        SurfaceHolder.Callback,
        View.OnTouchListener,
        YouTubePlayer.OnInitializedListener,
        StoryContract.MenuChangeCallback {

    /**
     * Despite the parameter names, setupScrollListener passes the scroll view's horizontal and
     * vertical scroll offsets on every scroll change, so implementations receive positions rather
     * than sizes.
     */
    interface DimensionListener {
        void onSizeChanged(int w, int h);
    }

    /**
     * The host activity is cast to this type in onAttach and kept in callbacks. loadStory reports
     * each fetched story that has a body through onStoryChanged, a successful credit-event request
     * calls onDismiss, and showVideoPopup reports true through onFullscreenChanged when the player
     * floats; closeVideoPopup and moveVideoToHolder report false through the storyActionListener
     * field instead.
     */
    public interface StoryActionListener {
        void onStoryChanged(NewsStory newStory);
        void onDismiss();
        void onFullscreenChanged(boolean isFullscreen);
    }

    private View dividerView;
    private String languageName;
    private RelativeLayout fullScreenLayout;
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
    /**
     * Last video URI handed to loadExoPlayer or loadCastMedia; onStart, restoreVideoState and the
     * reconnect handler reuse it to rebuild the player or start casting, and a null value blocks
     * the cast hand-off in onStart.
     */
    private Uri exoUri;
    private LinearLayout afterThumbAdLayout;
    private TitleTextView headingView;
    private String backgroundColor;

    // Cast state restoration
    private boolean castRequested;
    private View afterContentAdLayout;
    private TitleTextView entitiesTitle;
    private String bylineColor;
    /**
     * Guards initPlayer so one ExoPlayer is built per player lifetime: callers set it before
     * building, and releasePlayer2, the disconnect handler and setUserVisibleHint (when the body
     * WebView has no content height) set it back to false so the player can be rebuilt.
     */
    private boolean isExoInitialized;
    private View topAdView;
    private TitleTextView tagsTitle;
    /**
     * Holds the body text colour; applyTheme copies descColor here, and it feeds both the CSS
     * style string in loadStoryBody and the updateStoryMode JavaScript call.
     */
    private String cachedSource;
    private ConnectivityBroadcastReceiver connectivityReceiver;
    private TextView errorTextView;
    private StoryTitleTextView titleView;
    private float fontSizeOffset;
    private RelativeLayout slideshowLayout;
    private ImageView bookmarkIcon;
    private LinearLayout topLayout;
    private RelativeLayout topAdLayout;
    /**
     * Created anew by scheduleShareDialog; onPause and onStop remove delayedShareRunnable from it
     * so a pending share prompt does not appear after the page is left. Only the most recent
     * handler and runnable can be cancelled this way.
     */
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
    /**
     * Last visibility of nativeVideoFrame seen by the scroll listener; only a change in this
     * value, outside fullscreen, moves the video between its frame and the floating popup.
     */
    private boolean adShown;
    /**
     * True between enterFullscreen or enterFullscreenLayout and the matching exit; the scroll
     * listener leaves the video placement alone while it is set, and the dialog's back handler
     * exits fullscreen only when it is set.
     */
    private boolean isFullscreen;
    private FrameLayout exoFrame;
    private TextView captionView,byLineView;
    /**
     * True while videoLayout sits in the floating popup (set by showVideoPopup, cleared by
     * closeVideoPopup and moveVideoToHolder); initPlayer reads it to put a rebuilt player back
     * where the old one was.
     */
    private boolean isLoaded;
    private UserSession pageViewTrackingData;
    private FrameLayout nativeVideoFrame;
    private TextView captionText;
    private View loadingView;
    /**
     * Set through setScrollCallback; while null, scroll offsets are simply not forwarded.
     */
    private DimensionListener scrollCallback;
    private LinearLayout bottomAdContainer;
    private TextView readTimeView;
    private View actionsView;
    /**
     * One-shot latch: the first scroll that comes within 500 px of the content end loads the
     * bottom banner, and nothing in this class resets it.
     */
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
    private YouTubePlayerSupportFragment youtubeFragment;
    boolean hasFallbackAd;
    private DefaultControlDispatcher controlDispatcher;
    private LinearLayout socialIconsLayout;
    private MediaRouteButton mediaRouteButton;
    private LinearLayout relatedLayout;
    private CastContext castContext;
    private String currentUrl;
    private LinearLayout galleryLayout;
    private CastPlayer castPlayer;
    private YouTubePlayer youTubePlayer;
    private LinearLayout storyScrollLayout;
    private RelativeLayout aboveWebViewAdLayout;
    private View afterThumbAdContainer;
    /**
     * Story being shown; newInstance sets it from the list, and loadStory replaces it only when
     * the fetched story has a non-empty body.
     */
    public NewsStory story;
    private View afterDateAdContainer;
    /**
     * Makes the first page finish in either body WebView run the one-time setup (categories,
     * comments button, scheduleLoadContent); later page finishes, including the second body
     * WebView's, skip it.
     */
    private boolean isPageLoaded;
    public NestedWebView storyWebView;
    private RelativeLayout authorLayout;
    /**
     * Set once setupReadMoreToggle has run its measuring pass, so the collapse check happens at
     * most once per fragment instance.
     */
    private boolean contentLoaded;
    public WebView embedWebView;
    private RelativeLayout topAdLayout2;
    /**
     * Mirrors the last value passed to setUserVisibleHint; onStart and onStop act on video only
     * when it is true, and startYouTubeIfNeeded creates no YouTube fragment without it.
     */
    protected boolean isAttached;
    private StoryDetailTheme storyTheme;
    private TextView adLabel;
    String title;
    private AdConfig topAdConfig;
    private TextView adLabel2;
    RelativeLayout rootLayout;
    private ProgrammaticAdsConfig programmaticAdsConfig;
    private RelativeLayout adLayout;

    // Stored mode and font preferences
    SharedPreferences prefs;
    private AdConfig bottomAdConfig;
    private ImageView authorImage;
    SharedPreferences settingsPrefs;
    private TagAdapter tagAdapter;
    private ImageView shareIcon;
    /**
     * Extra line spacing, in pixels, that applyStoryTheme adds to the title view; applyTheme takes
     * it from the theme.
     */
    float lineSpacing;
    private EntityAdapter entityAdapter;
    private CardView galleryCardView;
    /**
     * Body font size written into the HTML style: the theme's mobile description size plus the
     * user's stored offset, e.g. 16 + 2 gives 18.0, which becomes font-size: 18.0px in the CSS.
     */
    float bodyTextSize;
    private ProgressBar progressBar2;
    private RelatedStoryAdapter relatedStoryAdapter;
    private CardView liveCard;
    float bylineFontSize;
    private CategoryLabelAdapter categoryLabelAdapter;
    private CardView largerSize,facebookShare;
    /**
     * Theme title size plus the same user offset, applied to titleView in sp by applyStoryTheme.
     */
    float titleFontSize;
    private CardView gmailShareCard;
    private LinearLayout afterContentAdContainer;
    /**
     * Holds the share target passed to shareStory (such as "fbShare"), so
     * onRequestPermissionsResult can rebuild the card share for the same target after storage
     * permission is granted.
     */
    private String lastStoryId;
    /**
     * onStoryVisible sets this to true; loadStoryIfVisible clears it once live polling starts, and
     * applyTheme uses it with isStoryLoaded to decide whether to reload the lower sections.
     */
    private boolean firstLoad = true;
    private Button commentButton;
    private LinearLayout headerLayout;
    private Toolbar toolbar;
    /**
     * Copied from the story in newInstance; while true, onStoryVisible shows the live card and
     * pollLiveStory refetches the story on a timer. checkNetworkAndRetry clears it when asked to
     * reload.
     */
    private boolean isLiveStory;
    StoryActionListener callbacks;
    private ViewGroup videoLayout;
    private PlatformConfig platformConfig;
    private CardView playerCard;
    private PlayerView playerView;
    private ImaSdkAdsConfig imaAdsConfig;
    private int adIndex;
    /**
     * Banner loader created in bindViews and shared by the in-content, bottom and position-chain
     * banners; the top banner builds its own BannerAdManager instead.
     */
    BannerAdManager adLoader2;
    private JWPlayerView jwPlayerView;
    private SimpleExoPlayer exoPlayer;
    private RecyclerView tagsRecycler;
    /**
     * Player API whose first-frame event triggers the cast hand-off in loadCastMedia and whose
     * playlist index and position are saved on disconnect when the JW path is active; a null value
     * skips both.
     */
    private PlayerApi castSession;
    /**
     * Set when initYoutubePlayer creates a YouTube fragment; onContentReady removes the fragment
     * only when it is set.
     */
    private boolean youtubeVisible;
    private NestedWebView webView;
    private RecyclerView entitiesRecycler;
    private TextView excerptView;
    private RecyclerView moreStoriesRecycler;
    private ImaAdsLoader adsLoader;
    private TextView byLabelView;
    private Activity activity;
    private RecyclerView categoryRecycler;
    /**
     * Window index saved with contentPosition when the player idles, is released or loses
     * connectivity. initPlayer seeks to it whenever it differs from C.INDEX_UNSET; its initial
     * value is 0, so even a first build seeks to window 0 at contentPosition.
     */
    private int savedWindowIndex;
    private TextView bySourceName;
    private ProgressBar progressBar;
    private String cachedAuthor;
    private long savedPosition;
    private ImageView thumbnailView;
    private LinearLayout captionLayout;
    private String categoryName;
    float fontScale = 0;
    /**
     * Main-thread handler used for the delayed YouTube start; clearViews removes every callback
     * and message posted to it.
     */
    Handler handler = new Handler();
    /**
     * After bindStory, holds the first body template read from bodycontainer.html with fonts
     * applied; loadStoryBody fills it with the first half of the body.
     */
    String lastUrl = "";
    /**
     * Holds the second body template read from bodycontainer2.html; loadAdAtPosition also passes
     * it to loadMiddleAd, which only checks that it is non-empty.
     */
    String pageSource = "";
    int count = 0;
    private boolean isWebViewReady = false;
    /**
     * Latch for loading related news, Taboola, tags and entities once near the bottom;
     * scheduleLoadContent sets it when the content cannot scroll, and a related-news network error
     * resets it so a later scroll tries again.
     */
    private boolean bottomReached = false;
    /**
     * Despite its name, holds the second half of the split body; empty means the whole body went
     * into contentWebView, and that decides whether contentWebView or webView starts the read-more
     * measurement on page finish.
     */
    private String searchQuery = "";

    /**
     * Call-state listener: ringing and off-hook pause playback, and returning to idle sets
     * play-when-ready back on through resumePlayer2.
     */
    PhoneStateListener phoneStateListenerField = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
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
     * Runs one live-story poll; pollLiveStory itself schedules the next run through
     * hideControlsTask.
     */
    private Runnable delayedTask = new Runnable() {
        @Override
        public void run() {
            pollLiveStory();
        }
    };
    private boolean isAuthorShown = false;
    private String logTag = StoryDetailFragment.class.getSimpleName();

    /**
     * Loads one in-content banner into the given layout. When the activity is missing, or app ads
     * are on while the feeds ad config is switched off, it only records a banner failure event;
     * otherwise it clears the layout and loads a banner only when app ads are on and an ad config
     * was supplied, without checking that config's enable flag.
     */
    private void loadInContentAd(LinearLayout linearLayout, String string2, AdConfig adConfig) {
        if (activity == null || (appAdsConfig != null && appAdsConfig.isStatus() &&
                appAdsConfig.feedsAdsConfig != null &&
                !appAdsConfig.feedsAdsConfig.status)) {
            Analytics.getInstance(activity)
                    .trackEvent("banner", StoryDetailFragment.class.getName() + " / " + string2 + " / " + "feed_config_disable" + " / " + "banner_ad_failure");
        } else {
            // Clearing first makes a repeated call replace the earlier banner instead of stacking
            // a second one.
            linearLayout.removeAllViews();
            
            if (appAdsConfig != null && appAdsConfig.isStatus()) {
                if (adConfig != null) {
                    String adId = adConfig.getAdUnitID();
                    AppLogger.logDebugWithTag("Stories", "middle adId: " + adId);
                    // Width and height are stored as strings in the config, e.g. "300" and "250"
                    // give a 300x250 size; a non-numeric value throws NumberFormatException out of
                    // this method.
                    AdSize adSize = new AdSize(Integer.parseInt(adConfig.getWidth()), Integer.parseInt(adConfig.getHeight()));
                    // The returned view is kept in bannerAdView so onPause and onDestroyView can
                    // destroy it and onResume can resume it.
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
                    linearLayout.setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * Path for YouTube URLs: hides the play icon and bottom container, then hands over to
     * startYouTubeIfNeeded, which at its end hides nativeVideoFrame and the images again, so the
     * video appears only through the YouTube fragment.
     */
    private void showSimpleFlow(){
        nativeVideoFrame.setVisibility(View.VISIBLE);
        relatedLayout.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        bottomAdContainer.setVisibility(View.GONE);
        hideImages();
        // relatedLayout finishes VISIBLE; the GONE set a few lines above is overridden here.
        relatedLayout.setVisibility(View.VISIBLE);
        AppLogger.logErrorWithTag("youTubeViewWork","from simple flow: ");
        startYouTubeIfNeeded(false);
    }
    
    /**
     * Chooses the feeds middle ad config and loads it into headerLayout. A true isMiddleAdEnabled
     * already guarantees appAdsConfig and its feeds config are non-null. Both paths load the same
     * config; the only difference is that, when the programmatic bottom ad is enabled, an empty
     * source returns without loading anything.
     */
    private void loadMiddleAd(String source) {
        if (!isMiddleAdEnabled()) {
            if (headerLayout != null) headerLayout.setVisibility(View.GONE);
            return;
        }

        AdConfig adConfig = null;

        ProgrammaticAdsConfig programmaticAdsConfig = this.programmaticAdsConfig;
        if (programmaticAdsConfig != null) {
            AdConfig adConfig2 = programmaticAdsConfig.bottomAdConfig;
            if (adConfig2 != null && adConfig2.isEnable()) {
                if (!Helper.isNonEmpty(source)) {
                    return;
                }
                FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
                if (feedsAdsConfig != null && feedsAdsConfig.status && feedsAdsConfig.getMiddleAdConfig() != null) {
                    adConfig = appAdsConfig.feedsAdsConfig.getMiddleAdConfig();
                }
                loadInContentAd(headerLayout, "Banner - in content", adConfig);
                return;
            }
        }

        FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
        if (feedsAdsConfig != null && feedsAdsConfig.status && feedsAdsConfig.getMiddleAdConfig() != null) {
            adConfig = appAdsConfig.feedsAdsConfig.getMiddleAdConfig();
        }
        loadInContentAd(headerLayout, "Banner - in content", adConfig);
    }

    /**
     * Records the URI, builds the ExoPlayer once, and prepares a CastPlayer for a first-frame
     * hand-off. Setting castRequested at the end makes the next onStart call startCastPlayback
     * once and send the cast analytics event.
     */
    private void loadCastMedia(Uri uri) {
        exoUri = uri;
        if (!isExoInitialized) {
            isExoInitialized = true;
            autoPlay = true;
            initPlayer(uri);
        }
        if (exoUri != null) {
            castPlayer = new CastPlayer(castContext);
            // Once the first frame is shown, hand the stream over to an available cast session.
            // castSession is the JW player's; the story's own player leaves the hand-off to onStart.
            if (castSession != null) castSession.configure(new IndexChangeListener() {
                @Override
                public void onDoubleEvent(DoubleEvent event) {
                    // The media moves to the cast device only if a cast session is already
                    // connected when the first frame arrives; otherwise the event is ignored.
                    if (castPlayer != null && castPlayer.isCastSessionAvailable()) {
                        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                        MediaInfo.Builder builder = new MediaInfo.Builder(uri.toString());
                        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);
                        builder.setContentType("video/x-unknown");
                        builder.setMetadata(mediaMetadata);
                        MediaInfo mediaInfo = builder.build();
                        long playbackPosition = 0;
                        // Only a positive player position is carried over; zero or a negative
                        // value starts the cast from 0.
                        if (castSession.getPosition() > 0) {
                            playbackPosition = (long) castSession. getPosition();
                        }
                        MediaQueueItem mediaQueueItem = new MediaQueueItem
                                .Builder(mediaInfo)
                                .build();
                        castPlayer.loadItem(mediaQueueItem, playbackPosition);
                    }
                }
            }, EventType.FIRST_FRAME);
        }
        castRequested = true;
    }

    /**
     * Cast-aware path for non-YouTube URIs when a CastContext exists: reveals the bottom
     * container, hides the native frame, related list and play icon, then prepares cast playback.
     * Exceptions from that setup are logged and swallowed so the images are still hidden
     * afterwards.
     */
    private void showVideoPlayer(Uri uri) {
        bottomAdContainer.setVisibility(View.VISIBLE);
        nativeVideoFrame.setVisibility(View.GONE);
        relatedLayout.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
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

    /**
     * Installs the scroll listener that drives lazy work. Each scroll change forwards offsets,
     * sends the read analytics once per Helper.appReady, floats or docks the video, and checks the
     * distance to the end of the content for the bottom banner (within 500 px) and the lower
     * sections (within 100 px).
     */
    private void setupScrollListener(final RelativeLayout relativeLayout) {
        NestedScrollView.OnScrollChangeListener onScrollChangeListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    if (scrollCallback != null) {
                        scrollCallback.onSizeChanged(scrollX, scrollY);
                    }
                    // Helper.appReady is a shared static flag: the first scroll past 100 px after
                    // it is set sends story_read analytics and the category screen event, then
                    // clears it, so later scrolls do not report again until something sets it
                    // back.
                    if (Helper.appReady && scrollY > 100) {
                        String entitiesNames = "";
                        // Builds a comma list of entity names, e.g. A and B become "A, B, " and
                        // the final two characters are cut to give "A, B".
                        if (story.entitiesArrayList != null && story.entitiesArrayList.size() > 0) {
                            for (int i = 0; i < story.entitiesArrayList.size(); i++) {
                                entitiesNames += story.entitiesArrayList.get(i).getName() + ", ";
                            }
                            entitiesNames = entitiesNames.substring(0, entitiesNames.length() - 2);
                        }
                        String position = "";
                        // The event's position label distinguishes stories opened with the author
                        // flag set in newInstance.
                        if (isAuthorShown) {
                            position = "personalised_category";
                        } else {
                            position = "category";
                        }
                        Analytics.getInstance(activity).trackEvent("story_read", story.postId + " / " + entitiesNames + " / " + position);
                        ShareTracker.getInstance(activity).trackStoryRead(story, entitiesNames);
                        trackCategory();
                        Helper.appReady = false;
                    }
                    // Popup handling applies only to video posts or stories carrying a YouTube
                    // URL; a null postType throws here and is caught below, skipping the rest of
                    // this block.
                    if (story.postType.equalsIgnoreCase("videos") || (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase(""))) {
                        boolean isAdVisible = isViewVisible(nativeVideoFrame);
                        // Acts only on a change of frame visibility and never while fullscreen.
                        // Example: a playing video scrolled off screen flips adShown to false, and
                        // since it is not yet floating (isLoaded false) and isPlaying() is true,
                        // the video moves into the popup.
                        if (adShown != isAdVisible && !isFullscreen) {
                            adShown = isAdVisible;
                            if (!adShown && !isLoaded && isPlaying()) {
                                showVideoPopup();
                            } else {
                                // Scrolling back into view restarts an ad that is in progress and
                                // docks the popup back into its frame.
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
                // Example: content bottom at 3000 px, view height 1800 px and scrollY 800 give
                // diff 400, which is within 500, so the bottom banner loads once.
                if (diff <= 500 && !endReached) {
                    endReached = true;
                    loadBannerAd();
                }
                // The lower sections load once when within 100 px of the end, and never for
                // stories shown as web pages.
                if (diff <= 100 && !bottomReached && story != null && !story.isWebPage) {
                    bottomReached = true;
                    loadTaboola();
                    loadRelatedNews();
                    showTags();
                    showEntities();

                    // The share prompt needs both the theme flag and the remote-config flag. Times
                    // are stored in milliseconds and divided to seconds, so a prompt is scheduled
                    // only when more than 86,400 seconds (24 hours) have passed since the last
                    // share, e.g. 90,000 s qualifies and 50,000 s does not.
                    if(AppConfiguration.getInstance().design.storyDetailTheme.userLikelyToShare && NameConstant.IS_USER_LIKELY_TO_SHARE_FROM_REMOTE_CONFIG) {
                        long lastStoryShared = System.currentTimeMillis() / 1000;
                        long lastShaedAt = Helper.loadLongPref(activity, "share-widget-pref", "share_widget_last_shared") / 1000;
                        AppLogger.logDebugWithTag(logTag, " " + (lastStoryShared - lastShaedAt));
                        if((lastStoryShared - lastShaedAt) > 24 * 60 * 60) {
                            scheduleShareDialog(story,false);
                        }
                    } else if(AppConfiguration.getInstance().design.storyDetailTheme.isShowTrendStory) {
                        long currentTime = System.currentTimeMillis() / 1000;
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

    /**
     * Looks up the news source by id in a map parsed freshly on each call, then loads its icon
     * into the given view and its name into bySourceName. applyStoryTheme passes thumbnailView,
     * which bindViews also stores as centreThumbImage. An unknown id hides thumbnailView; a found
     * source with an empty icon or name leaves that part unchanged.
     */
    private void loadSourceIcon(ImageView iv, String name) {

        HashMap<String, NewsSourceModel> hashMapNewsSourceModel = new NewsSourceDataParser(activity).getMapNewsSourceModel();
        NewsSourceModel newsSourceModel = null;
        if(hashMapNewsSourceModel != null && !hashMapNewsSourceModel.isEmpty()) {
            newsSourceModel = hashMapNewsSourceModel.get(name);
        }

        if (newsSourceModel != null && iv != null) {
            if (Helper.isNonEmpty(newsSourceModel.getIcon())) {
                AppLogger.logDebugWithTag(logTag, newsSourceModel.getIcon());
                Picasso.get().load(newsSourceModel.getIcon()).placeholder(com.disha.thedishaapp.R.drawable.placeholder_default_image_square).into(iv);
            }
            if (Helper.isNonEmpty(newsSourceModel.getName())) {
                bySourceName.setText(newsSourceModel.getName());
            }
        } else{
            thumbnailView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the theme's optional top and bottom static image ads. Their layout params are cast to
     * LinearLayout.LayoutParams, so both image views must sit directly in LinearLayouts.
     */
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

                        // shimmerWorked becomes true only when an app package is configured and
                        // the package-restricted intent resolves; otherwise, including when no
                        // package is set, the link opens in WebViewActivity rather than through a
                        // generic ACTION_VIEW.
                        boolean shimmerWorked = false;
                        Uri uri = Uri.parse(openLink);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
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
            // Theme width and height are dp values, converted to pixels before being applied.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivStaticAdTop.getLayoutParams();
            layoutParams.height = (int) Helper.dpToPx(activity,storyTheme.getTopStaticAd().getHeight());
            layoutParams.width = (int) Helper.dpToPx(activity,storyTheme.getTopStaticAd().getWidth());
            ivStaticAdTop.setLayoutParams(layoutParams);
        }
        // Same flow as the top ad, using the bottom static ad's banner, link, package and size.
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
    public NestedWebView contentWebView;
    private UserSession pageHelper;
    private LinearLayout bannerAdLayout;
    private ImageView storyImage;
    private TextView authorDesc;
    private ConstraintLayout constraintContainer;
    private boolean adsLoaded = false;
    private boolean forceRefresh = false;
    private boolean isVisibleToUser;
    private boolean adsRequested = false;

    /**
     * Shows the header image area and sets its height. A theme imageRatio "a,b" gives height/width
     * = b/a, both parts being converted the same way, e.g. "16,9" on a 1080 px wide screen gives
     * about 607 px; without a ratio the image wraps its content, and a zero result leaves the
     * height unchanged.
     */
    private void showStoryImage(String s) {
        storyImage.setVisibility(View.VISIBLE);
        centreThumbImage.setVisibility(View.GONE);
        galleryContainer.setVisibility(View.VISIBLE);

        DisplayMetrics displayMetrics = Helper.getDisplayMetrics2(activity);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        if (Helper.isNonEmpty(storyTheme.imageRatio)) {
            String[] heightWidthSplit = storyTheme.imageRatio.split(",");

            //Height/width(ratio)
            double ratio =
                    (double) Helper.dpToPx(activity, Float.parseFloat(heightWidthSplit[1])) / Helper.dpToPx(activity, Float.parseFloat(heightWidthSplit[0]));
            double v = width * ratio;
            if (v != 0) {
                storyImage.getLayoutParams().height = (int) v;
                storyImage.requestLayout();
            }

        } else {
            ViewGroup.LayoutParams paramsScrollImage =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
            storyImage.setLayoutParams(paramsScrollImage);
        }
        // With random gallery on, the main image and then every gallery image are cycled in a
        // loop, e.g. a main image plus two gallery images cycles 0, 1, 2, 0…; the gallery icon
        // logic below is skipped in that case.
        if (story.galleries != null && story.galleries.size() > 0 && storyTheme.isRandomGallery) {
            ArrayList<String> imagesUrl = new ArrayList<>();
            imagesUrl.add(s);
            for (int i = 0; i < story.galleries.size(); i++) {
                imagesUrl.add(story.galleries.get(i).imagePath);
            }
            cycleGalleryImages(0, true, imagesUrl);
        } else {
            // The gallery icon appears only for two or more gallery images and no YouTube URL;
            // galleryIconALign can hide it or pin it to a corner or the centre, and an
            // unrecognised value keeps the current gravity.
            if (story.galleries != null && story.galleries.size() > 1 && !Helper.isNonEmpty(story.youTubeUrl)) {
                galleryIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(storyTheme.galleryIconALign)) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) galleryIcon.getLayoutParams();
                    if (storyTheme.galleryIconALign.equalsIgnoreCase("hide")) {
                        galleryIcon.setVisibility(View.GONE);
                    } else if (storyTheme.galleryIconALign.equalsIgnoreCase("top|end")) {
                        params.gravity = Gravity.TOP | Gravity.END;
                    } else if (storyTheme.galleryIconALign.equalsIgnoreCase("bottom|end")) {
                        params.gravity = Gravity.BOTTOM | Gravity.END;
                    } else if (storyTheme.galleryIconALign.equalsIgnoreCase("top|start")) {
                        params.gravity = Gravity.TOP | Gravity.START;
                    } else if (storyTheme.galleryIconALign.equalsIgnoreCase("bottom|start")) {
                        params.gravity = Gravity.BOTTOM | Gravity.START;
                    } else if (storyTheme.galleryIconALign.equalsIgnoreCase("center")) {
                        params.gravity = Gravity.CENTER;
                    }
                    galleryIcon.setLayoutParams(params);
                }

            } else {
                galleryIcon.setVisibility(View.GONE);
            }
            // A null or empty image URL hides the image area instead of showing the placeholder.
            if (s == null || TextUtils.isEmpty(s)) {
                hideImages();
            } else {
                Picasso.get()
                        .load(s)
                        .placeholder(R.drawable.placeholder_default_image)
                        .into(storyImage);
            }
        }
    }

    /**
     * Fills the author block from the first post author only; a missing name or description leaves
     * those views as they were, and a missing image URL shows the default profile picture. The
     * author font colour goes through Color.parseColor, which throws on an invalid string.
     */
    private void bindAuthor() {
        List<PostAuthorModel> postAuthorModels = story.getPostAuthorList();
        if (postAuthorModels != null && postAuthorModels.size() > 0) {
            String name = postAuthorModels.get(0).getName();
            String desc = postAuthorModels.get(0).getDescription();
            String authorImageUrl = postAuthorModels.get(0).getImagePath();
            if (Helper.isNonEmpty(name)) {
                authorLayout.setVisibility(View.VISIBLE);
                adLabel.setText(name);
                adLabel.setTextSize(storyTheme.getAuthorTitleTextSize());
                adLabel.setTextColor(Color.parseColor(storyTheme.getAuthorFontColor()));
            }
            if (Helper.isNonEmpty(desc)) {
                authorDesc.setVisibility(View.VISIBLE);
                authorDesc.setText(desc);
                authorDesc.setTextSize(storyTheme.getAuthorDescTextSize());
                authorDesc.setTextColor(Color.parseColor(storyTheme.getAuthorFontColor()));
            }
            if (Helper.isNonEmpty(authorImageUrl)) {
                Picasso.get().load(postAuthorModels.get(0).getImagePath())
                        .placeholder(R.drawable.profile_default_image).into(authorImage);
            } else {
                authorImage.setImageResource(R.drawable.profile_default_image);
            }
        }
    }

    /**
     * Pauses through the DefaultControlDispatcher created in initPlayer, so before the player is
     * built this does nothing; errors are logged.
     */
    private void pausePlayer() {
        try {
            if (controlDispatcher != null && exoPlayer != null)
                controlDispatcher.dispatchSetPlayWhenReady(exoPlayer, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows imageUrls[index] and animates it: a 500 ms fade-in, then from 3500 ms a 1000 ms
     * fade-out, with the set repeated once. When the animation ends the next index is shown, or
     * index 0 again when loop is true. The image stays INVISIBLE until Picasso reports success or
     * error, and either outcome makes it visible so the cycle continues past a failed URL.
     */
    private void cycleGalleryImages(final int index, boolean loop, final ArrayList<String> imageUrls) {
        centreThumbImage.setVisibility(View.GONE);
        storyImage.setVisibility(View.INVISIBLE);

        AtomicBoolean isLoading = new AtomicBoolean();
        isLoading.set(true);

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                if (isLoading.get()) {
                    AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                    fadeIn.setInterpolator(new AccelerateInterpolator());
                    fadeIn.setDuration(1000);
                    storyImage.startAnimation(fadeIn);

                    AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                    fadeOut.setInterpolator(new AccelerateInterpolator());
                    fadeOut.setDuration(1000);
                    storyImage.startAnimation(fadeOut);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        Picasso.get()
                .load(imageUrls.get(index))
                .error(R.drawable.placeholder_default_image_square)
                .into(storyImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        storyImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        storyImage.setVisibility(View.VISIBLE);
                    }
                });
        // The flag is cleared right after the load is started.
        isLoading.set(false);
        // Fade In animation
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);

        // Fade Out animation
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(3500);
        fadeOut.setDuration(1000);

        // Animation Set
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        storyImage.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example with three URLs: index 0 → 1 → 2, and since 2 is the last index the loop
                // restarts at 0; with loop false the cycle stops on the last image.
                if (imageUrls.size() - 1 > index)
                    cycleGalleryImages(index + 1, loop, imageUrls);
                else if (loop)
                    cycleGalleryImages(0, loop, imageUrls);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Records the share target for the permission retry, logs the share, then builds a card image
     * through ShareImageIntent unless card sharing is disabled in platform config, in which case
     * the story is shared directly to the target. Any exception is logged and the share is
     * dropped.
     */
    private void shareStory(String howToShare) {
        try {
            lastStoryId = howToShare;
            ShareTracker.getInstance(activity).trackShare(story, howToShare);
            if (!AppConfiguration.getInstance().platFormConfig.disableCardShare) {
                new ShareImageIntent(activity, story, bottomContainer, howToShare);
            } else {
                Helper.shareStoryToTarget(story, activity, howToShare);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private Runnable delayedShareRunnable;

    /**
     * Only stories whose categoryType is "audio" touch the audio button; it is hidden with zero
     * height when there is no audio link and given a 40 px height otherwise. The click listener,
     * which opens AudioActivity with the story, is attached either way.
     */
    private void setupAudioButton() {
        if (story.categoryType != null) {
            if (story.categoryType.equalsIgnoreCase("audio")) {
                final Button audioButton = (Button) rootLayout.findViewById(R.id.audioButton);
                if (story.audioLink == null || story.audioLink.equalsIgnoreCase("")) {
                    audioButton.setVisibility(View.GONE);
                    audioButton.setHeight(0);
                } else {
                    audioButton.setVisibility(View.VISIBLE);
                    audioButton.setHeight(40);
                }
                audioButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent audioPage = new Intent(activity, AudioActivity.class);
                        audioPage.putExtra("story", story);
                        startActivity(audioPage);
                    }
                });
            }

        }
    }

    /**
     * Loads the given URI into a new CastPlayer, replacing the reference to any previous one. The
     * session listener then resumes later sessions from the local player's position and marks
     * castRequested again when the session is lost.
     */
    private void startCastPlayback(Uri uri) {
        MediaQueueItem item = buildMediaQueueItem(uri);
        castPlayer = new CastPlayer(castContext);
        // Pushing media immediately needs both an available session and Helper.loggingEnabled; the
        // session-available callback below does not check that flag. Without both, the cast
        // overlay is hidden.
        if (castPlayer.isCastSessionAvailable() && Helper.loggingEnabled) {
            // The first queue item is removed before the new one is loaded at position 0.
            castPlayer.removeItem(0);
            castPlayer.loadItem(item, 0);
            showCastControls();
            // castRequested turns the cast analytics event into a one-off per request.
            if (castRequested) {
                castRequested = false;
                Analytics.getInstance(activity).trackEvent("cast", story.postId + " / " + "video" + " / " + story.youTubeUrl);
            }
        } else {
            castLayout.setVisibility(View.GONE);
            adsLoaded = false;
        }

        castPlayer.setSessionAvailabilityListener(new SessionAvailabilityListener() {
            @Override
            public void onCastSessionAvailable() {
                if (castPlayer != null) {
                    showCastControls();
                    // A new session picks up from the local player's content position, clamped to
                    // zero, or from 0 when no local player exists.
                    long position =
                            exoPlayer != null ? exoPlayer.getContentPosition() : 0L;
                    contentPosition = Math.max(0, position);
                    castPlayer.loadItem(item, contentPosition);
                    if (castRequested) {
                        castRequested = false;
                        Analytics.getInstance(activity).trackEvent("cast", story.postId + " / " + "video" + " / " + story.youTubeUrl);
                    }
                }
            }

            @Override
            public void onCastSessionUnavailable() {
                // Losing the session re-arms castRequested so the next onStart tries casting
                // again, and clears adsLoaded so a player built by initPlayer may start itself.
                castRequested = true;
                Snackbar.make(activity.findViewById(android.R.id.content), "Cast Connection Lost", Snackbar.LENGTH_SHORT).show();
                castLayout.setVisibility(View.GONE);
                adsLoaded = false;
            }
        });
    }


    /**
     * Request code 112 is the one onRequestPermissionsResult handles to retry a card share.
     */
    private void requestStoragePermission() {
        final int RC_HANDLE_STORAGE_PERM = 112;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(permissions, RC_HANDLE_STORAGE_PERM);
    }

    /**
     * Loads the bottom after-content banner, taking the programmatic bottom config lazily on first
     * use. Nothing loads when the bottom config is missing or disabled or there is no network.
     */
    private void loadBannerAd() {
        try {
            if (bottomAdConfig == null && programmaticAdsConfig != null) {
                bottomAdConfig = programmaticAdsConfig.bottomAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.getInstance(activity).trackEvent("banner", StoryDetailFragment.class.getName() + " / " + "Banner-after content" + " / " + "config_in_catch_block" + " / " + "banner_ad_failure");
        }
        // Stops when the activity is missing or, with app ads on, the feeds config exists but is
        // switched off; only a failure event is recorded.
        if (activity == null || (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.feedsAdsConfig != null && !appAdsConfig.feedsAdsConfig.status)) {
            Analytics.getInstance(activity).trackEvent("banner", StoryDetailFragment.class.getName() + " / " + "Banner-after content" + " / " + "feed_config_disable" + " / " + "banner_ad_failure");

        } else if (bottomAdConfig != null &&
                bottomAdConfig.isEnable() &&
                Helper.isNetworkAvailable(activity)) {

            // An enabled bottom config without an ad unit id records its own failure event and
            // stops before touching the containers.
            if (TextUtils.isEmpty(bottomAdConfig.getAdUnitID())) {
                Analytics.getInstance(activity).trackEvent("banner", StoryDetailFragment.class.getName() + " / " + "Banner-after content" + " / " + "ad_unit_id_empty" + " / " + "banner_ad_failure");

                return;
            }


            // The containers are shown before the ad id is known, so they stay visible even when
            // no banner follows.
            bannerAdLayout.setVisibility(View.VISIBLE);
            bottomAdLayout.setVisibility(View.VISIBLE);
            bannerAdLayout.removeAllViews();
            String adId = "";
            // adId stays empty, and no banner loads, unless app ads are on and the feeds config is
            // present and enabled.
            if (appAdsConfig != null && appAdsConfig.isStatus()) {
                if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.status) {
                    adId = bottomAdConfig.getAdUnitID();
                }
                AppLogger.logDebugWithTag("Stories", " bottom adId: " + adId);
            }


            if (!TextUtils.isEmpty(adId)) {
                AdSize adSize = new AdSize(Integer.parseInt(bottomAdConfig.getWidth()), Integer.parseInt(bottomAdConfig.getHeight()));
                // The bottom banner's view is kept in afterThumbAdContainer, one of the fields
                // that onPause and onDestroyView pass to destroyAdView.
                afterThumbAdContainer = adLoader2.loadCustomSizeBanner(
                        adSize,
                        adId,
                        bottomAdConfig.getPubmaticAdUnitID(),
                        story,
                        false,
                        true,
                        "Banner-after content",
                        bannerAdLayout, null, bottomAdConfig.getAdType()

                );
                bannerAdLayout.setVisibility(View.VISIBLE);
            }


        }
    }
    private boolean isPlaying;

    /**
     * Chooses the ExoPlayer source from the type Util.inferContentType derives from the URI, e.g.
     * a path ending in .m3u8 gives TYPE_HLS and one ending in .mp4 gives TYPE_OTHER. DASH,
     * SmoothStreaming and HLS types share the HLS branch, TYPE_OTHER plays progressively, and any
     * other type throws IllegalStateException, which initPlayer does not catch.
     */
    private MediaSource buildMediaSource(Uri uri, DefaultDataSourceFactory factory) {
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
            case C.TYPE_SS:
            case C.TYPE_HLS:
                DefaultHlsExtractorFactory extractorFactory = new DefaultHlsExtractorFactory();
                AppLogger.logDebugWithTag("Stories", "hls");
                return new HlsMediaSource.Factory(factory).setExtractorFactory(extractorFactory)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                AppLogger.logDebugWithTag("Stories", "Other");
                return new ProgressiveMediaSource.Factory(factory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * Releases the IMA ads loader, clears the player view's ad overlay and drops playerView.
     * releasePlayer2 needs playerView to be non-null, so it must run before this method, as the
     * close button in loadExoPlayer does; the ExoPlayer itself is released only by releasePlayer2
     * or the lifecycle callbacks.
     */
    private void releasePlayer() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
        }
        if (playerView != null) {
            playerView.getOverlayFrameLayout().removeAllViews();
            playerView = null;
        }
    }

    /**
     * Playback position in milliseconds saved alongside savedWindowIndex; initPlayer seeks to it
     * and new cast sessions start from it.
     */
    private long contentPosition;

    private boolean castPending;


    /**
     * Runs 100 ms later on the main thread: wires the share icons, asks both WebViews to run their
     * loadSocialMediaJS script, and, when the content cannot scroll, loads the lower sections at
     * once because the scroll listener would never reach its bottom threshold. It does not check
     * bottomReached, so each call with non-scrollable content loads those sections again.
     */
    private void scheduleLoadContent() {
        new Handler().postDelayed(() -> {
            setupSocialShare();

            if (webView != null) {
                webView.loadUrl("javascript:loadSocialMediaJS()");
            }
            if (contentWebView != null) {
                contentWebView.loadUrl("javascript:loadSocialMediaJS()");
            }

            // Content fits without scrolling, so the sections below the story load right away
            if (isContentScrollable(scrollView) || story == null || story.isWebPage) {
                // DO NOTHING
            } else {
                bottomReached = true;
                loadRelatedNews();
                loadTaboola();
                showTags();
                showEntities();
            }

        }, 100);
    }

    /**
     * Shows the casting overlay and pauses local playback; adsLoaded becomes true so a player
     * built afterwards by initPlayer does not start itself.
     */
    private void showCastControls() {
        castLayout.setVisibility(View.VISIBLE);
        adsLoaded = true;
        pausePlayer();
    }

    // True when the content is taller than the scroll view itself
    private boolean isContentScrollable(NestedScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        if (child == null) return false;
        int childHeight = child.getHeight();
        int scrollHeight = scrollView.getHeight();
        // Example: a 1600 px scroll view with a 1500 px child and 50 px top and bottom padding
        // gives 1600 < 1600, which is false, so the content counts as not scrollable.
        return scrollHeight < childHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
    }
    private CategoryLabelAdapter adapterHelper;
    private LinearLayout topAdContainer;
    private ViewGroup parentContainer;
    private View contentView;
    private boolean canPlayVideo;
    private Runnable hideControlsRunnable;
    private PlayerControlView exoControlView;
    private SizeChangeListener sizeChangeListener;
    private View controllerLayout;
    private View bottomControlsLayout;
    private ConstraintLayout jwPlayerLayout;
    private View adContainer2;
    private boolean videoReady;
    private RelativeLayout videoHolderLayout;
    SharedPreferences preferences;
    float titleTextSize;
    float lineHeight = 0.0F;
    StoryActionListener storyActionListener;
    BannerAdManager bannerAdManager;
    private boolean muted;
    private boolean completed = false;

    interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    /**
     * Loads the top banner, taking the programmatic top config lazily; feeds ads switched off
     * under active app ads record a failure and stop. A missing, disabled or id-less top config
     * falls back to the after-date ad unless hasFallbackAd, set from the theme's read-more flag,
     * defers that ad to the read-more expand click.
     */
    private void loadTopBannerAd() {
        try {
            if (topAdConfig == null) {
                if (null != programmaticAdsConfig) {
                    topAdConfig = programmaticAdsConfig.storyTopAdConfig;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.getInstance(activity).trackEvent("banner", StoryDetailFragment.class.getName() + " / " + "Banner-top" + " / " + "config_in_catch_block" + " / " + "banner_ad_failure");

        }
        if (activity == null || (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.feedsAdsConfig != null && !appAdsConfig.feedsAdsConfig.status)) {
            Analytics.getInstance(activity).trackEvent("banner", StoryDetailFragment.class.getName() + " / " + "Banner-top" + " / " + "feed_config_disable" + " / " + "banner_ad_failure");
            return;
        }

        bannerAdManager = new BannerAdManager(null, activity, false, true);
        // The cast to StoryDetailActivity fails for any other host; the exception is swallowed and
        // the top ad still loads.
        if (youtubeFragment == null) {
            try {
                ((StoryDetailActivity) activity).bannerAdLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        } else {
            // While youtubeFragment is set, no top banner loads; the host activity's banner slot
            // is hidden instead.
            try {
                ((StoryDetailActivity) activity).bannerAdLayout.setVisibility(View.GONE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //if config is not null
        if (topAdConfig != null && topAdConfig.isEnable()) {
            if (TextUtils.isEmpty(topAdConfig.getAdUnitID())) {
                Analytics.getInstance(activity).trackEvent("banner", StoryDetailFragment.class.getName() + " / " + "Banner-top" + " / " + "ad_unit_id_empty" + " / " + "banner_ad_failure");
                // With hasFallbackAd true the after-date ad is left to the read-more expand click
                // in setupReadMoreToggle.
                if (!hasFallbackAd) loadAfterDateAd();
                return;
            }
            topAdContainer.setVisibility(View.VISIBLE);
            topAdLayout2.setVisibility(View.VISIBLE);
            topAdContainer.removeAllViews();
            //loading the ad
            if (appAdsConfig != null && appAdsConfig.isStatus()) {
                // The load runs on the UI thread and re-reads topAdConfig there; the returned view
                // replaces the after-date container reference so onPause and onDestroyView destroy
                // it.
                activity.runOnUiThread(() -> {
                    final String adId = topAdConfig != null ? topAdConfig.getAdUnitID() : "";
                    AppLogger.logDebugWithTag("Stories", "top adId: " + adId);
                    if (!TextUtils.isEmpty(adId)) {
                        AdSize adSizeC = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
                        afterDateAdContainer = bannerAdManager.loadCustomSizeBanner(adSizeC, adId, topAdConfig.getPubmaticAdUnitID(), story, false, true, "Banner-top", topAdContainer, new PlatformBannerAdListener(this), topAdConfig.getAdType());
                        topAdContainer.setVisibility(View.VISIBLE);
                    }
                });
            }

        } else {
            if (!hasFallbackAd) loadAfterDateAd();
        }

    }

    /**
     * Re-applies the current colours. For HTML bodies it calls the page's updateStoryMode script
     * with background, text and link colours, e.g. in night mode updateStoryMode('#000000' ,
     * '#eeeeee' , link colour), on the second WebView too when the body is split; otherwise it
     * sets the native text colours. Any failure, including an unparsable colour, is logged.
     */
    private void updateStoryTheme() {
        try {
            if (AppConfiguration.getInstance(activity).design.storyDetailTheme.isBodyHTML) {
                contentWebView.loadUrl("javascript:updateStoryMode('" + backgroundColor + "' , '" + cachedSource + "' ,'" + linkColor + "')");
                if (isMiddleAdEnabled()) {
                    webView.loadUrl("javascript:updateStoryMode('" + backgroundColor + "' , '" + cachedSource + "' ,'" + linkColor + "')");
                }
            } else {
                descriptionView.setTextColor(Color.parseColor(cachedSource));
                descriptionView2.setTextColor(Color.parseColor(cachedSource));
                bylineView.setTextColor(Color.parseColor(bylineColor));
                readTimeView.setTextColor(Color.parseColor(bylineColor));
                titleView.setTextColor(Color.parseColor(titleColor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the four share cards for normal stories when the theme enables social icons, mapping
     * facebookShare, gmailShareCard, cardView and galleryCardView to the targets fbShare,
     * gmailShare, twitterShare and whatsappShare. In every other case the row is hidden.
     */
    private void setupSocialShare() {
        if (AppConfiguration.getInstance(activity).design.storyDetailTheme.isSocialIcons) {
            if (!story.isWebPage) {
                socialIconsLayout.setVisibility(View.VISIBLE);
                facebookShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareStory("fbShare");
                    }
                });
                gmailShareCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareStory("gmailShare");
                    }
                });
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareStory("twitterShare");
                    }
                });
                galleryCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareStory("whatsappShare");
                    }
                });
                return;
            }
        }
        socialIconsLayout.setVisibility(View.GONE);
    }
    /**
     * The category screen event is sent only when both the category id and name are non-empty.
     */
    private void trackCategory() {
        if (story != null) {
            if (story.categoryId != null && !story.categoryId.isEmpty()
                    && story.categoryName != null && !story.categoryName.isEmpty())
                Analytics.getInstance(activity).trackScreen("category", story.categoryId + " / " + story.categoryName);

        }
    }

    /**
     * With focus true, transient audio focus is requested only while other audio is already
     * playing; with false, focus is abandoned. The null listener means no focus-change callbacks
     * arrive here.
     */
    private void setAudioFocus(boolean focus) {
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
            if (focus) {
                if (audioManager.isMusicActive())
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                audioManager.abandonAudioFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body HTML from the two templates and loads it. A leading YouTube iframe is
     * removed, the body is split into halves and the text, style, line-height, accent and link
     * placeholders are filled. In split mode (middle ad enabled and not a live refresh) the first
     * half goes to contentWebView with the first template and the second half to webView with the
     * second; otherwise the whole body goes into contentWebView and webView is hidden. An empty
     * first template skips everything.
     */
    private void loadStoryBody(String sourceWrapper, String mobileWrapper, boolean fromWebView) {
        if (Helper.isNonEmpty(sourceWrapper)) {
            String articleBody = story.body;
            // convertIframeToVideo also rewrites story.body and postType when the body opens with
            // a YouTube iframe, and getStoryBody then strips that iframe from the text.
            if (convertIframeToVideo() && activity.getPackageName() != null) {
                articleBody = getStoryBody();
            }

            // The second half is also kept in searchQuery, which setupWebView reads to decide
            // which WebView starts the read-more measurement.
            String[] bodyPair = splitStoryBody(articleBody);
            searchQuery = bodyPair[1];

            if (Helper.isNonEmpty(bodyPair[0])) {
                String bodyVal = bodyPair[0];
                // A first segment that did not get its <p re-added keeps the > left by the split;
                // dropping it avoids a stray > at the top, e.g. ">Intro text" becomes "Intro
                // text".
                if (bodyVal.startsWith(">")) {
                    bodyPair[0] = bodyVal.substring(1);
                }
            }

            // The first template receives the first half and the second template the remaining
            // half, which is empty when the body did not split.
            String sourceHtml = sourceWrapper.replace("<%= description %>", bodyPair[0]);
            mobileWrapper = mobileWrapper.replace("<%= description %>", bodyPair[1]);

            String fontFamily;
            // One specific application package uses a fixed font family; any other build takes it
            // from the story_page_font string resource.
            if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.example.regionalnews")) {
                fontFamily = "'Mandali', sans-serif";
            } else {
                fontFamily = getString(R.string.story_page_font);
            }

            // Example: bodyTextSize 18 with night-mode text gives "font-size: 18.0px;color:
            // #eeeeee;font-family: …;", substituted into both templates.
            String storyStyle = "font-size: " + bodyTextSize + "px;" + "color: " + cachedSource + ";" + "font-family: " + fontFamily + ";";
            sourceHtml = sourceHtml.replaceAll("<%= storydetailpara.style %>", storyStyle);
            mobileWrapper = mobileWrapper.replaceAll("<%= storydetailpara.style %>", storyStyle);
            // Rewrites a fixed paragraph CSS rule, matched character for character including its
            // runs of spaces, to the user's size and font; if the template text differs at all, no
            // replacement happens.
            sourceHtml = sourceHtml.replace("p{          font-size: 15px;          font-family: sans-serif;          padding: 0px;          margin: 7px 0;      }", "p{          font-size: " + bodyTextSize + "px;" + "          font-family: " + getString(R.string.story_page_font) + ";          padding: 0px;          margin: 7px 0;      }");

            URL url;
            String imgURL;
            String source = "";
            try {
                url = new URL(story.shareUrl);
                imgURL = url.getFile().substring(0, url.getFile().lastIndexOf('/'));
                source = url.getProtocol()
                        + "://"
                        + url.getHost()
                        + imgURL;

            } catch (Exception ignored) {
            }

            // A theme line height of 0 removes the template's inline line-height; any other value
            // replaces 1.5, e.g. 1.8 gives style="line-height:1.8".
            if (lineHeight == 0) {
                sourceHtml = sourceHtml.replace("style=\"line-height:1.5\"", "");
                mobileWrapper = mobileWrapper.replace("style=\"line-height:1.5\"", "");
            } else {
                sourceHtml = sourceHtml.replace("style=\"line-height:1.5\"", "style=\"line-height:" + lineHeight + "\"");
                mobileWrapper = mobileWrapper.replace("style=\"line-height:1.5\"", "style=\"line-height:" + lineHeight + "\"");
            }

            // The templates' built-in accent colour literal is swapped for the configured
            // live-heading colour when one is set.
            if (!TextUtils.isEmpty(accentColor)) {
                sourceHtml = sourceHtml.replace("#b30303", accentColor);
                mobileWrapper = mobileWrapper.replace("#b30303", accentColor);
            }

            // Every link in the HTML gets an inline colour style with the theme link colour.
            sourceHtml = sourceHtml.replace("<a href", "<a style= \"color :" + linkColor + "\"  href");
            mobileWrapper = mobileWrapper.replace("<a href", "<a style= \"color :" + linkColor + "\"  href");

            // contentWebView loads with from = 1 and webView with from = 2; setupWebView uses
            // these values to decide which page finish starts the read-more measurement.
            if (isMiddleAdEnabled() && !fromWebView) {
                setupWebView(contentWebView, source, sourceHtml, 1);
                setupWebView(webView, source, mobileWrapper, 2);
            } else {
                String postType = story.postType;
                if (postType != null && postType.equalsIgnoreCase("videos")) {
                    //check storyTheme
                    if (storyTheme != null && !storyTheme.isVideoDesc) {
                        // Video posts without a description display load nothing here; the
                        // progress bar is completed and hidden so it stops showing.
                        if (progressBar2 != null) {
                            progressBar2.setProgress(100);
                            progressBar2.setVisibility(View.GONE);
                        }
                    } else {
                        // The single-view body is rebuilt from the first template with the whole
                        // body, not the halves, and gets the same style, line-height, colour and
                        // link substitutions.
                        mobileWrapper = sourceWrapper.replace("<%= description %>", articleBody).replaceAll("<%= storydetailpara.style %>", storyStyle);
                        mobileWrapper = mobileWrapper.replace("p{          font-size: 15px;          font-family: sans-serif;          padding: 0px;          margin: 7px 0;      }", "p{          font-size: " + bodyTextSize + "px;" + "          font-family: " + getString(R.string.story_page_font) + ";          padding: 0px;          margin: 7px 0;      }");
                        if (lineHeight == 0) {

                            mobileWrapper = mobileWrapper.replace("style=\"line-height:1.5\"", "");
                        } else
                            mobileWrapper = mobileWrapper.replace("style=\"line-height:1.5\"", "style=\"line-height:" + lineHeight + "\"");

                        if (!TextUtils.isEmpty(accentColor))
                            mobileWrapper = mobileWrapper.replace("#b30303", accentColor);
                        mobileWrapper = mobileWrapper.replace("<a href", "<a style= \"color :" + linkColor + "\"  href");
                        setupWebView(contentWebView, source, mobileWrapper, 1);
                    }
                } else {
                    mobileWrapper = sourceWrapper.replace("<%= description %>", articleBody).replaceAll("<%= storydetailpara.style %>", storyStyle);
                    mobileWrapper = mobileWrapper.replace("p{          font-size: 15px;          font-family: sans-serif;          padding: 0px;          margin: 7px 0;      }", "p{          font-size: " + bodyTextSize + "px;" + "          font-family: " + getString(R.string.story_page_font) + ";          padding: 0px;          margin: 7px 0;      }");
                    if (lineHeight == 0) {

                        mobileWrapper = mobileWrapper.replace("style=\"line-height:1.5\"", "");
                    } else
                        mobileWrapper = mobileWrapper.replace("style=\"line-height:1.5\"", "style=\"line-height:" + lineHeight + "\"");

                    if (!TextUtils.isEmpty(accentColor))
                        mobileWrapper = mobileWrapper.replace("#b30303", accentColor);
                    mobileWrapper = mobileWrapper.replace("<a href", "<a style= \"color :" + linkColor + "\"  href");
                    setupWebView(contentWebView, source, mobileWrapper, 1);

                }
                // webView is hidden in single-view mode, whichever branch ran above.
                webView.setVisibility(View.GONE);
            }

        }
    }
    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the host window.
     */
    private void setKeepScreenOn(boolean on) {
        if (on)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Leaves the ExoPlayer fullscreen dialog: forces portrait, then moves videoLayout to the popup
     * when fullscreen was entered from the overlay image and the native frame is off screen, or
     * back into its frame otherwise. The layout is moved out of the dialog's content before the
     * dialog is dismissed, and the dialog is dropped so the next entry builds a new one.
     */
    private void exitFullscreen() {
        try {
            if (null != fullScreenDialog) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullscreen = false;
                boolean isPartiallyVisible = isViewVisible(nativeVideoFrame);
                if (isFullscreen2 && !isPartiallyVisible) {
                    showVideoPopup();
                } else {
                    closeVideoPopup();
                }
                // This isPlaying field only tracks fullscreen state; it is separate from the
                // isPlaying() method that queries the player.
                isPlaying = false;
                fullScreenDialog.dismiss();
                fullScreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_expand));
                fullScreenDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Builds a new Taboola widget for the story page and adds it to the Taboola container; when no
     * Taboola config exists the widget is built but not added. The one-element array lets the
     * listener clear its flag, so the monetization event is sent on the first resize only.
     */
    private void loadTaboolaWidget() {
        final boolean[] taboolaEventSent = {true};
        LinearLayout container = rootLayout.findViewById(R.id.ad_container_taboola);
        TaboolaWidget taboolaWidget = new TaboolaWidget(activity);
        String url = story != null ? story.shareUrl : "";
        TaboolaConfig taboolaConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.taboolaConfig;
        if (taboolaConfig != null) {
            if (taboolaConfig.isScrollEnabled)
                taboolaWidget.setInterceptScroll(true);
            taboolaWidget.setPublisher(taboolaConfig.publisherId)
                    .setMode(taboolaConfig.mode)
                    .setPageType(taboolaConfig.design)
                    .setPlacement(taboolaConfig.placement)
                    .setPageUrl(url)
                    .setPageId(story.postId);
            taboolaWidget.setTaboolaEventListener(new TaboolaEventListener() {
                @Override
                public void taboolaViewResizeHandler(TaboolaWidget taboolaWidget, int i) {
                    if (taboolaEventSent[0]) {
                        Analytics.getInstance(activity).trackEvent("taboola", activity.getLocalClassName() + " / " + "Taboola - bottom" + " / " + 1 + " / " + "monetization");
                        taboolaEventSent[0] = false;
                    }
                }

                @Override
                public boolean taboolaViewItemClickHandler(String s, boolean b) {
                    return true;
                }
            });
            // fetchContent runs after the widget is already in the container.
            container.addView(taboolaWidget);
            taboolaWidget.fetchContent();
        }
    }


    /**
     * Routes the story's video URL: YouTube URIs go to the YouTube fragment via showSimpleFlow,
     * other URIs to the cast-aware showVideoPlayer when a CastContext exists, or else to
     * loadYoutubeVideo, which plays them in ExoPlayer.
     */
    private void playYouTubeVideo() {
        Uri mediaUri = Uri.parse(story.youTubeUrl);
        if (isYoutubeUri(mediaUri)) {
            showSimpleFlow();
            return;
        }
        if (castContext != null) showVideoPlayer(mediaUri);
        else {
            loadYoutubeVideo(mediaUri);
        }
    }


    /**
     * JW-path counterpart of exitFullscreen: the player layout goes to the popup or back into
     * bottomAdContainer, visibility being checked on that container, and the dialog is dismissed
     * and dropped.
     */
    private void exitFullscreenLayout() {
        try {
            if (null != fullScreenDialog) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullscreen = false;
                boolean isPartiallyVisible = isViewVisible(bottomAdContainer);
                if (isFullscreen2 && !isPartiallyVisible) {
                    showVideoPopup();
                } else {
                    moveVideoToHolder();
                }
                isPlaying = false;
                fullScreenDialog.dismiss();

                fullScreenDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the story's own gallery. When a full title exists it overwrites story.title on the
     * shown story itself, so later renders and shares see the full title.
     */
    private void openPhotoGallery() {
        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra("is_from_detail_page", true);
        if (!TextUtils.isEmpty(story.fullTitle))
            story.title = story.fullTitle;
        intent.putExtra("post", story);
        startActivity(intent);


    }

    /**
     * Puts the JW player layout back into bottomAdContainer, hides the custom controls and clears
     * the popup flag.
     */
    private void moveVideoToHolder() {
        ((ViewGroup) jwPlayerLayout.getParent()).removeView(jwPlayerLayout);
        bottomAdContainer.addView(jwPlayerLayout);
        playerControls.hide();
        isLoaded = false;
        if (storyActionListener != null) storyActionListener.onFullscreenChanged(false);

    }


    /**
     * True only when app ads and feeds ads are on, the feeds middle ad is enabled with an ad unit
     * id, the post type is news or astro, the body does not open with a YouTube iframe and the
     * story is not a web page; any exception gives false. Because convertIframeToVideo rewrites
     * story.body and postType when it finds that iframe, this check can change the story it
     * inspects.
     */
    private boolean isMiddleAdEnabled() {
        try {
            if (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.feedsAdsConfig != null) {
                if (appAdsConfig.feedsAdsConfig.getMiddleAdConfig() != null && appAdsConfig.feedsAdsConfig.getMiddleAdConfig().isEnable()) {
                    boolean middleAdsEnabled = appAdsConfig.feedsAdsConfig.status;
                    String adId = appAdsConfig.feedsAdsConfig.getMiddleAdConfig().getAdUnitID();
                    if (middleAdsEnabled && adId != null && !TextUtils.isEmpty(adId) && story.postType != null && (story.postType.equalsIgnoreCase("news") || story.postType.equalsIgnoreCase("astro")) && !convertIframeToVideo() && !story.isWebPage) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the custom controller and its extra rows; these views are looked up in initPlayer, so
     * this must run after it.
     */
    private void showControls() {
        if (null != exoControlView) exoControlView.show();
        actionsView.setVisibility(View.VISIBLE);
        controllerLayout.setVisibility(View.VISIBLE);
        bottomControlsLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        commentsView.setVisibility(View.VISIBLE);
        adContainer2.setVisibility(View.VISIBLE);

    }

    /**
     * Docks videoLayout back into nativeVideoFrame, restores the controller rows, hides the popup
     * card and close button, and reports fullscreen false.
     */
    private void closeVideoPopup() {
        AppLogger.logDebugWithTag("Stories", "closeVideoPopup");
        ((ViewGroup) videoLayout.getParent()).removeView(videoLayout);
        nativeVideoFrame.addView(videoLayout);
        isLoaded = false;
        showControls();
        closeButton.setVisibility(View.GONE);
        playerCard.setVisibility(View.GONE);
        if (storyActionListener != null) storyActionListener.onFullscreenChanged(false);
    }


    /**
     * Plays a non-YouTube URI in ExoPlayer. The player is built once; a second call only hides a
     * visible progress bar. The URI is then offered for casting, and canPlayVideo is set so
     * restoreVideoState and the reconnect handler may rebuild the player later. The close icon
     * hides the frame and releases the player, releasePlayer2 before releasePlayer as that method
     * requires.
     */
    private void loadExoPlayer(Uri uriw, String activityName) {
        ImageView closeIconView = rootLayout.findViewById(R.id.reloadIV);
        IconDrawable d = new IconDrawable(activity, Iconify.IconValue.fa_close);
        d.color(ContextCompat.getColor(activity, R.color.white));
        d.actionBarSize();
        closeIconView.setImageDrawable(d);
        exoUri = uriw;
        AppLogger.logInfoWithTag("exoUri", uriw.toString());

        if (!isExoInitialized) {
            isExoInitialized = true;
            autoPlay = true;
            initPlayer(exoUri);
        } else {
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);
        }
        // exoUri was just set from the argument, so cast setup runs on each call; it pushes media
        // only when a session is already available.
        if (null != exoUri)
            startCastPlayback(uriw);
        canPlayVideo = true;
        closeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeVideoFrame.setVisibility(View.GONE);
                releasePlayer2();
                releasePlayer();
            }
        });

    }

    /**
     * Creates the YouTube fragment when the story is a video (or its body opens with a YouTube
     * iframe), the page is visible, no fragment exists yet and a video id was parsed into
     * currentUrl. force delays creation by one second on handler, which clearViews cancels. Images
     * and the native frame are hidden whether or not a fragment is created.
     */
    private void startYouTubeIfNeeded(boolean force) {
        AppLogger.logDebug("youtubeviewwork " + convertIframeToVideo());
        try {
            if ((convertIframeToVideo() || story.postType.equalsIgnoreCase("videos")) && isAttached) {
                if (youtubeFragment == null && null != currentUrl && !currentUrl.isEmpty()) {
                    if (force) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                initYoutubePlayer();

                            }
                        }, 1000);
                    } else
                        initYoutubePlayer();

                }

            }
            hideImages();
            nativeVideoFrame.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the comments button when the platform's comment config is on; it opens the share URL
     * in WebViewActivity with the comments header. A missing config, or any exception while
     * reading it, hides the button.
     */
    private void setupCommentsButton() {
        try {
            CommentConfig commentConfig;
            if (platformConfig != null) {
                commentConfig = platformConfig.featuresConfig.commentConfig;
            } else
                commentConfig = null;
            if (commentConfig != null && commentConfig.status) {
                commentButton.setVisibility(View.VISIBLE);
                commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", story.shareUrl);
                        intent.putExtra("story", story);
                        intent.putExtra("header", "comments");
                        activity.startActivity(intent);
                    }
                });
            } else {
                commentButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            commentButton.setVisibility(View.GONE);
        }

    }
    private Handler refreshHandler;

    /**
     * Same object as liveUpdateHandler: pollLiveStory posts to that name while clearViews and the
     * pause/resume callbacks use this one, so removal and pausing reach the same queue.
     */
    LiveUpdateHandler lifecycleTracker = new LiveUpdateHandler();
    private MediaRouteButton castButton;
    private RelatedStoryAdapter mediaAdsAdapter;
    private boolean isAdPlaying;
    private int currentAdIndex;
    String baseUrl;
    float touchX;
    float touchY;
    private boolean isCollapsed = false;

    // Re-polls a live story while it stays live
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            pollLiveStory();
        }
    };

    /**
     * Despite the name, plays the URI through loadExoPlayer in nativeVideoFrame; it is the
     * non-cast route for URLs that isYoutubeUri rejects.
     */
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

    /**
     * Adds a new YouTube fragment into youtube_container and initialises it with the configured
     * key, this fragment receiving the result. commitAllowingStateLoss lets the transaction go
     * through even after state was saved, at the cost of the change being lost on restore.
     */
    private void initYoutubePlayer() {
        youtubeFragment = YouTubePlayerSupportFragment.newInstance();
        youtubeVisible = true;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.youtube_container, youtubeFragment).commitAllowingStateLoss();
        PlatformConfig config = AppConfiguration.getInstance(activity).platFormConfig;
        if (config != null && config.getYoutubeKey() != null && !config.getYoutubeKey().isEmpty())
            youtubeFragment.initialize(config.getYoutubeKey(), this);
        else
            youtubeFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
    }


    /**
     * Sends a credit event only when SSO login is enabled, configured to call the API and the user
     * is logged in; the event name depends on whether postType is videos.
     */
    private void checkSsoTracking() {
        if (AppConfiguration.getInstance().design.getSsoLogin() != null) {
            if (AppConfiguration.getInstance().design.getSsoLogin().isSsoEnable() && AppConfiguration.getInstance().design.getSsoLogin().isShouldHitApi()) {
                pageHelper = new UserSession(activity);
                if (pageHelper.isLoggedIn())
                    trackCreditEvent(AppConfiguration.getInstance().design.getSsoLogin().getAppNameValue(), story.postType.equalsIgnoreCase("videos") ? "video_view_on_indiadotcom_app" : "article_view_on_indiadotcom_app");
            }
        }
    }

    /**
     * Builds the fragment for stories[position] and sets the story, author flag, activity,
     * toolbar, root layout and CastContext directly on the instance rather than through arguments.
     * An out-of-range position throws; a non-null rootLayout makes onCreateView skip inflation and
     * bindViews.
     */
    public static StoryDetailFragment newInstance(ArrayList<NewsStory> stories, int position, StoryDetailActivity storyDetailActivity, Toolbar toolbar, RelativeLayout rootLayout, CastContext castContext, boolean isAuthorShown) {
        StoryDetailFragment script = new StoryDetailFragment();
        script.story = stories.get(position);
        script.isAuthorShown = isAuthorShown;
        if (script.story!= null){
            script.isLiveStory = script.story.isLiveStory();
        }
        script.activity = storyDetailActivity;
        script.toolbar = toolbar;
        script.rootLayout = rootLayout;
        script.castContext = castContext;
        return script;
    }

    /**
     * POSTs the event name, user id, app name and share URL (as unique key) to the credit-event
     * endpoint built from AppConfiguration.API_BASE_STAGING and the website key; success calls
     * callbacks.onDismiss, errors are only logged.
     */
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
            String url = AppConfiguration.API_BASE_STAGING + "v3/sso/trackcreditevent/token/" +
                    AppConfiguration.getInstance().websiteKey;
            ApiClient api = ApiClient.getInstance(activity);
            api.post(url, params, new ApiClient.ApiCallback() {
                @Override
                public void onError(VolleyError result) {
                    AppLogger.logDebugWithTag(StoryDetailFragment.class.getSimpleName() + "TAG", "notifyError(): " + result.getLocalizedMessage());
                }

                @Override
                public void onSuccess(JSONObject result) {
                    AppLogger.logDebugWithTag(StoryDetailFragment.class.getSimpleName() + "TAG", "notifySuccess- " + result);
                    callbacks.onDismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions in the banner chain: loadBannerAd's callbacks pass AFTER_DATE and AFTER_THUMB to
     * loadAdAtPosition, which loads the next ad; the other values have no follow-up there.
     */
    private enum AdPosition {
        TOP, AFTER_DATE, AFTER_THUMB,MIDDLE, AFTER_CONTENT
    }

    /**
     * Continues the banner chain: after the after-date ad comes the after-thumb ad (skipped for
     * YouTube stories), and after the after-thumb ad comes the middle ad. Example: loadAfterDateAd
     * → callback with AFTER_DATE → loadAfterThumbAd → callback with AFTER_THUMB →
     * loadMiddleAd(pageSource).
     */
    private void loadAdAtPosition(AdPosition adPosition) {
        boolean isYoutubeVideo=false;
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

    /**
     * Destroys a stored banner if it is a Google Mobile Ads AdView, a PubMatic banner or an InMobi
     * banner; null or any other view type is left alone.
     */
    private void destroyAdView(View adView) {
        if (adView != null) {
            if (adView instanceof AdView) {
                ((AdView) adView).destroy();
            } else if (adView instanceof POBBannerView) {
                ((POBBannerView) adView).destroy();
            } else if (adView instanceof InMobiBanner) {
                ((InMobiBanner) adView).destroy();
            }
        }
    }

    /**
     * Hides the loading bar, optionally refetches the story as non-live when online, and in the
     * lite build with no network shows an indefinite No Internet snackbar. Its RETRY action is
     * replaced once shown with one that dismisses and calls onStoryVisible only after the network
     * is back; if the snackbar cannot be built, a toast is shown instead.
     */
    private void checkNetworkAndRetry(boolean reloadIfFailed) {
        try {
            progressBar2.setVisibility(View.GONE);
            if (Helper.isNetworkAvailable(activity) && reloadIfFailed) {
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
     * Rejoins fragments split on <p so each output fragment has as many <tag openings as </tag>
     * closings, re-inserting the <p the split removed. Example for blockquote:
     * [">Intro</p><blockquote>", ">Q1</p>", ">Q2</p></blockquote>"] becomes
     * ">Intro</p><blockquote><p>Q1</p><p>Q2</p></blockquote>". An opening never closed runs past
     * the list end and throws IndexOutOfBoundsException, which splitStoryBody catches by using the
     * unsplit body.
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
            if (startCount != endCount) {// opening and closing tag count for paragraph is not equal
                // so add next paragraph with current paragraph and add the combination in stringList
                String content2 = mContent + "<p" + stringList1.get(location + 1);
                int startCount2 = StringUtils.countMatches(content2,
                        currentTagStart + "");
                int endCount2 = StringUtils.countMatches(content2,
                        currentTagEnd + "");
                if (endCount2 == startCount2) {
                    stringList.add(content2);
                    // location is advanced past the fragment merged in; the for loop's own
                    // increment then moves to the next unmerged one.
                    location++;
                } else {
                    while (endCount2 != startCount2) {// merge paragraphs until opening and closing tag counts are equal
                        location++;
                        content2 = content2 + "<p" + stringList1.get(location + 1);
                        startCount2 = StringUtils.countMatches(content2,
                                currentTagStart + "");
                        endCount2 = StringUtils.countMatches(content2,
                                currentTagEnd + "");
                    }
                    stringList.add(content2);
                    location++;
                }
            } else {
                stringList.add(mContent);
            }
        }

        return stringList;
    }

    /**
     * Shows related stories, excluding any whose post id or guid equals the current story's and
     * any duplicates per Helper.containsStory; the position argument carries the theme's
     * relatedCount. The section is hidden when nothing remains, and tapping an item calls
     * onContentReady.
     */
    private void showRelatedStories(List<NewsStory> relatedStories, int position) {
        if (relatedStories.size() > 0) {
            ArrayList<NewsStory> arrayList = new ArrayList<>();
            for (int i=0; i<relatedStories.size(); i++) {
                NewsStory newsStory = relatedStories.get(i);
                if (!newsStory.getPostId().equalsIgnoreCase(story.postId) && !newsStory.getGuid().equalsIgnoreCase(story.guid)) {
                    if (!Helper.containsStory(arrayList, newsStory)) {
                        arrayList.add(newsStory);
                    }
                }
            }
            // A one-column vertical grid with nested scrolling off, so the list scrolls with the
            // page.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1, RecyclerView.VERTICAL,
                    false);
            moreStoriesRecycler.setLayoutManager(gridLayoutManager);
            mediaAdsAdapter = new RelatedStoryAdapter(position, arrayList, activity, isAdPlaying, new RelatedStoryAdapter.Listener() {
                @Override
                public void onAction() {
                    StoryDetailFragment.this.onContentReady();
                }
            });
            moreStoriesRecycler.setNestedScrollingEnabled(false);
            moreStoriesRecycler.setAdapter(mediaAdsAdapter);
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
     * Final teardown from onDestroy: releases the ads loader and player view, drops the cast
     * player, detaches the WebView touch listeners, clears the header and top ad slots, and
     * cancels the live poll and every pending task on handler.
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
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Binds a story: theme, audio button, view analytics and category broadcast, header, author
     * block, then the HTML body from the two asset templates; without a body the share URL itself
     * is loaded into contentWebView and the body layouts are hidden. isReloading is true for live
     * refreshes, which renders the title as a SpannableString and keeps the body in one WebView.
     * Static ads are set up even when story is null.
     */
    private void bindStory(boolean isReloading) {
        if (story != null) {
            applyTheme();
            try{
                setupAudioButton();
            } catch (Exception e){
                e.printStackTrace();
            }
            // Entity names are joined the same way as in the scroll listener, e.g. A and B give
            // "A, B".
            String entitiesList = "";
            if (story.entitiesArrayList != null && story.entitiesArrayList.size() > 0) {
                for (int i=0; i<story.entitiesArrayList.size(); i++) {
                    entitiesList += story.entitiesArrayList.get(i).getName() + ", ";
                }
                entitiesList = entitiesList.substring(0, entitiesList.length() - 2);
            }
            Analytics.getInstance(activity).trackEvent("story_view", story.postId + " / " + entitiesList);
            ShareTracker.getInstance(this.activity).trackStory(story, entitiesList);
            // the story-view tracker counts the story under its categories (CategorySyncManager, started with the app)
            String[] categoryIds = new String[story.categoryArray.size()];
            for (int i = 0; i < categoryIds.length; i++) {
                categoryIds[i] = story.categoryArray.get(i).getCategoryId();
            }
            CategorySyncManager.INSTANCE.sendTrackBroadcast(story.guid, categoryIds, activity);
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
                    // The template's web-font request for one font family is redirected to the
                    // family named in story_page_font_family; a missing asset leaves lastUrl as it
                    // was and is logged.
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

                // Font placeholders are filled before loadStoryBody fills the body placeholders.
                lastUrl = applyFonts(lastUrl);
                pageSource = applyFonts(pageSource);

                loadStoryBody(lastUrl, pageSource, isReloading);
            } else {
                setupWebView(contentWebView, story.shareUrl, "", 1);
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }
            // Off-screen pages and web-page stories do not request the top banner here.
            if(!story.isWebPage && getUserVisibleHint()) {
                loadTopBannerAd();
            }
        }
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

        if (!getActivity().isFinishing()) {
            fullScreenDialog.show();
        }

    }

    private String buildDateLine() {
        String byline = "";
        String outputPattern = "";
        if (storyTheme.showByLineText && !story.byLine.equalsIgnoreCase("")) {
            byline = story.byLine + storyTheme.byLineSpecialChar;
        }
        SimpleDateFormat originalDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            outputPattern = storyTheme.dateFormat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String byByLine = "Updated: " + Helper.formatStoryDate(story.dateString, outputPattern);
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
                    if (castPlayer != null && castPlayer.isCastSessionAvailable()) {
                        if (Helper.loggingEnabled) {
                            castPlayer.setPlayWhenReady(false);
                            castLayout.setVisibility(View.GONE);
                            resumePlayer();
                            adsLoaded = false;
                            AppLogger.logDebugWithTag(logTag, "imaAdsLoader.addCallback() Pause Vidgyor " + AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable());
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
    public WebView detailWebView;
    private RelativeLayout afterDateAdLayout;
    private ConstraintLayout videoContainer;
    private RelativeLayout overlayLayout;
    private String pageUrl;
    String theme;
    float scaleFactor;
    private EntityAdapter adPresenter;
    private ImaSdkAdsConfig imaSdkAdsConfig;
    private CardView gmailShare;
    private boolean isScrollLoaded = false;
    private boolean autoPlayEnabled = true;

    LiveUpdateHandler liveUpdateHandler = lifecycleTracker;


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
       CHROME CLIENT (SWALLOWS CONSOLE MESSAGES)
       =========================== */
    class ConsoleLogChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage msg) {
            return true;
        }
    }

    private void openLink(String url) {
        if (!AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.isAnchorTagDisable) {
            if (AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.openLinkInWebBrowser) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(i);
            } else {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);

            }
        }

    }

    @NonNull
    private MediaQueueItem buildMediaQueueItem(Uri uri) {
        MediaMetadata defaultMediaMetaData = new MediaMetadata(1);
        defaultMediaMetaData.putString("com.google.android.gms.cast.metadata.TITLE", story.title);
        String imageURl = "";
        if (Helper.isNonEmpty(story.fullImage))
            imageURl = story.fullImage;
        else if (Helper.isNonEmpty(story.thumbImage))
            imageURl = story.thumbImage;
        if (Helper.isNonEmpty(imageURl))
            defaultMediaMetaData.addImage(new WebImage(Uri.parse(imageURl)));
        MediaInfo.Builder mediaBuilder = new MediaInfo.Builder(uri.toString());
        mediaBuilder.setStreamType(1);
        mediaBuilder.setContentType("video/x-unknown");
        mediaBuilder.setMetadata(defaultMediaMetaData);
        MediaInfo mediaInfo = mediaBuilder.build();
        return new MediaQueueItem.Builder(mediaInfo).build();
    }

    private void scheduleShareDialog(final NewsStory story, final boolean trending) {
        delayHandler = new Handler();
        delayedShareRunnable = new Runnable() {
            @Override
            public void run() {
                final DialogFragment fragment = ShareWidgetDialog.FACTORY.newInstance(story, bottomContainer, trending);
                if(getActivity()!=null && isAdded() && !getChildFragmentManager().isDestroyed() && !getActivity().isFinishing()) {

                    if (trending) {
                        Analytics.getInstance(activity).trackEvent("story_widget_trending_story_display", story.postId + " / " + "");
                    } else {
                        Analytics.getInstance(activity).trackEvent("story_widget_share_display", story.postId + " / " + "");
                    }
                    try {
                        fragment.show(getChildFragmentManager(), ShareWidgetDialog.class.getSimpleName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        delayHandler.postDelayed(delayedShareRunnable, 5000);
    }

    // Splits the story body into two halves at paragraph (or div) boundaries
    private String[] splitStoryBody(String htmlBody) {
        try {
            String[] dividedStory = new String[2];
            String firstHalfBody = "";
            String secondHalfBody = "";
            String[] fragments = htmlBody.split("<p");
            boolean hasParagraphs = true;
            if (fragments.length <= 1) {
                hasParagraphs = false;
                fragments = htmlBody.split("<div");
            }
            List<String> fragmentList = new ArrayList<>(Arrays.asList(fragments));
            if (fragmentList.size() > 0 && TextUtils.isEmpty(fragmentList.get(0))) {
                fragmentList.remove(0);
            }
            ArrayList<String> cleanedList = splitHtmlTags(fragmentList, "iframe", hasParagraphs);
            fragmentList.clear();
            fragmentList.addAll(cleanedList);
            cleanedList.clear();

            cleanedList = splitHtmlTags(fragmentList, "blockquote", hasParagraphs);

            int len = cleanedList.size();
            int splitCount = len / 2;

            if (hasParagraphs) {
                for (int i = 0; i < splitCount; i++) {
                    firstHalfBody = appendSegment(cleanedList, firstHalfBody, i, "</p>", "<p");
                }
                for (int j = splitCount; j < cleanedList.size(); j++) {
                    secondHalfBody = appendSegment(cleanedList, secondHalfBody, j, "</p>", "<p");
                }
            }

            if (TextUtils.isEmpty(firstHalfBody)) {
                firstHalfBody = secondHalfBody;
                secondHalfBody = "";
            }
            dividedStory[0] = firstHalfBody;
            dividedStory[1] = secondHalfBody;

            if (TextUtils.isEmpty(firstHalfBody) && TextUtils.isEmpty(secondHalfBody)) {
                dividedStory[0] = story.body;
                dividedStory[1] = "";
            }

            return dividedStory;


        } catch (Exception e) {
            return new String[]{story.body, ""};
        }
    }

    private void openPhotoGallery(String url) {
        Intent i = new Intent(getActivity(), PhotoGalleryActivity.class);
        NewsStory photoStory = new NewsStory(getActivity());
        if (!TextUtils.isEmpty(story.fullTitle)) {
            photoStory.title = story.fullTitle;
        } else {
            photoStory.title = story.title;
        }
        photoStory.shareUrl = story.shareUrl;
        photoStory.thumbImage = url;
        photoStory.fullImage = url;

        Gallery gallery = new Gallery();
        gallery.setImage_url(url);
        gallery.setCaption("");
        photoStory.galleries = new ArrayList<>();
        photoStory.galleries.add(gallery);
        i.putExtra("is_from_detail_page", true);
        i.putExtra("post", photoStory);
        activity.startActivityForResult(i, 11);

    }

    // Re-adds the opening tag when a segment's close and open tag counts differ
    @NonNull
    private String appendSegment(ArrayList<String> segments, String result, int index, String closeTag, String openTag) {
        String segment = segments.get(index);
        int closeCount = StringUtils.countMatches(segment, closeTag);
        int openCount = StringUtils.countMatches(segment, openTag);
        if (segments.get(index).contains(closeTag) && closeCount != openCount) {
            result += openTag + segment;
        } else {
            result += segment;
        }
        return result;
    }

    private void showVideoPopup() {
        AppLogger.logDebugWithTag("Stories", "openVideoPopup");
        RelativeLayout.LayoutParams params;
        ((ViewGroup) videoLayout.getParent()).removeView(videoLayout);
        videoPopupFrame.addView(videoLayout, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isLoaded = true;
        hideVideoViews();
        closeButton.setVisibility(View.VISIBLE);
        playerCard.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels / 2;
        int height = (width * 9) / 16;
        params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(10, 10, 10, 10);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playerCard.setLayoutParams(params);
        if (callbacks != null)
            callbacks.onFullscreenChanged(true);

    }

    private void loadPopularStory() {

        PopularNewsConfig popularNewsConfig = null;
        try{
            if(AppConfiguration.getInstance(activity).platFormConfig.featuresConfig!=null) {
                popularNewsConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.popularNewsConfig;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        int searchDuration= 3;
        if(popularNewsConfig!=null){
            searchDuration = popularNewsConfig.getSearchDuration();
        }
        String popularStoryUrl = AppConfiguration.POPULAR_POST_URL + AppConfiguration.getInstance(activity).websiteKey + "/record/10/duration/"+searchDuration;
        ApiClient.getInstance(activity).get(popularStoryUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    JSONArray items = response.optJSONArray("data");
                    if (items != null && items.length() > 0) {
                        int size = items.length();
                        int randomIndex;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            randomIndex = ThreadLocalRandom.current().nextInt(0, size);
                        } else {
                            Random r = new Random();
                            randomIndex = r.nextInt(size);
                        }

                        NewsStory story = new NewsStory(items.optJSONObject(randomIndex));
                        scheduleShareDialog(story, true);
                    }
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, false, false);

    }

    private void setupWebView(WebView wv, String baseUrl, String htmlContent, final int from) {

        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDomStorageEnabled(false);

        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCacheEnabled(false);
        settings.setGeolocationEnabled(false);

        wv.addJavascriptInterface(new HtmlBridge(activity), "appendHTML");

        if (theme.equalsIgnoreCase("night mode")) {
            rootLayout.setBackgroundColor(Color.BLACK);
            wv.setBackgroundColor(Color.BLACK);
        } else {
            rootLayout.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(activity).design.storyDetailTheme.backgroundColor));
            wv.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(activity).design.storyDetailTheme.backgroundColor));
        }

        wv.setOnTouchListener(this);

        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!isPageLoaded) {
                    isPageLoaded = true;
                    if (progressBar2 != null) {
                        progressBar2.setProgress(100);
                        progressBar2.setVisibility(View.GONE);
                    }

                    showCategories();
                    setupCommentsButton();
                    scheduleLoadContent();
                }
                if (getUserVisibleHint()) {
                    if (((from == 1) && !Helper.isNonEmpty(searchQuery)) || (from == 2 && Helper.isNonEmpty(searchQuery))) {
                        setupReadMoreToggle();
                    }
                    updateStoryTheme();
                }
            }



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar2 != null) {
                    progressBar2.setProgress(0);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (progressBar2 != null) {
                    progressBar2.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ((url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".jpeg"))) {
                    openPhotoGallery(url);
                } else if (url.startsWith("http://inner_html_call")) {
                    scheduleLoadContent();
                } else if (!story.isWebPage) {
                    if (url.contains("/")) {
                        ShareTracker.getInstance(activity).trackLink(story, url);
                        String idString = Helper.extractTrailingDigits(url);
                        if (idString != null && !TextUtils.isEmpty(idString) && TextUtils.isDigitsOnly(idString) && storyTheme != null && storyTheme.isSearchPost()) {
                            Helper.openStoryByGuid(getActivity(), idString);
                        } else {
                            openLink(url);
                        }
                    }
                } else {
                    return false;
                }
                return true;
            }
        });

        if (Helper.isNonEmpty(htmlContent)) {
            wv.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);
        } else {
            wv.loadUrl(baseUrl);
        }

        StoryDetailTheme storyThemeRef = storyTheme;

        if (storyThemeRef.isWebViewVisible && !TextUtils.isEmpty(storyThemeRef.webViewUrl)) {

            WebSettings settings2 = detailWebView.getSettings();
            settings2.setJavaScriptEnabled(true);
            settings2.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings2.setDomStorageEnabled(false);

            settings2.setLoadsImagesAutomatically(true);
            settings2.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings2.setAppCacheEnabled(false);
            detailWebView.setWebViewClient(new WebViewClient());
            detailWebView.setVisibility(View.VISIBLE);
            detailWebView.loadUrl(storyTheme.webViewUrl);

            if (!TextUtils.isEmpty(storyTheme.webViewPos)) {
                if (storyTheme.webViewPos.equalsIgnoreCase("above_related")) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) detailWebView.getLayoutParams();
                    params.removeRule(RelativeLayout.BELOW);
                    detailWebView.setLayoutParams(params);
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) relatedContainer.getLayoutParams();
                    params2.addRule(RelativeLayout.BELOW, com.disha.thedishaapp.R.id.storyWebView2);
                    relatedContainer.setLayoutParams(params2);
                }
            }
        } else {
            detailWebView.setVisibility(View.GONE);
        }

        wv.setWebChromeClient(new ConsoleLogChromeClient());
    }

    private void loadStory(Context context, String postId, final boolean isLive)
    {
        String URL = AppConfiguration.POST_BY_ID_URL + postId + "/token/" + AppConfiguration.getInstance(context).websiteKey + "/object/full";
        if(isLive){
            URL += "/live/1";
        }
        ApiClient.getInstance(context).get(URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {
                        if (response.getBoolean("status")) {
                            JSONObject data = response.getJSONObject("data");
                            NewsStory s = new NewsStory(data);
                            if (s.body != null && !TextUtils.isEmpty(s.body)) {
                                story = s;
                                try {
                                    if (callbacks != null && story != null) {
                                        callbacks.onStoryChanged(story);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                bindStory(isLive);
                            }
                        } else {
                            checkNetworkAndRetry(false);
                        }
                    } catch (Exception e) {
                        checkNetworkAndRetry(false);
                    }

                } else {
                    checkNetworkAndRetry(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                checkNetworkAndRetry(false);

            }
        }, true, false);
    }

    private void pollLiveStory() {
        if (isLiveStory) {
            AppLogger.logErrorWithTag("api-call", "in-handler");
            loadStory(activity, story.postId, isLiveStory);
            int rate = storyTheme.liveStoryUpdateRate * 1000;
            liveUpdateHandler.postDelayed(hideControlsTask,
                    rate);
        }
    }

    private void releasePlayer2() {
        if (playerView != null && exoPlayer != null) {
            AppLogger.logError("exo-  paused");
            savedWindowIndex = exoPlayer.getCurrentWindowIndex();
            contentPosition = Math.max(0, exoPlayer.getContentPosition());
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            isExoInitialized = false;
            if (Helper.promoBannerShown) {
                clearCastPlayer(0);
                castLayout.setVisibility(View.GONE);
                Helper.promoBannerShown = false;
            }
            setAudioFocus(false);
        }
    }

    private void hideVideoViews() {
        PlayerControlView controls = playerControls;
        if (controls != null) {
            controls.hide();
        }
        controllerLayout.setVisibility(View.GONE);
        bottomControlsLayout.setVisibility(View.GONE);
        adContainer2.setVisibility(View.GONE);
        commentsView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        actionsView.setVisibility(View.GONE);

    }

    private void pausePlayer2() {

        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    private void hideImages() {
        galleryContainer.setVisibility(View.GONE);
        storyImage.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
    }

    private String readStream(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuffer buffer = new StringBuffer();
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    private void hideOverlay() {
        overlayLayout.setVisibility(View.GONE);
    }

    private View loadingLinearLayout;
    private DescriptionTextView detailText;
    private DescriptionTextView bodyText;
    private TitleTextView relatedTV;
    private String descColor;
    private TitleTextView tagsTV;
    private TitleTextView entityTV;
    private TextView readTimeTV;
    private StoryTitleTextView titleText;
    private float storyFontSizeOffset;
    private ImageView newsImageView;
    private LinearLayout relatedNewsLayout;
    private ImageView galleryIV;
    private LinearLayout webviewLayout;
    private ImageView thumbnailImageView;
    private BylineTextView byAndTime;
    private FrameLayout storyImageFL;
    private TextView readMoreButton;
    private UserSession userSession;
    private FrameLayout nativeVideoPlayerFL;
    private FrameLayout jwplayerFL;
    private TextView excerptText;
    private FrameLayout webviewContentFL;
    private FrameLayout parentContentFL;
    private ConstraintLayout clPlayerYT;
    private ConstraintLayout clPlayerJW;
    private ImageView youtubeButton;
    private LinearLayout photoDescriptionLayout;
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    boolean readMoreEnabled;
    private LinearLayout youtubeContainer;
    private LinearLayout inflatedLayout;
    private LinearLayout aboveWebViewAdContainer;
    private boolean isContentReady;
    public WebView webViewFetchDetail;
    private TextView authorNameTV;
    String themeMode;
    SharedPreferences fontPrefs;
    private ImageView liveImageView;
    private CardView fbShareCV;
    private ProgressBar progressBarAfterLoading;
    private CardView mailShareCV;
    private CardView twitterShareCV;
    private CardView whatsappShareCV;
    private boolean isNightMode;
    private Button commentBT;
    private LinearLayout storyBoxAdContainer;
    private RelativeLayout storyBoxAdLayout;
    private CardView liveCardView;
    private int selectedColour;
    private RecyclerView relatedNewsRV;
    private RecyclerView tagsRV;
    private TextView photoDescriptionTV;
    private RecyclerView entitiesRV;
    private TextView byLabelTV;
    private Activity context;
    private RecyclerView categoriesRV;
    private TextView bySourceTV;
    private ProgressBar pbStory;
    private ImageView bySourceIV;
    private LinearLayout storyContentLayout;
    int currentIndex = 0;
    private boolean isStoryLoaded = false;
    private boolean reloadPending = false;

    private void applyReadMoreStyle() {
        ToolbarConfig toolbarConfig = AppConfiguration.getInstance(context).design.toolbarConfig;

        String captionTextColor, captionBgColor;
        String shade = "#00FFFFFF";

        if (isNightMode) {
            shade = "#00000000";
            captionBgColor = "#bcbbbd";
            captionTextColor = "#000000";
        } else if (toolbarConfig != null) {
            captionBgColor = toolbarConfig.toolbarColor;
            captionTextColor = toolbarConfig.categoryLabelFontColor;
            if (Helper.isNonEmpty(captionBgColor) && captionBgColor.equalsIgnoreCase("#ffffff")) {
                captionBgColor = "#000000";
                captionTextColor = "#ffffff";
            }
        } else {
            captionBgColor = "#000000";
            captionTextColor = "#ffffff";
        }

        GradientDrawable btnBg = new GradientDrawable();
        readMoreButton.setTextColor(Color.parseColor(captionTextColor));
        btnBg.setColor(Color.parseColor(captionBgColor));
        btnBg.setCornerRadius(50f);
        btnBg.setStroke(4, 0);
        readMoreButton.setBackground(btnBg);

        String[] bottomColor = new String[]{shade, backgroundColor};
        Helper.applyGradientBackground(readMoreLayout, bottomColor);
    }

    private void onContentReady() {
        isContentReady = true;
        if (youtubeVisible) {
            removeYoutubeFragment();
        }
        clearCastPlayer(0);
    }

    private void setupReadMoreToggle() {
        if (!contentLoaded && context != null) {
            // Collapse long stories behind the read-more button once the layout has been measured.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int containerHeight = webviewLayout.getMeasuredHeight();
                    int contentHeight = contentWebView.getContentHeight();
                    AppLogger.logErrorWithTag("webviewsHeight", "parent height- " + containerHeight +
                            "webView1 height- " + contentWebView.getMeasuredHeight() +
                            "webView2 height- " + webView.getMeasuredHeight());
                    int minHeight = (int) context.getResources().getDimension(R.dimen.read_more_height);
                    if (readMoreEnabled && containerHeight >= minHeight) {
                        webView.setVisibility(View.GONE);
                        storyBoxAdLayout.setVisibility(View.GONE);
                        readMoreButton.setVisibility(View.VISIBLE);
                        readMoreLayout.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                minHeight
                        );

                        webviewContentFL.setLayoutParams(params);
                        readMoreLayout.setOnClickListener(v -> {
                            loadAfterDateAd();
                            webView.setVisibility(View.VISIBLE);
                            storyBoxAdLayout.setVisibility(View.VISIBLE);
                            readMoreButton.setVisibility(View.GONE);
                            readMoreLayout.setVisibility(View.GONE);
                            LinearLayout.LayoutParams expandedParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            webviewContentFL.setLayoutParams(expandedParams);
                        });
                    }
                    contentLoaded = true;
                }
            }, 110);
        }
    }

    private void hideStoryViews() {
        detailText.setVisibility(View.GONE);
        bodyText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        newsImageView.setVisibility(View.GONE);
        byAndTime.setVisibility(View.GONE);
        storyImageFL.setVisibility(View.GONE);
        youtubeButton.setVisibility(View.GONE);
        readTimeTV.setVisibility(View.GONE);
    }

    private void removeYoutubeFragment() {
        try {
            if (youTubePlayerFragment != null) {
                if (youTubePlayer != null) {
                    currentIndex = youTubePlayer.getCurrentTimeMillis();
                }
                getChildFragmentManager()
                        .beginTransaction()
                        .remove(youTubePlayerFragment)
                        .commitAllowingStateLoss();
                youTubePlayerFragment = null;
                youtubeContainer.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void destroyAdView2(View adView) {
        if (adView != null && adView instanceof AdView) {
            ((AdView) adView).resume();
        }
    }

    private void loadStoryIfVisible() {
        if (story != null && isLiveStory) {
            if (getUserVisibleHint()) {
                pollLiveStory();
                firstLoad = false;
            }
        }
    }

    private void resumePlayer2() {
        if (exoPlayer != null && !exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private void bindViews(LayoutInflater inflater, ViewGroup container) {
        isStoryLoaded = false;
        context = getActivity();
        pbStory = (ProgressBar) rootLayout.findViewById(R.id.progress_bar);
        progressBar = pbStory;
        storyContentLayout = (LinearLayout) rootLayout.findViewById(R.id.storyScrollViewLayout);
        loadingLinearLayout = context.getLayoutInflater().inflate(R.layout.view_loading_video, null);
        videoLayout = (ViewGroup) rootLayout.findViewById(R.id.videoLayout);
        photoDescriptionTV = (TextView) rootLayout.findViewById(R.id.photoDescriptionTV);
        captionText = photoDescriptionTV;
        detailText = (DescriptionTextView) rootLayout.findViewById(R.id.storyDesc);
        descriptionView = detailText;
        bodyText = (DescriptionTextView) rootLayout.findViewById(R.id.storyDesc1);
        descriptionView2 = bodyText;
        webView = (NestedWebView) rootLayout.findViewById(R.id.storyWebView1);
        contentWebView = (NestedWebView) rootLayout.findViewById(R.id.storyWebView);
        webViewFetchDetail = (WebView) rootLayout.findViewById(R.id.storyWebView2);
        detailWebView = webViewFetchDetail;
        titleText = (StoryTitleTextView) rootLayout.findViewById(R.id.storyTitle);
        titleView = titleText;
        excerptText = (TextView) rootLayout.findViewById(R.id.excerptTV);
        excerptView = excerptText;
        relatedTV = (TitleTextView) rootLayout.findViewById(R.id.relatedTV);
        headingView = relatedTV;
        tagsTV = (TitleTextView) rootLayout.findViewById(R.id.tagsTV);
        tagsTitle = tagsTV;
        entityTV = (TitleTextView) rootLayout.findViewById(R.id.entityTV);
        entitiesTitle = entityTV;
        tagsRV = (RecyclerView) rootLayout.findViewById(R.id.storyTagsRV);
        tagsRecycler = tagsRV;
        entitiesRV = (RecyclerView) rootLayout.findViewById(R.id.entitiesRV);
        entitiesRecycler = entitiesRV;
        categoriesRV = (RecyclerView) rootLayout.findViewById(R.id.categoryRV);
        categoryRecycler = categoriesRV;
        newsImageView = (ImageView) rootLayout.findViewById(R.id.storyThumbImage);
        storyImage = newsImageView;
        galleryIV = (ImageView) rootLayout.findViewById(R.id.galleryIV);
        galleryIcon = galleryIV;
        thumbnailImageView = (ImageView) rootLayout.findViewById(R.id.storyThumbCentreImageView);
        thumbnailView = thumbnailImageView;
        centreThumbImage = thumbnailImageView;
        thumbnailImageView.setVisibility(View.GONE);
        byAndTime = (BylineTextView) rootLayout.findViewById(R.id.byAndTime);
        bylineView = byAndTime;
        readTimeTV = (TextView) rootLayout.findViewById(R.id.storyReadTime);
        readTimeView = readTimeTV;
        if (Helper.getStringPref(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY").equalsIgnoreCase("826885342")) {
            byAndTime.setGravity(Gravity.END);
            readTimeTV.setGravity(Gravity.END);
        }
        storyImageFL = (FrameLayout) rootLayout.findViewById(R.id.frameforImage);
        galleryContainer = storyImageFL;
        relatedNewsRV = (RecyclerView) rootLayout.findViewById(R.id.moreStoriesLayoutRV);
        moreStoriesRecycler = relatedNewsRV;
        parentContentFL = rootLayout.findViewById(R.id.parentContentFL);
        webviewContentFL = rootLayout.findViewById(R.id.webviewContentFL);
        nativeVideoPlayerFL = rootLayout.findViewById(R.id.nativeVideoPlayer);
        nativeVideoFrame = nativeVideoPlayerFL;
        jwplayerFL = rootLayout.findViewById(R.id.JwVideoPlayer);
        clPlayerYT = (ConstraintLayout) rootLayout.findViewById(R.id.playerRL);
        clPlayerJW = (ConstraintLayout) rootLayout.findViewById(R.id.JWplayerRL);
        youtubeButton = (ImageView) rootLayout.findViewById(R.id.youtubeButton);
        playIcon = youtubeButton;
        youtubeContainer = (LinearLayout) rootLayout.findViewById(R.id.youtube_container);
        relatedNewsLayout = (LinearLayout) rootLayout.findViewById(R.id.relatedLL);
        relatedLayout = relatedNewsLayout;
        relatedContainer = relatedNewsLayout;
        webviewLayout = (LinearLayout) rootLayout.findViewById(R.id.webviewLL);
        tagsLayout = (LinearLayout) rootLayout.findViewById(R.id.storyTagsLL);
        entitiesLayout = (LinearLayout) rootLayout.findViewById(R.id.entitiesLL);
        scrollView = (NestedScrollView) rootLayout.findViewById(R.id.storyScrollView);
        commentBT = (Button) rootLayout.findViewById(R.id.commentBT);
        commentButton = commentBT;
        storyBoxAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.story_box_ad_layout);
        storyBoxAdContainer = (LinearLayout) storyBoxAdLayout.findViewById(R.id.linearLayout);
        inflatedLayout = (LinearLayout) rootLayout.findViewById(R.id.inflatedLL);
        bottomContainer = inflatedLayout;
        socialIconsLayout = (LinearLayout) rootLayout.findViewById(R.id.socialShareLL);
        photoDescriptionLayout = (LinearLayout) rootLayout.findViewById(R.id.photoDescriptionLL);
        captionLayout = photoDescriptionLayout;
        fbShareCV = (CardView) rootLayout.findViewById(R.id.fbShareCV);
        mailShareCV = (CardView) rootLayout.findViewById(R.id.mailShareCV);
        twitterShareCV = (CardView) rootLayout.findViewById(R.id.twitterShareCV);
        whatsappShareCV = (CardView) rootLayout.findViewById(R.id.whatsappShareCV);
        facebookShare = fbShareCV;
        gmailShareCard = mailShareCV;
        cardView = twitterShareCV;
        galleryCardView = whatsappShareCV;
        liveCardView = (CardView) rootLayout.findViewById(R.id.liveCardLayout);
        liveCard = liveCardView;
        bottomAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.bottom_ad_layout);
        bottomAdContainer = (LinearLayout) bottomAdLayout.findViewById(R.id.linearLayout);
        bannerAdLayout = bottomAdContainer;
        adLoader2 = new BannerAdManager(null, context, false, true);
        topAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.top_ad_layout);
        topAdLayout2 = topAdLayout;
        topAdContainer = (LinearLayout) topAdLayout.findViewById(R.id.linearLayout);
        afterDateAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.afterDateAdViewRL);
        afterDateLayout = afterDateAdLayout;
        afterDateAdContainer = (LinearLayout) afterDateAdLayout.findViewById(R.id.linearLayout);
        afterThumbLayout = (RelativeLayout) rootLayout.findViewById(R.id.afterThumbAdViewRL);
        afterThumbAdLayout = (LinearLayout) afterThumbLayout.findViewById(R.id.linearLayout);
        aboveWebViewAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.aboveWebViewAdViewRL);
        aboveWebViewAdContainer = (LinearLayout) aboveWebViewAdLayout.findViewById(R.id.linearLayout);
        bottomLayout = (LinearLayout) rootLayout.findViewById(R.id.bottomLL);
        topLayout = (LinearLayout) rootLayout.findViewById(R.id.topLL);
        readMoreButton = (TextView) rootLayout.findViewById(R.id.rmBT);
        readMoreLayout = (LinearLayout) rootLayout.findViewById(R.id.rmLL);
        readMoreLayout.setVisibility(View.GONE);
        readMoreButton.setVisibility(View.GONE);
        bottomAdContainer.setVisibility(View.GONE);
        castLayout = (RelativeLayout) rootLayout.findViewById(R.id.castingMszRL);
        progressBarAfterLoading = (ProgressBar) rootLayout.findViewById(R.id.progressBar2);
        progressBar2 = progressBarAfterLoading;

        authorNameTV = (TextView) rootLayout.findViewById(R.id.authorNameTV);
        adLabel = authorNameTV;
        authorDesc = (TextView) rootLayout.findViewById(R.id.authorDescTV);
        authorLayout = (RelativeLayout) rootLayout.findViewById(R.id.authorRL);
        authorImage = (ImageView) rootLayout.findViewById(R.id.authorIV);

        byLabelTV = (TextView) rootLayout.findViewById(R.id.bySourceImageTV);

        byLabelView = byLabelTV;
        bySourceTV = (TextView) rootLayout.findViewById(R.id.bySourceNameTV);
        bySourceName = bySourceTV;
        bySourceIV = (ImageView) rootLayout.findViewById(R.id.bySourceImageIV);
        errorTextView = rootLayout.findViewById(R.id.videoErrorTV);
        errorTextView.setOnClickListener(v -> {
            errorTextView.setVisibility(View.GONE);
            Uri uri = Uri.parse(story.youTubeUrl);
            if (isYoutubeUri(uri)) {
                youtubeContainer.setVisibility(View.VISIBLE);
                startYouTubeIfNeeded(false);
            } else {
                errorTextView.setVisibility(View.GONE);
            }
        });
        int selectColorFromXml = Helper.getDarkToolbarColor(context, AppConfiguration.getInstance().design);
        if (selectColorFromXml == 0) {
            pbStory.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.primaryDark), PorterDuff.Mode.SRC_IN);
        } else {
            pbStory.getIndeterminateDrawable().setColorFilter(selectColorFromXml, PorterDuff.Mode.SRC_IN);
        }
        loadThemeAndAds();
    }

    private void applyTheme() {
        themeMode = prefs.getString("mode", "day mode");
        theme = themeMode;
        if (themeMode.equalsIgnoreCase("night mode")) {
            bylineColor = "#aaaaaa";
            descColor = "#eeeeee";
            titleColor = "#ffffff";
            backgroundColor = "#000000";
            isNightMode = true;
        } else {
            isNightMode = false;
            backgroundColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.backgroundColor;
            titleColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.titleFontColor;
            descColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.descFontColor;
            bylineColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.byLineFontColor;
        }
        linkColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.linkColor;
        accentColor = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.liveHeadingColor;
        cachedSource = descColor;

        titleText.setTextColor(Color.parseColor(titleColor));
        detailText.setTextColor(Color.parseColor(descColor));
        bodyText.setTextColor(Color.parseColor(descColor));
        byAndTime.setTextColor(Color.parseColor(bylineColor));
        readTimeTV.setTextColor(Color.parseColor(bylineColor));
        try {
            storyFontSizeOffset = fontPrefs.getInt("fontSize", 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        titleFontSize = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.titleFontSizeForMobile + storyFontSizeOffset;
        lineSpacing = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.lineSpacing;
        bylineFontSize = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.bylineFontSizeForMobile + storyFontSizeOffset;
        bodyTextSize = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.descFontSizeForMobile + storyFontSizeOffset;
        lineHeight = Float.valueOf(AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.lineHeight);
        rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        AppLogger.logDebugWithTag(logTag, "story Background: " + backgroundColor);
        applyReadMoreStyle();
        try {
            if (firstLoad && isStoryLoaded || reloadPending) {
                reloadPending = false;
                loadRelatedNews();
                showTags();
                showEntities();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    private RelativeLayout videoPopupFrame;
    private RelativeLayout videoPopupLayout;
    private View nextButton;
    private View fastForwardButton;
    private View previousButton;
    private View rewindButton;
    private View afterThumbAdView;
    private ImageView fullScreenImage;
    private ConstraintLayout contentLayout;
    private TextView infoTextView;
    private boolean isFirstPlayback = true;
    private FrameLayout fullScreenButton;


    private View loadBannerAd(ViewGroup adLayout, String tag, AdConfig adConfig, AdPosition position) {
        View adContainer = null;
        if (activity != null) {

            if (appAdsConfig == null || !appAdsConfig.isStatus() ||
                    appAdsConfig.feedsAdsConfig == null || appAdsConfig.feedsAdsConfig.status) {
                adLayout.removeAllViews();
                if (appAdsConfig != null && appAdsConfig.isStatus()) {
                    if (adConfig != null && adConfig.isEnable()) {
                        String adId = adConfig.getAdUnitID();
                        AppLogger.logDebugWithTag("Stories", "after date adId: " + adId);
                        adContainer=adLoader2.loadCustomSizeBanner(new AdSize(Integer.parseInt(adConfig.getWidth()),
                                Integer.parseInt(adConfig.getHeight())), adId, adConfig.getPubmaticAdUnitID(),story,
                                false,true, tag, adLayout instanceof LinearLayout ? (LinearLayout) adLayout : (LinearLayout) adLayout.findViewById(R.id.linearLayout), new BannerAdCallback() {
                                    @Override
                                    public void onFailure(String error) {

                                        loadAdAtPosition(position);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        loadAdAtPosition(position);
                                    }
                                }, adConfig.getAdType());
                        adLayout.setVisibility(View.VISIBLE);
                    } else {
                        loadAdAtPosition(position);
                    }
                }
                return adContainer;
            }
        }
        Analytics.getInstance(activity)
                .trackEvent("banner", StoryDetailFragment.class.getName() + " / " + tag + " / " + "feed_config_disable" + " / " + "banner_ad_failure");
        return null;
    }
    private void initPlayer(Uri uri) {
         if (getUserVisibleHint()) {
             setAudioFocus(true);

             playerView = (PlayerView) rootLayout.findViewById(R.id.playerView);
             playerControls = (PlayerControlView) rootLayout.findViewById(R.id.cast_control_view);
             playerControls.show();
             playerControls.setVisibility(View.VISIBLE);

             bottomControlsLayout = playerControls.findViewById(R.id.exoBottomLL);
             controllerLayout = playerControls.findViewById(R.id.exo_controllerLL);
             actionsView = playerControls.findViewById(R.id.exoActionsLL);
             dividerView = playerControls.findViewById(R.id.exoDividerV);
             commentsView = playerControls.findViewById(R.id.exoCommentsLL);
             adContainer2 = playerControls.findViewById(R.id.exoAdContainerLL);
             nextButton = playerControls.findViewById(R.id.exo_next);
             previousButton = playerControls.findViewById(R.id.exo_prev);
             rewindButton = playerControls.findViewById(R.id.exo_rew);
             fastForwardButton = playerControls.findViewById(R.id.exo_ffwd);

             videoPopupLayout = (RelativeLayout) rootLayout.findViewById(R.id.videoPopupRL);
             videoPopupFrame = (RelativeLayout) rootLayout.findViewById(R.id.videoPopupFL);

             TextView titleTextView = (TextView) rootLayout.findViewById(R.id.videoPopupTitleTV);
             titleTextView.setText(story.title);
             playerCard = (CardView) rootLayout.findViewById(R.id.videoPopupCL);
             playerCard.setVisibility(View.GONE);
             closeButton = (ImageView) rootLayout.findViewById(R.id.pipCrossIB);

             fullScreenImage = (ImageView) rootLayout.findViewById(R.id.fullScreenIV);

             fullScreenLayout = (RelativeLayout) rootLayout.findViewById(R.id.fullScreenRL);
             castButton = (MediaRouteButton) playerControls.findViewById(R.id.media_route_button);
             if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isChromeCast) {
                 castButton.setVisibility(View.VISIBLE);
                 castButton.setClickable(false);
                 CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), castButton);
                 MediaRouteButton castButtonCasting = (MediaRouteButton) rootLayout.findViewById(R.id.media_route_button_casted);
                 CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), castButtonCasting);
             } else {
                 castButton.setVisibility(View.GONE);
             }
             if (isLoaded) {
                 showVideoPopup();
             } else {
                 closeVideoPopup();
             }


             playerView.setOnTouchListener((v, event) -> {
                 if (playerControls.isVisible()) {
                     playerView.hideController();
                     playerControls.hide();
                 } else {
                     playerView.showController();
                     playerControls.show();
                 }
                 return false;
             });

             controlDispatcher = new DefaultControlDispatcher();

             closeButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     pausePlayer();
                     closeVideoPopup();
                 }
             });
             fullScreenLayout.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (fullScreenImage.getVisibility() == View.VISIBLE) {
                         fullScreenImage.setVisibility(View.INVISIBLE);
                         fullScreenLayout.setBackgroundColor(Color.TRANSPARENT);
                     } else {
                         fullScreenImage.setVisibility(View.VISIBLE);
                         fullScreenLayout.setBackgroundColor(Color.parseColor("#4D000000"));
                     }
                 }
             });
             fullScreenImage.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     showControls();
                     enterFullscreen(true);
                 }
             });
             // Set up the fullscreen dialog and the fullscreen button of the controller
             initFullScreenDialog();
             initFullScreenButton();

             DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity,
                     Util.getUserAgent(activity, getString(R.string.app_name)));
             DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory)
                     .setAdsLoaderProvider(adsConfiguration -> adsLoader)
                     .setAdViewProvider(playerView);


             exoPlayer = new SimpleExoPlayer.Builder(activity).setMediaSourceFactory(mediaSourceFactory).build();
             playerView.setPlayer(exoPlayer);
             playerControls.setPlayer(exoPlayer);

             String userAgent = activity != null ? Util.getUserAgent(activity, getResources().getString(R.string.app_name)) : null;
             DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, null, 8000, 8000, true);
             DefaultDataSourceFactory dataSourceFactory1 = new DefaultDataSourceFactory(activity, null, defaultHttpDataSourceFactory);


             MediaSource videoSource = buildMediaSource(uri, dataSourceFactory1);

            boolean haveStartPosition = savedWindowIndex != C.INDEX_UNSET;

             if (haveStartPosition) {
                 exoPlayer.seekTo(savedWindowIndex, contentPosition);
             }
            if (adsLoader != null && imaAdsConfig != null && imaAdsConfig.isImaAdsEnable()) {
                adsLoader.setPlayer(exoPlayer);
                Uri mAdTagUri = Uri.parse(imaAdsConfig.getAdCode());
                MediaItem mediaItem = new MediaItem.Builder()
                        .setUri(uri)
                        .setAdTagUri(mAdTagUri)
                        .build();
                exoPlayer.setMediaItem(mediaItem);
                exoPlayer.prepare();
            }else {
                exoPlayer.prepare(videoSource, !haveStartPosition, false);
            }


             if (!adsLoaded) {
                 exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
             }

             exoPlayer.addListener(new Player.EventListener() {

                 @Override
                 public void onPlayerError(ExoPlaybackException error) {
                     if (Helper.isNetworkAvailable(activity)) {
                         switch (error.type) {
                             case ExoPlaybackException.TYPE_SOURCE:
                                 AppLogger.logErrorWithTag("exoUri", "TYPE_SOURCE: " + error.getSourceException().getMessage());
                                 relatedLayout.setVisibility(View.VISIBLE);
                                 startYouTubeIfNeeded(false);
                                 break;

                             case ExoPlaybackException.TYPE_RENDERER:
                                 relatedLayout.setVisibility(View.VISIBLE);
                                 startYouTubeIfNeeded(false);
                                 AppLogger.logErrorWithTag("exoUri", "TYPE_RENDERER: " + error.getRendererException().getMessage());
                                 break;

                             case ExoPlaybackException.TYPE_UNEXPECTED:
                                 AppLogger.logErrorWithTag("exoUri", "TYPE_UNEXPECTED: " + error.getUnexpectedException().getMessage());
                                 errorTextView.setVisibility(View.VISIBLE);
                                 releasePlayer2();
                                 errorTextView.setText("Some thing went wrong\nTap to retry");
                                 break;
                         }
                     } else {
                         errorTextView.setVisibility(View.VISIBLE);
                         releasePlayer2();
                         errorTextView.setText("No Internet Connection\nTap to retry");
                     }
                 }

                 @Override
                 public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
                 }

                 @Override
                 public void onLoadingChanged(boolean isLoading) {

                 }

                 @Override
                 public void onRepeatModeChanged(int repeatMode) {
                 }

                 @Override
                 public void onSeekProcessed() {
                 }

                 @Override
                 public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                 }

                 @Override
                 public void onPositionDiscontinuity(int reason) {
                     AppLogger.logErrorWithTag("exoUri", "onPositionDiscontinuity: " + reason);
                 }

                 @Override
                 public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                     AppLogger.logErrorWithTag("exoUri", "onPlaybackParametersChanged: " + playbackParameters.pitch);
                 }

                 @Override
                 public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                 }

                 @Override
                 public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                     if (playWhenReady) {
                         // Screen will stay on during playback.
                         activity.getWindow().addFlags(
                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                     } else {
                         // Allow the screen to turn off.
                         activity.getWindow().clearFlags(
                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                     }
                     AppLogger.logDebugWithTag(logTag, "exo playbackState- " + playbackState + " playWhenReady-" + playWhenReady);
                     if (playbackState == Player.STATE_IDLE && exoPlayer != null) {
                         savedWindowIndex = exoPlayer.getCurrentWindowIndex();
                         contentPosition = Math.max(0, exoPlayer.getContentPosition());
                         forceRefresh = true;
                     }

                     if (playbackState == Player.STATE_BUFFERING) {
                         progressBar.setVisibility(View.VISIBLE);
                     } else {
                         progressBar.setVisibility(View.INVISIBLE);
                     }

                     if (playbackState == Player.STATE_READY) {
                         progressBar.setVisibility(View.GONE);
                         castButton.setClickable(true);
                         // Log the playback only once
                         if (isFirstPlayback) {
                             Analytics.getInstance(activity).trackEvent("video_played", story.title + " / " + story.postId + " / " + story.youTubeUrl + " / " + story.guid);
                             isFirstPlayback = false;
                         }
                         AppLogger.logDebugWithTag(logTag,"onPlayerStateChanged Pause Vidgyor "+
                                 AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable());
                         if (AppConfiguration.getInstance().platFormConfig.featuresConfig!=null &&
                                 AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig()!=null
                                 && AppConfiguration.getInstance().platFormConfig.featuresConfig.getVidgyorConfig().isVidgyorEnable()) {
                             AppLogger.logDebugWithTag(logTag, "onPlayerStateChanged() Pause Vidgyor");
                             new LiveTVFullScreenActivity().b0();
                         }
                     }
                 }
             });

         }
    }

    final void loadAfterDateAd() {

        AdConfig adConfig = null;
        afterDateLayout.setVisibility(View.VISIBLE);
        FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
        if (feedsAdsConfig != null && feedsAdsConfig.status) {
            ProgrammaticAdsConfig programmaticAdsConfig = appAdsConfig.feedsAdsConfig.programmaticAdsConfig;
            if (programmaticAdsConfig != null && programmaticAdsConfig.getAfterDateAdConfig() != null) {
                adConfig = appAdsConfig.feedsAdsConfig.programmaticAdsConfig.getAfterDateAdConfig();
            }
        }
        afterDateAdView = loadBannerAd(afterDateAdLayout, "Banner - in after date",
                adConfig, AdPosition.AFTER_DATE);
    }
    private void initFullScreenButton() {
        PlayerControlView controlView = rootLayout.findViewById(R.id.cast_control_view);
        fullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
        fullScreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isFullscreen) {
                    enterFullscreen(false);
                } else {
                    exitFullscreen();
                }
            }
        });
    }

    private void loadAfterThumbAd() {
        AdConfig adConfig = null;
        afterThumbLayout.setVisibility(View.VISIBLE);
        FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
        if (feedsAdsConfig != null && feedsAdsConfig.status) {
            ProgrammaticAdsConfig programmaticAdsConfig = appAdsConfig.feedsAdsConfig.programmaticAdsConfig;
            if (programmaticAdsConfig != null && programmaticAdsConfig.getAfterThumbAdConfig() != null) {
                adConfig = appAdsConfig.feedsAdsConfig.programmaticAdsConfig.getAfterThumbAdConfig();

            }
        }
        afterThumbAdView = loadBannerAd(afterThumbAdLayout, "Banner - in after thumb",
                adConfig, AdPosition.AFTER_THUMB);
    }
    private void initFullScreenDialog() {

        fullScreenDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Overscan) {
            @Override
            public void onBackPressed() {
                if (isFullscreen) {
                    if (setupJwPlayer()) {
                        exitFullscreenLayout();
                    } else {
                        exitFullscreen();
                    }
                }
                super.onBackPressed();
            }
        };
    }
    private String titleFontPath;
    private String bylineFontPath;
    private TagAdapter tagsAdapter;
    private CategoryLabelAdapter categoryAdapter;
    private ConstraintLayout storyLayout;
    private String currentColor;
    private boolean castTriggered = false;
    private boolean pendingVideoStart;
    private boolean videoInitialized;


    private Runnable pollLiveStoryRunnable = new Runnable() {
        @Override
        public void run() {
            pollLiveStory();
        }
    };

    private String applyFonts(String html) {

        titleFontPath = Helper.readAssetFile(activity, "fonts/titlefont.ttf");
        bylineFontPath = Helper.readAssetFile(activity, "fonts/bylinetext.ttf");
        cachedAuthor = Helper.readAssetFile(activity, "fonts/desctext.ttf");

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
       TAGS
       =========================== */
    private void showCategories() {

        if (!AppConfiguration.getInstance(activity)
                .design.storyDetailTheme.showCategoryHeader) {
            categoryRecycler.setVisibility(View.GONE);
            return;
        }
        final ArrayList<Category> categoriesNewsBos = new ArrayList<Category>();
        if (story.categoryArray != null && story.categoryArray.size() > 0) {
            categoryRecycler.setVisibility(View.VISIBLE);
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


    public boolean isViewVisible(View view) {
        if (view == null) return false;
        if (!view.isShown()) return false;

        Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);

        Rect screen = new Rect(0, 0,
                Helper.getScreenWidth(activity),
                Helper.getDisplayHeight(activity));

        return actualPosition.intersect(screen);
    }

    /** The story shown is kept as read (post id and time) while the config's read-story feature is on. */
    private void recordReadStory() {
        if (AppConfiguration.getInstance().platFormConfig.featuresConfig.isReadStoryFeatureEnabled) {
            DbHelper.getInstance(activity).addReadPost(story.postId, System.currentTimeMillis());
        }
    }

    public void setScrollCallback(DimensionListener scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    public void onStoryVisible() {
        castTriggered = true;
        isCollapsed = true;
        firstLoad = true;


        // Story already exists
        if (this.story != null) {
            recordReadStory();
            if (getUserVisibleHint()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkSsoTracking();
                    }
                }, 1000);
            }
            if (!this.story.isWebPage()) {
                if (firstLoad && isLiveStory) {
                    liveCard.setVisibility(View.VISIBLE);
                    PulsatorLayout l = rootLayout.findViewById(com.disha.thedishaapp.R.id.livePulsatorTop);
                    l.start();
                    liveCard.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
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
                    if (!Helper.isLiteVersion(activity) && story.body != null && !TextUtils.isEmpty(story.body)) {
                        bindStory(false);
                    } else {
                        renderStory(false);
                        loadStory(activity, story.postId, false);

                    }
                }
            } else {
                bindStory(false);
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

        if (story.getEntitiesArrayList() != null && story.getEntitiesArrayList().size() > 0) {
            entitiesLayout.setVisibility(View.VISIBLE);
            if (Helper.isNonEmpty(titleColor)) {
                entitiesTitle.setTextColor(Color.parseColor(titleColor));
            }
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
            flexboxLayoutManager.setFlexDirection(0);
            entitiesRecycler.setLayoutManager(flexboxLayoutManager);
            entitiesRecycler.setAdapter(entityAdapter);

        } else {
            entitiesLayout.setVisibility(View.GONE);
        }
    }


    public void loadRelatedNews() {
        AppConfiguration appConfiguration = AppConfiguration.getInstance(activity);
        if (appConfiguration.design.storyDetailTheme.isRelatedNews) {
            String api = AppConfiguration.BUILD_BASED_BASE_API + "v3/post/relatednewsbypost/token/" + appConfiguration.websiteKey + "/pid/" + this.story.getPostId();

            ApiClient.getInstance(activity).get(api, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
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

                                showRelatedStories(newsStoryList, appConfiguration.design.storyDetailTheme.relatedCount);
                            }
                        }

                    } catch (Exception e) {

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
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


            tagsAdapter = new TagAdapter(activity, tagsStringArrayList, story, new TagAdapter.OnTagClickListener() {
                @Override
                public void onClick() {
                    onContentReady();
                }
            });

            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(activity);
            flexboxLayoutManager.setFlexDirection(0);
            tagsRecycler.setLayoutManager(flexboxLayoutManager);
            tagsRecycler.setAdapter(tagsAdapter);

        } else {
            tagsLayout.setVisibility(View.GONE);
        }
    }

    public Boolean convertIframeToVideo() {
        if (story.body.startsWith("<iframe")) {
            int index = story.body.indexOf("</iframe>");
            String iframe = story.body.substring(0, index + 9);
            if (iframe.contains("youtube") || iframe.contains("youtu.be")) {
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
                            openGallery(fullImage);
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
                        openGallery(fullImage);
                }
            });
        }
        if (Helper.isNonEmpty(story.getFullImageCaption()) && storyTheme.isIsfullImageCaptionEnable()) {
            captionLayout.setVisibility(View.VISIBLE);
            captionText.setText(story.getFullImageCaption());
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

    public void refreshViews() {

        onContentReady();

        releasePlayer2();

        exitFullscreen();
    }

    public void restoreVideoState() {

        if (setupJwPlayer()) {

            if (castSession == null) {

                if (canPlayVideo &&
                        !isExoInitialized) {

                    isExoInitialized = true;

                    initPlayer(exoUri);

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
        Analytics.getInstance(activity).trackEvent("youtube player", "" + " / " + 1 + " / " + "stories");
        if (!wasRestored) {
            this.youTubePlayer = youTubePlayer;
            if (!wasRestored)
                if (currentUrl != null && !currentUrl.isEmpty()) {
                    youTubePlayer.cueVideo(currentUrl);
                    youTubePlayer.loadVideo(currentUrl, currentIndex);
                    youTubePlayer.play();
                }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        if (activity != null) {
            Analytics.getInstance(activity).trackEvent("youtube player", "" + " / " + 0 + " / " + "stories");

            String message = youTubeInitializationResult.toString();
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                pausePlayer2();
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                resumePlayer2();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                pausePlayer2();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    private boolean forceRefreshFlag = false;

    // Bridge exposed to page scripts
    public class WebAppInterface {
        WebAppInterface(Context context) {
        }

        @JavascriptInterface
        public void appendHTML() {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();

        final Context fContext = context;
        try {
            callbacks = (StoryActionListener) getActivity();

            connectivityReceiver = new ConnectivityBroadcastReceiver(new ConnectivityBroadcastReceiver.ConnectivityListener() {
                @Override
                public void onDisconnected() {

                    if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("")) {
                        if (setupJwPlayer()) {

                            if (castSession != null) {
                                isExoInitialized = false;
                                savedWindowIndex = castSession.getPlaylistIndex();
                                contentPosition = (long) Math.max(0.0, castSession.getPosition());
                            }

                        } else {
                            if (exoPlayer != null) {
                                isExoInitialized = false;
                                savedWindowIndex = exoPlayer.getCurrentWindowIndex();
                                contentPosition = Math.max(0L, exoPlayer.getContentPosition());
                            }
                        }
                    }

                    try {
                        Snackbar.make(getActivity().getWindow().getDecorView().getRootView(),
                                "No internet connection",
                                Snackbar.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(fContext, "No internet connection", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onConnected() {
                    if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("")) {
                        if (!isExoInitialized && canPlayVideo) {
                            isExoInitialized = true;
                            if (forceRefreshFlag) {

                                if (setupJwPlayer()) {
                                    initPlayer(exoUri);
                                } else {
                                    initPlayer(exoUri);
                                }
                                forceRefreshFlag = false;
                            }
                        }
                    }

                }

            });
        } catch (ClassCastException ex) {
            ex.printStackTrace();

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater
                    .inflate(R.layout.storyfragmentview, container, false);
            bindViews(inflater, container);



            prefs = activity.getSharedPreferences("storyPageMode", 0); // 0 - for private mode
            baseUrl = prefs.getString("mode", "day mode");// getting mode
            fontPrefs = activity.getSharedPreferences("storyPageFontSize", 0);
            try {
                String screenName = "Story page";
                if (activity.getPackageName() != null) if (activity.getPackageName().equalsIgnoreCase("com.indiatv.livetv")) {
                    if (story != null) {
                        if (story.postType.equalsIgnoreCase("videos")) {
                            screenName = "Video " + story.youTubeUrl;
                        } else {
                            screenName = "Story " + story.shareUrl;
                        }
                    }
                }
                Analytics.getInstance(activity).trackScreen("screen", screenName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("called NONO NO CreateView");
        }
        setupScrollListener(rootLayout);
        baseUrl = prefs.getString("mode", "day mode");
        loadThemeAndAds();
        if (getUserVisibleHint()) {
            onStoryVisible();
        }
        return rootLayout;
    }


    @Override
    public void onDestroy() {
        if (contentWebView != null) {
            contentWebView.onPause();
            contentWebView.loadUrl("about:blank");
        }
        if (detailWebView != null) {
            detailWebView.onPause();
            detailWebView.loadUrl("about:blank");
        }
        if (isMiddleAdEnabled() && webView != null) {
            webView.onPause();
            webView.loadUrl("about:blank");
        }

        clearViews();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        destroyAdView(bannerAdView);
        destroyAdView(afterDateAdContainer);
        destroyAdView(afterThumbAdContainer);
        destroyAdView(afterDateAdView);
        destroyAdView(afterContentAdContainer);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (Util.SDK_INT <= 23) {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.release();
                exoPlayer = null;
            }
        }


        if (connectivityReceiver != null) {
            activity.unregisterReceiver(connectivityReceiver);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayedShareRunnable);
        }
        if (contentWebView != null) {
            contentWebView.onPause();
        }
        if (isMiddleAdEnabled() && webView != null) {
            webView.onPause();
        }
        pausePlayer();
        if (lifecycleTracker != null) lifecycleTracker.pause();

        destroyAdView(bannerAdView);
        destroyAdView(afterDateAdContainer);
        destroyAdView(afterThumbAdContainer);
        destroyAdView(afterDateAdView);
        destroyAdView(afterContentAdContainer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new ShareImageIntent(activity, story, bottomContainer, lastStoryId);
                } else {
                    Toast.makeText(activity, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (contentWebView != null) {
            contentWebView.onResume();
        }
        if (isMiddleAdEnabled() && webView != null) {
            webView.onResume();
        }
        if (connectivityReceiver != null) {
            activity.registerReceiver(connectivityReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        }
        if (exoPlayer != null) {
            if (exoPlayer.isPlayingAd()) {
                resumePlayer();
            }
        }
        if (lifecycleTracker != null) lifecycleTracker.resume();

        destroyAdView2(bannerAdView);
        destroyAdView2(afterDateAdContainer);
        destroyAdView2(afterThumbAdContainer);
        destroyAdView2(afterDateAdView);
        destroyAdView2(afterContentAdContainer);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void onPlayerStopped() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (castRequested && exoUri != null) {
            startCastPlayback(exoUri);
            castRequested = false;
        }
        if (isAttached) {
            restoreVideoState();
        }
    }

    @Override
    public void onStop() {
        super.onStop();


        if (Util.SDK_INT <= 23) {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.release();
                exoPlayer = null;
            }
        }


        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayedShareRunnable);
        }
        if (contentWebView != null) {
            contentWebView.onPause();
        }
        if (isMiddleAdEnabled() && webView != null) {
            webView.onPause();
        }
        if (isAttached) {
            refreshViews();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v == null) return false;

            try {
                if (v instanceof WebView) {
                    WebView.HitTestResult result = ((WebView) v).getHitTestResult();
                    if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        String imgUrl = result.getExtra();
                        if (imgUrl != null) {
                            openPhotoGallery(imgUrl);
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    public boolean clearCastPlayer(int playbackState) {
        if (castPlayer != null) {
            castPlayer = null;
        }
        return true;
    }

    public String getStoryBody() {
        String iframePart;
        String updatedBody = "";
        String storyBody = story.body;

        if (storyBody.startsWith("<iframe")) {
            iframePart = storyBody.substring(0, storyBody.indexOf("</iframe>") + "</iframe>".length());
            if (iframePart.contains("youtube") || iframePart.contains("youtu.be")) {
                updatedBody = storyBody.substring(storyBody.indexOf("</iframe>") + "</iframe>".length(), storyBody.length());
            } else {
                updatedBody = storyBody;
            }
        } else {
            updatedBody = storyBody;
        }
        return updatedBody;

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isAttached = isVisibleToUser;
        if (isResumed()) {
            if (isVisibleToUser && getActivity() != null) {
                if (contentWebView != null) contentWebView.onResume();
                if (isMiddleAdEnabled() && webView != null) webView.onResume();

                if (rootLayout != null && contentWebView.getContentHeight() == 0) {
                    isExoInitialized = false;
                    onStoryVisible();
                } else {

                    if (rootLayout != null) {
                        renderStory(isLiveStory);
                    }
                }
            } else {
                if (contentWebView != null) contentWebView.onPause();
                if (isMiddleAdEnabled() && webView != null)
                    webView.onPause();
                removeYoutubeFragment();
                refreshViews();
            }
        }
    }


    public void applyStoryTheme(boolean useUnicode) {
        if (storyTheme.isStoryReadTime) {
            if (story.wordCount > 0) {
                readTimeView.setVisibility(View.VISIBLE);
                String readTimeText = Helper.getReadTimeText(story.wordCount);
                readTimeView.setText(readTimeText);
            } else {
                readTimeView.setVisibility(View.GONE);
            }

        } else {

            readTimeView.setVisibility(View.GONE);
        }
        bylineView.setTextSize(bylineFontSize);
        readTimeView.setTextSize(bylineFontSize);
        titleView.setTextSize(titleFontSize);
        titleView.setLineSpacing(lineSpacing, 1f);
        String viewGravity = storyTheme.getViewGravity();
        if (Helper.isNonEmpty(viewGravity)) {
            if (!viewGravity.equalsIgnoreCase("l")) {
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );

                LinearLayout.LayoutParams additionalInfoParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );


                if (viewGravity.equalsIgnoreCase("c")) {
                    additionalInfoParams.setMargins(12, 0, 12, 0);
                    titleView.setGravity(Gravity.CENTER);
                    bylineView.setGravity(Gravity.CENTER);
                    excerptView.setGravity(Gravity.CENTER);
                    readTimeView.setGravity(Gravity.CENTER);

                } else if (viewGravity.equalsIgnoreCase("r")) {
                    titleParams.setMargins(0, 5, 20, 5);
                    additionalInfoParams.setMargins(0, 5, 20, 5);
                    titleView.setGravity(Gravity.END);
                    bylineView.setGravity(Gravity.END);
                    excerptView.setGravity(Gravity.END);
                    readTimeView.setGravity(Gravity.END);
                }
                bylineView.setLayoutParams(titleParams);
                readTimeView.setLayoutParams(titleParams);

                excerptView.setLayoutParams(additionalInfoParams);
                readTimeView.setLayoutParams(titleParams);
            }
        }
        titleView.setVisibility(View.VISIBLE);
        bylineView.setVisibility(View.VISIBLE);
        if (storyTheme.source.isStatus()
                && story.newsSourceId != null
                && !story.newsSourceId.isEmpty()) {

            byLabelView.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.VISIBLE);
            bySourceName.setVisibility(View.VISIBLE);

            byLabelView.setText(R.string.by);
            byLabelView.setTextSize(storyTheme.source.getFontSize());
            byLabelView.setTextColor(Color.parseColor(storyTheme.source.getFontColor()));

            bySourceName.setTextSize(storyTheme.source.getFontSize());
            bySourceName.setTextColor(Color.parseColor(storyTheme.source.getFontColor()));
            loadSourceIcon(thumbnailView, story.newsSourceId);

        } else {
            byLabelView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            bylineView.setText(Html.fromHtml(buildDateLine(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            bylineView.setText(Html.fromHtml(buildDateLine()));
        }
        updateDateVisibility();
        if (story.title.equalsIgnoreCase("")) {
            titleView.setVisibility(View.GONE);
        }
        if (useUnicode) {
            if (!TextUtils.isEmpty(story.fullTitle)) {
                SpannableString spannableTitle = new SpannableString(story.fullTitle);
                titleView.setText(spannableTitle);

            } else {
                SpannableString spannableTitle = new SpannableString(story.title);

                titleView.setText(spannableTitle);
            }
        } else {
            if (!TextUtils.isEmpty(story.fullTitle)) {
                titleView.setText(story.fullTitle);
            } else {
                titleView.setText(story.title);
            }
        }

        if (AppConfiguration.getInstance(activity).design.storyDetailTheme.isExcerpt) {
            if (Helper.isNonEmpty(story.excerpt)) {
                excerptView.setVisibility(View.VISIBLE);
                excerptView.setText(story.excerpt);
                excerptView.setTextSize(AppConfiguration.getInstance(activity).design.storyDetailTheme.getExcerptTextSize());
                String excerptFontColor = baseUrl.equalsIgnoreCase("night mode") ? "#cccccc" : AppConfiguration.getInstance(activity).design.storyDetailTheme.getExcerptFontColor();
                excerptView.setTextColor(Color.parseColor(excerptFontColor));
            } else {
                excerptView.setVisibility(View.GONE);
            }
        } else {
            excerptView.setVisibility(View.GONE);
        }


    }

    @Override
    public void onStoryMenuChanged() {
        requestStoragePermission();
    }

}
