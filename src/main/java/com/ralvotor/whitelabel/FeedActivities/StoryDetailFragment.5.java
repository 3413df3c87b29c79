package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.images.WebImage;
import com.google.android.youtube.player.d_2;
import com.ralvotor.whitelabel.FeedActivities.adapters.AdLoader;
import com.ralvotor.whitelabel.FeedActivities.adapters.CategoryLabelAdapter;
import com.ralvotor.whitelabel.FeedActivities.adapters.EntityAdapter;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Gallery;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PopularNewsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareTracker;
import com.ralvotor.whitelabel.other.utilities.LiveUpdateHandler;
import com.ralvotor.whitelabel.other.utilities.ShareWidgetDialog;

import app.core.log.AppLogger;
import app.core.lib.util.network.ApiClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryDetailFragment extends Fragment implements SurfaceHolder.Callback, View.OnTouchListener, d_2.c, StoryContract.MenuChangeCallback {

    public NewsStory story;
    private Activity activity;
    private boolean isLiveStory;

    RelativeLayout rootLayout;
    private LinearLayout bottomContainer;
    private ImageView storyImage;
    private FrameLayout galleryContainer;
    private ImageView playIcon;
    public WebView detailWebView;
    private CardView galleryCardView;
    private ProgressBar progressBar2;

    private LinearLayout bannerAdLayout;
    private LinearLayout afterDateAdLayout;
    private RelativeLayout topAdLayout;
    private ConstraintLayout videoContainer;
    private CardView playerCard;
    private RelativeLayout castLayout;
    private RelativeLayout overlayLayout;

    private PlayerView playerView;
    private View controllerLayout;
    private View bottomControlsLayout;
    private View adContainer2;
    private View commentsView;
    private View dividerView;
    private View actionsView;

    private CardView gmailShareCard;
    private ImageView closeButton;
    private TextView adLabel;
    private String lastStoryId;
    private String pageUrl;

    private Handler delayHandler;
    private Runnable delayedShareRunnable;

    private StoryDetailTheme storyTheme;
    SharedPreferences prefs;
    String theme;
    float scaleFactor;

    private SimpleExoPlayer exoPlayer;
    private PlayerControlView playerControls;
    private boolean isLoaded;
    private ImageView bookmarkIcon;
    private CategoryLabelAdapter adapterHelper;
    private EntityAdapter adPresenter;
    private AdLoader adLoader;
    private ImaSdkAdsConfig imaSdkAdsConfig;
    private String searchQuery = "";

    private CardView facebookShare;
    private CardView gmailShare;
    private LinearLayout relatedContainer;
    StoryActionListener callbacks;
    private boolean adsLoaded;
    private boolean isPageLoaded = false;
    private boolean isExoInitialized;
    private boolean isPlaying;
    private int currentAdIndex;
    protected boolean isAttached;

    private RelativeLayout authorLayout;
    private ImageView authorImage;
    private TextView authorDesc;
    private boolean isScrollLoaded = false;
    private boolean autoPlayEnabled = true;

    private int savedWindowIndex;
    private long contentPosition;

    Handler handler = new Handler();

    String lastUrl = "";

    LiveUpdateHandler liveUpdateHandler = new LiveUpdateHandler();

    // Re-polls a live story while it stays live
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            pollLiveStory();
        }
    };

    public class HtmlBridge {
        HtmlBridge(Context context) {
        }

        @JavascriptInterface
        public void appendHTML() {
        }
    }

    class ConsoleLogChromeClient extends android.webkit.WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return true;
        }
    }

    interface DimensionListener {
        void onSizeChanged(int width, int height);
    }

    public interface StoryActionListener {

        void onDismiss();

        void onFullscreenChanged(boolean fullscreen);

        void onStoryChanged(NewsStory story);
    }

    private void openLink(String url) {
        // When anchor tags are disabled, link taps do nothing. Otherwise links open in the
        // external browser or in WebViewActivity, depending on the theme.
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
        // Built as a buffered stream with an unknown video MIME type. The title is always set, and
        // the full image is preferred over the thumbnail.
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
        mediaBuilder.b("video/x-unknown");
        mediaBuilder.setMetadata(defaultMediaMetaData);
        MediaInfo mediaInfo = mediaBuilder.build();
        return new MediaQueueItem.Builder(mediaInfo).a();
    }

    /**
     * The dialog appears 5 seconds later. Each call replaces delayHandler and
     * delayedShareRunnable, so only the latest scheduled runnable can still be cancelled through
     * these fields.
     */
    private void scheduleShareDialog(final NewsStory story, final boolean trending) {
        delayHandler = new Handler();
        delayedShareRunnable = new Runnable() {
            @Override
            public void run() {
                // The dialog instance is built before the lifecycle check, but it is only shown
                // while the fragment is added, its child manager is not destroyed and the activity
                // is not finishing, because showing it after that point throws.
                final DialogFragment fragment = ShareWidgetDialog.FACTORY.newInstance(story, bottomContainer, trending);
                if(getActivity()!=null && isAdded() && !getChildFragmentManager().isDestroyed() && !getActivity().isFinishing()) {

                    if (trending) {
                        Analytics.getInstance(activity).logEvent("story_widget_trending_story_display", story.postId, "");
                    } else {
                        Analytics.getInstance(activity).logEvent("story_widget_share_display", story.postId, "");
                    }
                    // show() can still throw if state was already saved. The exception is
                    // swallowed so a late timer never crashes the screen.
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
            // Fragments come from splitting on "<p", so each piece lacks its leading "<p" and
            // appendSegment has to put it back; when the body has no "<p" at all, "<div" is used
            // as the delimiter instead.
            String[] fragments = htmlBody.split("<p");
            boolean hasParagraphs = true;
            if (fragments.length <= 1) {
                hasParagraphs = false;
                fragments = htmlBody.split("<div");
            }
            List<String> fragmentList = new ArrayList<>(Arrays.asList(fragments));
            // split() leaves an empty first element when the body starts with the delimiter, so it
            // is dropped to keep the halves balanced.
            if (fragmentList.size() > 0 && TextUtils.isEmpty(fragmentList.get(0))) {
                fragmentList.remove(0);
            }
            ArrayList<String> cleanedList = extractSegments(fragmentList, "iframe", hasParagraphs);
            fragmentList.clear();
            fragmentList.addAll(cleanedList);
            cleanedList.clear();

            cleanedList = extractSegments(fragmentList, "blockquote", hasParagraphs);

            int len = cleanedList.size();
            // Integer division puts the smaller half first: with 5 segments, indices 0 and 1 go to
            // the first half and 2 to 4 to the second.
            int splitCount = len / 2;

            // Segments split on "<div" are never reassembled here, so both halves stay empty and
            // the full story body is returned further down.
            if (hasParagraphs) {
                for (int i = 0; i < splitCount; i++) {
                    firstHalfBody = appendSegment(cleanedList, firstHalfBody, i, "</p>", "<p");
                }
                for (int j = splitCount; j < cleanedList.size(); j++) {
                    secondHalfBody = appendSegment(cleanedList, secondHalfBody, j, "</p>", "<p");
                }
            }

            // With a single segment, splitCount is 0 and everything lands in the second half; it
            // is moved to the first so the first half is never empty while the second has content.
            if (TextUtils.isEmpty(firstHalfBody)) {
                firstHalfBody = secondHalfBody;
                secondHalfBody = "";
            }
            dividedStory[0] = firstHalfBody;
            dividedStory[1] = secondHalfBody;

            // Falls back to the unsplit body whenever nothing survived, so the caller always gets
            // renderable content in slot 0.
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
        // Started from the activity with request code 11, so the result is delivered to the
        // activity and not to this fragment.
        activity.startActivityForResult(i, 11);

    }

    // Re-adds the opening tag when a segment's close and open tag counts differ
    @NonNull
    private String appendSegment(ArrayList<String> segments, String result, int index, String closeTag, String openTag) {
        String segment = segments.get(index);
        int closeCount = org.apache.commons.lang3.c.a(segment, closeTag);
        int openCount = org.apache.commons.lang3.c.a(segment, openTag);
        // A segment without the closing tag is appended as it is, so its missing "<p" is not
        // restored.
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
        ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
        topAdLayout.addView(videoContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        isLoaded = true;
        hideVideoViews();
        closeButton.setVisibility(View.VISIBLE);
        playerCard.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The popup is half the screen width at 16:9. Example: 1080 px wide gives 540 by 303 px,
        // placed bottom-right.
        int width = metrics.widthPixels / 2;
        int height = (width * 9) / 16;
        params = new RelativeLayout.LayoutParams(width, height);
        params.setMargins(10, 10, 10, 10);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        playerCard.setLayoutParams(params);
        // Tells the host that the player is in its popup state.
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
        // Uses 3 as the search duration when no popular-news config is present, or when reading it
        // threw.
        int searchDuration= 3;
        if(popularNewsConfig!=null){
            searchDuration = popularNewsConfig.getSearchDuration();
        }
        // Asks for 10 records over the configured duration and then picks one at random as the
        // trending story for the share widget.
        String popularStoryUrl = AppConfiguration.POPULAR_POST_URL + AppConfiguration.getInstance(activity).websiteKey + "/record/10/duration/"+searchDuration;
        ApiClient.getInstance(activity).requestJson(popularStoryUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (response.optBoolean("status")) {
                    JSONArray items = response.optJSONArray("data");
                    if (items != null && items.length() > 0) {
                        int size = items.length();
                        int randomIndex;
                        // ThreadLocalRandom is used only from Lollipop on, with plain Random below
                        // that. Both give an index from 0 to size - 1.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            randomIndex = ThreadLocalRandom.current().nextInt(0, size);
                        } else {
                            Random r = new Random();
                            randomIndex = r.nextInt(size);
                        }

                        // The local story shadows the field, so the trending pick never replaces
                        // the story shown on this page.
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
                // isPageLoaded makes the one-time setup run only on the first finished load, even
                // if the page finishes again after inner navigation.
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
                // Read-more and theme updates are applied only while the fragment is visible to
                // the user, and read-more only for the matching source: from == 1 with no search
                // query, or from == 2 with one.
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
                // Image links open the in-app gallery instead of navigating the WebView.
                if ((url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".jpeg"))) {
                    openPhotoGallery(url);
                } else if (url.startsWith("http://inner_html_call")) {
                    scheduleLoadContent();
                } else if (!story.isWebPage) {
                    if (url.contains("/")) {
                        ShareTracker.getInstance(activity).trackLink(story, url);
                        // A link ending in digits is opened as a story by guid, but only when the
                        // theme enables search posts; otherwise it goes to openLink.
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

        // Inline HTML is loaded against baseUrl so relative links and assets resolve; without HTML
        // the base URL itself is loaded.
        if (Helper.isNonEmpty(htmlContent)) {
            wv.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);
        } else {
            wv.loadUrl(baseUrl);
        }

        StoryDetailTheme storyThemeRef = storyTheme;

        // storyTheme is dereferenced here with no null check, so it must be set before
        // setupWebView is called.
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

            // "above_related" moves the secondary WebView above the related list by dropping its
            // BELOW rule and anchoring the related container below it.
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
        // Adding "/live/1" asks for the live version of the post.
        String URL = AppConfiguration.POST_BY_ID_URL + postId + "/token/" + AppConfiguration.getInstance(context).websiteKey + "/object/full";
        if(isLive){
            URL += "/live/1";
        }
        ApiClient.getInstance(context).requestJson(URL, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    try {
                        if (response.getBoolean("status")) {
                            JSONObject data = response.getJSONObject("data");
                            NewsStory s = new NewsStory(data);
                            // A story with an empty body is ignored without calling onLoadFailed,
                            // so the current story stays on screen.
                            if (s.body != null && !TextUtils.isEmpty(s.body)) {
                                story = s;
                                try {
                                    if (callbacks != null && story != null) {
                                        callbacks.onStoryChanged(story);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The story field is replaced and listeners are notified before
                                // onStoryLoaded runs, so it sees the new data.
                                onStoryLoaded(isLive);
                            }
                        } else {
                            onLoadFailed(isLive);
                        }
                    } catch (Exception e) {
                        onLoadFailed(isLive);
                    }

                } else {
                    onLoadFailed(isLive);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                onLoadFailed(isLive);

            }
        }, true, false);
    }

    private void destroyAdView(View adView) {
        if (adView != null && adView instanceof AdView) {
            ((AdView) adView).c();
        }
    }

    /**
     * Each poll fetches the story again and re-posts itself after liveStoryUpdateRate seconds;
     * polling stops only once isLiveStory is false. Example: a rate of 30 gives 30000 ms between
     * polls.
     */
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
            // The window index and a non-negative position are saved before release so playback
            // can resume later; exoPlayer is set to null so it gets rebuilt.
            savedWindowIndex = exoPlayer.getCurrentWindowIndex();
            contentPosition = Math.max(0, exoPlayer.getContentPosition());
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            isExoInitialized = false;
            // The cast player and layout are cleared only when the promo banner flag is set, and
            // the flag is then reset.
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

    /**
     * Line breaks are dropped while reading, and a read error returns whatever was read so far.
     */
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
}
