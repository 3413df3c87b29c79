package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.disha.thedishaapp.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.d_2;
import com.ralvotor.whitelabel.FeedActivities.adapters.AdLoader2;
import com.ralvotor.whitelabel.FeedActivities.adapters.CategoryLabelAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.EntityAdapter;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.StoryTitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityBroadcastReceiver;
import com.ralvotor.whitelabel.other.utilities.LifecycleTracker;
import com.ralvotor.whitelabel.other.utilities.NestedWebView;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;

import player.api.c;

import com.ralvotor.whitelabel.other.helper.Analytics;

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
public class StoryDetailFragment extends Fragment
        implements View.OnTouchListener,
        SurfaceHolder.Callback,
        d_2.c, StoryContract.MenuChangeCallback {

    private ConnectivityBroadcastReceiver connectivityReceiver;
    private c castSession;


    public NestedWebView contentWebView;


    String baseUrl;

    protected boolean isAttached;

    private CastPlayer castPlayer;

    private boolean canPlayVideo;
    RelativeLayout rootLayout;

    LifecycleTracker lifecycleTracker = new LifecycleTracker();
    private CastContext castContext;

    public interface StoryActionListener {
        void onDismiss();

        void onFullscreenChanged(boolean isFullscreen);

        void onStoryChanged(NewsStory story);
    }

    float fontScale;
    float bylineFontSize;
    float bodyTextSize;
    float lineSpacing;
    private long contentPosition;
    private boolean contentLoaded;

    // Cast state restoration
    private boolean castRequested;
    private Uri exoUri;

    // Stored mode and font preferences
    SharedPreferences prefs;
    SharedPreferences fontPrefs;


    String lastUrl = "";
    private Activity activity;
    StoryActionListener callbacks;
    public NewsStory story;
    private boolean isLiveStory;
    private CategoryLabelAdapter adapterHelper;

    private EntityAdapter adPresenter;
    private int currentAdIndex;
    private SimpleExoPlayer exoPlayer;
    private boolean isExoInitialized;

    private Runnable delayedShareRunnable;
    private Handler delayHandler;
    private FrameLayout bottomAdContainer;

    private String lastStoryId;
    private boolean isFullscreen;
    /**
     * A ringing or off-hook call pauses playback, and returning to idle resumes it. Idle is also
     * reported when the listener is registered, so resumePlayer2 runs once on every onResume.
     */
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
    private LinearLayout bottomContainer;
    private TextView readTimeView;

    private StoryDetailTheme storyTheme;
    private ImaSdkAdsConfig imaAdsConfig;
    private boolean forceRefreshFlag = false;

    private enum AdPosition {
        TOP, AFTER_DATE, AFTER_THUMB, MIDDLE, AFTER_CONTENT
    }

    private NestedWebView webView;
    private String currentUrl;
    private AdLoader2 adLoader;
    private boolean adsLoaded = false;
    private View bannerAdView;
    private View afterDateAdView;
    private View afterThumbAdContainer;
    private View afterDateAdContainer;
    private View afterContentAdContainer;
    private TextView byLabelView;
    private TextView bySourceName;
    private TextView infoTextView;
    private ImageView bookmarkIcon;
    private BylineTextView bylineView;
    private StoryTitleTextView titleView;
    private TextView excerptView;
    public WebView detailWebView;
    private ImageView thumbnailView;
    private String searchQuery = "";

    private int savedWindowIndex;

    private ProgressBar progressBar2;

    // Bridge exposed to page scripts
    public class WebAppInterface {
        WebAppInterface(Context context) {
        }

        @JavascriptInterface
        public void appendHTML() {
        }
    }

    class ConsoleLogChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Pass 'true' to stop the app from printing the errors
            return true;
        }
    }

    interface DimensionListener {
        void onSizeChanged(int width, int height);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        final Context fContext = context;
        try {
            // If the hosting activity does not implement StoryActionListener, the cast fails.
            // connectivityReceiver then stays null, and onResume and onPause skip registering and
            // unregistering it.
            callbacks = (StoryActionListener) getActivity();

            connectivityReceiver = new ConnectivityBroadcastReceiver(new ConnectivityBroadcastReceiver.ConnectivityListener() {
                @Override
                public void onDisconnected() {

                    // Playback position is saved only for stories with a video URL.
                    // isExoInitialized is cleared so that onConnected is allowed to rebuild the
                    // player. setupJwPlayer decides whether the cast session or the ExoPlayer
                    // instance holds the position.
                    if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("")) {
                        if (setupJwPlayer()) {

                            if (castSession != null) {
                                isExoInitialized = false;
                                savedWindowIndex = castSession.g();
                                // A negative position is clamped to 0 so that a later restore
                                // never seeks before the start.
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
                        // The Snackbar needs a live activity window. If getActivity() is null or
                        // the window is gone, the exception falls back to a Toast on the
                        // attach-time context.
                        Snackbar.make(getActivity().getWindow().getDecorView().getRootView(),
                                "No internet connection",
                                Snackbar.LENGTH_LONG).O();
                    } catch (Exception e) {
                        Toast.makeText(fContext, "No internet connection", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                }

                @Override
                public void onConnected() {
                    if (story.youTubeUrl != null && !story.youTubeUrl.equalsIgnoreCase("")) {
                        // The player is rebuilt on reconnect only once per disconnect, only when
                        // video playback is allowed, and only when forceRefreshFlag is set. The
                        // flag is cleared afterwards, so a second connect event does nothing.
                        if (!isExoInitialized && canPlayVideo) {
                            isExoInitialized = true;
                            if (forceRefreshFlag) {

                                if (setupJwPlayer()) {
                                    setupVideoPlayer(exoUri);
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
        // The root view is inflated once and reused when the view is recreated, so bindViews, the
        // preference lookups and the screen analytics run only the first time.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) inflater
                    .inflate(R.layout.storyfragmentview, container, false);
            bindViews(inflater, container);



            // Mode 0 is Context.MODE_PRIVATE.
            prefs = activity.getSharedPreferences("storyPageMode", 0); // 0 - for private mode
            baseUrl = prefs.getString("mode", "day mode");// getting mode
            fontPrefs = activity.getSharedPreferences("storyPageFontSize", 0);
            try {
                String screenName = "Story page";
                // Only for this one package name is the screen name made specific, as "Video "
                // plus the video URL or "Story " plus the share URL. All other apps log "Story
                // page".
                if (activity.getPackageName() != null) if (activity.getPackageName().equalsIgnoreCase("com.indiatv.livetv")) {
                    if (story != null) {
                        if (story.postType.equalsIgnoreCase("videos")) {
                            screenName = "Video " + story.youTubeUrl;
                        } else {
                            screenName = "Story " + story.shareUrl;
                        }
                    }
                }
                Analytics.getInstance(activity).logScreen(screenName, activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("called NONO NO CreateView");
        }
        setupScrollListener(rootLayout);
        // The display mode is re-read on every view creation so that a day/night change made
        // elsewhere applies when the page is shown again.
        baseUrl = prefs.getString("mode", "day mode");
        loadStoryContent();
        if (getUserVisibleHint()) {
            onStoryVisible();
        }
        return rootLayout;
    }


    @Override
    public void onDestroy() {
        // Loading about:blank after onPause stops scripts and media in each web view before the
        // fragment is destroyed. The ad web view is touched only when the middle ad is enabled.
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

        destroyAds();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // All five ad slots are released before super.onDestroyView, while the view hierarchy
        // still exists.
        releaseAdView(bannerAdView);
        releaseAdView(afterDateAdContainer);
        releaseAdView(afterThumbAdContainer);
        releaseAdView(afterDateAdView);
        releaseAdView(afterContentAdContainer);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // On API 23 and below the player is released here in onPause, and again guarded in onStop.
        // Setting it to null keeps the second release and any later player calls from touching a
        // released instance.
        if (Util.SDK_INT <= 23) {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.release();
                exoPlayer = null;
            }
        }


        if (connectivityReceiver != null) {
            // This must pair with the registerReceiver in onResume. Unregistering a receiver that
            // was never registered throws IllegalArgumentException.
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

        // Ad views are torn down on every pause. onResume passes the same five views to
        // destroyAdView2.
        destroyAdView(bannerAdView);
        destroyAdView(afterDateAdContainer);
        destroyAdView(afterThumbAdContainer);
        destroyAdView(afterDateAdView);
        destroyAdView(afterContentAdContainer);
        // The call-state listener is removed on pause and added again on resume, so calls only
        // pause or resume video while this page is in the foreground. This is done only on API 23
        // and above.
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
            // Request code 112 must match the one used by requestStoragePermission. Sharing starts
            // only when the first permission is granted. An empty result, which happens when the
            // request is cancelled, shows the toast instead.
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
            // The player is resumed here only while an ad is playing. Normal content is resumed
            // through restoreVideoState in onStart.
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

    @Override
    public void onPlayerStopped() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // A cast start that was requested while the fragment was stopped is carried out once when
        // it starts again, and then cleared.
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
        // Only a finger lift counts. A lift on an image inside a WebView opens the gallery and
        // consumes the event. Every other touch returns false so that scrolling and links still
        // work.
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

    /**
     * This always returns true and ignores playbackState.
     */
    public boolean clearCastPlayer(int playbackState) {
        if (castPlayer != null) {
            castPlayer = null;
        }
        return true;
    }

    public String getStoryBody() {
        String iframePart;
        String updatedBody = "";
        // story must be set and story.body must be non-null before this is called.
        String storyBody = story.body;

        // Only a body that opens with an iframe is inspected. If that leading iframe points at
        // YouTube it is cut off, because the video is played separately, and the rest of the body
        // is returned. Any other body, including one that starts with a non-YouTube iframe, is
        // returned unchanged.
        if (storyBody.startsWith("<iframe")) {
            // The cut runs up to and including the first "</iframe>". For example, "<iframe
            // a></iframe><p>x</p>" gives the 19-character prefix "<iframe a></iframe>" and the
            // remainder "<p>x</p>".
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
        // isAttached mirrors the visibility hint, not the attach state. onStart and onStop use it
        // to restore or reset video only for the page the user is looking at.
        this.isAttached = isVisibleToUser;
        // Before the fragment is resumed, only the flag is recorded. onCreateView checks
        // getUserVisibleHint itself and shows the story then.
        if (isResumed()) {
            if (isVisibleToUser && getActivity() != null) {
                if (contentWebView != null) contentWebView.onResume();
                if (isMiddleAdEnabled() && webView != null) webView.onResume();

                // A content height of zero is treated as "page never rendered", so the story is
                // loaded from scratch and the player is allowed to initialise again. Any other
                // height only re-renders the header. This branch assumes contentWebView is
                // non-null whenever rootLayout is set.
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
        // Read time is shown only when the theme enables it and the word count is positive.
        // Otherwise the view is hidden.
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
        titleView.setTextSize(fontScale);
        titleView.setLineSpacing(lineSpacing, 1f);
        String viewGravity = storyTheme.getViewGravity();
        if (Helper.isNonEmpty(viewGravity)) {
            // "l", or an empty value, keeps the layout defaults. "c" centres the text with 12px
            // side margins on the excerpt, and "r" right-aligns it with a 20px end margin. Any
            // other value resets the layout params but keeps the default gravity.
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
                // The byline and read-time views share one LayoutParams instance, so the margins
                // set on titleParams apply to both of them.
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
            // Color.parseColor throws IllegalArgumentException when the configured colour is not a
            // valid colour string.
            byLabelView.setTextColor(Color.parseColor(storyTheme.source.getFontColor()));

            bySourceName.setTextSize(storyTheme.source.getFontSize());
            bySourceName.setTextColor(Color.parseColor(storyTheme.source.getFontColor()));
            loadSourceIcon(thumbnailView, story.newsSourceId);

        } else {
            byLabelView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);
        }
        // FROM_HTML_MODE_COMPACT exists only from API 24. Older devices use the single-argument
        // fromHtml.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            bylineView.setText(Html.fromHtml(getBylineHtml(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            bylineView.setText(Html.fromHtml(getBylineHtml()));
        }
        updateDateVisibility();
        // An empty title hides the title view, which was made visible above. story.title must not
        // be null.
        if (story.title.equalsIgnoreCase("")) {
            titleView.setVisibility(View.GONE);
        }
        // Both branches pick fullTitle when it is non-empty and fall back to title otherwise.
        // useUnicode only chooses whether the text is wrapped in a SpannableString first.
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
                // In night mode the excerpt uses a fixed light grey instead of the configured
                // colour.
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
