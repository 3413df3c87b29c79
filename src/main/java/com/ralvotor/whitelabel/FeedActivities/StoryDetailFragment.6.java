package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.disha.thedishaapp.R;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.d_2;
import com.google.android.youtube.player.e_2;
import com.jwplayer.pub.view.JWPlayerView;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.DescriptionTextView;
import com.ralvotor.whitelabel.other.Textviews.StoryTitleTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NestedWebView;
import com.ralvotor.whitelabel.other.utilities.UserSession;

import app.core.log.AppLogger;

public class StoryDetailFragment extends Fragment implements SurfaceHolder.Callback, View.OnTouchListener, d_2.c, StoryContract.MenuChangeCallback {

    private View loadingLinearLayout;
    private String titleColor;
    private boolean youtubeVisible;
    private ViewGroup videoLayout;
    private DescriptionTextView detailText;
    private String bylineColor;
    private DescriptionTextView bodyText;
    private TitleTextView relatedTV;
    private String descColor;
    private TitleTextView tagsTV;
    private String linkColor;
    private TitleTextView entityTV;
    private String accentColor;
    private TextView readTimeTV;
    private StoryTitleTextView titleText;
    private float storyFontSizeOffset;
    private ImageView newsImageView;
    private LinearLayout relatedNewsLayout;
    private ImageView galleryIV;
    private LinearLayout webviewLayout;
    private RelativeLayout castLayout;
    private ImageView thumbnailImageView;
    private LinearLayout tagsLayout;
    private PlayerControlView playerControls;
    private BylineTextView byAndTime;
    private LinearLayout entitiesLayout;
    private FrameLayout storyImageFL;
    private TextView readMoreButton;
    private UserSession userSession;
    private FrameLayout nativeVideoPlayerFL;
    private TextView errorTextView;
    private FrameLayout jwplayerFL;
    private TextView excerptText;
    private boolean castRequested;
    private FrameLayout webviewContentFL;
    private RelativeLayout bottomAdLayout;
    private FrameLayout parentContentFL;
    private RelativeLayout afterDateAdLayout;
    private ConstraintLayout clPlayerYT;
    private RelativeLayout aboveWebViewAdLayout;
    private ConstraintLayout clPlayerJW;
    private LinearLayout bottomAdContainer;
    private ImageView youtubeButton;
    private LinearLayout socialIconsLayout;
    private NestedScrollView scrollView;
    private LinearLayout photoDescriptionLayout;
    private e_2 youTubePlayerFragment;
    boolean readMoreEnabled;
    private LinearLayout topAdContainer;
    private LinearLayout youtubeContainer;
    private LinearLayout inflatedLayout;
    private LinearLayout bottomLayout;
    private d_2 youTubePlayer;
    private LinearLayout topLayout;
    private LinearLayout afterDateAdContainer;
    public NewsStory story;
    private LinearLayout aboveWebViewAdContainer;
    private boolean isContentReady;
    public NestedWebView contentWebView;
    private RelativeLayout topAdLayout;
    public WebView webViewFetchDetail;
    private TextView authorNameTV;
    private TextView authorDesc;
    String themeMode;
    RelativeLayout rootLayout;
    private RelativeLayout authorLayout;
    SharedPreferences prefs;
    private ImageView authorImage;
    SharedPreferences fontPrefs;
    private ImageView liveImageView;
    float titleFontSize;
    private CardView fbShareCV;
    float bylineFontSize;
    private ProgressBar progressBarAfterLoading;
    private CardView mailShareCV;
    float bodyTextSize;
    private CardView twitterShareCV;
    float lineSpacing;
    private CardView whatsappShareCV;
    private LinearLayout readMoreLayout;
    private boolean isNightMode;
    private Button commentBT;
    private LinearLayout storyBoxAdContainer;
    private boolean isLiveStory;
    private RelativeLayout storyBoxAdLayout;
    private CardView liveCardView;
    private int selectedColour;
    private JWPlayerView jwPlayerView;
    private SimpleExoPlayer exoPlayer;
    private RecyclerView relatedNewsRV;
    private boolean contentLoaded;
    private NestedWebView webView;
    private RecyclerView tagsRV;
    private TextView photoDescriptionTV;
    private RecyclerView entitiesRV;
    private TextView byLabelTV;
    private Activity context;
    private RecyclerView categoriesRV;
    private TextView bySourceTV;
    private ProgressBar pbStory;
    private String backgroundColor;
    private ImageView bySourceIV;
    private LinearLayout storyContentLayout;
    float lineHeight = 0.0F;
    int currentIndex = 0;
    private boolean isStoryLoaded = false;
    private boolean firstLoad = true;
    private boolean reloadPending = false;
    private boolean endReached = false;
    private String logTag = StoryDetailFragment.class.getSimpleName();

