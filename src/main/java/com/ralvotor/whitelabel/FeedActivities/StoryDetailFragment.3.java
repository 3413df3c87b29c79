package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.disha.thedishaapp.R;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.gms.ads.AdSize;
import com.google.android.youtube.player.d_2;
import com.google.android.youtube.player.e_2;
import com.ralvotor.whitelabel.FeedActivities.adapters.CategoryLabelAdapter;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CommentConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.entity.designConfigs.TaboolaConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.DescriptionTextView;
import com.ralvotor.whitelabel.other.Textviews.StoryTitleTextView;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NestedWebView;
import com.taboola.android.TaboolaWidget;
import com.taboola.android.listeners.TaboolaEventListener;

import player.api.PlayerApi;
import app.core.log.AppLogger;
import app.ads3.BannerAdManager;
import app.icons.font.drawable.IconDrawable2;
import app.icons.font.drawable.fonts.FontIcons;
import java.net.URL;

public class StoryDetailFragment extends Fragment implements SurfaceHolder.Callback, View.OnTouchListener, d_2.c, StoryContract.MenuChangeCallback {

    private String accentColor;
    private CardView facebookShare, gmailShareCard, cardView, galleryCardView;
    private ImageView fullScreenIcon;
    private Dialog fullScreenDialog;
    boolean hasFallbackAd;
    private boolean isFullscreen2;
    private CategoryLabelAdapter adapterHelper;
    private boolean isFullscreen;
    private String searchQuery = "";
    private boolean isPlaying = false;
    private ProgressBar progressBar;
    private boolean autoPlay = true;
    private Uri exoUri;
    private boolean isLoaded;
    private long contentPosition;
    private boolean isExoInitialized;
    private LinearLayout topAdContainer;
    private AdConfig topAdConfig;
    private CardView playerCard;
    private ImageView closeButton;
    private StoryDetailTheme storyTheme;
    private ProgrammaticAdsConfig programmaticAdsConfig;
    private AppAdsConfig appAdsConfig;
    private ImaSdkAdsConfig imaAdsConfig;
    private String linkColor;
    private RelativeLayout topAdLayout2;
    private TextView adLabel;
    private FrameLayout nativeVideoFrame, bottomAdContainer;
    private String currentUrl;
    private String cachedSource;
    private String bylineColor;

    Handler handler = new Handler();
    private String titleColor;
    private String backgroundColor;
    private DescriptionTextView descriptionView, descriptionView2;
    private TextView readTimeView;

    public NestedWebView contentWebView;
    private NestedWebView webView;
    private String logTag = StoryDetailFragment.class.getSimpleName();

    private boolean adShown;
    private ViewGroup parentContainer;
    private View contentView;
    private View afterDateAdContainer;
    private View bottomAdView;
    private boolean canPlayVideo;
    private StoryTitleTextView titleView;
    private Runnable hideControlsRunnable;
    private PlayerControlView exoControlView;
    private BylineTextView bylineView;
    private View actionsView;
    private SizeChangeListener sizeChangeListener;
    private View controllerLayout;
    private View bottomControlsLayout;
    private View dividerView;
    private ConstraintLayout videoLayout;
    private View commentsView;
    private ConstraintLayout jwPlayerLayout;
    private View adContainer2;
    private LinearLayout socialIconsLayout;
    private e_2 youtubeFragment;
    public NewsStory story;
    private boolean videoReady;
    protected boolean isAttached;
    RelativeLayout rootLayout;
    private RelativeLayout videoHolderLayout;
    SharedPreferences preferences;
    float titleTextSize;
    float bodyTextSize;
    float lineHeight = 0.0F;
    private Button commentButton;
    StoryActionListener storyActionListener;
    private PlatformConfig platformConfig;
    BannerAdManager bannerAdManager;
    private PlayerApi playerControls;
    private boolean muted;
    private Activity activity;
    private ProgressBar progressBar2;
    private ImageView thumbnailView;
    private boolean completed = false;

    interface SizeChangeListener {
        void onSizeChanged(int width, int height);
    }

