package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import com.disha.thedishaapp.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.cast.CastPlayer;
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.d_2;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.PostAuthorModel;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ImaSdkAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareTracker;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.utilities.NestedWebView;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.core.log.AppLogger;
import app.ads3.BannerAdManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StoryDetailFragment extends Fragment implements SurfaceHolder.Callback, View.OnTouchListener, d_2.c, StoryContract.MenuChangeCallback {
    public NestedWebView contentWebView;
    public NewsStory story;
    BannerAdManager adLoader2;
    private String lastStoryId;
    private Activity activity;
    private UserSession pageHelper;
    private TextView adLabel;
    private LinearLayout bottomContainer;
    private NestedScrollView scrollView;
    private NestedWebView webView;
    private LinearLayout bannerAdLayout;
    private ImageView authorImage;
    private ImageView centreThumbImage;
    private ImageView storyImage;
    private RelativeLayout authorLayout;
    private TextView authorDesc;
    private CardView cardView;
    private CardView galleryCardView;
    private ImageView galleryIcon;
    private FrameLayout galleryContainer;
    private ConstraintLayout constraintContainer;
    private RelativeLayout bottomAdLayout;
    private FrameLayout bottomAdContainer;
    private ImageView bookmarkIcon;
    private TextView captionView;
    private View loadingView;
    RelativeLayout rootLayout;
    private DimensionListener scrollCallback;
    private boolean adShown;
    private boolean bottomReached = false;
    private RelativeLayout slideshowLayout;
    private ProgrammaticAdsConfig programmaticAdsConfig;
    private boolean adsLoaded = false;
    private boolean forceRefresh = false;
    private boolean isVisibleToUser;
    private boolean adsRequested = false;
    float fontScale;

    private String currentUrl;
    private View afterThumbAdContainer;

    private boolean isAuthorShown = false;
    Handler handler = new Handler();

    private AdConfig bottomAdConfig;

    private AppAdsConfig appAdsConfig;

    private StoryDetailTheme storyTheme;

    private SimpleExoPlayer exoPlayer;
    private DefaultControlDispatcher controlDispatcher;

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
            // The ratio is the second number of imageRatio over the first, both converted from dp,
            // so "16,9" on a 1080 px wide screen gives 1080 * 9 / 16 = 607 px of image height.
            double v = width * ratio;
            // A zero ratio would collapse the image, so the height is only changed when the
            // product is non-zero.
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
        // In random-gallery mode the main image comes first, then every gallery image, and the
        // whole list loops. With two gallery images the order is main, g1, g2, main, and so on.
        if (story.galleries != null && story.galleries.size() > 0 && storyTheme.isRandomGallery) {
            ArrayList<String> imagesUrl = new ArrayList<>();
            imagesUrl.add(s);
            for (int i = 0; i < story.galleries.size(); i++) {
                imagesUrl.add(story.galleries.get(i).imagePath);
            }
            cycleGalleryImages(0, true, imagesUrl);
        } else {
            // The gallery icon only appears when there are at least two gallery images and no
            // video, since the video takes the image slot.
            if (story.galleries != null && story.galleries.size() > 1 && !Helper.isNonEmpty(story.youTubeUrl)) {
                galleryIcon.setVisibility(View.VISIBLE);
                // Unknown alignment values keep the gravity from the layout file. "hide" removes
                // the icon even though the gallery exists.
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
            // A missing or empty image URL hides the image area instead of showing the
            // placeholder.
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

    private void bindAuthor() {
        List<PostAuthorModel> postAuthorModels = story.getPostAuthorList();
        if (postAuthorModels != null && postAuthorModels.size() > 0) {
            // Only the first author in the list is shown.
            String name = postAuthorModels.get(0).getName();
            String desc = postAuthorModels.get(0).getDescription();
            String authorImageUrl = postAuthorModels.get(0).getImagePath();
            if (Helper.isNonEmpty(name)) {
                authorLayout.setVisibility(View.VISIBLE);
                adLabel.setText(name);
                adLabel.setTextSize(storyTheme.getAuthorTitleTextSize());
                // Color.parseColor throws on a color string it cannot parse, so the theme's author
                // font color must be a valid color.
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

    private void pausePlayer() {
        try {
            // Both the dispatcher and the player must exist. Any error while pausing is printed
            // and otherwise ignored.
            if (controlDispatcher != null && exoPlayer != null)
                controlDispatcher.dispatchSetPlayWhenReady(exoPlayer, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cycleGalleryImages(final int index, boolean loop, final ArrayList<String> imageUrls) {
        centreThumbImage.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the image's measured height, so the layout does not
        // jump between images.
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
                .into(storyImage, (Callback) target);
        // The flag is cleared right after the load is started, so the fades in onBitmapLoaded run
        // only if Picasso delivers the bitmap before this line, as it can for an image already in
        // memory.
        isLoading.set(false);
        // Fade In animation
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(500);

        // Fade Out animation
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // One pass lasts 4500 ms: a 500 ms fade in, the image held until 3500 ms, then a 1000 ms
        // fade out.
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
                // Each pass ends by scheduling the next index, so the cycle has no end while the
                // view lives. With 3 URLs and loop true, the order is 0, 1, 2, 0, 1, and so on;
                // with loop false it stops after 2.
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

    private void shareStory(String howToShare) {
        try {
            // The share method string is stored in lastStoryId.
            lastStoryId = howToShare;
            ShareTracker.getInstance(activity).trackShare(story, howToShare);
            // Card sharing renders an image from bottomContainer. When the platform config
            // disables it, only the story link is shared.
            if (!AppConfiguration.getInstance().platFormConfig.disableCardShare) {
                new ShareImageIntent(activity, story, bottomContainer, howToShare);
            } else {
                Helper.shareStoryLink(story, activity, howToShare);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RelativeLayout castLayout;
    private CastPlayer castPlayer;
    private CastContext castContext;
    private Runnable delayedShareRunnable;
    private boolean castRequested = false;

    private void setupAudioButton() {
        if (story.categoryType != null) {
            if (story.categoryType.equalsIgnoreCase("audio")) {
                final Button audioButton = (Button) rootLayout.findViewById(R.id.audioButton);
                // An empty or null audio link hides the button and sets its height to 0. The click
                // listener is attached either way.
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

    private void startCastPlayback(Uri uri) {
        MediaQueueItem item = buildCastItem(uri);
        castPlayer = new CastPlayer(castContext);
        // Playback moves to the cast device only when a session already exists and
        // Helper.loggingEnabled is set. Otherwise the cast controls stay hidden and adsLoaded is
        // reset.
        if (castPlayer.isCastSessionAvailable() && Helper.loggingEnabled) {
            // The item at index 0 is removed before the new item loads, so the queue holds one
            // story at a time.
            castPlayer.removeItem(0);
            castPlayer.loadItem(item, 0);
            showCastControls();
            // castRequested makes the cast analytics event fire once per request. A lost session
            // sets it back to true, so the next connection logs again.
            if (castRequested) {
                castRequested = false;
                Analytics.getInstance(activity).logCastEvent(story, "video", story.youTubeUrl);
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
                    long position =
                            exoPlayer != null ? exoPlayer.getContentPosition() : 0L;
                    // Casting resumes from the local player's position, clamped so a negative
                    // value becomes 0, and starts from 0 when there is no local player.
                    contentPosition = Math.max(0, position);
                    castPlayer.loadItem(item, contentPosition);
                    if (castRequested) {
                        castRequested = false;
                        Analytics.getInstance(activity).logCastEvent(story, "video", story.youTubeUrl);
                    }
                }
            }

            @Override
            public void onCastSessionUnavailable() {
                castRequested = true;
                // The lost-connection snackbar is anchored to the activity's content view, so the
                // activity must still be attached.
                Snackbar.make(activity.findViewById(android.R.id.content), "Cast Connection Lost", Snackbar.LENGTH_SHORT).show();
                castLayout.setVisibility(View.GONE);
                adsLoaded = false;
            }
        });
    }


    private void requestStoragePermission() {
        // The request code 112 must match the one checked in the permission result handler.
        final int RC_HANDLE_STORAGE_PERM = 112;
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(getActivity(), permissions, RC_HANDLE_STORAGE_PERM);
    }

    private void loadBannerAd() {
        try {
            // The bottom ad config falls back to the programmatic ads config only when no config
            // has been set yet. A config set earlier is kept.
            if (bottomAdConfig == null && programmaticAdsConfig != null) {
                bottomAdConfig = programmaticAdsConfig.bottomAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Analytics.getInstance(activity).logAdFailure("banner",
                    StoryDetailFragment.class.getName(), "Banner-after content",
                    "config_in_catch_block", "banner_ad_failure");
        }
        // A null activity, or app ads that are enabled while feed ads are disabled, only logs a
        // failure and loads nothing.
        if (activity == null || (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.feedsAdsConfig != null && !appAdsConfig.feedsAdsConfig.status)) {
            Analytics.getInstance(activity).logAdFailure("banner",
                    StoryDetailFragment.class.getName(), "Banner-after content",
                    "feed_config_disable", "banner_ad_failure");

        } else if (bottomAdConfig != null &&
                bottomAdConfig.isEnable() &&
                Helper.isNetworkAvailable(activity)) {

            // An empty ad unit ID stops the load before any layout is made visible.
            if (TextUtils.isEmpty(bottomAdConfig.getAdUnitID())) {
                Analytics.getInstance(activity).logAdFailure("banner",
                        StoryDetailFragment.class.getName(), "Banner-after content",
                        "ad_unit_id_empty", "banner_ad_failure");

                return;
            }


            bannerAdLayout.setVisibility(View.VISIBLE);
            bottomAdLayout.setVisibility(View.VISIBLE);
            bannerAdLayout.removeAllViews();
            // adId stays empty unless app ads and feed ads are both enabled. In that case the
            // layouts below are visible but nothing is loaded into them.
            String adId = "";
            if (appAdsConfig != null && appAdsConfig.isStatus()) {
                if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.status) {
                    adId = bottomAdConfig.getAdUnitID();
                }
                AppLogger.logDebugWithTag("Stories", " bottom adId: " + adId);
            }


            if (!TextUtils.isEmpty(adId)) {
                // The configured width and height must be integer strings, because
                // Integer.parseInt throws on anything else.
                AdSize adSize = new AdSize(Integer.parseInt(bottomAdConfig.getWidth()), Integer.parseInt(bottomAdConfig.getHeight()));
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

    private boolean isLiveStory;

    private ImaAdsLoader adsLoader;
    private PlayerView playerView;
    private boolean isFullscreen;
    private PlayerControlView playerControls;
    private boolean isPlaying;
    private RelativeLayout fullScreenLayout;

    private MediaSource buildMediaSource(Uri uri, DefaultDataSourceFactory factory) {
        // The content type is inferred from the URI. DASH, SmoothStreaming and HLS all go through
        // the HLS source here, TYPE_OTHER is played as a progressive file, and any other type
        // throws.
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

    private void releasePlayer() {
        // The IMA loader is released before the overlay is cleared. Both references are set to
        // null, so calling this twice does nothing.
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
        }
        if (playerView != null) {
            playerView.getOverlayFrameLayout().removeAllViews();
            playerView = null;
        }
    }

    private long contentPosition;

    private ImaSdkAdsConfig imaAdsConfig;

    private boolean castPending;


    private void scheduleLoadContent() {
        // The 100 ms delay lets the views be laid out first, so the height check below reads
        // measured sizes rather than 0.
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
                // bottomReached is set first, so the scroll path does not load these sections a
                // second time.
                bottomReached = true;
                loadRelatedNews();
                loadTaboola();
                showTags();
                showEntities();
            }

        }, 100);
    }

    private void showCastControls() {
        castLayout.setVisibility(View.VISIBLE);
        // The local player is paused when casting starts, so the video does not play on both
        // devices at once.
        adsLoaded = true;
        pausePlayer();
    }

    // True when the content is taller than the scroll view itself
    private boolean isContentScrollable(NestedScrollView scrollView) {
        View child = scrollView.getChildAt(0);
        // An empty scroll view counts as not scrollable.
        if (child == null) return false;
        int childHeight = child.getHeight();
        int scrollHeight = scrollView.getHeight();
        // Padding is added to the child height. For example, a 1200 px scroll view with a 1150 px
        // child and 40 px of padding at top and bottom can scroll, because 1200 < 1150 + 40 + 40 =
        // 1230.
        return scrollHeight < childHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
    }


}