    private void applyReadMoreStyle() {
        ToolbarConfig toolbarConfig = AppConfiguration.getInstance(context).design.toolbarConfig;

        String captionTextColor, captionBgColor;
        // The gradient's starting colour has alpha 00, so it is fully transparent. The read-more
        // overlay fades from transparent into backgroundColor.
        String shade = "#00FFFFFF";

        if (isNightMode) {
            shade = "#00000000";
            captionBgColor = "#bcbbbd";
            captionTextColor = "#000000";
        } else if (toolbarConfig != null) {
            captionBgColor = toolbarConfig.toolbarColor;
            captionTextColor = toolbarConfig.categoryLabelFontColor;
            // A white toolbar colour would make the button blend into a light page, so it is
            // swapped for black with white text. Other toolbar colours are used as configured.
            if (Helper.isValidString(captionBgColor) && captionBgColor.equalsIgnoreCase("#ffffff")) {
                captionBgColor = "#000000";
                captionTextColor = "#ffffff";
            }
        } else {
            captionBgColor = "#000000";
            captionTextColor = "#ffffff";
        }

        GradientDrawable btnBg = new GradientDrawable();
        // Color.parseColor throws IllegalArgumentException for a null or malformed string, so the
        // configured toolbar colours must be valid colour strings.
        readMoreButton.setTextColor(Color.parseColor(captionTextColor));
        btnBg.setColor(Color.parseColor(captionBgColor));
        btnBg.setCornerRadius(50f);
        btnBg.setStroke(4, 0);
        readMoreButton.setBackground(btnBg);

        // backgroundColor must already be set by applyTheme before this runs, or the gradient gets
        // a null end colour.
        String[] bottomColor = new String[]{shade, backgroundColor};
        Helper.setGradientBackground(readMoreLayout, bottomColor);
    }

    private void onContentReady() {
        isContentReady = true;
        if (youtubeVisible) {
            removeYoutubeFragment();
        }
        // Content being ready tears down the YouTube fragment when it is shown and resets the cast
        // player with argument 0.
        clearCastPlayer(0);
    }