    private void loadTopBannerAd() {
        try {
            if (topAdConfig == null) {
                if (null != programmaticAdsConfig) {
                    topAdConfig = programmaticAdsConfig.storyTopAdConfig;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.getInstance(activity).logEvent("banner", StoryDetailFragment.class.getName(), "Banner-top", "config_in_catch_block", "banner_ad_failure");

        }
        // Top ads are skipped when there is no activity, or when ads are on overall but the feed
        // ad config is switched off.
        if (activity == null || (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.feedsAdsConfig != null && !appAdsConfig.feedsAdsConfig.status)) {
            Analytics.getInstance(activity).logEvent("banner", StoryDetailFragment.class.getName(), "Banner-top", "feed_config_disable", "banner_ad_failure");
            return;
        }

        bannerAdManager = new BannerAdManager(null, activity, false, true);
        // With an inline YouTube player the activity's banner is hidden and no top ad is loaded;
        // the cast is in a try block because the host activity may not be a StoryDetailActivity.
        if (youtubeFragment == null) {
            try {
                ((StoryDetailActivity) activity).bannerAdLayout.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
        } else {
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
                Analytics.getInstance(activity).logEvent("banner", StoryDetailFragment.class.getName(), "Banner-top", "ad_unit_id_empty", "banner_ad_failure");
                // When the top ad cannot load, the after-date ad is tried instead, unless a
                // fallback ad is already set.
                if (!hasFallbackAd) loadAfterDateAd();
                return;
            }
            topAdContainer.setVisibility(View.VISIBLE);
            topAdLayout2.setVisibility(View.VISIBLE);
            topAdContainer.removeAllViews();
            //loading the ad
            if (appAdsConfig != null && appAdsConfig.isStatus()) {
                // The ad view is built on the UI thread; the config is checked again inside
                // because it may have changed by the time the runnable runs.
                activity.runOnUiThread(() -> {
                    final String adId = topAdConfig != null ? topAdConfig.getAdUnitID() : "";
                    AppLogger.logDebugWithTag("Stories", "top adId: " + adId);
                    if (!TextUtils.isEmpty(adId)) {
                        // Width and height come as strings; a non-numeric value throws
                        // NumberFormatException here, inside the runnable.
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

    private void updateStoryTheme() {
        try {
            // An HTML body is recoloured through a script in the page, so the page must define
            // updateStoryMode; the second web view is only touched when the middle ad split is in
            // use.
            if (AppConfiguration.getInstance(activity).design.storyDetailTheme.isBodyHTML) {
                contentWebView.loadUrl("javascript:updateStoryMode('" + backgroundColor + "' , '" + cachedSource + "' ,'" + linkColor + "')");
                if (isMiddleAdEnabled()) {
                    webView.loadUrl("javascript:updateStoryMode('" + backgroundColor + "' , '" + cachedSource + "' ,'" + linkColor + "')");
                }
            } else {
                // Color.parseColor throws on a null or malformed colour, and the catch then skips
                // every colour after the first bad one.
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

    private void setupSocialShare() {
        if (AppConfiguration.getInstance(activity).design.storyDetailTheme.isSocialIcons) {
            // Web-page stories never show the share icons; every other case ends with the icons
            // hidden.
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

    String pageSource = "";
    private void trackCategory() {
        if (story != null) {
            if (story.categoryId != null && !story.categoryId.isEmpty()
                    && story.categoryName != null && !story.categoryName.isEmpty())
                Analytics.getInstance(activity).setCategory(story.categoryId, story.categoryName);

        }
    }

    private void setAudioFocus(boolean focus) {
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
            if (focus) {
                // Transient focus is requested only when other audio is already playing, which
                // pauses it briefly; no listener is passed, so loss of focus is not reported back.
                if (audioManager.isMusicActive())
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                audioManager.abandonAudioFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadStoryBody(String sourceWrapper, String mobileWrapper, boolean fromWebView) {
        if (Helper.isNonEmpty(sourceWrapper)) {
            String articleBody = story.body;
            if (convertIframeToVideo() && activity.getPackageName() != null) {
                articleBody = getStoryBody();
            }

            String[] bodyPair = splitStoryBody(articleBody);
            searchQuery = bodyPair[1];

            if (Helper.isNonEmpty(bodyPair[0])) {
                String bodyVal = bodyPair[0];
                // One leading '>' is dropped from the first part so it does not show as stray text
                // at the top of the body.
                if (bodyVal.startsWith(">")) {
                    bodyPair[0] = bodyVal.substring(1);
                }
            }

            // Only the first part of the split body goes into this wrapper; the second part fills
            // the second wrapper below and is also kept in searchQuery.
            String sourceHtml = sourceWrapper.replace("<%= description %>", bodyPair[0]);
            mobileWrapper = mobileWrapper.replace("<%= description %>", bodyPair[1]);

            String fontFamily;
            // This one package name always uses a fixed font stack; every other app takes the font
            // from resources.
            if (activity.getPackageName() != null && activity.getPackageName().equalsIgnoreCase("com.example.regionalnews")) {
                fontFamily = "'Mandali', sans-serif";
            } else {
                fontFamily = getString(R.string.story_page_font);
            }

            String storyStyle = "font-size: " + bodyTextSize + "px;" + "color: " + cachedSource + ";" + "font-family: " + fontFamily + ";";
            sourceHtml = sourceHtml.replaceAll("<%= storydetailpara.style %>", storyStyle);
            mobileWrapper = mobileWrapper.replaceAll("<%= storydetailpara.style %>", storyStyle);
            // This replacement matches the wrapper's default paragraph rule character for
            // character, spacing included; if the template's whitespace changes, the configured
            // size and font are silently not applied.
            sourceHtml = sourceHtml.replace("p{          font-size: 15px;          font-family: sans-serif;          padding: 0px;          margin: 7px 0;      }", "p{          font-size: " + bodyTextSize + "px;" + "          font-family: " + getString(R.string.story_page_font) + ";          padding: 0px;          margin: 7px 0;      }");

            URL url;
            String imgURL;
            String source = "";
            try {
                url = new URL(story.shareUrl);
                // Keeps everything before the final '/' of the path, so "/news/2020/story.html"
                // becomes "/news/2020"; on a malformed share URL source stays "" and the page
                // loads with no base.
                imgURL = url.getFile().substring(0, url.getFile().lastIndexOf('/'));
                source = url.getProtocol()
                        + "://"
                        + url.getHost()
                        + imgURL;

            } catch (Exception ignored) {
            }

            // A line height of zero means "use the page default", so the inline 1.5 style is
            // removed rather than being rewritten to 0.
            if (lineHeight == 0) {
                sourceHtml = sourceHtml.replace("style=\"line-height:1.5\"", "");
                mobileWrapper = mobileWrapper.replace("style=\"line-height:1.5\"", "");
            } else {
                sourceHtml = sourceHtml.replace("style=\"line-height:1.5\"", "style=\"line-height:" + lineHeight + "\"");
                mobileWrapper = mobileWrapper.replace("style=\"line-height:1.5\"", "style=\"line-height:" + lineHeight + "\"");
            }

            if (!TextUtils.isEmpty(accentColor)) {
                sourceHtml = sourceHtml.replace("#b30303", accentColor);
                mobileWrapper = mobileWrapper.replace("#b30303", accentColor);
            }

            sourceHtml = sourceHtml.replace("<a href", "<a style= \"color :" + linkColor + "\"  href");
            mobileWrapper = mobileWrapper.replace("<a href", "<a style= \"color :" + linkColor + "\"  href");

            if (source.startsWith("https"))
                source = source.replace("https", "http");
            // With a middle ad the body is shown in two web views with the ad between them; a
            // reload coming from a web view always takes the single-view path so the split is not
            // repeated.
            if (isMiddleAdEnabled() && !fromWebView) {
                setupWebView(contentWebView, source, sourceHtml, 1);
                setupWebView(webView, source, mobileWrapper, 2);
            } else {
                String postType = story.postType;
                if (postType != null && postType.equalsIgnoreCase("videos")) {
                    //check storyTheme
                    if (storyTheme != null && !storyTheme.isVideoDesc) {
                        if (progressBar2 != null) {
                            progressBar2.setProgress(100);
                            progressBar2.setVisibility(View.GONE);
                        }
                    } else {
                        // This branch rebuilds the page from the whole, unsplit body, so the
                        // styling steps done earlier on the split parts are applied again here.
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
                // Only one web view is used in this branch, so the second one is hidden.
                webView.setVisibility(View.GONE);
            }

        }
    }
    private void setKeepScreenOn(boolean on) {
        if (on)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void exitFullscreen() {
        try {
            if (null != fullScreenDialog) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullscreen = false;
                boolean isPartiallyVisible = isViewVisible(nativeVideoFrame);
                // When the player had been floating and its inline frame is now off screen, it
                // goes back to the popup; otherwise it returns to the inline frame.
                if (isFullscreen2 && !isPartiallyVisible) {
                    showVideoPopup();
                } else {
                    closeVideoPopup();
                }
                // The fullscreen icon is reset only after the dialog is dismissed, and the dialog
                // is cleared last, so a second call finds it null and does nothing.
                isPlaying = false;
                fullScreenDialog.dismiss();
                fullScreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_fullscreen_expand));
                fullScreenDialog = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    private void loadTaboolaWidget() {
        // Array wrapper so the anonymous listener can change the flag; the resize event is logged
        // only the first time.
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
                        Analytics.getInstance(activity).logEventWithCount("taboola", activity.getLocalClassName(), "Taboola - bottom", 1, "monetization");
                        taboolaEventSent[0] = false;
                    }
                }

                @Override
                public boolean taboolaViewItemClickHandler(String s, boolean b) {
                    // Returning true lets the widget handle the click itself.
                    return true;
                }
            });
            container.addView(taboolaWidget);
            taboolaWidget.fetchContent();
        }
    }


    private void playYouTubeVideo() {
        // A URL already recognised as a YouTube link goes straight to the simple flow; otherwise
        // the in-app player is used when allowed, else an external YouTube player.
        Uri mediaUri = Uri.parse(story.youTubeUrl);
        if (isYoutubeUri(mediaUri)) {
            showSimpleFlow();
            return;
        }
        if (canUseYoutubePlayer()) showVideoPlayer(mediaUri);
        else {
            startYoutubePlayer(mediaUri);
        }
    }


    private void exitFullscreenLayout() {
        try {
            if (null != fullScreenDialog) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isFullscreen = false;
                // Same as exitFullscreen, but for the player kept in the bottom container, which
                // is moved back to its holder instead of the inline frame.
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


    private void openPhotoGallery() {
        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra("is_from_detail_page", true);
        // The gallery shows the story title, so the full title replaces the short one on the
        // shared story object itself before it is passed on.
        if (!TextUtils.isEmpty(story.fullTitle))
            story.title = story.fullTitle;
        intent.putExtra("post", story);
        startActivity(intent);


    }

    private void moveVideoToHolder() {
        ((ViewGroup) jwPlayerLayout.getParent()).removeView(jwPlayerLayout);
        bottomAdContainer.addView(jwPlayerLayout);
        playerControls.setControlsVisible(false, true);
        isLoaded = false;
        if (storyActionListener != null) storyActionListener.onFullscreenChanged(false);

    }


    private boolean isMiddleAdEnabled() {
        try {
            if (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.feedsAdsConfig != null) {
                if (appAdsConfig.feedsAdsConfig.getMiddleAdConfig() != null && appAdsConfig.feedsAdsConfig.getMiddleAdConfig().isEnable()) {
                    boolean middleAdsEnabled = appAdsConfig.feedsAdsConfig.status;
                    String adId = appAdsConfig.feedsAdsConfig.getMiddleAdConfig().getAdUnitID();
                    // The body is split for a middle ad only for news and astro posts, and only
                    // when the body is not turned into a video and the story is not a web page.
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

    private void showControls() {
        if (null != exoControlView) exoControlView.show();
        actionsView.setVisibility(View.VISIBLE);
        controllerLayout.setVisibility(View.VISIBLE);
        bottomControlsLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
        commentsView.setVisibility(View.VISIBLE);
        adContainer2.setVisibility(View.VISIBLE);

    }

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


    private void loadExoPlayer(Uri uriw, String activityName) {
        ImageView closeIconView = rootLayout.findViewById(R.id.reloadIV);
        IconDrawable2 d = new IconDrawable2(activity, FontIcons.fa_close);
        d.setColor(ContextCompat.getColor(activity, R.color.white));
        d.applySize();
        closeIconView.setImageDrawable(d);
        exoUri = uriw;
        AppLogger.logInfoWithTag("exoUri", uriw.toString());

        // The player is built only once; later calls just hide a spinner that is still showing.
        if (!isExoInitialized) {
            isExoInitialized = true;
            autoPlay = true;
            initPlayer(exoUri);
        } else {
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);
        }
        if (null != exoUri)
            startCastPlayback(uriw);
        canPlayVideo = true;
        closeIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing releases both players and hides the inline frame.
                nativeVideoFrame.setVisibility(View.GONE);
                releasePlayer2();
                releasePlayer();
            }
        });

    }

    private void startYouTubeIfNeeded(boolean force) {
        AppLogger.logDebug("youtubeviewwork " + convertIframeToVideo());
        try {
            // The inline YouTube player starts only while the fragment is attached, and only once
            // there is a URL and no player yet.
            if ((convertIframeToVideo() || story.postType.equalsIgnoreCase("videos")) && isAttached) {
                if (youtubeFragment == null && null != currentUrl && !currentUrl.isEmpty()) {
                    if (force) {
                        // A forced start waits one second before creating the player.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startYoutubeInline();

                            }
                        }, 1000);
                    } else
                        startYoutubeInline();

                }

            }
            // Images and the inline video frame are hidden even when no YouTube player is started.
            hideImages();
            nativeVideoFrame.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupCommentsButton() {
        try {
            CommentConfig commentConfig;
            if (platformConfig != null) {
                commentConfig = platformConfig.featuresConfig.commentConfig;
            } else
                commentConfig = null;
            // With no platform config, or a config that throws while being read, the comment
            // button is hidden.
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

    public interface StoryActionListener {
        void onDismiss();

        void onFullscreenChanged(boolean isFullscreen);

        void onStoryChanged(NewsStory story);
    }
}
