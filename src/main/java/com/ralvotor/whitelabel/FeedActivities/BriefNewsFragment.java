/*
 * Shows one story from a list as a styled brief card, using the featured card config of the
 * section design or, failing that, its general card config. onCreateView inflates the layout once.
 * bindViews then finds the views, wires the share, bookmark, save, comment, review and like or
 * dislike controls, and hands styling to bindFeaturedCard and the image loaders. Like, dislike and
 * review taps post to the server, and the on-screen counts change only after a successful reply.
 * The same actions go into shared lists on AppConfiguration, so restoreUserActivities can add them
 * on top of cached server counts, which live in the TextViews and are parsed back as integers
 * whenever they change.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.ralvotor.whitelabel.PersonalisedFeed.PersonalisedFeedFragment;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.UserActivities;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.DescriptionTextView;
import com.ralvotor.whitelabel.other.Textviews.HeaderTextView;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareTracker;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;
import com.ralvotor.whitelabel.other.utilities.BlurTransformation;
import com.ralvotor.whitelabel.other.utilities.GrayscaleTransformation;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import app.core.log.AppLogger;
import app.core.network.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The menu-change contract is implemented so that requestPermission can be routed to the storage
 * permission request; onMenuChanged has an empty body.
 */
public class BriefNewsFragment  extends Fragment implements StoryContract.MenuChangeCallback{
    /**
     * Story this card shows. bindViews binds nothing when it is null, and refreshCounts reads it
     * without a check, so newInstance must set it before the view is created.
     */
    public NewsStory story;
    RelativeLayout contentLayout;
    /**
     * Feed host. Scroll-to-top taps reach it only when navigationCallback is null, and while it is
     * set the reload button stays hidden.
     */
    private PersonalisedFeedFragment feedCallback;
    private OtherConfigModel designConfig;
    /**
     * Takes scroll-to-top taps in preference to feedCallback and is the only receiver of reload
     * taps.
     */
    private BriefFragment navigationCallback;
    private BottomSheetBehavior sheetBehavior;
    private Activity activity;
    private TextView dislikeCountView;
    private TextView likeCountView;
    private TextView commentCountView;
    private LikeButton dislikeButton;
    private LikeButton likeButton;
    private BookmarkManager bookmarkManager;
    /**
     * These two flags mirror the like and dislike buttons so that applyLike and applyDislike can
     * undo the opposite choice; those two methods never leave both true.
     */
    private  boolean liked=false;
    private  boolean disliked=false;
    /**
     * Set while a like, dislike or review request is in flight and cleared in both callbacks.
     * Listeners refuse new requests while it is set, so a second tap reverts its own button
     * instead of sending.
     */
    private  boolean requestPending=false;
    /**
     * The whole list this card belongs to. position indexes into it for the next-title link and
     * for opening the detail screen.
     */
    private ArrayList<NewsStory>stories;
    private Category category;
    private int position;
    private boolean bookmarked;
    private LinearLayout inflatedLayout;
    /**
     * Text handed to the save action. A non-empty saveMsg from the card config replaces it on a
     * download tap and stays for later saves, including the one resumed after a permission grant.
     */
    private String savedMessage="Saved successfully";
    private LinearLayout reviewLayout;
    private RatingBar ratingBar;
    private EditText reviewInput;
    private UserSession userSession;
    private HeaderTextView ratingView2,totalRatingView2;
    /**
     * Registered in onAttach and passed to the comments screen, so a RESULT_OK return triggers
     * refreshCounts.
     */
    private ActivityResultLauncher<Intent> resultLauncher;