    private void setupReadMoreToggle() {
        // This requires the fragment to have an Activity; without one, getResources in the
        // runnable would have no context.
        if (!contentLoaded && context != null) {
            // Collapse long stories behind the read-more button once the layout has been measured.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The layout is measured inside the delayed runnable rather than directly,
                    // because before layout the measured heights are still 0.
                    int containerHeight = webviewLayout.getMeasuredHeight();
                    // contentHeight is only read here and does not affect the collapse decision,
                    // which depends on the container height alone.
                    int contentHeight = contentWebView.getContentHeight();
                    AppLogger.logErrorWithTag("webviewsHeight", "parent height- " + containerHeight +
                            "webView1 height- " + contentWebView.getMeasuredHeight() +
                            "webView2 height- " + webView.getMeasuredHeight());
                    // getDimension returns pixels for the current density; the cast to int
                    // truncates any fraction.
                    int minHeight = (int) context.getResources().getDimension(R.dimen.read_more_height);
                    // Collapsing happens only when read-more is enabled and the measured container
                    // is at least R.dimen.read_more_height tall. Shorter stories stay fully
                    // expanded. If the container has not been laid out yet, its measured height is
                    // 0 and nothing collapses.
                    if (readMoreEnabled && containerHeight >= minHeight) {
                        webView.setVisibility(View.GONE);
                        storyBoxAdLayout.setVisibility(View.GONE);
                        readMoreButton.setVisibility(View.VISIBLE);
                        readMoreLayout.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                minHeight
                        );

                        // Pinning the frame to exactly minHeight crops the web content. The
                        // gradient layer from applyReadMoreStyle then fades its lower edge.
                        webviewContentFL.setLayoutParams(params);
                        // A tap expands the story and also loads the after-date ad. The ad is
                        // loaded only when the reader expands, not when the story is collapsed.
                        readMoreLayout.setOnClickListener(v -> {
                            loadAfterDateAd();
                            webView.setVisibility(View.VISIBLE);
                            storyBoxAdLayout.setVisibility(View.VISIBLE);
                            readMoreButton.setVisibility(View.GONE);
                            readMoreLayout.setVisibility(View.GONE);
                            // WRAP_CONTENT restores the frame's natural height, undoing the fixed
                            // minHeight set above.
                            LinearLayout.LayoutParams expandedParams = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            webviewContentFL.setLayoutParams(expandedParams);
                        });
                    }
                    // This runs even when nothing collapses, so the delayed measurement is
                    // attempted only once per content load. The guard in setupReadMoreToggle skips
                    // later calls until contentLoaded is reset.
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
                    // The YouTube player's current position is saved into currentIndex before the
                    // fragment is removed, so playback can later resume there.
                    currentIndex = youTubePlayer.a();
                }
                // commitAllowingStateLoss lets the removal go through even after the fragment's
                // state has been saved. A normal commit would throw in that case.
                getChildFragmentManager()
                        .beginTransaction()
                        .remove(youTubePlayerFragment)
                        .commitAllowingStateLoss();
                // The field is nulled so repeated calls do nothing, since the outer null check
                // then fails.
                youTubePlayerFragment = null;
                youtubeContainer.setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void destroyAdView2(View adView) {
        if (adView != null && adView instanceof AdView) {
            ((AdView) adView).d();
        }
    }

    private void loadStoryIfVisible() {
        if (story != null && isLiveStory) {
            // Only the page currently visible to the user starts polling a live story. firstLoad
            // is cleared only after polling has actually started.
            if (getUserVisibleHint()) {
                pollLiveStory();
                firstLoad = false;
            }
        }
    }

