/*
 * Shows one good-news story as a card in a paged list. newInstance gives the fragment a story
 * list, a position and a card design config; onCreateView inflates the card once, and populateView
 * fills it from stories[position] as the config directs. loadThumbnail picks the image URL,
 * placeholder and sizing, and loadImage can put a blurred greyscale copy behind the main image.
 * Card actions toggle a bookmark, record the story as not good news on the device and on the
 * server, open category screens, or share the card. Sharing can trigger a storage-permission flow:
 * a rationale dialog calls back into onRationaleConfirmed, and the result comes back to
 * onRequestPermissionsResult under request code 112.
 */
package com.ralvotor.whitelabel.GoodNews.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.disha.thedishaapp.R;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.BookmarkManager;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SeparatorConfig;
import com.ralvotor.whitelabel.mvp.StoryContract;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.utilities.ShareImageIntent;
import com.ralvotor.whitelabel.other.utilities.BlurTransformation;
import com.ralvotor.whitelabel.other.utilities.GrayscaleTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import app.core.network.ApiClient;
import app.core.log.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GoodNewsCardFragment extends Fragment implements StoryContract.MenuChangeCallback {

    /**
     * Host activity, set in onCreateView just before populateView runs; every helper below that
     * builds views, toasts or icons relies on it being set first.
     */
    private Activity activity;

    /**
     * Story passed in by newInstance; the screen-tracking title and the bookmark state shown on
     * first fill are read from this field rather than from currentStory.
     */
    public NewsStory story;
    private BookmarkManager bookmarks;
    private boolean bookmarked;
    /**
     * stories.get(position), resolved in populateView; the click handlers act on this story.
     */
    private NewsStory currentStory;
    /**
     * Inflated once and reused, so later onCreateView calls return the same view tree instead of
     * inflating again.
     */
    RelativeLayout rootView;
    private ArrayList<NewsStory> stories;
    private boolean showMoreFromCategory;


    /**
     * Index into stories for this card; populateView reads stories.get(position) without a bounds
     * check, so it must be within the list.
     */
    private int position;
    private CardConfig cardConfig;
    /**
     * Card content layout that ShareImageIntent receives when the card is shared as an image.
     */
    private LinearLayout inflatedLayout;




    /**
     * Loads a URL into the card. If there is no background view, the image goes straight into the
     * thumbnail. If there is one, the thumbnail gets a greyscale-then-blur copy (blur radius 25)
     * and the background gets the plain image on top of the blur. If building or applying the
     * transforms throws, the thumbnail falls back to the shadow drawable. Null or empty URLs do
     * nothing, so the views keep whatever they already show.
     */
    private void loadImage(ImageView  thumbnailImageView ,ImageView  backgroundImageView ,String thumbImage, int placeholderImage) {
        if (thumbImage != null && !TextUtils.isEmpty(thumbImage)) {
            if(backgroundImageView !=null) {
                backgroundImageView.setVisibility(View.VISIBLE);
                try {
                    List<Transformation> transformations = new ArrayList<>();
                    // Transformations run in list order: greyscale first, then blur.
                    transformations.add(new GrayscaleTransformation(Picasso.get(), R.drawable.placeholder_default_image));
                    transformations.add(new BlurTransformation(activity, 25));
                    if (thumbImage != null && !TextUtils.isEmpty(thumbImage)) {
                        Picasso.get().load(thumbImage).transform(transformations).placeholder(R.drawable.placeholder_default_image).into(thumbnailImageView);
                    } else {
                        thumbnailImageView.setImageResource( R.drawable.bg_shadow_s);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    thumbnailImageView.setImageResource( R.drawable.bg_shadow_s);
                }

                Picasso.get().load(thumbImage).placeholder(placeholderImage).into(backgroundImageView);
            }else {

                Picasso.get().load(thumbImage).placeholder(placeholderImage).into(thumbnailImageView);
            }

        }
    }

    /**
     * Reads the stored bookmark state before changing it, so the icon and toast reflect the action
     * taken. A bookmarked story is removed and gets the outline icon (true); an unbookmarked one
     * is added by its whole object and gets the solid icon (false).
     */
    private void toggleBookmark(NewsStory story, ImageView bookmarkView) {
        if (bookmarks.isBookmarked(story.postId)) {
            setBookmarkIcon(true, bookmarkView);
            Toast.makeText(activity, "Removed from bookmarks", Toast.LENGTH_SHORT).show();
            bookmarks.removeBookmark(story.postId);
        } else {
            setBookmarkIcon(false, bookmarkView);
            Toast.makeText(activity, "Add to bookmarks", Toast.LENGTH_SHORT).show();
            bookmarks.addBookmark(story);
        }

    }

    /**
     * Reports the story's guid to the server along with the site token and device id. The result
     * only goes to the debug log and analytics, and the user gets no feedback from it; the local
     * record in populateView is made whether this call succeeds or fails.
     */
    private void markNotGoodNews(NewsStory story)
    {
        String url = AppConfiguration.API_BASE_STAGING + "v3/post/unmarkgoodnews";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", AppConfiguration.getInstance(getContext()).websiteKey);
        params.put("guid", story.guid);
        params.put("did", new Analytics.DeviceInfo(getContext()).getDeviceId());

        ApiClient.getInstance(getContext()).post(url, params, new ApiClient.ApiCallback() {

            @Override
            public void onError(VolleyError e) {
                AppLogger.logDebugWithTag("TAG", "notifyError");
                Analytics.getInstance(getContext()).trackEvent("good_news_mark_not_good_news_api_failure", story.postId);
            }

            @Override
            public void onSuccess(JSONObject response) {
                AppLogger.logDebugWithTag("TAG", "notifySuccess");
                Analytics.getInstance(getContext()).trackEvent("good_news_mark_not_good_news_api_success", story.postId);
            }
        });
    }

    /**
     * Stores all inputs directly on the new fragment's fields rather than in an arguments Bundle.
     * populateView does nothing unless stories is non-empty.
     */
    public static GoodNewsCardFragment newInstance(NewsStory story, ArrayList<NewsStory> stories, CardConfig cardConfig, int position, boolean  showMoreFromCategory) {
        GoodNewsCardFragment f = new GoodNewsCardFragment();
        f.cardConfig = cardConfig;
        f.story = story;
        f.stories = stories;
        f.position = position;
        f.showMoreFromCategory = showMoreFromCategory;
        return f;
    }

    /**
     * The flag picks the glyph: true shows the outline bookmark and false shows the solid one. The
     * colour follows dark mode, white on dark and black on light, at 25dp.
     */
    private void setBookmarkIcon(boolean filled, ImageView bookmarkView) {
        Iconify.IconValue icon = filled ? Iconify.IconValue.fa_bookmark_o : Iconify.IconValue.fa_bookmark;
        IconDrawable iconDrawable = null;
        if(Helper.getInstance().isDarkModeEnabled(activity)) {
            iconDrawable = new IconDrawable(activity, icon);
            iconDrawable.color(Color.parseColor("#FFFFFF"));
            iconDrawable.sizeDp(25);
        }
        else{
            iconDrawable = new IconDrawable(activity, icon);
            iconDrawable.color(Color.parseColor("#000000"));
            iconDrawable.sizeDp(25);
        }
        bookmarkView.setImageDrawable(iconDrawable);
    }


    /**
     * Chooses which image to show and how. If the config has no image ratio, "4,3" is assumed and
     * the background view is set to FIT_CENTER. Banner-type cards keep story.thumbImage with a
     * square placeholder. Any other card type switches to story.fullImage, stretches the thumbnail
     * to its parent and lets the card wrap its content.
     */
    private void loadThumbnail(ImageView thumbnailImageView,ImageView backgroundImageView, NewsStory story,  CardView cardViewLayout, CardConfig cardConfig) {
        String thumbImage = story.thumbImage;
        DisplayMetrics dm = Helper.getDisplayMetrics2(activity);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        float maxHeight = Helper.dpToPx(activity, 75);
        float leftMargin = cardConfig.margin[0];
        float rightMargin = cardConfig.margin[2];
        String imageRatio = null;
        ImageView.ScaleType contentScaleType = null;
        if(Helper.isNonEmpty(cardConfig.imageRatio)) {
            imageRatio = cardConfig.imageRatio;
        }else {
            contentScaleType =  ImageView.ScaleType.FIT_CENTER;
            imageRatio = "4,3";
        }
        // Ratio is "width,height". For "16,9", width_value is dpToPx(16) and height_value is
        // dpToPx(9).
        String[] ratio_parts = imageRatio.split(",");
        float height_value = Helper.dpToPx(activity, Float.parseFloat(ratio_parts[1]));
        float width_value = Helper.dpToPx(activity, Float.parseFloat(ratio_parts[0]));

        int placeHolder = -1;
        if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner"))
        {
            placeHolder = R.drawable.placeholder_default_image_square;
        }
        else
        {
            thumbImage = story.fullImage;
            placeHolder = R.drawable.placeholder_default_image;
            ViewGroup.LayoutParams params = thumbnailImageView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            thumbnailImageView.requestLayout();

            params = cardViewLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            cardViewLayout.requestLayout();
        }

        // With no image, a YouTube link gives the thumbnail. For ".../watch?v=abc123" the id is
        // everything after "?v=", here "abc123". If "?v=" is absent, indexOf returns -1, so the
        // substring starts at index 2.
        if (thumbImage.equalsIgnoreCase("")) {
            if (!story.youTubeUrl.equalsIgnoreCase("")) {
                String videoId = story.youTubeUrl.substring(story.youTubeUrl.indexOf("?v=") + 3, story.youTubeUrl.length());
                String youtubeUrl = "http://img.youtube.com/vi/" + videoId + "/default.jpg";


                // An explicit ratio loads the image plainly into the thumbnail; without one,
                // loadImage adds the blurred background layer.
                if(Helper.isNonEmpty(cardConfig.imageRatio)) {
                    Picasso.get().load(youtubeUrl).placeholder(placeHolder).into(thumbnailImageView);
                } else {
                    loadImage(thumbnailImageView, backgroundImageView, youtubeUrl, placeHolder);
                }

                thumbnailImageView.setVisibility(View.VISIBLE);
            } else {


                // No image and no video: only the placeholder is shown.
                thumbnailImageView.setImageResource(placeHolder);
                thumbnailImageView.setVisibility(View.VISIBLE);
            }
        } else {
            // Shows the placeholder right away; Picasso replaces it once the download finishes.
            thumbnailImageView.setImageResource(placeHolder);
            if(Helper.isNonEmpty(cardConfig.imageRatio)) {
                Picasso.get().load(thumbImage).placeholder(placeHolder).into(thumbnailImageView);
            } else {
                loadImage(thumbnailImageView, backgroundImageView, thumbImage, placeHolder);
            }
            thumbnailImageView.setVisibility(View.VISIBLE);
        }
        // Only set when the default ratio was used, so configured layouts keep the scale type from
        // the XML.
        if(contentScaleType != null )
        {
            backgroundImageView.setScaleType(contentScaleType);
        }
    }

    /**
     * Binds the card and its listeners. It needs activity, rootView, cardConfig and a non-empty
     * stories list, and it silently does nothing if the list is null or empty. It can run more
     * than once on the same view tree; each run sets the same values and listeners again, except
     * that the toolbar menu is inflated again.
     */
    private void populateView() {
        if (stories != null && stories.size() > 0) {
            bookmarks = BookmarkManager.getInstance(activity);
            currentStory = stories.get(position);


            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TitleTextView title = (TitleTextView) rootView.findViewById(R.id.featuredCellTitle);
            ImageView thumbnailImageView = rootView.findViewById(R.id.featuredCellImageView);
            ImageView backgroundImageView = rootView.findViewById(R.id.featuredCellCentreImageView);

            ImageView shareImage = rootView.findViewById(R.id.shareIV);
            ImageView tagImage = rootView.findViewById(R.id.saveIV);

            TextView notGoodNewsTv = rootView.findViewById(R.id.notGoodNewsTv);
            // Initial icon state is read for the story field, while the toggle handler further
            // down acts on currentStory.
            bookmarked = bookmarks.isBookmarked(story.postId);
            if (bookmarked) {
                setBookmarkIcon(false, tagImage);
            } else {
                setBookmarkIcon(true, tagImage);
            }


            TextView snippetTextView = (TextView) rootView.findViewById(R.id.description);
            CardView cardViewLayout = (CardView) rootView.findViewById(R.id.cardLayout);
            // Tag "card" plus the position, e.g. "card3", so the card can be found by its
            // position.
            cardViewLayout.setTag("card" + position);

            LinearLayout separatorLinearLayout = (LinearLayout) rootView.findViewById(R.id.separator);
            separatorLinearLayout.setVisibility(View.GONE);

            RelativeLayout separatorRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.separator_rl);

            TextView categoryButton = rootView.findViewById(R.id.categoryButton);
            TextView moreFromTv = rootView.findViewById(R.id.moreFromTV);

            ImageView notGoodNewsIcon = rootView.findViewById(R.id.notGoodNewsIcon);

            ImageView playImageView = (ImageView) rootView.findViewById(R.id.playImage);
            TextView dateTextView = (BylineTextView) rootView.findViewById(R.id.featuredCellDate);
            inflatedLayout = (LinearLayout) rootView.findViewById(R.id.inflatedLL);
            Toolbar toolbarMenu = (Toolbar) rootView.findViewById(R.id.toolbar_menu);
            if (toolbarMenu != null) {
                toolbarMenu.inflateMenu(R.menu.share_save_menu);
            }

            categoryButton.setTag(currentStory);
            categoryButton.setText(currentStory.categoryName);


            // Marks the story as not good news. It reads the persisted "bad_news" list (or starts
            // a new one if none is stored), appends currentStory, writes the list back, confirms
            // with a snackbar, tracks the event, and then reports it to the server. Appending does
            // not check for duplicates, so repeated taps store the story more than once.
            notGoodNewsTv.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v)
                {
                    ArrayList<NewsStory> storyList = new ArrayList<>();

                    if(Helper.loadStoryList(activity, "GoodNews", "bad_news", null) !=null)
                    {
                        storyList = Helper.loadStoryList(activity, "GoodNews", "bad_news", null);
                    }
                    storyList.add(currentStory);
                    Helper.saveStoryList(activity, "GoodNews", "bad_news", storyList);
                    String message = "Your feedback has been recorded. Next time you won't be seeing this news.";
                    Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
                    Analytics.getInstance(activity).trackEvent("good_news_marked_not_good_news", currentStory.postId);
                    markNotGoodNews(currentStory);
                }
            });

            // The icon does exactly the same as the text label above.
            notGoodNewsIcon.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v)
                {
                    ArrayList<NewsStory> storyList = new ArrayList<>();

                    if(Helper.loadStoryList(activity, "GoodNews", "bad_news", null) !=null)
                    {
                        storyList = Helper.loadStoryList(activity, "GoodNews", "bad_news", null);
                    }
                    storyList.add(currentStory);
                    Helper.saveStoryList(activity, "GoodNews", "bad_news", storyList);
                    String message = "Your feedback has been recorded. Next time you won't be seeing this news.";
                    Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
                    Analytics.getInstance(activity).trackEvent("good_news_marked_not_good_news", currentStory.postId);
                    markNotGoodNews(currentStory);
                }
            });

            // When labels are enabled, the category name is drawn as a pill: white fill, black
            // text, 2px black stroke, corner radius 30. Tapping it opens CustomCategoryActivity
            // with a Category built from the story's category id, name and type.
            if (cardConfig.isCardLabelEnable)
            {
                GradientDrawable shape =  new GradientDrawable();
                categoryButton.setTextColor(Color.parseColor("#000000"));
                shape.setColor(Color.parseColor("#ffffff"));
                shape.setCornerRadius(30);
                shape.setStroke(2, Color.BLACK); // SET THE STROKE WIDTH AND STROKE COLOR
                categoryButton.setBackground(shape);
                categoryButton.setVisibility(View.VISIBLE);
                categoryButton.setOnClickListener(v -> {
                    Category category = new Category(currentStory.categoryId, currentStory.categoryName, currentStory.categoryType, "", new ArrayList<>(), "");

                    Intent intent = new Intent(activity, CustomCategoryActivity.class).putExtra("custom_cat_object", category);
                    startActivity(intent);
                });
            } else {
                categoryButton.setVisibility(View.GONE);
            }

            IconDrawable shareIcon = null;
            if(Helper.getInstance().isDarkModeEnabled(activity)) {
                shareIcon = new IconDrawable(activity, Iconify.IconValue.fa_share_alt);
                shareIcon.color(Color.parseColor("#FFFFFF"));
                shareIcon.sizeDp(25);

            }
            else{

                shareIcon = new IconDrawable(activity, Iconify.IconValue.fa_share_alt);
                shareIcon.color(Color.parseColor("#000000"));
                shareIcon.sizeDp(25);

            }
            shareImage.setImageDrawable(shareIcon);

            // Unless card sharing is disabled in the platform config, the card layout is handed to
            // ShareImageIntent as an image share; otherwise the story is shared through
            // Helper.shareStory.
            shareImage.setOnClickListener(v -> {
                if (!AppConfiguration.getInstance().platFormConfig.disableCardShare) {


                    ShareImageIntent shareImageIntent = new ShareImageIntent(activity, currentStory, inflatedLayout,"");

                } else {
                    Helper.shareStory(story, activity);
                }

            });


            tagImage.setOnClickListener(v -> toggleBookmark(currentStory, tagImage));


            // Margins come from cardConfig.margin in the order left, top, right, bottom, indexes 0
            // to 3.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardViewLayout.getLayoutParams();
            params.setMargins((int) cardConfig.margin[0], (int) cardConfig.margin[1], (int) cardConfig.margin[2], (int) cardConfig.margin[3]);
            Helper.setMediaIcon(currentStory, playImageView, false, activity, cardConfig.isGalleryIconEnable, cardConfig.isVideoIconEnable);

            // A separator needs a config with status true; its colour string must parse with
            // Color.parseColor, and the line is drawn 1px high.
            if (cardConfig.separatorConfig != null && cardConfig.separatorConfig.status) {
                separatorRelativeLayout.setVisibility(View.VISIBLE);
                separatorLinearLayout.setBackgroundColor(Color.parseColor(cardConfig.separatorConfig.separatorColor));
                separatorLinearLayout.getLayoutParams().height = 1;
            } else {
                separatorRelativeLayout.setVisibility(View.GONE);
            }

            // Ratio-based cards wrap their content. Cards with no ratio, and banner-type cards,
            // get the larger of the card's minimum height and cardConfig.height; for example, a
            // minimum of 0 and a config height of 180.7 gives 180, because of the int cast.
            int viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!Helper.isNonEmpty(cardConfig.imageRatio) || cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner") || cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner"))
            {
                int minHeight = 0;
                // getMinimumHeight is only available above API 15; older devices use 0.
                if (Build.VERSION.SDK_INT > 15) {
                    minHeight = cardViewLayout.getMinimumHeight();
                }
                viewHeight = minHeight;
                if ((int) cardConfig.height > viewHeight) {
                    viewHeight = (int) cardConfig.height;
                }

            }
            params.height = viewHeight;
            Log.d("Item: ", "simpleView: " + viewHeight);

            cardViewLayout.setLayoutParams(params);

            cardViewLayout.setCardBackgroundColor(Color.parseColor(cardConfig.cardBgColor));

            if (cardConfig.isExcerptEnable) {
                snippetTextView.setVisibility(View.VISIBLE);
                // With no excerpt, the HTML body is converted to plain text and whitespace-only
                // lines are dropped, so "Hi\n  \nThere" becomes "Hi\nThere".
                if (currentStory.excerpt.equalsIgnoreCase("")) {
                    snippetTextView.setText(Html.fromHtml(currentStory.body).toString().replaceAll("(?m)^[ \t]*\r?\n", ""));
                } else {
                    snippetTextView.setText(currentStory.excerpt);
                }
                snippetTextView.setTextColor(Color.parseColor(cardConfig.excerptFontColor));
                snippetTextView.setTextSize(cardConfig.excerptFontSizeiPhone);
            } else {
                snippetTextView.setVisibility(View.GONE);
            }
            if (cardConfig.isDateLabelEnable) {
                dateTextView.setVisibility(View.VISIBLE);
            } else {
                dateTextView.setVisibility(View.GONE);
            }
            loadThumbnail(thumbnailImageView, backgroundImageView, currentStory, cardViewLayout, cardConfig);

            title.setText(currentStory.title);
            title.setTextColor(Color.parseColor(cardConfig.titleFontColor));
            title.setTextSize(cardConfig.titleFontSizeiPhone);


            dateTextView.setText(Helper.buildByLineAndDate(currentStory, cardConfig, activity));
            dateTextView.setTextSize(cardConfig.bylineFontSizeiPhone);

            // Menu setup errors are caught and printed so that the rest of the card still shows.
            try {
                Helper.setupMenuBar(toolbarMenu, currentStory, cardConfig, activity, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ConstraintLayout pageIndicatorLayout = (ConstraintLayout) rootView.findViewById(R.id.pageIndicatorLayout);
            // The category name is placed in a blue font tag and rendered through Html.fromHtml
            // after the fixed prefix.
            if (Helper.isNonEmpty(currentStory.categoryName) && showMoreFromCategory) {
                moreFromTv.setVisibility(View.VISIBLE);
                String hexCode = " <font color='#009dff'>"+currentStory.categoryName+"</font>";
                moreFromTv.setText(Html.fromHtml("More good news from-"+hexCode));
            } else {
                moreFromTv.setVisibility(View.GONE);
            }

            // Tapping the page-indicator area opens GoodNewsActivity for the current story's
            // category id and name.
            pageIndicatorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    activity.startActivity(new Intent(activity, GoodNewsActivity.class)
                            .putExtra("CATEGORY_ID", currentStory.categoryId)
                            .putExtra("CATEGORY_NAME", currentStory.categoryName));
                }
            });


        }
    }

    /**
     * Request code 112 must match the check in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        // parameter 112 for requesting code
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                112);
    }

    /**
     * Returns the current grant at once. When the permission is missing, it also shows a rationale
     * dialog with this fragment as listener, and confirming that dialog leads to
     * requestStoragePermission.
     */
    public boolean checkStoragePermission() {
        boolean permissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!permissionGranted) {
            StoryContract storyContract = new StoryContract(activity, "Access Storage", activity.getString(R.string.external_storage_permission_text));
            storyContract.setListener(this);
            storyContract.build();
            storyContract.show();
        }
        return permissionGranted;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, populating and screen tracking happen only the first time; later calls reuse
        // the cached rootView. activity is assigned before populateView because populateView and
        // its helpers use it.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = (RelativeLayout) inflater.inflate(R.layout.good_news_news_card, container, false);
            activity = getActivity();
            populateView();

            try {
                // Screen name is the fixed prefix plus the story field's title; a failure here is
                // printed and does not stop the view from being returned.
                String getWhiteLabelAPI = "Good News Story : " + story.title;
                Analytics.getInstance(activity).trackScreen("screen", getWhiteLabelAPI);
            } catch (Exception e) {
                e.printStackTrace();

            }

        } else {
            System.out.println("called NONO NO CreateView");
        }
        // A page the user can see is filled again on each call, so on the first call a visible
        // card is populated twice.
        if (getUserVisibleHint()) {
            populateView();
        }
        return rootView;
    }


    /**
     * Handles only request code 112. On a grant, it runs the same share choice as the share icon.
     * On a denial, or when the request was cancelled with empty results, it shows a toast asking
     * for the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 112) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (checkStoragePermission()) {


                    if (!AppConfiguration.getInstance().platFormConfig.disableCardShare) {
                        if (checkStoragePermission()) {


                            ShareImageIntent shareImageIntent = new ShareImageIntent(activity, currentStory, inflatedLayout,"");

                        }
                    } else {
                        Helper.shareStory(story, activity);
                    }
                }


            } else {
                Toast.makeText(activity, "Please allow the permission to share this post", Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Called when the user accepts the rationale dialog from checkStoragePermission; it goes on to
     * the system permission prompt.
     */
    @Override
    public void onRationaleConfirmed() {
        requestStoragePermission();
    }

    /**
     * Dismissing the rationale does nothing, so the share is dropped.
     */
    @Override
    public void onRationaleDismissed() {

    }
}