    /**
     * A true flag draws the outline icon and false draws the filled one. toggleBookmark and
     * refreshBookmarkState pass the negated bookmark state, so a bookmarked story ends up with the
     * filled icon. A failure building the drawable is only logged, and the old image stays.
     */
    private void setBookmarkIcon(boolean isBookmarked, ImageView bookmarkView) {
        try{
            if (isBookmarked) {
                IconDrawable bookmarkIcon = new IconDrawable(activity, Iconify.IconValue.fa_bookmark_o);
                bookmarkIcon.color(Color.WHITE);
                bookmarkIcon.actionBarSize();
                bookmarkView.setImageDrawable(bookmarkIcon);
            } else {
                IconDrawable bookmarkIcon = new IconDrawable(activity, Iconify.IconValue.fa_bookmark);
                bookmarkIcon.color(Color.WHITE);
                bookmarkIcon.actionBarSize();
                bookmarkView.setImageDrawable(bookmarkIcon);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * The image source is chosen in order: the full image URL, then a YouTube thumbnail, then the
     * placeholder drawable. When the config gives an imageRatio, the picture loads plainly into
     * imageView. Without one, the 4,3 default is used for sizing, and loadBlurredImage puts a
     * blurred copy behind a centred sharp copy scaled with FIT_CENTER.
     */
    private void loadCardImage(ImageView imageView,ImageView centreImageView, NewsStory story, CardConfig cardConfig) {
        String image_url = story.getFullImage();
        ImageView.ScaleType scaleType=null;
        int screenWidth = Helper.getDisplayMetrics2(activity).widthPixels;
        String aspect_ratio = "4,3";
        if (Helper.isNonEmpty(cardConfig.imageRatio)) {
            aspect_ratio = cardConfig.imageRatio;
        } else {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }

        String[] ratios = aspect_ratio.split(",");
        // The height is the screen width times the second ratio part over the first, with both
        // parts converted by the same dp helper. With "4,3" on a 1080 px wide screen the ratio is
        // 3/4 and the height comes out near 810 px. A value without a comma has no second part and
        // throws ArrayIndexOutOfBoundsException.
        double imageHeight = (double) screenWidth * ((double) Helper.dpToPx(activity, Float.parseFloat(ratios[1])) / (double) Helper.dpToPx(activity, Float.parseFloat(ratios[0])));
        float tempHeight = cardConfig.height;
        int placeHolderImage=R.drawable.placeholder_default_image;
        if( cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") ||  cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") || !cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner") )
        {
            placeHolderImage =R.drawable.placeholder_default_image_square;
        }
        else if (imageHeight != 0) {
            // A ratio whose second part is 0, such as "4,0", gives a height of 0 and takes the
            // fill-parent branch below.
            imageView.getLayoutParams().height = (int) imageHeight;
            imageView.requestLayout();
        } else {
            imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageView.requestLayout();
        }
        if (image_url.equalsIgnoreCase("")) {
            String youtube_url = story.youTubeUrl;
            if (!youtube_url.equalsIgnoreCase("")) {
                String id = youtube_url.substring(youtube_url.indexOf("?v=") + 3, story.youTubeUrl.length());
                String youtubeThumbnailUrl = "http://img.youtube.com/vi/" + id + "/default.jpg";
                if (Helper.isNonEmpty(cardConfig.imageRatio)) {
                    Picasso.get().load(youtubeThumbnailUrl).placeholder(placeHolderImage).into(imageView);
                } else {
                    loadBlurredImage(imageView, centreImageView,youtubeThumbnailUrl, placeHolderImage);
                }
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setImageResource(placeHolderImage);
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            // The placeholder is shown immediately, before the asynchronous Picasso load replaces
            // it.
            imageView.setImageResource(placeHolderImage);
            if (Helper.isNonEmpty(cardConfig.imageRatio)) {
                Picasso.get().load(image_url).placeholder(placeHolderImage).into(imageView);
            } else {
                loadBlurredImage(imageView,centreImageView, image_url,placeHolderImage);
            }
            imageView.setVisibility(View.VISIBLE);
        }
        // scaleType is non-null only when no imageRatio was configured, which is the blurred
        // two-image layout.
        if(scaleType != null)
            centreImageView.setScaleType(scaleType);

    }


    /**
     * The share is recorded for the given target key first. Then either a rendered image of
     * inflatedLayout is shared or, when card sharing is disabled in the platform config, the story
     * goes through Helper.shareStoryToTarget. The key string is passed through unchanged, and
     * exceptions are only logged.
     */
    private void shareStory(String packageName) {
        try {
            ShareTracker.getInstance(activity).trackShare(story, packageName);
            if (!AppConfiguration.getInstance().platFormConfig.disableCardShare)
                new ShareImageIntent(activity, story,inflatedLayout, packageName);
            else
                Helper.shareStoryToTarget(story, activity, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Request code 112 is the value onRequestPermissionsResult matches to resume the save.
     */
    private void requestStoragePermission()
    {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},112);
    }

    /**
     * Posts the rating and comment for guid with the session key and the configured rating scale,
     * to the review endpoint with the site key appended. Only a reply whose status is true and
     * whose data is a JSON object reaches onReviewSubmitted; any other reply just clears
     * requestPending and leaves the sheet and form as they are. A network error shows a snackbar,
     * falling back to a toast if the snackbar cannot be built.
     */
    private void submitReview(String guid, String rating, String comment) {
        String apiEndpoint = AppConfiguration.SUBMIT_REVIEW+AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> data = new HashMap<>();
        data.put("guid", guid);
        data.put("session_key", userSession.getSessionKey());
        data.put("rating_score", AppConfiguration.getInstance().getPremiumFeaturesConfig().getReviewRatingScore());
        data.put("rating", rating);
        data.put("comment_desc", comment);
        // Set before the call, so the submit button and the like controls ignore taps until one of
        // the callbacks clears it.
        requestPending=true;
        ApiClient.getInstance(activity).post(apiEndpoint, data, new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                requestPending=false;
                try {
                    Snackbar.make(commentCountView.getRootView(), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                requestPending=false;
                if (response != null && response.optBoolean("status")) {
                    JSONObject responseData = response.optJSONObject("data");
                    if (responseData != null) {
                        onReviewSubmitted(guid, responseData);
                    }
                }
            }
        });


    }

    /**
     * Clears the form and hides the sheet, then updates the shown average from reviews_avg_rating.
     * A value of 0 or a missing key counts as no value, so the old average stays.
     * addReviewActivity runs after the try, so the comment count rises even when showing the
     * snackbar fails.
     */
    private void onReviewSubmitted(String guid, JSONObject jsonObject) {

        reviewInput.setText("");
        ratingBar.setRating(0);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        try {
            if (jsonObject != null) {
                if (jsonObject.optInt("reviews_avg_rating", 0) != 0) {
                    ratingView2.setText("" + jsonObject.optInt("reviews_avg_rating"));
                    story.reviewsAvgRating = jsonObject.optInt("reviews_avg_rating");
                }
            }

            Snackbar.make(commentCountView.getRootView(), "Review successfully added.", Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getContext(), "Review successfully added.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        addReviewActivity(guid);
    }

    /**
     * Moves the dislike count by one and sets the disliked flag to match. Disliking while liked
     * also unlikes through applyLike(false), which lowers the like count and, when
     * addActivityToList is set, drops the like record. That inner call cannot come back here,
     * because its false branch never calls applyDislike. Undisliking never takes the count below
     * 0. Replays from restoreUserActivities pass addActivityToList false so the shared lists are
     * left alone.
     */
    private void applyDislike(boolean disliked, String guid, boolean addActivityToList) {
        // The view text is the only copy of the count, so it must hold a plain integer or parseInt
        // throws; for example "12" becomes 13 on a dislike.
        int dislikeCount = Integer.parseInt(dislikeCountView.getText().toString());
        if (disliked) {
            ++dislikeCount;
            this.disliked = true;
            if (liked) {
                likeButton.setLiked(false);
                applyLike(false, guid, addActivityToList);
            }
            if (addActivityToList)
                addDislikeActivity(guid);
        } else {
            this.disliked = false;
            if (dislikeCount != 0)
                --dislikeCount;
            if (addActivityToList)
                removeDislikeActivity(guid);
        }
        dislikeCountView.setText("" + dislikeCount);
    }


    /**
     * Works like applyDislike for likes: liking while disliked clears the dislike button and calls
     * applyDislike(false) to lower its count, and unliking stops at 0. With addActivityToList
     * true, the like is added to or removed from the shared likes list.
     */
    private void applyLike(boolean liked, String guid, boolean addActivityToList) {
        int likeCount = Integer.parseInt(likeCountView.getText().toString());

        if (liked) {
            this.liked = true;
            ++likeCount;
            if (disliked) {
                dislikeButton.setLiked(false);
                applyDislike(false, guid, addActivityToList);
            }
            if (addActivityToList)
                addLikeActivity(guid);
        } else {
            this.liked = false;
            if (likeCount != 0)
                --likeCount;
            if (addActivityToList)
                removeLikeActivity(guid);
        }
        likeCountView.setText("" + likeCount);
    }

    /**
     * Returns without touching either view for a null or empty URL. With a centre view, imageView
     * gets a grayscale-then-blur (radius 25) copy as a backdrop and centreImageView gets the
     * unaltered image over it. A failure while building the transformations leaves a shadow
     * drawable as the backdrop, but the centre image still loads. Without a centre view, the plain
     * image goes straight into imageView.
     */
    private void loadBlurredImage(ImageView imageView,ImageView centreImageView, String image_url, int placeHolder) {
        if (image_url == null || TextUtils.isEmpty(image_url))
            return;

        if (centreImageView != null) {
            centreImageView.setVisibility(View.VISIBLE);

            try {
                List<Transformation> transformations = new ArrayList<>();
                    transformations.add(new GrayscaleTransformation(Picasso.get(), R.drawable.placeholder_default_image));
                transformations.add(new BlurTransformation(activity, 25));
                if (image_url == null || TextUtils.isEmpty(image_url)) {
                    imageView.setImageResource(R.drawable.bg_shadow_s);
                } else {
                    Picasso.get().load(image_url).transform(transformations).placeholder(R.drawable.placeholder_default_image).into(imageView);
                }
            } catch (Exception e) {

                e.printStackTrace();
                imageView.setImageResource(R.drawable.bg_shadow_s);
            }
            Picasso.get().load(image_url).placeholder(placeHolder).into(centreImageView);
        } else
            Picasso.get().load(image_url).placeholder(placeHolder).into(imageView);

    }



    /**
     * Puts the dislike at the head of the shared list with a timestamp in seconds, the same unit
     * that restoreUserActivities compares against cachedOn.
     */
    private void addDislikeActivity(String guid) {
        UserActivities userActivities = new UserActivities();
        userActivities.setGuid(guid);
        userActivities.setTimeStamp(System.currentTimeMillis() / 1000L);
        AppConfiguration.getInstance().disLikesActivities.add(0, userActivities);

    }

    /**
     * Same as addDislikeActivity but for likes; the newest records sit first.
     */
    private void addLikeActivity(String guid) {
        UserActivities userActivities = new UserActivities();
        userActivities.setGuid(guid);
        userActivities.setTimeStamp(System.currentTimeMillis() / 1000L);
        AppConfiguration.getInstance().likesActivities.add(0, userActivities);
    }

    /**
     * Adds a review record and raises the comment count only for the first review of a guid,
     * compared case-insensitively. A later review of the same story leaves both the list and the
     * count unchanged; for example a count of 4 becomes 5 on the first review and stays 5 on the
     * next.
     */
    private void addReviewActivity(String guid) {
        boolean isActivtyAdded = false;
        for (UserActivities a : AppConfiguration.getInstance().reviewActivities) {
            if (a.getGuid().equalsIgnoreCase(guid)) {
                isActivtyAdded = true;
                break;
            }
        }

        if (!isActivtyAdded) {
            UserActivities userActivities = new UserActivities();
            userActivities.setGuid(guid);
            userActivities.setTimeStamp(System.currentTimeMillis() / 1000L);
            AppConfiguration.getInstance().reviewActivities.add(0, userActivities);
            int commentCount = Integer.parseInt(commentCountView.getText().toString());
            commentCountView.setText("" + (++commentCount));
        }
    }

    /**
     * Bookmark state is read from BookmarkManager by postId on each tap, not taken from the
     * bookmarked field. Removal goes by postId while adding stores the whole story, and the field
     * and the icon are then updated to match.
     */
    private void toggleBookmark(NewsStory currentStory, ImageView bookmarkView) {
        bookmarkManager = BookmarkManager.getInstance(activity);
        try {
            if (bookmarkManager.isBookmarked(currentStory.postId)) {
                bookmarkManager.removeBookmark(currentStory.postId);
                setBookmarkIcon(true, bookmarkView);
                bookmarked = false;
            } else {
                bookmarked = true;
                bookmarkManager.addBookmark(currentStory);
                setBookmarkIcon(false, bookmarkView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the bookmarked field and the icon from the stored state. bindViews calls it after
     * drawing the default outline icon.
     */
    private void refreshBookmarkState(NewsStory story, ImageView bookmarkView) {
        bookmarkManager = BookmarkManager.getInstance(activity);
        bookmarked = bookmarkManager.isBookmarked(story.postId);
        if (bookmarked)
            setBookmarkIcon(false, bookmarkView);
        else
            setBookmarkIcon(true, bookmarkView);
    }
    /**
     * Adds this user's recorded actions on top of counts cached at cachedOn, in seconds. For
     * likes, dislikes and reviews only the first record matching guid is used. The button state is
     * restored whatever the record's age, but the count moves only when the record is newer than
     * the cache, since older actions are already in the server numbers. For example, with cachedOn
     * 1000 a like stamped 1200 turns a shown 7 into 8, while one stamped 900 leaves 7 with the
     * button on. Replay passes addActivityToList false, so no record is added twice.
     */
    private void restoreUserActivities(String guid, long cachedOn) {


        ArrayList<UserActivities> likeActivities = AppConfiguration.getInstance().likesActivities;
        if (likeActivities != null && likeActivities.size() > 0) {
            for (UserActivities activities : likeActivities) {
                if (guid.equalsIgnoreCase(activities.getGuid())) {
                    likeButton.setLiked(true);
                    liked = true;
                    if (cachedOn < activities.getTimeStamp())
                        applyLike(true, activities.getGuid(), false);
                    break;
                }
            }
        }

        ArrayList<UserActivities> dislikeActivities = AppConfiguration.getInstance().disLikesActivities;
        if (dislikeActivities != null && dislikeActivities.size() > 0) {
            for (UserActivities activities : dislikeActivities) {
                if (guid.equalsIgnoreCase(activities.getGuid())) {
                    dislikeButton.setLiked(true);
                    disliked = true;
                    if (cachedOn < activities.getTimeStamp())
                        applyDislike(true, activities.getGuid(), false);
                    break;
                }
            }
        }


        ArrayList<UserActivities> reviewActivities = AppConfiguration.getInstance().reviewActivities;
        if (reviewActivities != null && reviewActivities.size() > 0) {
            for (UserActivities activities : reviewActivities) {
                if (guid.equalsIgnoreCase(activities.getGuid())) {
                    // A newer review raises the comment count and the review total beside the
                    // rating to the same value.
                    int commentCount = Integer.parseInt(commentCountView.getText().toString());
                    if (cachedOn < activities.getTimeStamp()) {
                        commentCountView.setText("" + (++commentCount));
                        totalRatingView2.setText("" + commentCount);
                    }
                    break;
                }
            }
        }


        // Unlike the other lists, every newer comment record for the guid counts here, so two new
        // comments add 2. The sum starts from the count the review step may already have raised.
        ArrayList<UserActivities> commentActivities = AppConfiguration.getInstance().commentActivities;
        int newCommentCount = Integer.parseInt(commentCountView.getText().toString());
        for (UserActivities activities : commentActivities) {
            if (guid.equalsIgnoreCase(activities.getGuid())) {
                if (cachedOn < activities.getTimeStamp())
                    ++newCommentCount;
            }
        }
        commentCountView.setText("" + newCommentCount);
    }

    /**
     * Uses the window token of the focused view. With no focused view, getCurrentFocus returns
     * null and the resulting exception is only logged.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the requested dislike state as "yes" or "no". The count changes only after a reply
     * with both status and data true, through applyDislike with list recording on. On an error the
     * button is set back to the opposite of the requested state, so the tap appears undone.
     */
    private void sendDislike(String guid, boolean disliked) {
        String apiEndpoint = AppConfiguration.DISLIKE_STATUS+AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> data = new HashMap<>();
        data.put("guid", guid);
        data.put("session_key",userSession.getSessionKey());
        if (disliked)
            data.put("disliked", "yes");
        else
            data.put("disliked", "no");

        requestPending=true;
        ApiClient.getInstance(activity).post(apiEndpoint, data, new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                requestPending=false;
                try {
                    dislikeButton.setLiked(!disliked);
                    Snackbar.make(commentCountView.getRootView(), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                requestPending=false;

                if (response != null && response.optBoolean("status") == true && response.optBoolean("data") == true)
                    applyDislike(disliked, guid, true);
            }
        });
    }

    /**
     * Follows the same request pattern as sendDislike against the like endpoint; the count and the
     * likes list change only when status and data are both true.
     */
    private void sendLike(String guid, boolean liked) {

        String apiEndpoint = AppConfiguration.LIKE_FEED+AppConfiguration.getInstance().websiteKey;
        HashMap<String, String> data = new HashMap<>();
        data.put("guid", guid);
        data.put("session_key",userSession.getSessionKey());
        if (liked)
            data.put("liked", "yes");
        else
            data.put("liked", "no");

        requestPending=true;
        ApiClient.getInstance(activity).post(apiEndpoint, data, new ApiClient.ApiCallback() {
            @Override
            public void onError(VolleyError error) {
                requestPending=false;
                try {
                    Snackbar.make(commentCountView.getRootView(), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                requestPending=false;
                if (response != null && response.optBoolean("status") == true && response.optBoolean("data") == true)
                    applyLike(liked, guid, true);
            }
        });
    }

    /**
     * Gate for every interaction that needs the server. The network is checked before the login,
     * so offline users see the connection message rather than being sent to sign-in. A logged-out
     * user gets a toast and the SSO screen opened on its sign-up page. Either way it returns
     * false, and the caller must undo its own UI change, as the like listeners do by resetting the
     * button.
     */
    private boolean checkLoggedIn() {
        if (!Helper.isNetworkAvailable(activity)) {
            try {
                Snackbar.make(commentCountView.getRootView(), "No Internet Connection", Snackbar.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            return false;
        }

        if (!userSession.isLoggedIn()) {
            Toast.makeText(getContext(), "You have to login", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(activity, SsoLoginActivity.class);
            i.putExtra("screen_open","signUp");
            startActivity(i);
            return false;
        }
        return true;
    }


    /**
     * Applies the card design config to views bindViews has already filled: colours, sizes,
     * alignment, logo, category label, swipe hint, next-story link, media icon and pin label. The
     * byline is hidden when its formatted text is empty. Every step sits in one try, so a colour
     * string that Color.parseColor rejects stops all styling after it, and the card keeps whatever
     * was already set.
     */
    private void bindFeaturedCard(TextView textView, NewsStory story, ImageView playImage, TextView newByText, TextView descriptionText, TextView readTitleText, TextView pinPostText, TextView categoryText, ImageView logo, LinearLayout reviewLayout, TextView tvMovieRate, TextView tvMovieReview,TextView tvMovieReviewTotal,HeaderTextView tvRating,HeaderTextView tvRatingTotal,TextView tvSwipeDesc) {

        try {
            CardConfig cardConfig = null;
            if (designConfig.otherCategoryConfigDesign.featuredCardConfig != null)
                cardConfig = designConfig.otherCategoryConfigDesign.featuredCardConfig;
            else
                cardConfig = designConfig.otherCategoryConfigDesign.otherCardConfig;
            if(cardConfig != null) {
                textView.setTextColor(Color.parseColor(cardConfig.titleFontColor));
                textView.setTextSize(cardConfig.titleFontSizeiPhone);
                textView.setMaxLines(cardConfig.titleMaxLine);
                tvMovieReviewTotal.setTextColor(Color.parseColor(cardConfig.titleFontColor));
                tvRating.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                tvRatingTotal.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                totalRatingView2.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                descriptionText.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                descriptionText.setTextSize(cardConfig.excerptFontSizeiPad);
                tvSwipeDesc.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                // The swipe hint is two units smaller than the excerpt size; for example 14
                // becomes 12.
                tvSwipeDesc.setTextSize(cardConfig.excerptFontSizeiPad - 2);
                tvMovieRate.setTextColor(Color.parseColor(cardConfig.titleFontColor));
                tvMovieReview.setTextColor(Color.parseColor(cardConfig.titleFontColor));
                newByText.setTextColor(Color.parseColor(cardConfig.dateFontColor));
                newByText.setText(Helper.buildByLineAndDate(story, cardConfig, activity));
                newByText.setTextSize(cardConfig.bylineFontSizeiPhone);
                textView.setLineSpacing(cardConfig.lineSpace, 1);
                descriptionText.setLineSpacing(cardConfig.excerptLineSpacing, 1);
                // Replaces the byline set above: with no dateFormat it is rebuilt the same way,
                // otherwise only the story date formatted with that pattern is shown.
                if (TextUtils.isEmpty(cardConfig.dateFormat))
                    newByText.setText(Helper.buildByLineAndDate(story, cardConfig, activity));
                else
                    newByText.setText(Helper.formatStoryDate(story.dateString, cardConfig.dateFormat));

                // Bottom alignment pins the byline to the card bottom with a 28 px left and a 10
                // px bottom margin, and stretches the excerpt between the title and the byline.
                if (cardConfig.dateAlign.equalsIgnoreCase("bottom")) {
                    RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) newByText.getLayoutParams();
                    relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    relParams.addRule(RelativeLayout.BELOW);
                    relParams.setMargins(28, relParams.topMargin, relParams.rightMargin, 10);
                    newByText.setLayoutParams(relParams);

                    RelativeLayout.LayoutParams relParamsDesc = (RelativeLayout.LayoutParams) descriptionText.getLayoutParams();
                    relParamsDesc.addRule(RelativeLayout.ABOVE, R.id.newByTV);
                    relParamsDesc.addRule(RelativeLayout.BELOW, R.id.textView);
                    descriptionText.setLayoutParams(relParamsDesc);
                }
                // Gravity values other than left, right and center leave each view's layout
                // gravity unchanged.
                if (cardConfig.textgravity.equalsIgnoreCase("left")) {
                    textView.setGravity(Gravity.START);
                    descriptionText.setGravity(Gravity.START);
                    newByText.setGravity(Gravity.START);
                    tvSwipeDesc.setGravity(Gravity.START);
                } else if (cardConfig.textgravity.equalsIgnoreCase("right")) {
                    textView.setGravity(Gravity.END);
                    descriptionText.setGravity(Gravity.END);
                    newByText.setGravity(Gravity.END);
                    tvSwipeDesc.setGravity(Gravity.END);
                } else if (cardConfig.textgravity.equalsIgnoreCase("center")) {
                    textView.setGravity(Gravity.CENTER);
                    descriptionText.setGravity(Gravity.CENTER_HORIZONTAL);
                    newByText.setGravity(Gravity.CENTER);
                    tvSwipeDesc.setGravity(Gravity.CENTER);
                }

                // The logo comes from the app-wide toolbar config. With an empty URL the logo view
                // is shown with the image its layout already holds.
                if (cardConfig.isLogoVisible) {
                    logo.setVisibility(View.VISIBLE);
                    String logoImage = AppConfiguration.getInstance(activity).design.toolbarConfig.appWideLogo;
                    if (logoImage != null && !TextUtils.isEmpty(logoImage)) {
                        Picasso.get().load(logoImage).placeholder(R.drawable.splash_text).into(logo);
                    }
                }
                if (cardConfig.isCategoryLabel) {
                    categoryText.setVisibility(View.VISIBLE);
                    categoryText.setTextSize(cardConfig.catLabelFontSize);
                    styleCategoryLabel(categoryText, cardConfig.catLabelBgColor, cardConfig.catFontColor, cardConfig.catCornerRadius);
                    // Any value other than left or right centres the label.
                    if (!TextUtils.isEmpty(cardConfig.catTextGravity)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryText.getLayoutParams();
                        if (cardConfig.catTextGravity.equalsIgnoreCase("left"))
                            params.gravity = Gravity.START;
                        else if (cardConfig.catTextGravity.equalsIgnoreCase("right"))
                            params.gravity = Gravity.END;
                        else
                            params.gravity = Gravity.CENTER;
                        categoryText.setLayoutParams(params);
                    }
                    if (cardConfig.catBold)
                        categoryText.setTypeface(Typeface.DEFAULT_BOLD);
                } else
                    categoryText.setVisibility(View.GONE);

                // isSwipeDescription holds the hint text itself, not a flag; an empty value hides
                // the hint.
                if (!TextUtils.isEmpty(cardConfig.isSwipeDescription)) {
                    tvSwipeDesc.setVisibility(View.VISIBLE);
                    tvSwipeDesc.setText(cardConfig.isSwipeDescription);
                } else
                    tvSwipeDesc.setVisibility(View.GONE);

                if(newByText.getText().length() == 0)
                    newByText.setVisibility(View.GONE);

                readTitleText.setTextSize(cardConfig.tapFontSize);
                readTitleText.setTextColor(Color.parseColor(cardConfig.tapFontColor));
                // The next-title link appears only when a following story exists and has a
                // non-empty title; on the last card readTitleText keeps its layout text and gets
                // no listener. The click reads stories at click time, so the list must still hold
                // that index then.
                if (stories != null && stories.size() > 0 && position + 1 < stories.size() && Helper.isNonEmpty(stories.get(position + 1).title)) {
                    readTitleText.setText(stories.get(position + 1).title);
                    readTitleText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Helper.openStoryById(activity, stories.get(position + 1).postId, false,"","brief_news_card");
                        }
                    });
                }
                Helper.setMediaIcon(story, playImage, false, activity,cardConfig.isGalleryIconEnable,cardConfig.isVideoIconEnable);
                // Recognised values are hide, top|start, bottom|start and center. Any other value
                // keeps the current gravity, though the params are still reapplied.
                if(!TextUtils.isEmpty(cardConfig.videoIconALign))
                {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) playImage.getLayoutParams();
                    if (cardConfig.videoIconALign.equalsIgnoreCase("hide"))
                        playImage.setVisibility(View.GONE);
                    else if (cardConfig.videoIconALign.equalsIgnoreCase("top|start"))
                        layoutParams.gravity = Gravity.TOP | Gravity.START;
                    else if (cardConfig.videoIconALign.equalsIgnoreCase("bottom|start"))
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
                    else if (cardConfig.videoIconALign.equalsIgnoreCase("center"))
                        layoutParams.gravity = Gravity.CENTER;

                    playImage.setLayoutParams(layoutParams);
                }



                Helper.setupPinPostLabel(story, pinPostText);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Sets the fields directly on the new fragment; the list, config and callbacks are the
     * caller's own objects, not copies. Either callback may be null, and the up and reload buttons
     * check for that.
     */
    public static  BriefNewsFragment newInstance(NewsStory story, ArrayList<NewsStory> stories, OtherConfigModel designConfig, int position, BriefFragment navigationCallback, PersonalisedFeedFragment feedCallback, Category category){
         BriefNewsFragment obj = new  BriefNewsFragment();
        obj.designConfig = designConfig;
        obj.story = story;
        obj.stories = stories;
        obj.position = position;
        obj.navigationCallback = navigationCallback;
        obj.feedCallback = feedCallback;
        obj.category = category;
        return obj;
    }

    /**
     * Fills the background behind the card with the thumbnail blurred at radius 25, grayscaled
     * first only when grayScaleBelow is set. An empty URL or any failure shows the shadow drawable
     * instead.
     */
    private void loadThumbnail(NewsStory story, ImageView backgroundImage, TextView newByText, CardConfig cardConfigObj) {
        try {
            String backImageUrl = story.getThumbImage();

            List<Transformation> transformations = new ArrayList<>();
            if (cardConfigObj.grayScaleBelow) {
                transformations.add(new GrayscaleTransformation(Picasso.get(), R.drawable.noise));
            }
            transformations.add(new BlurTransformation(activity, 25));
            if (backImageUrl == null || TextUtils.isEmpty(backImageUrl)) {
                backgroundImage.setImageResource(R.drawable.bg_shadow_s);

            } else {

                Picasso.get().load(backImageUrl).transform(transformations).placeholder(R.drawable.bg_shadow_s).into(backgroundImage);
            }
        } catch (Exception e) {

            e.printStackTrace();
            backgroundImage.setImageResource(R.drawable.bg_shadow_s);
        }

    }

    /**
     * Runs through post, after layout, so that height, line height and line count are real. A
     * non-zero config maxLines is applied as it is. With 0, the fitting line count is computed:
     * height 600, line height 40 and lineMargin 2 give (600 - 80) / 40 = 13, and a result of 0
     * falls back to 9 lines. Overflowing text is then either capped at that count, when isReadMore
     * is 0, or cut and ended with a blue Read More.
     */
    private void ellipsizeExcerpt(TextView textView, String str, CardConfig cardConfig) {
        textView.post(new Runnable() {
            @Override
            public void run() {

                int ellipsisCount = cardConfig.maxLines;
                if (ellipsisCount == 0) {
                    int margin = 0;
                    if (cardConfig.lineMargin != 0)
                        margin = textView.getLineHeight() * cardConfig.lineMargin;
                    ellipsisCount = (textView.getHeight() - margin) / textView.getLineHeight();
                    if (ellipsisCount == 0) {
                        textView.setMaxLines(9);
                        return;
                    }
                }

                if (textView.getLineCount() > ellipsisCount && cardConfig.maxLines == 0) {
                    AppLogger.logDebugWithTag("brief", "Text is ellipsized");
                    try {
                        int lastVisibleLine = textView.getLayout().getLineVisibleEnd(ellipsisCount - 1);
                        String moreString = "  " + "Read More";
                        if (cardConfig.isReadMore == 0) {
                            textView.setMaxLines(ellipsisCount);
                            return;
                        }
                        // Keeps the total length equal to the visible text: three dots plus the
                        // 11-character suffix replace the tail. If the 13th line ends at offset
                        // 500, the result is 486 characters, "..." and "  Read More". When the
                        // visible text is shorter than 14 characters the end index is negative,
                        // substring throws, and the catch caps the view at 6 lines.
                        String truncated = str.substring(0, lastVisibleLine - moreString.length() - 3) + "..." + moreString;
                        SpannableString spannableString = new SpannableString(truncated);
                        int moreStringIndex = truncated.indexOf("Read More");
                        // A span of length 9 covers exactly "Read More".
                        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), moreStringIndex, moreStringIndex + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(spannableString);
                    } catch (Exception ex) {
                        textView.setMaxLines(6);
                    }
                } else
                    textView.setMaxLines(ellipsisCount);
            }
        });
    }

    /**
     * Removes only the first record for the guid and leaves the loop at once, so the iterator is
     * never advanced after the list has changed.
     */
    private void removeDislikeActivity(String guid) {
        for (UserActivities a : AppConfiguration.getInstance().disLikesActivities) {
            if (a.getGuid().equalsIgnoreCase(guid)) {
                AppConfiguration.getInstance().disLikesActivities.remove(a);
                break;
            }
        }
    }

    /**
     * Same as removeDislikeActivity but for the likes list.
     */
    private void removeLikeActivity(String guid) {
        for (UserActivities a : AppConfiguration.getInstance().likesActivities) {
            if (a.getGuid().equalsIgnoreCase(guid)) {
                AppConfiguration.getInstance().likesActivities.remove(a);
                break;
            }
        }
    }

    /**
     * Looks up every view in the cached layout, wires the listeners, and fills text, counts and
     * images from story and the chosen card config. It then lets bindFeaturedCard style the card
     * and restoreUserActivities replay local actions. Each call sets the click listeners again
     * and, when post activities are on, reseeds the counts from the story before the replay.
     * activity and userSession must already be set, which onCreateView does first.
     */
    public void bindViews() {
        RelativeLayout rootView = contentLayout;
        // A null story leaves the whole layout unbound.
        if (story != null) {

            inflatedLayout = (LinearLayout) rootView.findViewById(R.id.inflatedLL);
            HeaderTextView textView = (HeaderTextView) rootView.findViewById(R.id.textView);
            TextView readTV = (TextView) rootView.findViewById(R.id.readTV);
            TextView tvCatName = (TextView) rootView.findViewById(R.id.tvCatName);
            TextView pinPostTV = (TextView) rootView.findViewById(R.id.pinPostTV);
            DescriptionTextView textViewLink = (DescriptionTextView) rootView.findViewById(R.id.textView_link);
            TextView tvMovieReview = (TextView) rootView.findViewById(R.id.tvMovieReview);
            TextView tvMovieRate = (TextView) rootView.findViewById(R.id.tvMovieRate);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.featuredCellImageView);
            ImageView ivLogo = (ImageView) rootView.findViewById(R.id.ivLogo);
            ImageView centreImageView = (ImageView) rootView.findViewById(R.id.featuredCellCentreImageView);
            LinearLayout bookmarkLL = (LinearLayout) rootView.findViewById(R.id.bookmarkLL);
            LinearLayout shareLL = (LinearLayout) rootView.findViewById(R.id.shareLL);
            RelativeLayout upRV = (RelativeLayout) rootView.findViewById(R.id.upRV);
            RelativeLayout rlSocial = (RelativeLayout) rootView.findViewById(R.id.rlSocial);
            RelativeLayout rlBottom = (RelativeLayout) rootView.findViewById(R.id.rlBottom);
            RelativeLayout rlInteract = (RelativeLayout) rootView.findViewById(R.id.rlInteract);
            ImageButton btnWatsApp = (ImageButton) rootView.findViewById(R.id.btnWatsApp);
            ImageView imgBtnShare = (ImageView) rootView.findViewById(R.id.imgBtnShare);
            ImageView imgBtnReload = (ImageView) rootView.findViewById(R.id.imgBtnReload);
            ImageView imgBtnDownload = (ImageView) rootView.findViewById(R.id.imgBtnDownload);
            ImageButton btnTwitter = (ImageButton) rootView.findViewById(R.id.btnTwitter);
            ImageButton btnfb = (ImageButton) rootView.findViewById(R.id.btnfb);
            ImageButton btnMail = (ImageButton) rootView.findViewById(R.id.btnMail);

            Button btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
            ratingBar = (RatingBar) rootView.findViewById(R.id.rating);
            reviewInput = (EditText) rootView.findViewById(R.id.etReview);
            View viewBack = (View) rootView.findViewById(R.id.viewBack);
            reviewLayout = (LinearLayout) rootView.findViewById(R.id.llMovieReview);

            CardView cardView = (CardView) rootView.findViewById(R.id.card_view);
            FrameLayout frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.cordinatorView);
            // The bottom sheet and its icon are searched inside the coordinator layout, so they
            // must be its descendants.
            LinearLayout bottomSheet = (LinearLayout) coordinatorLayout.findViewById(R.id.bottomSheet);
            ImageView ivDirection = (ImageView) coordinatorLayout.findViewById(R.id.ivComments);
            DescriptionTextView tvDirector = (DescriptionTextView) rootView.findViewById(R.id.tvDirector);
            DescriptionTextView tvProducer = (DescriptionTextView) rootView.findViewById(R.id.tvProducer);
            DescriptionTextView tvStars = (DescriptionTextView) rootView.findViewById(R.id.tvStars);
            ratingView2 = (HeaderTextView) rootView.findViewById(R.id.tvRating2);
            HeaderTextView tvRating = (HeaderTextView) rootView.findViewById(R.id.tvTotalRating);
            TextView tvMovieReviewTotal = (TextView) rootView.findViewById(R.id.tvReviews);
            TextView tvNewBy = (TextView) rootView.findViewById(R.id.newByTV);
            ImageView bookmarkView = (ImageView) rootView.findViewById(R.id.bookmarkIV);
            ImageView shareView = (ImageView) rootView.findViewById(R.id.shareIV);
            LinearLayout llComments = (LinearLayout) rootView.findViewById(R.id.llComments);
            TextView tvSwipeDesc = (TextView) rootView.findViewById(R.id.tvSwipeDesc);
            dislikeCountView = (TextView) rootView.findViewById(R.id.tvDisLikeCount);
            likeCountView = (TextView) rootView.findViewById(R.id.tvLikeCount);
            commentCountView = (TextView) rootView.findViewById(R.id.tvCommentCount);
            totalRatingView2 = (HeaderTextView) rootView.findViewById(R.id.tvTotalRating2);
            likeButton = (LikeButton) rootView.findViewById(R.id.btnLike);
            dislikeButton = (LikeButton) rootView.findViewById(R.id.btnDisLike);

            tvCatName.setIncludeFontPadding(false);

            // The star count comes from the configured rating scale string; a non-numeric value
            // throws here.
            ratingBar.setNumStars(Integer.parseInt(AppConfiguration.getInstance().getPremiumFeaturesConfig().getReviewRatingScore()));
            sheetBehavior = BottomSheetBehavior.from(bottomSheet);
            sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onSlide(@NonNull View view, float v) {


                }

                @Override
                public void onStateChanged(@NonNull View view, int i) {
                    // Dragging is turned straight into the hidden state, so the sheet cannot be
                    // pulled by hand. It opens only through the comments row of review posts.
                    if (i == BottomSheetBehavior.STATE_DRAGGING) {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                    // The dim backdrop shows only while the sheet is expanded. Collapsing or
                    // hiding also closes the keyboard opened for the review text.
                    if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        viewBack.setVisibility(View.VISIBLE);
                    } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        viewBack.setVisibility(View.GONE);
                        hideKeyboard();
                    } else if (sheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                        viewBack.setVisibility(View.GONE);
                        hideKeyboard();
                    }
                }
            });
            // The sheet starts hidden and appears only when the comments row expands it.
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            sheetBehavior.setHideable(true);

            viewBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });

            // The share icon goes through a debouncer that disables it for two seconds and
            // forwards the tap to shareLL's listener.
            imgBtnShare.setOnClickListener(new DebouncedClickListener(this, imgBtnShare, shareLL));

            btnWatsApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStory("whatsappShare");

                }
            });

            btnTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStory("twitterShare");

                }
            });

            btnfb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStory("fbShare");

                }
            });

            btnMail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareStory("gmailShare");

                }
            });

            llComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Review posts open the in-card review sheet after the network and login
                    // check. Other posts open the comments screen through resultLauncher, so
                    // returning with RESULT_OK refreshes the counts.
                    if (story.getPostType().equalsIgnoreCase("review")) {

                        if (checkLoggedIn())
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        Helper.openComments(activity,story,resultLauncher);
                    }
                }
            });

            // An empty listener still makes the bar clickable, so taps on it are consumed there
            // and do not reach the views underneath.
            rlInteract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the detail screen on the whole list at this position; the numeric
                    // arguments are passed to Helper as they stand.
                    Helper.openStoryDetail(activity, stories, position, 2, category, 1, "Brief News");
                }
            });
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the image area reuse the title's listener.
                    textView.performClick();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkLoggedIn()) {
                        // A zero rating is refused before any request is made; the comment text
                        // may be empty and is trimmed.
                        if (ratingBar.getRating() == 0) {
                            try {
                                Snackbar.make(commentCountView.getRootView(), "Please add rating.", Snackbar.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                Toast.makeText(getContext(), "Please add rating.", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        // A tap while a request is pending does nothing.
                        if(!requestPending)
                            submitReview(story.guid, "" + (int) ratingBar.getRating(), reviewInput.getText().toString().trim());
                    }
                }
            });

            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // The button already shows liked when this runs. If the request cannot be
                    // sent, that toggle is undone; otherwise the count waits for the server reply.
                    if (checkLoggedIn()&&!requestPending)
                        sendLike(story.guid, true);
                    else
                        BriefNewsFragment.this.likeButton.setLiked(false);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (checkLoggedIn()&&!requestPending)
                        sendLike(story.guid, false);
                    else
                        BriefNewsFragment.this.likeButton.setLiked(true);
                }
            });

            // Same pattern for dislikes, reverting through dislikeButton.
            dislikeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (checkLoggedIn()&&!requestPending)
                        sendDislike(story.guid, true);
                    else
                        dislikeButton.setLiked(false);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (checkLoggedIn()&&!requestPending)
                        sendDislike(story.guid, false);
                    else
                        dislikeButton.setLiked(true);
                }
            });

            // The up control is made INVISIBLE on the first card and still takes space. Only a
            // scrollButton value of hide changes that, to GONE; the other values set gravity
            // alone.
            if (position == 0)
                upRV.setVisibility(View.INVISIBLE);
            else
                upRV.setVisibility(View.VISIBLE);
            ImageView imageView1 = (ImageView) rootView.findViewById(R.id.playImage);
            ImageView backgroundImage = (ImageView) rootView.findViewById(R.id.backIV);
            IconDrawable shareIcon = new IconDrawable(activity, Iconify.IconValue.fa_share);
            shareIcon.color(Color.WHITE);
            shareIcon.actionBarSize();
            shareView.setImageDrawable(shareIcon);

            // The outline icon is drawn first; refreshBookmarkState then switches it to the filled
            // one if the story is bookmarked.
            IconDrawable bookmarkIcon = new IconDrawable(activity, Iconify.IconValue.fa_bookmark_o);
            bookmarkIcon.color(Color.WHITE);
            bookmarkIcon.actionBarSize();
            bookmarkView.setImageDrawable(bookmarkIcon);
            refreshBookmarkState(story, bookmarkView);
            textView.setText(story.title);
            // The featured config wins when present. When both configs are null, the block below
            // is skipped.
            CardConfig cardConfigObj = null;
            SectionConfig secConfig = designConfig.otherCategoryConfigDesign;
            if (secConfig.featuredCardConfig != null)
                cardConfigObj = secConfig.featuredCardConfig;
            else
                cardConfigObj = secConfig.otherCardConfig;
            if (cardConfigObj != null) {
                tvCatName.setVisibility(View.VISIBLE);
                // A fixed catText from the config overrides the story's own category name. With
                // neither, the label is hidden.
                if (TextUtils.isEmpty(cardConfigObj.catText)) {
                    if (!TextUtils.isEmpty(story.categoryName))
                        tvCatName.setText(story.categoryName);
                    else
                        tvCatName.setVisibility(View.GONE);
                }
                else
                    tvCatName.setText(cardConfigObj.catText);

                loadCardImage(imageView,centreImageView, story, cardConfigObj);
                // Post activities, when enabled, take precedence over bottomType: the like,
                // dislike and comment bar replaces both the social and the plain bottom rows, and
                // its counts are seeded from the story. Review posts show the review count in the
                // comment slot.
                if (AppConfiguration.getInstance().getPremiumFeaturesConfig().isPostActivities()) {
                    rlSocial.setVisibility(View.GONE);
                    rlBottom.setVisibility(View.GONE);
                    rlInteract.setVisibility(View.VISIBLE);
                    likeCountView.setText("" + story.getLikes());
                    dislikeCountView.setText("" + story.getDislikes());

                    if (story.getPostType().equalsIgnoreCase("review"))
                        commentCountView.setText("" + story.getReviews());
                    else
                        commentCountView.setText("" + story.getComments());
                } else if (cardConfigObj.bottomType.equalsIgnoreCase("social")) {
                    rlSocial.setVisibility(View.VISIBLE);
                    rlBottom.setVisibility(View.GONE);
                    rlInteract.setVisibility(View.GONE);
                } else {
                    rlBottom.setVisibility(View.VISIBLE);
                    rlSocial.setVisibility(View.GONE);
                    rlInteract.setVisibility(View.GONE);
                }
                // The image weight sets the frame's share of the space in its parent LinearLayout.
                LinearLayout.LayoutParams tempParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
                tempParams.weight = cardConfigObj.imageWeight;
                frameLayout.setLayoutParams(tempParams);

                cardView.setCardBackgroundColor(Color.parseColor(cardConfigObj.cardBgColor));
                bottomSheet.setBackgroundColor(Color.parseColor(cardConfigObj.cardBgColor));
                rlInteract.setBackgroundColor(Color.parseColor(cardConfigObj.cardBgColor));

                FrameLayout.LayoutParams scrollLayoutParam = (FrameLayout.LayoutParams) upRV.getLayoutParams();
                // Any value other than hide or top puts the button at the bottom end; hide uses
                // GONE.
                if (cardConfigObj.scrollButton.equalsIgnoreCase("hide"))
                    upRV.setVisibility(View.GONE);
                else if (cardConfigObj.scrollButton.equalsIgnoreCase("top"))
                    scrollLayoutParam.gravity = Gravity.END | Gravity.TOP;
                else if (cardConfigObj.scrollButton.equalsIgnoreCase("bottom"))
                    scrollLayoutParam.gravity = Gravity.END | Gravity.BOTTOM;
                else
                    scrollLayoutParam.gravity = Gravity.END | Gravity.BOTTOM;

                upRV.setLayoutParams(scrollLayoutParam);
                // Reload is shown only on cards without a feed callback, and its tap acts only
                // when navigationCallback is set.
                if (cardConfigObj.isReloadVisible && feedCallback == null)
                    imgBtnReload.setVisibility(View.VISIBLE);
                else
                    imgBtnReload.setVisibility(View.GONE);

                if (cardConfigObj.isSavedVisible)
                    imgBtnDownload.setVisibility(View.VISIBLE);
                else
                    imgBtnDownload.setVisibility(View.GONE);

            }

            String description = story.getExcerpt();
            String content = story.getBody();

            // The excerpt is preferred. The body is used only when the excerpt is empty, converted
            // from HTML to plain text. Only the excerpt path sets the 9-line cap that holds until
            // the posted measurement runs.
            if (description != null && !TextUtils.isEmpty(description)) {
                textViewLink.setText(description);
                textViewLink.setMaxLines(9);
                ellipsizeExcerpt(textViewLink, description, cardConfigObj);
            } else if (content != null && !TextUtils.isEmpty(content)) {
                Spanned s = Html.fromHtml(content);
                textViewLink.setText(s.toString());
                ellipsizeExcerpt(textViewLink, s.toString(), cardConfigObj);
            }
            loadThumbnail(story, backgroundImage, tvNewBy, cardConfigObj);
            // Captured for the bookmark listener, which keeps the story held at bind time even if
            // the public field is changed later.
            NewsStory currentStory = story;
            bookmarkLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleBookmark(currentStory, bookmarkView);
                }
            });

            shareLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppConfiguration.getInstance().platFormConfig.disableCardShare)
                        new ShareImageIntent(activity, story, inflatedLayout, "");
                    else
                        Helper.shareStory(story, activity);
                }
            });

            // cardConfigObj is assigned more than once, so it is not effectively final and cannot
            // be captured by the anonymous listener; this single-assignment copy can be.
            CardConfig tempCardConfig=cardConfigObj;
            imgBtnDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(tempCardConfig.saveMsg))
                        savedMessage=tempCardConfig.saveMsg;
                    // Without the storage permission the save waits for the request result, where
                    // onRequestPermissionsResult repeats it with the same savedMessage.
                    if (hasStoragePermission())
                        new ShareImageIntent(activity, story, inflatedLayout, "", true,savedMessage);
                    else
                        requestStoragePermission();
                }
            });

            upRV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The navigation callback takes precedence; the feed callback is used only
                    // when there is none.
                    if (navigationCallback != null)
                        navigationCallback.resetPositions();
                    else if (feedCallback != null)
                        feedCallback.resetPositions();
                }
            });

            imgBtnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (navigationCallback != null)
                        navigationCallback.reloadAll();
                }
            });

            // Review posts swap the byline for the credits and rating block and switch the
            // comments icon to the rating drawable; each empty credit line is hidden.
            if (story.getPostType().equalsIgnoreCase("review")) {

                AppLogger.logDebug("name   " +story.getTitle());

                reviewLayout.setVisibility(View.VISIBLE);
                tvNewBy.setVisibility(View.GONE);
                ivDirection.setImageResource(R.drawable.rating_bag);
                tvMovieReviewTotal.setVisibility(View.VISIBLE);

                if (Helper.isNonEmpty(story.director)) {
                    tvDirector.setVisibility(View.VISIBLE);
                    tvDirector.setText("Director : " + story.director);
                    tvDirector.setTextColor(Color.parseColor(cardConfigObj.excerptFontColor));
                    tvDirector.setTextSize(cardConfigObj.excerptFontSizeiPhone);
                } else
                    tvDirector.setVisibility(View.GONE);

                if (Helper.isNonEmpty(story.actor)) {
                    tvStars.setVisibility(View.VISIBLE);
                    tvStars.setText("Cast : " + story.actor);
                    tvStars.setTextColor(Color.parseColor(cardConfigObj.excerptFontColor));
                    tvStars.setTextSize(cardConfigObj.excerptFontSizeiPhone);
                } else
                    tvStars.setVisibility(View.GONE);


                if (Helper.isNonEmpty(story.producer)) {
                    tvProducer.setVisibility(View.VISIBLE);
                    tvProducer.setText("Producer : " + story.producer);
                    tvProducer.setTextColor(Color.parseColor(cardConfigObj.excerptFontColor));
                    tvProducer.setTextSize(cardConfigObj.excerptFontSizeiPhone);

                } else
                    tvProducer.setVisibility(View.GONE);

                // A missing rating value shows as 0.
                if (Helper.isNonEmpty(story.ratingValue)) {
                    tvRating.setText(story.ratingValue);
                } else {
                    tvRating.setText("0");
                }
                // The second rating pair shows the review average and the number of reviews.
                ratingView2.setText("" + story.reviewsAvgRating);
                totalRatingView2.setText("" + story.getReviews());
            } else {
                tvMovieReviewTotal.setVisibility(View.GONE);
                reviewLayout.setVisibility(View.GONE);
                tvNewBy.setVisibility(View.VISIBLE);
                ivDirection.setImageResource(R.drawable.comment);
            }

            // Styling runs last, so it can override visibility and text set above, such as hiding
            // a byline left empty after formatting.
            bindFeaturedCard(textView, story, imageView1, tvNewBy, textViewLink, readTV, pinPostTV, tvCatName, ivLogo, reviewLayout, tvMovieRate, tvMovieReview, tvMovieReviewTotal,tvRating,ratingView2,tvSwipeDesc);

            // Local actions are replayed only for a logged-in user with a cache time. cachedOn
            // must parse as a long, in seconds like the activity timestamps.
            if (userSession.isLoggedIn()&&!TextUtils.isEmpty(story.cachedOn))
                restoreUserActivities(story.guid, Long.parseLong(story.cachedOn));


        }

    }

    /**
     * This resets the counts to the server values and then reapplies the local activities. Like
     * bindViews, it skips the reapply when cachedOn is empty.
     */
    public void refreshCounts() {
        // Unlike bindViews, this checks neither the login nor the post-activities setting, and it
        // relies on bindViews having already found the count views.
        likeCountView.setText("" + story.getLikes());
        dislikeCountView.setText("" + story.getDislikes());

        if (story.getPostType().equalsIgnoreCase("review"))
            commentCountView.setText("" + story.getReviews());
        else
            commentCountView.setText("" + story.getComments());

        if (!TextUtils.isEmpty(story.cachedOn))
            restoreUserActivities(story.guid, Long.parseLong(story.cachedOn));
    }

    /**
     * Checks only the write-storage permission that the save action needs.
     */
    public boolean hasStoragePermission()
    {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    /**
     * The activity result API requires registration before the fragment reaches STARTED, and
     * onAttach runs well before that.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        resultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            refreshCounts();
                        }
                    }
                });
    }

    /**
     * Inflates content_main once and keeps it in contentLayout, so later calls return the same
     * view tree without inflating again. activity and userSession are set before the first
     * bindViews because it and its helpers use both. A failure in screen tracking is only logged.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (contentLayout == null) {
            contentLayout = (RelativeLayout) inflater.inflate(R.layout.content_main, container, false);
            activity = getActivity();
            userSession=new UserSession(activity);
            bindViews();

            try {
                String loggableString = "Brief Story : " + story.title;
                Analytics.getInstance(activity).trackScreen("screen", loggableString);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.out.println("called NONO NO CreateView");
        }
        // When the fragment is marked visible, the views are bound again, even right after the
        // first bind; each bindViews call rereads the story and reapplies the config.
        if (getUserVisibleHint()) {
            bindViews();
        }
        return contentLayout;
    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112 matches requestStoragePermission. A grant resumes the save with the current
        // savedMessage, while a denial or an empty result array shows a toast.
        if(requestCode == 112)
        {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new ShareImageIntent(activity, story, inflatedLayout, "", true, savedMessage);
            } else {
                Toast.makeText(activity,"Please allow the permission to save this post", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        super.getUserVisibleHint();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Does nothing unless both colours are non-empty. Then the label gets a background of bkColor
     * with the given corner radius and a 4 px transparent stroke, and text in fontColor. A colour
     * string that Color.parseColor rejects throws to the caller.
     */
    public void styleCategoryLabel(TextView categoryTextView, String bkColor, String fontColor, int cornerRadius) {
        if (Helper.isNonEmpty(bkColor) && Helper.isNonEmpty(fontColor)) {
            GradientDrawable gd = new GradientDrawable();
            categoryTextView.setTextColor(Color.parseColor(fontColor));
            gd.setColor(Color.parseColor(bkColor));
            gd.setCornerRadius(cornerRadius);
            gd.setStroke(4, Color.TRANSPARENT);
            categoryTextView.setBackground(gd);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getActivity();
        }
    }

    /**
     * Callback from the menu contract; it starts the same storage permission request as the save
     * icon.
     */
    @Override
    public void requestPermission() {
        requestStoragePermission();
    }

    @Override
    public void onMenuChanged() {

    }

}
