/*
 * Binds NewsStory rows to feed cards, caching each inflated card's views in a ViewHolder kept in
 * the view's tag. getView first branches on postType: "nativeAds" rows fill an ad slot from the
 * ads config and return, while story rows are styled from the card config and get click handlers.
 * Taps on the card, title, image, download button and non-review comments go to the
 * ItemActionListener as action codes; like, dislike and review taps pass checkLoggedIn and then
 * POST through ApiClient. The shared AppConfiguration activity lists and each story's cachedOn
 * time decide which buttons show as on and how far counts are raised.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager;
import com.ralvotor.whitelabel.FeedActivities.BriefFragment;
import com.ralvotor.whitelabel.PersonalisedFeed.PersonalisedFeedFragment;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.UserActivities;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.Textviews.DescriptionTextView;
import com.ralvotor.whitelabel.other.Textviews.HeaderTextView;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareTracker;
import com.ralvotor.whitelabel.other.utilities.BlurTransformation;
import com.ralvotor.whitelabel.other.utilities.GrayscaleTransformation;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.squareup.picasso.Picasso;

import com.joanzapata.android.iconify.Iconify;
import com.joanzapata.android.iconify.IconDrawable;
import app.core.network.ApiClient;
import app.core.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

/**
 * Adapter that renders the feed story cards, including native ad slots.
 */