    private void resumePlayer2() {
        // Playback is resumed only if it is paused, so an already playing player is left
        // untouched.
        if (exoPlayer != null && !exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    private void bindViews(LayoutInflater inflater, ViewGroup container) {
        // The loaded flag is reset because the views are being rebound. applyTheme's first-load
        // refresh then waits until the story is loaded again.
        isStoryLoaded = false;
        context = getActivity();
        pbStory = (ProgressBar) rootLayout.findViewById(R.id.progress_bar);
        storyContentLayout = (LinearLayout) rootLayout.findViewById(R.id.storyScrollViewLayout);
        loadingLinearLayout = context.getLayoutInflater().inflate(R.layout.view_loading_video, null);
        videoLayout = (ViewGroup) rootLayout.findViewById(R.id.videoLayout);
        photoDescriptionTV = (TextView) rootLayout.findViewById(R.id.photoDescriptionTV);
        detailText = (DescriptionTextView) rootLayout.findViewById(R.id.storyDesc);
        bodyText = (DescriptionTextView) rootLayout.findViewById(R.id.storyDesc1);
        webView = (NestedWebView) rootLayout.findViewById(R.id.storyWebView1);
        contentWebView = (NestedWebView) rootLayout.findViewById(R.id.storyWebView);
        webViewFetchDetail = (WebView) rootLayout.findViewById(R.id.storyWebView2);
        titleText = (StoryTitleTextView) rootLayout.findViewById(R.id.storyTitle);
        excerptText = (TextView) rootLayout.findViewById(R.id.excerptTV);
        relatedTV = (TitleTextView) rootLayout.findViewById(R.id.relatedTV);
        tagsTV = (TitleTextView) rootLayout.findViewById(R.id.tagsTV);
        entityTV = (TitleTextView) rootLayout.findViewById(R.id.entityTV);
        tagsRV = (RecyclerView) rootLayout.findViewById(R.id.storyTagsRV);
        entitiesRV = (RecyclerView) rootLayout.findViewById(R.id.entitiesRV);
        categoriesRV = (RecyclerView) rootLayout.findViewById(R.id.categoryRV);
        newsImageView = (ImageView) rootLayout.findViewById(R.id.storyThumbImage);
        galleryIV = (ImageView) rootLayout.findViewById(R.id.galleryIV);
        thumbnailImageView = (ImageView) rootLayout.findViewById(R.id.storyThumbCentreImageView);
        thumbnailImageView.setVisibility(View.GONE);
        byAndTime = (BylineTextView) rootLayout.findViewById(R.id.byAndTime);
        readTimeTV = (TextView) rootLayout.findViewById(R.id.storyReadTime);
        // For one selected-language key, the byline and read time are aligned to the end.
        // getSharedPrefString must not return null here, or equalsIgnoreCase throws.
        if (Helper.getSharedPrefString(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY").equalsIgnoreCase("826885342")) {
            byAndTime.setGravity(Gravity.END);
            readTimeTV.setGravity(Gravity.END);
        }
        storyImageFL = (FrameLayout) rootLayout.findViewById(R.id.frameforImage);
        relatedNewsRV = (RecyclerView) rootLayout.findViewById(R.id.moreStoriesLayoutRV);
        parentContentFL = rootLayout.findViewById(R.id.parentContentFL);
        webviewContentFL = rootLayout.findViewById(R.id.webviewContentFL);
        nativeVideoPlayerFL = rootLayout.findViewById(R.id.nativeVideoPlayer);
        jwplayerFL = rootLayout.findViewById(R.id.JwVideoPlayer);
        clPlayerYT = (ConstraintLayout) rootLayout.findViewById(R.id.playerRL);
        clPlayerJW = (ConstraintLayout) rootLayout.findViewById(R.id.JWplayerRL);
        youtubeButton = (ImageView) rootLayout.findViewById(R.id.youtubeButton);
        youtubeContainer = (LinearLayout) rootLayout.findViewById(R.id.youtube_container);
        relatedNewsLayout = (LinearLayout) rootLayout.findViewById(R.id.relatedLL);
        webviewLayout = (LinearLayout) rootLayout.findViewById(R.id.webviewLL);
        tagsLayout = (LinearLayout) rootLayout.findViewById(R.id.storyTagsLL);
        entitiesLayout = (LinearLayout) rootLayout.findViewById(R.id.entitiesLL);
        scrollView = (NestedScrollView) rootLayout.findViewById(R.id.storyScrollView);
        commentBT = (Button) rootLayout.findViewById(R.id.commentBT);
        storyBoxAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.story_box_ad_layout);
        // Each ad layout includes the same child id, so the container is found within its own
        // layout rather than from rootLayout, which would return the first match.
        storyBoxAdContainer = (LinearLayout) storyBoxAdLayout.findViewById(R.id.linearLayout);
        inflatedLayout = (LinearLayout) rootLayout.findViewById(R.id.inflatedLL);
        socialIconsLayout = (LinearLayout) rootLayout.findViewById(R.id.socialShareLL);
        photoDescriptionLayout = (LinearLayout) rootLayout.findViewById(R.id.photoDescriptionLL);
        fbShareCV = (CardView) rootLayout.findViewById(R.id.fbShareCV);
        mailShareCV = (CardView) rootLayout.findViewById(R.id.mailShareCV);
        twitterShareCV = (CardView) rootLayout.findViewById(R.id.twitterShareCV);
        whatsappShareCV = (CardView) rootLayout.findViewById(R.id.whatsappShareCV);
        liveCardView = (CardView) rootLayout.findViewById(R.id.liveCardLayout);
        bottomAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.bottom_ad_layout);
        bottomAdContainer = (LinearLayout) bottomAdLayout.findViewById(R.id.linearLayout);
        topAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.top_ad_layout);
        topAdContainer = (LinearLayout) topAdLayout.findViewById(R.id.linearLayout);
        afterDateAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.afterDateAdViewRL);
        afterDateAdContainer = (LinearLayout) afterDateAdLayout.findViewById(R.id.linearLayout);
        aboveWebViewAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.aboveWebViewAdViewRL);
        aboveWebViewAdContainer = (LinearLayout) aboveWebViewAdLayout.findViewById(R.id.linearLayout);
        bottomLayout = (LinearLayout) rootLayout.findViewById(R.id.bottomLL);
        topLayout = (LinearLayout) rootLayout.findViewById(R.id.topLL);
        readMoreButton = (TextView) rootLayout.findViewById(R.id.rmBT);
        readMoreLayout = (LinearLayout) rootLayout.findViewById(R.id.rmLL);
        // The read-more views start hidden. Only setupReadMoreToggle shows them, and only for
        // stories tall enough to collapse.
        readMoreLayout.setVisibility(View.GONE);
        readMoreButton.setVisibility(View.GONE);
        bottomAdContainer.setVisibility(View.GONE);
        castLayout = (RelativeLayout) rootLayout.findViewById(R.id.castingMszRL);
        progressBarAfterLoading = (ProgressBar) rootLayout.findViewById(R.id.progressBar2);

        authorNameTV = (TextView) rootLayout.findViewById(R.id.authorNameTV);
        authorDesc = (TextView) rootLayout.findViewById(R.id.authorDescTV);
        authorLayout = (RelativeLayout) rootLayout.findViewById(R.id.authorRL);
        authorImage = (ImageView) rootLayout.findViewById(R.id.authorIV);

        byLabelTV = (TextView) rootLayout.findViewById(R.id.bySourceImageTV);
        bySourceTV = (TextView) rootLayout.findViewById(R.id.bySourceNameTV);
        bySourceIV = (ImageView) rootLayout.findViewById(R.id.bySourceImageIV);
        errorTextView = rootLayout.findViewById(R.id.videoErrorTV);
        errorTextView.setOnClickListener(v -> {
            errorTextView.setVisibility(View.GONE);
            // story.youTubeUrl must be non-null when the error text is tapped; Uri.parse throws on
            // null.
            Uri uri = Uri.parse(story.youTubeUrl);
            if (isYoutubeUri(uri)) {
                youtubeContainer.setVisibility(View.VISIBLE);
                startYouTubeIfNeeded(false);
            } else {
                errorTextView.setVisibility(View.GONE);
            }
        });
        int selectColorFromXml = Helper.getThemeColor(context, AppConfiguration.getInstance().design);
        // A theme colour of 0 means none was configured, so the progress bar falls back to the
        // app's primaryDark colour.
        if (selectColorFromXml == 0) {
            pbStory.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.primaryDark), PorterDuff.Mode.SRC_IN);
        } else {
            pbStory.getIndeterminateDrawable().setColorFilter(selectColorFromXml, PorterDuff.Mode.SRC_IN);
        }
        setupViewState();
    }

    private void applyTheme() {
        // Any mode value other than "night mode", compared case-insensitively, uses the configured
        // day colours.
        themeMode = prefs.getString("mode", "day mode");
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

        titleText.setTextColor(Color.parseColor(titleColor));
        detailText.setTextColor(Color.parseColor(descColor));
        bodyText.setTextColor(Color.parseColor(descColor));
        byAndTime.setTextColor(Color.parseColor(bylineColor));
        readTimeTV.setTextColor(Color.parseColor(bylineColor));
        try {
            // storyFontSizeOffset is the user's font-size step, added to the title, byline and
            // body sizes. For example, a title size of 20 with an offset of 2 gives 22. If reading
            // the preference fails, the previous offset is kept.
            storyFontSizeOffset = fontPrefs.getInt("fontSize", 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        titleFontSize = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.titleFontSizeForMobile + storyFontSizeOffset;
        lineSpacing = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.lineSpacing;
        bylineFontSize = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.bylineFontSizeForMobile + storyFontSizeOffset;
        bodyTextSize = AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.descFontSizeForMobile + storyFontSizeOffset;
        // Float.valueOf throws NumberFormatException on a non-numeric lineHeight, and that happens
        // outside any try block.
        lineHeight = Float.valueOf(AppConfiguration.getInstance(getActivity()).design.storyDetailTheme.lineHeight);
        rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
        AppLogger.logDebugWithTag(logTag, "story Background: " + backgroundColor);
        // This must run after backgroundColor is set above, because the read-more gradient ends in
        // that colour.
        applyReadMoreStyle();
        try {
            // Java's && binds tighter than ||, so this is (firstLoad && isStoryLoaded) ||
            // reloadPending. A pending reload always refreshes the related news, tags and
            // entities, whatever firstLoad and isStoryLoaded hold. reloadPending is cleared before
            // the loads run, so an exception in one of them is swallowed below and does not
            // trigger another reload next time.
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
}