public class NewsFeedAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    /**
     * Held by reference: the constructors and setStories store the caller's list, so getCount and
     * getView read that list directly and see any later changes the caller makes to it.
     */
    private List<NewsStory> stories = new ArrayList<>();
    private Activity activity;
    /**
     * Its otherCategoryConfigDesign supplies the card config: featuredCardConfig when set,
     * otherwise otherCardConfig.
     */
    private OtherConfigModel config;
    /**
     * Each constructor sets only one of personalisedFeed and feedListener; the scroll-up and
     * reload handlers test them for null to decide which host to call.
     */
    private PersonalisedFeedFragment personalisedFeed;
    private BriefFragment feedListener;
    /**
     * isLiked and isDisliked are adapter-wide, not per story, so they carry the last value set by
     * whichever card touched them; updateLikeState and updateDislikeState read the card's own
     * buttons instead to decide whether to undo the opposite reaction.
     */
    private boolean isLiked = false;
    private boolean isDisliked = false;
    /**
     * Shared by all cards: set before a like, dislike or review POST and cleared in both
     * callbacks. While it is true, those handlers send nothing, and the like and dislike buttons
     * are set back to their previous state.
     */
    private boolean isRequestPending = false;
    /**
     * Supplies the login check used by checkLoggedIn and the session key sent with every POST.
     */
    private UserSession session;
    /**
     * One loader per adapter; getView asks it for a new ad only while it is idle and holds no
     * loaded ads.
     */
    private NativeAdLoader nativeAdLoader;
    /**
     * Points at the banner most recently built by loadAdBanner; each call replaces it.
     */
    private AdView adView;
    /**
     * Re-fetched from BookmarkManager.getInstance before every lookup or toggle.
     */
    private BookmarkManager bookmarkStore;
    /**
     * Records the last story looked up or toggled, not the state of any one card.
     */
    private boolean isBookmarked;
    /**
     * Replaced by the queue passed to onAdsLoaded; showNativeAd polls one ad per call, so an ad
     * leaves the queue once it is handed to a view.
     */
    Queue<UnifiedNativeAd> nativeAdQueue = new LinkedList<>();
    /**
     * The card, title, image frame, comments and download handlers call this without a null check,
     * so it has to be set before those views can be tapped.
     */
    private ItemActionListener itemActionListener;

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * Action codes sent from getView: 1 for a card tap, 2 for the download button, 3 for the title
     * or image frame, 4 for comments on posts that are not reviews. The card's content layout is
     * passed along with the row position.
     */
    public interface ItemActionListener {
        void onItemAction(int position, int action, LinearLayout cardLayout);
    }

    /**
     * Holds every view of one inflated content_main card so recycled rows skip findViewById; it
     * also keeps the bottom sheet behavior fetched on each bind. shareButton and shareLayout are
     * package-visible because ShareClickListener and ReenableClickRunnable use them.
     */
    static class ViewHolder {
        private TextView bylineText;
        private TextView readMoreText;
        private TextView pinnedText;
        private TextView categoryText;
        private TextView movieReviewText;
        private TextView movieRateText;
        private HeaderTextView titleText;
        private ImageView featuredImage;
        private ImageView logoImage;

        private ImageView featuredCentreImage;
        private DescriptionTextView excerptText;
        private RelativeLayout scrollUpLayout;
        private RelativeLayout socialLayout;
        private RelativeLayout bottomLayout;
        private RelativeLayout interactLayout;
        private ImageView reloadButton;
        private ImageView downloadButton;
        private ImageButton whatsappButton;
        ImageView shareButton;
        private ImageButton twitterButton;
        private ImageButton facebookButton;
        private ImageButton mailButton;
        private Button submitButton;
        private EditText reviewEdit;
        private RatingBar ratingBar;

        private View backView;
        private LinearLayout movieReviewLayout;
        private CardView cardView;
        private FrameLayout imageFrame;
        private LinearLayout contentLayout;
        private LinearLayout bottomSheetLayout;
        private CoordinatorLayout coordinatorLayout;
        private BottomSheetBehavior bottomSheetBehavior;
        private DescriptionTextView directorText;
        private DescriptionTextView producerText;
        private DescriptionTextView starsText;
        private HeaderTextView ratingText;
        private HeaderTextView totalRatingText;
        private TextView reviewsText;
        private ImageView commentsIcon;
        private LinearLayout bookmarkLayout;
        LinearLayout shareLayout;
        private ImageView bookmarkIcon;
        private ImageView shareIcon;
        private LinearLayout commentsLayout;
        private TextView commentCountText;
        private TextView likeCountText;
        private TextView dislikeCountText;
        private LikeButton likeButton;
        private LikeButton dislikeButton;
        private HeaderTextView totalRatingText2;
        private RelativeLayout rlNativeAds;
        private FrameLayout adViewContainer;
    }

    /**
     * Constructor for the brief feed: sets feedListener, so the scroll-up button calls
     * resetPositions and the reload button can be shown when the card config allows it.
     */
    public NewsFeedAdapter(FragmentActivity activity,
                           FragmentManager fm,
                           ArrayList<NewsStory> stories,
                           OtherConfigModel config,
                           BriefFragment feedsListener,
                           Category category) {
        this.inflater = LayoutInflater.from(activity);
        this.stories = stories;
        this.activity = activity;
        this.config = config;
        this.feedListener = feedsListener;
        session = new UserSession(activity);
        nativeAdLoader = new NativeAdLoader();
    }

    /**
     * Constructor for the personalised feed: sets personalisedFeed, so the scroll-up button calls
     * scrollToTop and the reload button is hidden on every card.
     */
    public NewsFeedAdapter(Activity activity,
                           FragmentManager fm,
                           ArrayList<NewsStory> stories,
                           OtherConfigModel config,
                           PersonalisedFeedFragment personalisedFeedFragment,
                           Category category) {
        this.inflater = LayoutInflater.from(activity);
        this.stories = stories;
        this.activity = activity;
        this.config = config;
        this.personalisedFeed = personalisedFeedFragment;
        session = new UserSession(activity);
        nativeAdLoader = new NativeAdLoader();
    }

    /**
     * Swaps in the caller's list without copying and asks the attached list view to rebind.
     */
    public void setStories(ArrayList<NewsStory> stories) {
        this.stories = stories;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    /**
     * Returns the boxed position, not the NewsStory; the story has to be read from the list by
     * index.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    /**
     * Position ids move when the list changes, so they are reported as not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Binds one row: inflates content_main and tags it with a new ViewHolder, or reuses the tagged
     * holder of a recycled view. Ad rows are filled and returned early; story rows then get their
     * listeners, card styling, excerpt, review details and finally the like, dislike and comment
     * state from syncActivityCounts.
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        final NewsStory story = stories.get(position);

        if (view == null) {
            holder = new ViewHolder();
            // attachToRoot is false because the list view adds the returned row to parent itself.
            view = inflater.inflate(R.layout.content_main, parent, false);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.inflatedLL);
            holder.titleText = (HeaderTextView) view.findViewById(R.id.textView);
            holder.readMoreText = (TextView) view.findViewById(R.id.readTV);
            holder.categoryText = (TextView) view.findViewById(R.id.tvCatName);
            holder.pinnedText = (TextView) view.findViewById(R.id.pinPostTV);
            holder.excerptText = (DescriptionTextView) view.findViewById(R.id.textView_link);
            holder.movieReviewText = (TextView) view.findViewById(R.id.tvMovieReview);
            holder.movieRateText = (TextView) view.findViewById(R.id.tvMovieRate);
            holder.featuredImage = (ImageView) view.findViewById(R.id.featuredCellImageView);
            holder.logoImage = (ImageView) view.findViewById(R.id.ivLogo);
            holder.featuredCentreImage = (ImageView) view.findViewById(R.id.featuredCellCentreImageView);

            holder.bookmarkLayout = (LinearLayout) view.findViewById(R.id.bookmarkLL);
            holder.shareLayout = (LinearLayout) view.findViewById(R.id.shareLL);
            holder.scrollUpLayout = (RelativeLayout) view.findViewById(R.id.upRV);
            holder.socialLayout = (RelativeLayout) view.findViewById(R.id.rlSocial);
            holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
            holder.interactLayout = (RelativeLayout) view.findViewById(R.id.rlInteract);
            holder.whatsappButton = (ImageButton) view.findViewById(R.id.btnWatsApp);
            holder.shareButton = (ImageView) view.findViewById(R.id.imgBtnShare);
            holder.reloadButton = (ImageView) view.findViewById(R.id.imgBtnReload);
            holder.downloadButton = (ImageView) view.findViewById(R.id.imgBtnDownload);
            holder.twitterButton = (ImageButton) view.findViewById(R.id.btnTwitter);
            holder.facebookButton = (ImageButton) view.findViewById(R.id.btnfb);
            holder.mailButton = (ImageButton) view.findViewById(R.id.btnMail);
            holder.submitButton = (Button) view.findViewById(R.id.btnSubmit);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.rating);
            holder.reviewEdit = (EditText) view.findViewById(R.id.etReview);
            holder.backView = view.findViewById(R.id.viewBack);
            holder.movieReviewLayout = (LinearLayout) view.findViewById(R.id.llMovieReview);
            holder.cardView = (CardView) view.findViewById(R.id.card_view);
            holder.imageFrame = (FrameLayout) view.findViewById(R.id.frameLayout);
            holder.coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.cordinatorView);
            // The bottom sheet and comments icon are looked up inside the coordinator layout that
            // wraps the story card.
            holder.bottomSheetLayout = (LinearLayout) holder.coordinatorLayout.findViewById(R.id.bottomSheet);
            holder.commentsIcon = (ImageView) holder.coordinatorLayout.findViewById(R.id.ivComments);
            holder.directorText = (DescriptionTextView) view.findViewById(R.id.tvDirector);
            holder.producerText = (DescriptionTextView) view.findViewById(R.id.tvProducer);
            holder.starsText = (DescriptionTextView) view.findViewById(R.id.tvStars);
            holder.ratingText = (HeaderTextView) view.findViewById(R.id.tvRating2);
            holder.totalRatingText = (HeaderTextView) view.findViewById(R.id.tvTotalRating);
            holder.reviewsText = (TextView) view.findViewById(R.id.tvReviews);
            holder.bylineText = (TextView) view.findViewById(R.id.newByTV);
            holder.bookmarkIcon = (ImageView) view.findViewById(R.id.bookmarkIV);
            holder.shareIcon = (ImageView) view.findViewById(R.id.shareIV);
            holder.commentsLayout = (LinearLayout) view.findViewById(R.id.llComments);
            holder.dislikeCountText = (TextView) view.findViewById(R.id.tvDisLikeCount);
            holder.likeCountText = (TextView) view.findViewById(R.id.tvLikeCount);
            holder.commentCountText = (TextView) view.findViewById(R.id.tvCommentCount);
            holder.totalRatingText2 = (HeaderTextView) view.findViewById(R.id.tvTotalRating2);
            holder.likeButton = (LikeButton) view.findViewById(R.id.btnLike);
            holder.dislikeButton = (LikeButton) view.findViewById(R.id.btnDisLike);
            holder.rlNativeAds = (RelativeLayout) view.findViewById(R.id.rlNativeAds);

            holder.adViewContainer = (FrameLayout) view.findViewById(R.id.ad_view_container);

            // Buttons start off; syncActivityCounts turns them on later in this bind if the user
            // has a matching activity.
            holder.likeButton.setLiked(false);
            holder.dislikeButton.setLiked(false);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // A recycled view still shows the old story's like state, so both buttons are cleared
            // before this story is bound.
            holder.likeButton.setLiked(false);
            holder.dislikeButton.setLiked(false);
        }
        // An ad row hides the story card in coordinatorLayout, shows the ad container and returns
        // before any story binding runs.
        if (stories.get(position).postType.equalsIgnoreCase("nativeAds")) {
            holder.rlNativeAds.setVisibility(View.VISIBLE);
            holder.coordinatorLayout.setVisibility(View.GONE);
            // Registers each asset view with the UnifiedNativeAdView so the ads SDK knows where
            // the headline, body, icon, advertiser, stars and call to action go; this is redone on
            // every bind of an ad row.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
            ImageView adImage = (ImageView) view.findViewById(R.id.ivImage);
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            ConstraintLayout mainLayout = (ConstraintLayout) view.findViewById(R.id.rl);
            adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setIconView(adView.findViewById(R.id.contentad_logo));
            adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            // The ad content stays invisible behind a spinner until showNativeAd puts an ad into
            // it.
            mainLayout.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // The ad mode is chosen in order: a non-empty banner URL is shown as a plain image
            // with Picasso, type "banner" builds a medium-rectangle banner, and anything else uses
            // a native ad. An exception here, such as a missing config section, is printed and the
            // row is still returned.
            try {
                final AppAdsConfig appAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
                if (!TextUtils.isEmpty(appAdsConfig.feedsAdsConfig.briefNativeAdConfig.getBannerUrl())) {
                    adImage.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                    holder.adViewContainer.setVisibility(View.GONE);
                    Picasso.get().load(appAdsConfig.feedsAdsConfig.briefNativeAdConfig.getBannerUrl()).into(adImage);
                } else if (appAdsConfig.feedsAdsConfig.briefNativeAdConfig.getType().equalsIgnoreCase("banner")) {
                    adImage.setVisibility(View.GONE);
                    adView.setVisibility(View.GONE);
                    holder.adViewContainer.setVisibility(View.VISIBLE);
                    // The banner is built in a posted Runnable, so it runs on a later turn of the
                    // main thread rather than inside getView.
                    holder.adViewContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            loadAdBanner(holder.adViewContainer, appAdsConfig.feedsAdsConfig.briefNativeAdConfig.getNativeAdUnitID());
                        }
                    });
                } else {
                    adImage.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    holder.adViewContainer.setVisibility(View.GONE);

                    // A single-ad load starts only when the loader is idle and empty. Its callback
                    // replaces nativeAdQueue and fills this row; the call after it tries the
                    // current queue at once, so an ad left from an earlier load shows without
                    // waiting.
                    if (!nativeAdLoader.isLoading() && (nativeAdLoader.getLoadedAds() == null || nativeAdLoader.getLoadedAds().size() < 1)) {
                        nativeAdLoader.loadAds(activity, 1, new NativeAdLoader.NativeAdLoadListener() {
                            @Override
                            public void onAdsLoaded(Queue<UnifiedNativeAd> nativeAdQueue) {
                                // The qualified name is needed because the callback parameter has
                                // the same name as the field.
                                NewsFeedAdapter.this.nativeAdQueue = nativeAdQueue;
                                showNativeAd(adView, progressBar, mainLayout);
                            }
                        }, true, false);
                    }
                    showNativeAd(adView, progressBar, mainLayout);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A screen view is tracked on every bind of an ad row, so scrolling back to one
                // counts again.
                Analytics.getInstance(activity).trackScreen("screen", "Brief Native Ad ");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        } else {
            holder.rlNativeAds.setVisibility(View.GONE);
            holder.coordinatorLayout.setVisibility(View.VISIBLE);
        }
        holder.categoryText.setIncludeFontPadding(false);
        // The number of stars comes from the configured review rating score, parsed as an int; the
        // same string goes out as rating_score in submitReview. A value that is not an integer
        // throws NumberFormatException from getView.
        holder.ratingBar.setNumStars(Integer.parseInt(AppConfiguration.getInstance().getPremiumFeaturesConfig().getReviewRatingScore()));
        // BottomSheetBehavior.from needs bottomSheetLayout to be a direct child of a
        // CoordinatorLayout with a bottom sheet behavior, otherwise it throws.
        holder.bottomSheetBehavior = BottomSheetBehavior.from(holder.bottomSheetLayout);
        holder.bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Any drag hides the sheet at once, so it can be dismissed but not resized.
                // Expanded shows the dimming backView; collapsed or hidden removes it and closes
                // the keyboard that the review field may have opened.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    holder.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                if (holder.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    holder.backView.setVisibility(View.VISIBLE);
                } else if (holder.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    holder.backView.setVisibility(View.GONE);
                    hideKeyboard();
                } else if (holder.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    holder.backView.setVisibility(View.GONE);
                    hideKeyboard();
                }
            }
        });

        // Every bind starts with the sheet hidden; it opens only from the comments control on
        // review posts.
        holder.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        holder.bottomSheetBehavior.setHideable(true);

        // Tapping the dimmed area outside the sheet closes it.
        holder.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });

        // The share icon goes through ShareClickListener, which ignores taps for two seconds after
        // each one and forwards the click to shareLayout.
        holder.shareButton.setOnClickListener(new ShareClickListener(this, holder));

        // Card taps send action 1 with the card's content layout.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemActionListener.onItemAction(position,1, holder.contentLayout);
            }
        });

        // Each social button passes its own share type, which ShareTracker records and the share
        // code uses to pick the target app.
        holder.whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCard("whatsappShare", story, holder);
            }
        });

        holder.twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCard("twitterShare", story, holder);
            }
        });

        holder.facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareCard("fbShare", story, holder);
            }
        });

        holder.mailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareCard("gmailShare", story, holder);
            }
        });

        // Review posts open the review sheet, but only after checkLoggedIn confirms a network and
        // a login; other posts send action 4.
        holder.commentsLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stories.get(position).getPostType().equalsIgnoreCase("review")) {
                    if (checkLoggedIn(holder)) {
                        holder.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                } else {
                    itemActionListener.onItemAction(position, 4, holder.contentLayout);
                }
            }
        });

        // Setting a listener makes the bar clickable, so taps on its empty space stop here instead
        // of reaching the card's click handler.
        holder.interactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Title taps send action 3.
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemActionListener.onItemAction(position, 3, holder.contentLayout);
            }
        });

        // The image frame reuses the title's click, so it also sends action 3.
        holder.imageFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.titleText.performClick();
            }
        });

        // A review needs a login, a rating above zero and no pending request. The rating is cut to
        // a whole number, e.g. 3.5 stars becomes "3", and the comment is trimmed. Without a rating
        // the user is told to add one, with a Toast if the Snackbar cannot be made.
        holder.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLoggedIn(holder)) {
                    if (holder.ratingBar.getRating() == 0) {
                        try {
                            Snackbar.make(holder.commentCountText.getRootView(), "Please add rating.", Snackbar.LENGTH_SHORT)
                                    .show();
                        } catch (Exception ex) {
                            Toast.makeText(activity, "Please add rating.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!isRequestPending) {
                            submitReview(story.guid, "" + (int) holder.ratingBar.getRating(),
                                    holder.reviewEdit.getText().toString().trim(), holder, story);
                        }
                    }
                }
            }
        });

        // The LikeButton has already changed its state when these run. Offline, logged out or with
        // a request pending, the change is undone by setting the button back; otherwise the new
        // state is posted. liked looks the guid up by position, unLiked uses the captured story.
        holder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (checkLoggedIn(holder) && !isRequestPending) {
                    sendLike(stories.get(position).guid, true, holder);
                } else {
                    holder.likeButton.setLiked(false);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (checkLoggedIn(holder) && !isRequestPending) {
                    sendLike(story.guid, false, holder);
                } else {
                    holder.likeButton.setLiked(true);
                }
            }
        });

        // The dislike button follows the same rules as the like button, posting through
        // sendDislike.
        holder.dislikeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (checkLoggedIn(holder) && !isRequestPending) {
                    sendDislike(story.guid, true, holder);
                } else {
                    holder.dislikeButton.setLiked(false);
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (checkLoggedIn(holder) && !isRequestPending) {
                    sendDislike(story.guid, false, holder);
                } else {
                    holder.dislikeButton.setLiked(true);
                }
            }
        });

        // The first card has nothing above it, so its scroll-to-top control is hidden but keeps
        // its space; the card config below can hide it fully.
        if (position == 0) {
            holder.scrollUpLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.scrollUpLayout.setVisibility(View.VISIBLE);
        }
        // These two views are not in the holder and are looked up again on every bind.
        final ImageView playImage = (ImageView) view.findViewById(R.id.playImage);
        final ImageView backImage = (ImageView) view.findViewById(R.id.backIV);

        // The share and bookmark icons are drawn from the icon font in white at action bar size;
        // the bookmark starts as the outline icon.
        IconDrawable shareDrawable = new IconDrawable(activity, Iconify.IconValue.fa_share);
        shareDrawable.color(Color.WHITE);
        shareDrawable.actionBarSize();
        holder.shareIcon.setImageDrawable(shareDrawable);

        IconDrawable bookmarkDrawable = new IconDrawable(activity, Iconify.IconValue.fa_bookmark_o);
        bookmarkDrawable.color(Color.WHITE);
        bookmarkDrawable.actionBarSize();
        holder.bookmarkIcon.setImageDrawable(bookmarkDrawable);

        // Swaps to the filled icon when the story's postId is already bookmarked.
        refreshBookmarkState(story, holder.bookmarkIcon);

        final NewsStory content = story;
        holder.titleText.setText(content.title);

        // featuredCardConfig wins when present; otherCardConfig is used only when it is null. With
        // neither, the styling block below is skipped.
        SectionConfig sectionConfig = config.otherCategoryConfigDesign;
        final CardConfig cardConfig;

        if (sectionConfig.featuredCardConfig != null) {
            cardConfig = sectionConfig.featuredCardConfig;
        } else {
            cardConfig = sectionConfig.otherCardConfig;
        }
        if (cardConfig != null) {

            holder.categoryText.setVisibility(View.VISIBLE);
            // Label text priority: the config's catText, then the story's category name; with
            // neither, the label is hidden. applyFeaturedCardStyle later hides it again unless
            // isCategoryLabel is set.
            if (TextUtils.isEmpty(cardConfig.catText)) {
                if (!TextUtils.isEmpty(story.categoryName)) {
                    holder.categoryText.setText(story.categoryName);
                } else {
                    holder.categoryText.setVisibility(View.GONE);
                }
            } else {
                holder.categoryText.setText(cardConfig.catText);
            }

            // featuredCentreImage is passed as the background view, which receives the plain image
            // when no imageRatio is configured.
            loadStoryImage(holder.featuredImage, holder.featuredCentreImage, story, cardConfig);

            // With post activities enabled, the like, dislike and comment bar replaces both other
            // bottom rows, and review posts show their review count in the comment slot. Otherwise
            // bottomType "social" picks the share-button row and any other value the plain bottom
            // row.
            if (AppConfiguration.getInstance().getPremiumFeaturesConfig().isPostActivities()) {
                holder.socialLayout.setVisibility(View.GONE);
                holder.bottomLayout.setVisibility(View.GONE);
                holder.interactLayout.setVisibility(View.VISIBLE);

                holder.likeCountText.setText("" + story.getLikes());
                holder.dislikeCountText.setText("" + story.getDislikes());

                if (story.getPostType().equalsIgnoreCase("review")) {
                    holder.commentCountText.setText("" + story.getReviews());
                } else {
                    holder.commentCountText.setText("" + story.getComments());
                }
            } else {
                if (cardConfig.bottomType.equalsIgnoreCase("social")) {
                    holder.socialLayout.setVisibility(View.VISIBLE);
                    holder.bottomLayout.setVisibility(View.GONE);
                    holder.interactLayout.setVisibility(View.GONE);
                } else {
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                    holder.socialLayout.setVisibility(View.GONE);
                    holder.interactLayout.setVisibility(View.GONE);
                }
            }

            // imageWeight is the image frame's LinearLayout weight, setting its share of the
            // card's space against its siblings.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.imageFrame.getLayoutParams();
            layoutParams.weight = cardConfig.imageWeight;
            holder.imageFrame.setLayoutParams(layoutParams);

            // cardBgColor must be a colour string Color.parseColor accepts, such as "#ffffff";
            // anything else throws IllegalArgumentException out of getView.
            holder.cardView.setCardBackgroundColor(Color.parseColor(cardConfig.cardBgColor));
            holder.bottomSheetLayout.setBackgroundColor(Color.parseColor(cardConfig.cardBgColor));
            holder.interactLayout.setBackgroundColor(Color.parseColor(cardConfig.cardBgColor));

            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) holder.scrollUpLayout.getLayoutParams();

            // "hide" removes the control, "top" puts it at the top end, and "bottom" or any other
            // value at the bottom end. The gravity is set even when the position-0 rule has made
            // it invisible.
            if (cardConfig.scrollButton.equalsIgnoreCase("hide")) {
                holder.scrollUpLayout.setVisibility(View.GONE);
            } else if (cardConfig.scrollButton.equalsIgnoreCase("top")) {
                layoutParams1.gravity = Gravity.TOP | Gravity.END;
            } else if (cardConfig.scrollButton.equalsIgnoreCase("bottom")) {
                layoutParams1.gravity = Gravity.BOTTOM | Gravity.END;
            } else {
                layoutParams1.gravity = Gravity.BOTTOM | Gravity.END;
            }

            holder.scrollUpLayout.setLayoutParams(layoutParams1);

            // Reload is offered only in the brief feed, since only feedListener can reload; the
            // personalised feed hides it whatever isReloadVisible says.
            if (cardConfig.isReloadVisible && personalisedFeed == null) {
                holder.reloadButton.setVisibility(View.VISIBLE);
            } else {
                holder.reloadButton.setVisibility(View.GONE);
            }

            // isSavedVisible controls the download button, which sends action 2.
            if (cardConfig.isSavedVisible) {
                holder.downloadButton.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setVisibility(View.GONE);
            }
        }

        // The excerpt is preferred; when it is empty, the body is used with its HTML reduced to
        // plain text.
        String excerpt = content.getExcerpt();
        String body = content.getBody();

        if (excerpt != null && !TextUtils.isEmpty(excerpt)) {
            holder.excerptText.setText(excerpt);
            // Nine lines is a first cap until ellipsizeExcerpt measures the view after layout.
            holder.excerptText.setMaxLines(9);

            // Check if excerpt text is ellipsized
            ellipsizeExcerpt(holder.excerptText, excerpt, cardConfig);

        } else if (body != null && !TextUtils.isEmpty(body)) {
            // Parsing to a Spanned and taking its plain string drops the tags; the same string is
            // shown and passed to ellipsizeExcerpt, so its cut offsets line up with the displayed
            // text.
            Spanned content1 = Html.fromHtml(body);
            holder.excerptText.setText(content1.toString());
            String spannedToString = content1.toString();

            ellipsizeExcerpt(holder.excerptText, spannedToString, cardConfig);
        }

        // Draws the story thumbnail, blurred, behind the card in backIV.
        loadThumbnail(story, backImage, holder.bylineText, cardConfig);

        // Toggles the bookmark for this story and redraws its icon.
        holder.bookmarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleBookmark(story,holder.bookmarkIcon);
            }
        });

        // With card sharing enabled, ShareImageIntent shares an image of the card's content layout
        // with an empty share type; otherwise Helper.shareStory shares the story itself.
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppConfiguration.getInstance().platFormConfig.disableCardShare) {
                    new ShareImageIntent(activity, content, holder.contentLayout, "");
                } else {
                    Helper.shareStory(content, activity);
                }
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemActionListener.onItemAction(position, 2, holder.contentLayout);
            }
        });

        // feedListener is checked first: the brief feed resets its positions, the personalised
        // feed scrolls to the top.
        holder.scrollUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedListener != null) {
                    feedListener.resetPositions();
                } else if (personalisedFeed != null) {
                    personalisedFeed.scrollToTop();
                }
            }
        });

        // Only the brief feed can reload; in the personalised feed the button is hidden and this
        // does nothing.
        holder.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedListener != null) {
                    feedListener.reloadAll();
                }
            }
        });

        // Review posts swap the byline for the movie-review block and use the rating icon for the
        // comments control. Each credit line shows only when its value is non-empty and takes the
        // excerpt colour and size from the card config.
        if (story.getPostType().equalsIgnoreCase("review")) {

            AppLogger.logDebug("name   " + story.getTitle());

            holder.movieReviewLayout.setVisibility(View.VISIBLE);
            holder.bylineText.setVisibility(View.GONE);
            holder.commentsIcon.setImageResource(R.drawable.rating_bag);
            holder.reviewsText.setVisibility(View.VISIBLE);

            if (Helper.isNonEmpty(story.director)) {
                holder.directorText.setVisibility(View.VISIBLE);
                holder.directorText.setText("Director : " + story.director);
                holder.directorText.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                holder.directorText.setTextSize(cardConfig.excerptFontSizeiPhone);
            } else {
                holder.directorText.setVisibility(View.GONE);
            }

            if (Helper.isNonEmpty(story.actor)) {
                holder.starsText.setVisibility(View.VISIBLE);
                holder.starsText.setText("Cast : " + story.actor);
                holder.starsText.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                holder.starsText.setTextSize(cardConfig.excerptFontSizeiPhone);
            } else {
                holder.starsText.setVisibility(View.GONE);
            }

            if (Helper.isNonEmpty(story.producer)) {
                holder.producerText.setVisibility(View.VISIBLE);
                holder.producerText.setText("Producer : " + story.producer);
                holder.producerText.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                holder.producerText.setTextSize(cardConfig.excerptFontSizeiPhone);
            } else {
                holder.producerText.setVisibility(View.GONE);
            }

            // ratingValue is shown as given, or "0" when empty; the average rating goes in
            // ratingText and the review count in totalRatingText2.
            if (Helper.isNonEmpty(story.ratingValue)) {
                holder.totalRatingText.setText(story.ratingValue);
            } else {
                holder.totalRatingText.setText("0");
            }
            holder.ratingText.setText("" + story.reviewsAvgRating);
            holder.totalRatingText2.setText("" + story.getReviews());

        } else {
            // Other posts reset every review view, since a recycled card may last have shown a
            // review.
            holder.reviewsText.setVisibility(View.GONE);
            holder.movieReviewLayout.setVisibility(View.GONE);
            holder.bylineText.setVisibility(View.VISIBLE);
            holder.commentsIcon.setImageResource(R.drawable.comment);
        }

        HeaderTextView titleView = holder.titleText;
        List<NewsStory> stories = this.stories;
        TextView bylineView = holder.bylineText;

        // Applies the remaining text styling and sets the tap line to the next story's title,
        // which is why the whole list and the position are passed.
        applyFeaturedCardStyle(titleView, content, stories, playImage, bylineView, holder.excerptText,
                holder.readMoreText, holder.pinnedText, holder.categoryText,
                holder.logoImage, holder.movieReviewLayout, holder.movieRateText,
                holder.movieReviewText, holder.reviewsText, holder.totalRatingText, holder.ratingText,
                holder.totalRatingText2, position);

        // Runs only for logged-in users and stories with a cachedOn value, which must parse as a
        // long; it is compared with activity timestamps that this adapter records in seconds.
        if (session.isLoggedIn() && !TextUtils.isEmpty(content.cachedOn)) {
            syncActivityCounts(content.guid, Long.parseLong(content.cachedOn), holder);
        }

        return view;
    }

    /**
     * Runs in a posted Runnable because it needs the view's measured height, line height and
     * Layout. A config maxLines of 0 means the limit comes from the height: 300 px tall with 30 px
     * lines and lineMargin 2 gives (300 - 60) / 30 = 8 lines. When the text needs more lines and
     * isReadMore is non-zero, it is cut so "...  Read More" ends the last visible line; with
     * isReadMore 0, or when the text fits, the lines are only capped. A non-zero config maxLines
     * only caps the lines.
     */
    private void ellipsizeExcerpt(final TextView excerptText, final String excerptString, final CardConfig cardConfig) {
        excerptText.post(new Runnable() {
            @Override
            public void run() {
                int maxLines = cardConfig.maxLines;
                if (maxLines == 0) {
                    int padding = cardConfig.lineMargin != 0 ? (excerptText.getLineHeight() * cardConfig.lineMargin) : 0;
                    int excerptTextViewHeight = excerptText.getHeight();
                    maxLines = (excerptTextViewHeight - padding) / excerptText.getLineHeight();
                    if (maxLines == 0) {
                        // no full line fits in the measured height
                        excerptText.setMaxLines(9);
                        return;
                    }
                }
                if (excerptText.getLineCount() > maxLines && cardConfig.maxLines == 0) {
                    AppLogger.logDebugWithTag("brief", "Text is ellipsized");
                    try {
                        // getLineVisibleEnd gives the offset just past the last character shown on
                        // the final allowed line. The cut leaves room for the 11 characters of "
                        // Read More" and 3 dots: with 400 characters shown, excerptString keeps
                        // 386, and 386 + 3 + 11 = 400. If the offset is below 14, substring throws
                        // and the catch caps the view at six lines.
                        int lastCharShown = excerptText.getLayout().getLineVisibleEnd(maxLines - 1);
                        String readMoreString = "  " + "Read More";
                        String ellipsizedText;
                        if (cardConfig.isReadMore == 0) {
                            excerptText.setMaxLines(maxLines);
                            return;
                        } else {
                            ellipsizedText = excerptString.substring(0, lastCharShown - readMoreString.length() - 3) + "..." + readMoreString;
                        }
                        SpannableString ssb = new SpannableString(ellipsizedText);
                        // colour the Read More label
                        int startIndex = ellipsizedText.indexOf("Read More");
                        // The span covers the nine characters of "Read More", colouring just the
                        // label blue.
                        ssb.setSpan(new ForegroundColorSpan(Color.BLUE), startIndex, startIndex + 9, 33);
                        excerptText.setText(ssb);
                    } catch (Exception e) {
                        excerptText.setMaxLines(6);
                    }

                } else {
                    excerptText.setMaxLines(maxLines);
                }
            }
        });
    }

    /**
     * Styles the label only when both colours are non-empty: text colour, a filled rounded
     * background with cornerRadius taken as pixels, and a 4 px transparent stroke that shows no
     * border. Otherwise the label keeps its current look.
     */
    public void styleCategoryLabel(TextView catView, String bgColor, String textColor, int cornerRadius) {

        AppLogger.logDebugWithTag("SSoLoginHelper", " " + bgColor + " " + textColor);

        if (Helper.isNonEmpty(bgColor) && Helper.isNonEmpty(textColor)) {

            GradientDrawable shape = new GradientDrawable();
            catView.setTextColor(Color.parseColor(textColor));
            shape.setColor(Color.parseColor(bgColor));
            shape.setCornerRadius(cornerRadius);
            shape.setStroke(4, Color.TRANSPARENT);
            catView.setBackground(shape);
        }

    }

    /**
     * Brings a card in line with the user's activity lists in AppConfiguration. A like or dislike
     * for this guid turns its button on; if that activity is newer than cachedOn, the story's
     * counts were cached before it, so the count is raised by one through updateLikeState or
     * updateDislikeState with newEntry false, leaving the lists untouched. Example: cachedOn 1000
     * and a like at 1200 turn a shown 5 into 6; a like at 900 leaves 5. Reviews and comments raise
     * the comment count in the same way.
     */
    private void syncActivityCounts(String pGuid, long cachedOnTime, ViewHolder holder) {
        ArrayList<UserActivities> likes = AppConfiguration.getInstance().likesActivities;
        if (likes != null && likes.size() > 0) {
            for (UserActivities userActivity : likes) {
                if (pGuid.equalsIgnoreCase(userActivity.getGuid())) {
                    holder.likeButton.setLiked(true);
                    isLiked = true;

                    if (cachedOnTime < userActivity.getTimeStamp()) {
                        updateLikeState(true, userActivity.getGuid(), false, holder);
                    }
                    break;
                }
            }
        }

        ArrayList<UserActivities> dislikes = AppConfiguration.getInstance().disLikesActivities;
        if (dislikes != null && dislikes.size() > 0) {
            for (UserActivities userActivity : dislikes) {
                if (pGuid.equalsIgnoreCase(userActivity.getGuid())) {
                    holder.dislikeButton.setLiked(true);
                    isDisliked = true;

                    if (cachedOnTime < userActivity.getTimeStamp()) {
                        updateDislikeState(true, userActivity.getGuid(), false, holder);
                    }
                    break;
                }
            }
        }

        ArrayList<UserActivities> reviews = AppConfiguration.getInstance().reviewActivities;
        if (reviews != null && reviews.size() > 0) {
            for (UserActivities userActivity : reviews) {
                if (pGuid.equalsIgnoreCase(userActivity.getGuid())) {
                    // Counts are read back from the text views, so these have to hold plain
                    // integers, as getView writes them when post activities are enabled.
                    int count = Integer.parseInt(holder.commentCountText.getText().toString());

                    if (cachedOnTime < userActivity.getTimeStamp()) {
                        ++count;
                        holder.commentCountText.setText("" + count);
                        // A new review also raises the review total shown in the review block.
                        holder.totalRatingText2.setText("" + count);
                    }
                    break;
                }
            }
        }

        // Unlike the lists above, this loop does not stop at the first match: every matching
        // comment newer than cachedOn adds one, so two new comments add two.
        ArrayList<UserActivities> comments = AppConfiguration.getInstance().commentActivities;
        int count = Integer.parseInt(holder.commentCountText.getText().toString());
        for (UserActivities userActivity : comments) {
            if (pGuid.equalsIgnoreCase(userActivity.getGuid())) {
                if (cachedOnTime < userActivity.getTimeStamp()) {
                    ++count;
                }
            }
        }
        holder.commentCountText.setText("" + count);
    }

    /**
     * Flips the stored bookmark by postId. setBookmarkIcon's flag is true for the outline icon, so
     * removal passes true and addition false. If the store throws, the error is printed and the
     * icon stays as it was.
     */
    private void toggleBookmark(NewsStory story, ImageView bookmarkIV) {
        bookmarkStore = BookmarkManager.getInstance(activity);
        try {
            if (bookmarkStore.isBookmarked(story.postId)) {
                bookmarkStore.removeBookmark(story.postId);
                setBookmarkIcon(true, bookmarkIV);
                isBookmarked = false;
            } else {
                isBookmarked = true;
                bookmarkStore.addBookmark(story);
                setBookmarkIcon(false, bookmarkIV);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the icon from the stored state: filled when bookmarked, outline otherwise.
     */
    private void refreshBookmarkState(NewsStory story, ImageView bookmarkIV) {
        bookmarkStore = BookmarkManager.getInstance(activity);
        isBookmarked = bookmarkStore.isBookmarked(story.postId);
        if (isBookmarked) {
            setBookmarkIcon(false, bookmarkIV);
        } else {
            setBookmarkIcon(true, bookmarkIV);
        }
    }

    /**
     * With an empty or null queue nothing changes and the spinner stays; otherwise the head ad is
     * removed from the queue and drawn with a fixed white card style.
     */
    private void showNativeAd(UnifiedNativeAdView adView, ProgressBar progressBar, ConstraintLayout mainLayout) {
        if (nativeAdQueue != null && !nativeAdQueue.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            CardConfig config = createNativeAdConfig();
            mainLayout.setVisibility(View.VISIBLE);
            nativeAdLoader.populateAdView(activity, adView,
                    nativeAdQueue.poll(), true, config, false);
        }
    }

    /**
     * Fixed style for native ads: white card, black title and excerpt text, sizes 18, 13 and 12
     * for title, excerpt and byline, margins 0 and 2 set to 10, and an image-then-title layout.
     * The height is the display height getMetrics reports, e.g. 1920 when it reports 1080 by 1920.
     */
    private CardConfig createNativeAdConfig() {
        DisplayMetrics windowSize = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(windowSize);
        int widthLcdPixels = windowSize.heightPixels;
        CardConfig ccfg = new CardConfig();
        ccfg.cardBgColor = "#ffffff";
        ccfg.titleFontColor = "#000000";
        ccfg.height = widthLcdPixels;
        ccfg.isExcerptEnable = true;
        ccfg.isDateLabelEnable = true;
        ccfg.excerptFontColor = "#000000";
        ccfg.margin[2] = ccfg.margin[0] = 10.0f;
        ccfg.excerptFontSizeiPhone = 13;
        ccfg.titleFontSizeiPhone = 18;
        ccfg.bylineFontSizeiPhone = 12;
        ccfg.cardTypeForiPhone = "imageThenTitle";
        return ccfg;
    }

    /**
     * Empties the container, adds a new AdView and requests an ad. The ad unit id and size are set
     * before loadAd, as the ads SDK needs both before a request; each call replaces the adView
     * field.
     */
    private void loadAdBanner(FrameLayout adViewContainer, String adUnitId) {
        adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
        AdSize adSize = AdSize.MEDIUM_RECTANGLE;
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Posts guid, session key and disliked as "yes" or "no" to the dislike endpoint for this
     * site's key. Only a response with status and data both true applies the change, with newEntry
     * true so disLikesActivities is updated too. On a network error the button is set back to its
     * state before the tap and an offline message is shown, falling back to a Toast.
     */
    private void sendDislike(final String newsId, final boolean status, final ViewHolder holder) {
        String likeUrl = AppConfiguration.DISLIKE_STATUS + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", newsId);
        params.put("session_key", session.getSessionKey());
        if (status) {
            params.put("disliked", "yes");
        } else {
            params.put("disliked", "no");
        }

        // Set before the request so other cards' handlers send nothing until a callback clears it.
        isRequestPending = true;

        ApiClient.getInstance(activity).post(likeUrl, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                isRequestPending = false;
                if (response != null && response.optBoolean("status")) {
                    if (response.optBoolean("data")) {
                        updateDislikeState(status, newsId, true, holder);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                isRequestPending = false;
                try {
                    holder.dislikeButton.setLiked(!status);
                    Snackbar.make(holder.commentCountText.getRootView(), "No Internet Connection", Snackbar.LENGTH_SHORT)
                            .show();
                } catch (Exception ex) {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

        });
    }

    /**
     * Same request shape as sendDislike, using the like endpoint and the liked field; a success
     * with status and data true goes through updateLikeState.
     */
    private void sendLike(final String newsId, final boolean status, final ViewHolder holder) {
        String likeUrl = AppConfiguration.LIKE_FEED + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", newsId);
        params.put("session_key", session.getSessionKey());
        if (status) {
            params.put("liked", "yes");
        } else {
            params.put("liked", "no");
        }

        isRequestPending = true;

        ApiClient.getInstance(activity).post(likeUrl, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                isRequestPending = false;
                if (response != null && response.optBoolean("status")) {
                    if (response.optBoolean("data")) {
                        updateLikeState(status, newsId, true, holder);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                isRequestPending = false;
                try {
                    Snackbar.make(holder.commentCountText.getRootView(), "No Internet Connection", Snackbar.LENGTH_SHORT)
                            .show();
                } catch (Exception ex) {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

        });
    }

    /**
     * Posts guid, session key, the configured rating scale, the whole-number rating and the
     * trimmed comment. A success needs status true and a data object, which onReviewSubmitted
     * reads; on error the form keeps what the user entered.
     */
    private void submitReview(final String newsGuid, final String rating, String comment, final ViewHolder holder, final NewsStory story) {
        String reviewUrl = AppConfiguration.SUBMIT_REVIEW + AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("guid", newsGuid);
        params.put("session_key", session.getSessionKey());
        params.put("rating_score", AppConfiguration.getInstance().getPremiumFeaturesConfig().getReviewRatingScore());
        params.put("rating", rating);
        params.put("comment_desc", comment);

        isRequestPending = true;

        ApiClient.getInstance(activity).post(reviewUrl, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                isRequestPending = false;
                if (response != null && response.optBoolean("status")) {
                    JSONObject jsonObject = response.optJSONObject("data");
                    if (jsonObject != null) {
                        onReviewSubmitted(newsGuid, jsonObject, holder, story);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                isRequestPending = false;
                try {
                    Snackbar.make(holder.commentCountText.getRootView(), "No Internet Connection", Snackbar.LENGTH_SHORT)
                            .show();
                } catch (Exception ex) {
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            }

        });
    }

    /**
     * Clears and hides the form, then shows a confirmation. A non-zero reviews_avg_rating replaces
     * the shown average and is stored on the story so later binds show it; optInt returns 0 for a
     * missing key, so a missing or zero average changes nothing. addReviewActivity then counts the
     * review once per story.
     */
    private void onReviewSubmitted(String guid, JSONObject data, ViewHolder holder, NewsStory story) {
        holder.reviewEdit.setText("");
        holder.ratingBar.setRating(0);
        holder.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        try {
            if (data != null && data.optInt("reviews_avg_rating", 0) != 0) {
                holder.ratingText.setText("" + data.optInt("reviews_avg_rating"));
                story.reviewsAvgRating = data.optInt("reviews_avg_rating");
            }
            Snackbar.make(holder.commentCountText.getRootView(), "Review successfully added.", Snackbar.LENGTH_SHORT)
                    .show();
        } catch (Exception ex) {
            Toast.makeText(activity, "Review successfully added.", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

        addReviewActivity(guid, holder);
    }

    /**
     * Applies a dislike change to the card's count, read back from its text view. Turning a
     * dislike on clears an active like through updateLikeState with the same newEntry, so like and
     * dislike stay exclusive; e.g. 3 dislikes and 7 likes with like on become 4 and 6. newEntry
     * true also records or removes the entry in disLikesActivities; syncActivityCounts passes
     * false because the entry already exists.
     */
    private void updateDislikeState(boolean status, String newsId, boolean newEntry, ViewHolder holder) {
        int locCount = Integer.parseInt(holder.dislikeCountText.getText().toString());
        if (status) {
            ++locCount;
            isDisliked = true;
            if (holder.likeButton.isLiked()) {
                holder.likeButton.setLiked(Boolean.FALSE);
                updateLikeState(false, newsId, newEntry, holder);
            }

            if (newEntry) {
                addDislikeActivity(newsId);
            }
        } else {
            isDisliked = false;
            // The count never goes below zero.
            if (locCount != 0) {
                --locCount;
            }
            if (newEntry) {
                removeDislikeActivity(newsId);
            }
        }
        holder.dislikeCountText.setText("" + locCount);
    }

    /**
     * Works like updateDislikeState with the roles swapped: turning a like on clears an active
     * dislike, and newEntry true updates likesActivities.
     */
    private void updateLikeState(boolean status, String newsId, boolean newEntry, ViewHolder holder) {
        int locCount = Integer.parseInt(holder.likeCountText.getText().toString());
        if (status) {
            isLiked = true;
            ++locCount;
            if (holder.dislikeButton.isLiked()) {
                holder.dislikeButton.setLiked(Boolean.FALSE);
                updateDislikeState(false, newsId, newEntry, holder);
            }

            if (newEntry) {
                addLikeActivity(newsId);
            }
        } else {
            isLiked = false;
            if (locCount != 0) {
                --locCount;
            }
            if (newEntry) {
                removeLikeActivity(newsId);
            }
        }
        holder.likeCountText.setText("" + locCount);
    }

    /**
     * Uses the same config choice as getView to set text colours, sizes, line spacing, gravity,
     * date placement, logo, category label, tap line and media icon. Any exception, such as a bad
     * colour string, stops the rest of the styling and is only printed, so a card can be left
     * partly styled.
     */
    private void applyFeaturedCardStyle(TextView storyTitle, NewsStory story,
                                        List<NewsStory> stories, ImageView playImage,
                                        TextView storyDate, TextView storyExcerpt,
                                        TextView readMoreText, TextView pinnedText,
                                        TextView categoryText, ImageView imageView,
                                        LinearLayout movieReviewLayout, TextView movieRateText,
                                        TextView movieReviewText, TextView reviewsText, HeaderTextView tvTotalRating,
                                        HeaderTextView tvRating2, HeaderTextView tvTotalRating2, int position) {
        try {

            CardConfig cardConfig = config.otherCategoryConfigDesign.featuredCardConfig != null ?
                    config.otherCategoryConfigDesign.featuredCardConfig :
                    config.otherCategoryConfigDesign.otherCardConfig;

            if (cardConfig != null) {

                storyTitle.setTextColor(Color.parseColor(cardConfig.titleFontColor));
                storyTitle.setTextSize(cardConfig.titleFontSizeiPhone);
                // titleMaxLine caps the title's lines.
                storyTitle.setMaxLines(cardConfig.titleMaxLine);

                reviewsText.setTextColor(Color.parseColor(cardConfig.titleFontColor));
                tvRating2.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                tvTotalRating.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                tvTotalRating2.setTextColor(Color.parseColor(cardConfig.excerptFontColor));

                storyExcerpt.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                storyExcerpt.setTextSize(cardConfig.excerptFontSizeiPad);

                movieRateText.setTextColor(Color.parseColor(cardConfig.titleFontColor));
                movieReviewText.setTextColor(Color.parseColor(cardConfig.titleFontColor));

                storyDate.setTextColor(Color.parseColor(cardConfig.dateFontColor));
                // The byline is set here and then reset below: an empty dateFormat keeps the
                // byline-and-date text, a non-empty one replaces it with the story date in that
                // format.
                storyDate.setText(Helper.buildByLineAndDate(story, cardConfig, activity));
                storyDate.setTextSize(cardConfig.bylineFontSizeiPhone);

                storyTitle.setLineSpacing(cardConfig.lineSpace, 1f);
                storyExcerpt.setLineSpacing(cardConfig.excerptLineSpacing, 1f);

                if (TextUtils.isEmpty(cardConfig.dateFormat)) {
                    storyDate.setText(Helper.buildByLineAndDate(story, cardConfig, activity));
                } else {
                    storyDate.setText(Helper.formatStoryDate(story.dateString, cardConfig.dateFormat));
                }

                // "bottom" pins the byline to the card's bottom with a 28 px start and 10 px
                // bottom margin and puts the excerpt between the title and the byline; other
                // values keep the layout file's rules.
                if (cardConfig.dateAlign.equalsIgnoreCase("bottom")) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            storyDate.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.BELOW);
                    params.setMargins(28, params.topMargin, params.rightMargin, 10);
                    storyDate.setLayoutParams(params);

                    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)
                            storyExcerpt.getLayoutParams();
                    params1.addRule(RelativeLayout.ABOVE, R.id.newByTV);
                    params1.addRule(RelativeLayout.BELOW, R.id.textView);
                    storyExcerpt.setLayoutParams(params1);
                }

                // Only "left", "right" and "center" change gravity; any other value keeps whatever
                // gravity the views already have.
                if (cardConfig.textgravity.equalsIgnoreCase("left")) {

                    storyTitle.setGravity(Gravity.START);
                    storyExcerpt.setGravity(Gravity.START);
                    storyDate.setGravity(Gravity.START);

                } else if (cardConfig.textgravity.equalsIgnoreCase("right")) {

                    storyTitle.setGravity(Gravity.END);
                    storyExcerpt.setGravity(Gravity.END);
                    storyDate.setGravity(Gravity.END);

                } else if (cardConfig.textgravity.equalsIgnoreCase("center")) {

                    storyTitle.setGravity(Gravity.CENTER);
                    storyExcerpt.setGravity(Gravity.CENTER_HORIZONTAL);
                    storyDate.setGravity(Gravity.CENTER);

                }

                // When isLogoVisible is set, the logo view is shown and loaded with the app-wide
                // toolbar logo; an empty logo URL leaves its image as it was.
                if (cardConfig.isLogoVisible) {
                    imageView.setVisibility(View.VISIBLE);
                    String selectedLogo = AppConfiguration.getInstance(activity).design.toolbarConfig.appWideLogo;
                    if (selectedLogo != null && !TextUtils.isEmpty(selectedLogo)) {
                        Picasso.get()
                                .load(selectedLogo)
                                .placeholder(R.drawable.splash_text)
                                .into(imageView);
                    }
                }

                // When isCategoryLabel is set the label is shown and styled; otherwise it is
                // hidden, overriding the visibility getView chose.
                if (cardConfig.isCategoryLabel) {

                    categoryText.setVisibility(View.VISIBLE);
                    categoryText.setTextSize(cardConfig.catLabelFontSize);
                    styleCategoryLabel(categoryText,
                            cardConfig.catLabelBgColor,
                            cardConfig.catFontColor,
                            cardConfig.catCornerRadius);

                    if (!TextUtils.isEmpty(cardConfig.catTextGravity)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryText.getLayoutParams();
                        // "left" maps to start, "right" to end and any other non-empty value to
                        // centre.
                        if (cardConfig.catTextGravity.equalsIgnoreCase("left")) {
                            params.gravity = Gravity.START;
                        } else if (cardConfig.catTextGravity.equalsIgnoreCase("right")) {
                            params.gravity = Gravity.END;
                        } else {
                            params.gravity = Gravity.CENTER;
                        }
                        categoryText.setLayoutParams(params);
                    }
                    if (cardConfig.catBold) {
                        categoryText.setTypeface(Typeface.DEFAULT_BOLD);
                    }

                } else {
                    categoryText.setVisibility(View.GONE);
                }

                // An empty byline is hidden so it takes no space.
                if (storyDate.getText().length() == 0) {
                    storyDate.setVisibility(View.GONE);
                }

                readMoreText.setTextSize(cardConfig.tapFontSize);
                readMoreText.setTextColor(Color.parseColor(cardConfig.tapFontColor));

                // The tap line shows the next story's title; on the last card, or when the next
                // story has no title, it is left unchanged here.
                if (stories != null && stories.size() > 0 && position + 1 < stories.size()) {
                    if (Helper.isNonEmpty(stories.get(position + 1).title)) {
                        readMoreText.setText(stories.get(position + 1).title);
                        readMoreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }
                }

                // Helper.setMediaIcon sets playImage for this story, given the gallery and video
                // icon flags.
                Helper.setMediaIcon(story, playImage, false, activity, cardConfig.isGalleryIconEnable,
                        cardConfig.isVideoIconEnable);

                if (!TextUtils.isEmpty(cardConfig.videoIconALign)) {

                    FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) playImage.getLayoutParams();
                    // "hide" removes the media icon; "top|start", "bottom|start" and "center"
                    // place it, and other values keep its gravity.
                    if (cardConfig.videoIconALign.equalsIgnoreCase("hide")) {
                        playImage.setVisibility(View.GONE);
                    } else if (cardConfig.videoIconALign.equalsIgnoreCase("top|start")) {
                        params1.gravity = Gravity.TOP | Gravity.START;
                    } else if (cardConfig.videoIconALign.equalsIgnoreCase("bottom|start")) {
                        params1.gravity = Gravity.BOTTOM | Gravity.START;
                    } else if (cardConfig.videoIconALign.equalsIgnoreCase("center")) {
                        params1.gravity = Gravity.CENTER;
                    }
                    playImage.setLayoutParams(params1);
                }

                // Helper.setupPinPostLabel sets pinnedText for this story.
                Helper.setupPinPostLabel(story, pinnedText);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sizes and loads the featured image. The height is the screen width times h/w from
     * imageRatio, written "w,h" and defaulting to "4,3", with both parts passed through dpToPx
     * first: a 1080 px wide screen with "4,3" gives about 1080 * 3 / 4 = 810 px. With an
     * imageRatio the image loads plainly with Picasso; without one it goes through loadImage,
     * which puts a greyscale, blurred copy in featuredImage and the plain image in the background
     * view.
     */
    private void loadStoryImage(ImageView featuredImage, ImageView bgImage, NewsStory story, CardConfig cardConfig) {
        final String featuredImageUrl = story.getFullImage();

        int w1 = Helper.getDisplayMetrics2(activity).widthPixels;

        String imageRatio;
        ImageView.ScaleType scaleType = null;

        if (Helper.isNonEmpty(cardConfig.imageRatio)) {
            imageRatio = cardConfig.imageRatio;
        } else {
            imageRatio = "4,3";
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }

        // imageRatio has to hold two numbers separated by a comma; without a comma, arr[1] throws
        // ArrayIndexOutOfBoundsException.
        String[] arr = imageRatio.split(",");
        double heightFactor = w1 * ((double) Helper.dpToPx(activity, Float.parseFloat(arr[1]))
                / Helper.dpToPx(activity, Float.parseFloat(arr[0])));

        float height = cardConfig.height;
        int placeholderId;

        // Banner card types use the square placeholder and keep their height; every other type
        // gets the ratio height and the default placeholder.
        if (!cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner")
                && !cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")
                && !cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
            placeholderId = R.drawable.placeholder_default_image;

            // A zero factor, from a zero width or a ratio with height 0, makes the image fill its
            // parent instead.
            if (heightFactor != 0.0) {
                featuredImage.getLayoutParams().height = (int) heightFactor;
                featuredImage.requestLayout();
            } else {
                featuredImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                featuredImage.requestLayout();
            }
        } else {
            placeholderId = R.drawable.placeholder_default_image_square;
        }

        // With no full image, a YouTube thumbnail is built from the text after "?v=" in the
        // story's YouTube URL; with neither, only the placeholder is shown.
        if (featuredImageUrl.equalsIgnoreCase("")) {
            if (!story.youTubeUrl.equalsIgnoreCase("")) {
                String mYtUrl = story.youTubeUrl;
                int indexOfKey = mYtUrl.indexOf("?v=");
                String youtubeUrl = "http://img.youtube.com/vi/"
                        + mYtUrl.substring(indexOfKey + 3, story.youTubeUrl.length()) + "/default.jpg";

                if (Helper.isNonEmpty(cardConfig.imageRatio)) {
                    Picasso.get().load(youtubeUrl).placeholder(placeholderId).into(featuredImage);
                } else {
                    loadImage(featuredImage, bgImage, youtubeUrl, placeholderId);
                }
                featuredImage.setVisibility(View.VISIBLE);
            } else {
                featuredImage.setImageResource(placeholderId);
                featuredImage.setVisibility(View.VISIBLE);
            }
        } else {
            // The placeholder is set directly first so the previous story's image disappears
            // before the request starts.
            featuredImage.setImageResource(placeholderId);
            if (Helper.isNonEmpty(cardConfig.imageRatio)) {
                Picasso.get().load(featuredImageUrl).placeholder(placeholderId).into(featuredImage);
            } else {
                loadImage(featuredImage, bgImage, featuredImageUrl, placeholderId);
            }
            featuredImage.setVisibility(View.VISIBLE);
        }

        // Only the default-ratio case sets a scale type, FIT_CENTER; otherwise the background view
        // keeps its current one.
        if (scaleType != null) {
            bgImage.setScaleType(scaleType);
        }
    }

    /**
     * Guards every like, dislike and review action. Network is checked first, so offline returns
     * false with a message even for logged-out users. Logged out returns false after a Toast and
     * opening SsoLoginActivity on its sign-up screen. Only a logged-in user with a network gets
     * true.
     */
    private boolean checkLoggedIn(ViewHolder holder) {
        if (!Helper.isNetworkAvailable(activity)) {
            try {
                Snackbar.make(holder.commentCountText.getRootView(), "No Internet Connection", Snackbar.LENGTH_SHORT)
                        .show();
            } catch (Exception ex) {
                Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
            return false;
        } else if (!session.isLoggedIn()) {
            Toast.makeText(activity, "You have to login", Toast.LENGTH_SHORT).show();
            Intent signUpIntent = new Intent(activity, SsoLoginActivity.class);
            signUpIntent.putExtra("screen_open", "signUp");
            activity.startActivity(signUpIntent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Empty or null URLs load nothing. With a background view, the featured view gets a greyscale
     * then blurred copy, the transforms applying in list order with radius 25, and the background
     * view gets the plain image; without one, only the featured view gets the plain image.
     */
    private void loadImage(ImageView featuredImageView, ImageView bgImageView, String imageUrl, int placeholderId) {

        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            if (bgImageView != null) {
                bgImageView.setVisibility(View.VISIBLE);

                try {
                    List lt = new ArrayList();
                    lt.add(new GrayscaleTransformation(Picasso.get(), R.drawable.placeholder_default_image));
                    lt.add(new BlurTransformation(activity, 25));
                    if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                        Picasso.get()
                                .load(imageUrl)
                                .transform(lt)
                                .placeholder(R.drawable.placeholder_default_image)
                                .into(featuredImageView);
                    } else {
                        featuredImageView.setImageResource(R.drawable.bg_shadow_s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    featuredImageView.setImageResource(R.drawable.bg_shadow_s);
                }

                Picasso.get().load(imageUrl).placeholder(placeholderId).into(bgImageView);
            } else {
                Picasso.get()
                        .load(imageUrl)
                        .placeholder(placeholderId)
                        .into(featuredImageView);
            }
        }
    }

    /**
     * Loads the thumbnail blurred with radius 25 into the card background; grayScaleBelow adds a
     * greyscale pass before the blur. A missing thumbnail or any error shows bg_shadow_s instead.
     */
    private void loadThumbnail(NewsStory story, ImageView backVieww, TextView viewDate, CardConfig cardConfig) {
        try {
            String backImage = story.getThumbImage();

            List lt = new ArrayList();
            if (cardConfig.grayScaleBelow)
                lt.add(new GrayscaleTransformation(Picasso.get(), R.drawable.noise));
            lt.add(new BlurTransformation(activity, 25));
            if (backImage != null && !TextUtils.isEmpty(backImage)) {
                Picasso.get()
                        .load(backImage)
                        .transform(lt)
                        .placeholder(R.drawable.bg_shadow_s)
                        .into(backVieww);
            } else {
                backVieww.setImageResource(R.drawable.bg_shadow_s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            backVieww.setImageResource(R.drawable.bg_shadow_s);
        }
    }

    /**
     * The share is tracked before it is sent, so it is counted even if the share step then throws.
     * With card sharing enabled, ShareImageIntent shares an image of the content layout for the
     * given type; otherwise Helper shares the story to that target. Errors are printed only.
     */
    private void shareCard(String type, NewsStory story, ViewHolder holder) {
        try {

            ShareTracker.getInstance(activity).trackShare(story, type);
            if (!AppConfiguration.getInstance().platFormConfig.disableCardShare) {
                new ShareImageIntent(activity, story, holder.contentLayout, type);
            } else {
                Helper.shareStoryToTarget(story, activity, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first entry matching the guid, ignoring case, and stops right away, so the loop
     * never continues over a list it has just changed.
     */
    private void removeLikeActivity(String newsId) {
        ArrayList<UserActivities> likes = AppConfiguration.getInstance().likesActivities;
        for (UserActivities user : likes) {
            if (user.getGuid().equalsIgnoreCase(newsId)) {
                AppConfiguration.getInstance().likesActivities.remove(user);
                break;
            }
        }
    }

    /**
     * New entries go to the front with a timestamp in whole seconds, e.g. 12,345 ms becomes 12,
     * the unit syncActivityCounts compares with cachedOn.
     */
    private void addLikeActivity(String newsId) {
        UserActivities userActivities = new UserActivities();
        userActivities.setGuid(newsId);
        userActivities.setTimeStamp(System.currentTimeMillis() / 1000);
        AppConfiguration.getInstance().likesActivities.add(0, userActivities);
    }

    /**
     * Same removal as removeLikeActivity, applied to disLikesActivities.
     */
    private void removeDislikeActivity(String newsId) {
        ArrayList<UserActivities> dislikes = AppConfiguration.getInstance().disLikesActivities;
        for (UserActivities user : dislikes) {
            if (user.getGuid().equalsIgnoreCase(newsId)) {
                AppConfiguration.getInstance().disLikesActivities.remove(user);
                break;
            }
        }
    }

    /**
     * Same insertion as addLikeActivity, applied to disLikesActivities.
     */
    private void addDislikeActivity(String newsId) {
        UserActivities userActivities = new UserActivities();
        userActivities.setGuid(newsId);
        userActivities.setTimeStamp(System.currentTimeMillis() / 1000);
        AppConfiguration.getInstance().disLikesActivities.add(0, userActivities);
    }

    /**
     * Adds at most one review entry per guid, ignoring case; only that first review raises the
     * comment count by one, and a repeat review leaves both unchanged.
     */
    private void addReviewActivity(String newsId, ViewHolder holder) {
        ArrayList<UserActivities> reviews = AppConfiguration.getInstance().reviewActivities;
        boolean isFound = false;
        for (UserActivities user : reviews) {
            if (user.getGuid().equalsIgnoreCase(newsId)) {
                isFound = true;
                break;
            }
        }

        if (!isFound) {
            UserActivities userActivities = new UserActivities();
            userActivities.setGuid(newsId);
            userActivities.setTimeStamp(System.currentTimeMillis() / 1000);
            AppConfiguration.getInstance().reviewActivities.add(0, userActivities);

            int commentCount = Integer.parseInt(holder.commentCountText.getText().toString());
            ++commentCount;
            holder.commentCountText.setText("" + commentCount);
        }
    }

    /**
     * The flag is true for the outline icon and false for the filled one; callers pass true when
     * the story is not bookmarked.
     */
    private void setBookmarkIcon(boolean isBookmarked, ImageView view) {

        try {
            if (isBookmarked) {
                IconDrawable bookmarkDrawable = new IconDrawable(activity, Iconify.IconValue.fa_bookmark_o);
                bookmarkDrawable.color(Color.WHITE);
                bookmarkDrawable.actionBarSize();
                view.setImageDrawable(bookmarkDrawable);
            } else {
                IconDrawable bookmarkDrawable = new IconDrawable(activity, Iconify.IconValue.fa_bookmark);
                bookmarkDrawable.color(Color.WHITE);
                bookmarkDrawable.actionBarSize();
                view.setImageDrawable(bookmarkDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getCurrentFocus returns null when no view has focus; the exception that follows is caught
     * and printed, so nothing happens then.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
