/*
 * Holds the child-view references for one row of a feed RecyclerView and binds them once, when the
 * holder is created. The constructor picks a subset of views to look up from the integer viewType,
 * so the adapter must pass the same viewType it used to inflate the row's layout. Fields that the
 * chosen type does not bind stay null, and the code that reads them has to know which ones exist
 * for each type. The card types hide their toolbar menu, and two of them right-align the title
 * block for one stored language choice. Type 45 stores no views; it wires its thumbs-up and
 * thumbs-down buttons straight away through setupFeedbackButtons.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.disha.thedishaapp.R;
import com.loopeer.shadow.ShadowView;
import com.velsalin.fireworklibrary.views.VideoFeedView;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.HorizontalScrollPostsLayout;
import com.ralvotor.whitelabel.FeedActivities.SectionCarouselMyFeedLayout;
import com.ralvotor.whitelabel.FeedActivities.SectionCarouselPostsLayout;
import com.ralvotor.whitelabel.FeedActivities.SectionZoomInCarousalPostLayout;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig;
import com.ralvotor.whitelabel.other.Textviews.BylineTextView;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.utilities.FeedBackFormActivity;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * The public fields are read directly by the adapter. Which of them are non-null depends on the
 * viewType passed to the constructor, so a field must only be touched for the types that bind it
 * below.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {
    /**
     * Section-header views, bound for types 0 and 48. headerLayout is bound for type 0 but not for
     * type 48.
     */
    public  ImageView verticalIcon;
    public  TextView sectionName;
    public  Button viewAllButton;
    public  TextView viewAllLabel;
    public  TextView noDataText;
    public  RelativeLayout sectionHeader;
    public  RelativeLayout headerLayout;
    public RelativeLayout noInternetLayout;
    public ProgressBar progressBar;
    public View underline;
    /**
     * Bound for type 1. Type 42 looks up the same R.id.carousel id but stores it in myFeedCarousel
     * instead.
     */
    public SectionCarouselPostsLayout carouselPostsLayout;

    /**
     * horizontalScrollLayout is bound for type 2, and zoomInCarousel is bound for both types 35
     * and 43.
     */
    public HorizontalScrollPostsLayout horizontalScrollLayout;
    public SectionZoomInCarousalPostLayout zoomInCarousel;
    /**
     * Bound for type 20 as the frame that receives an ad view.
     */
    public FrameLayout adPlaceholder;
    /**
     * cardLayout is shared by types 22, 3, 51, 4, 6, 7, 5 and 11. Type 22 binds only this and
     * featuredImage.
     */
    public CardView cardLayout;
    /**
     * Declared as ImageView, but types 3, 51, 4, 7, 5 and 11 cast the looked-up view to
     * PercentageCropImageView. Their layouts must supply that subclass, or the constructor throws
     * ClassCastException.
     */
    public ImageView featuredImage;
    public RelativeLayout cardRelativeLayout;
    /**
     * Types 3, 51, 4, 5 and 11 cast this view to TitleTextView, while types 6 and 7 accept any
     * TextView.
     */
    public TextView featuredTitle;
    public ImageView centreImage;
    public ImageView playImage;
    public RelativeLayout galleryIconLayout;
    public TextView description;
    /**
     * Types 3, 51, 4, 5 and 11 cast this view to BylineTextView. Types 6 and 7 use a plain
     * TextView cast.
     */
    public TextView featuredDate;
    public TextView storyReadTime;
    public RelativeLayout separatorLayout;
    public TextView categoryButton;
    public Toolbar toolbarMenu;
    public ImageView menuOptions;
    public TextView pinPostText;
    public TextView categoryLabel;
    public ImageView srcIcon;
    public TextView srcText;
    public TextView dotText;
    public RelativeLayout rightLayout;
    /**
     * The live badge views are bound for types 3, 51, 4, 6, 7, 5 and 11.
     */
    public PulsatorLayout livePulsator;
    public CardView liveCardLayout;
    /**
     * listStyleText and circleImage are bound only for type 6.
     */
    public TextView listStyleText;
    public CircleImageView circleImage;
    /**
     * Bound for types 6, 5 and 11, and required there: the language check in the constructor calls
     * setGravity on it.
     */
    public LinearLayout titleAndDateLayout;
    public FrameLayout frameImage;
    /**
     * rightCardImage and featuredDate2 are bound only for type 7.
     */
    public CardView rightCardImage;
    public TextView featuredDate2;
    /**
     * The pair of images for type 23.
     */
    public ImageView customDoubleImage1;
    public ImageView customDoubleImage2;
    /**
     * Both fields come from the same R.id.linearLayout id. Type 28 fills firstLinearLayout and
     * type 31 fills secondLinearLayout, so only one of them is set per holder.
     */
    public LinearLayout firstLinearLayout;
    public LinearLayout secondLinearLayout;
    /**
     * The movie detail views, nameText through movieDetailShadow, are bound only for type 36.
     */
    public TextView nameText;
    public TextView genreText;
    public TextView directorText;
    public TextView castText;
    public TextView ratingText;
    public TextView dateText;
    public ImageView movieImage;
    public LinearLayout movieCardLayout;
    public LinearLayout movieDetailLayout;
    public ShadowView movieImageShadow;
    public ShadowView movieDetailShadow;
    public SectionCarouselMyFeedLayout myFeedCarousel;
    /**
     * Bound for type 48 alongside that type's section-header views.
     */
    public VideoFeedView fireworkView;
    public RelativeLayout imageLayout;
    /**
     * The share and save views are bound only for types 3 and 51.
     */
    public LinearLayout shareSaveLayout;
    public LinearLayout saveLayout;
    public LinearLayout shareLayout;
    public ImageView saveIcon;
    public ImageView shareIcon;
    /**
     * Bound only for types 3 and 51.
     */
    public RecyclerView galleryRecyclerView;

    /**
     * mActivity is used only to read the language preference and to set up the feedback buttons.
     * The if-chain compares viewType against fixed values. A type that matches no branch, for
     * example 9, binds nothing and leaves every field null.
     */
    public FeedViewHolder(Activity mActivity, View v, int viewType) {
        super(v);
        if (viewType == 0){
            verticalIcon = (ImageView)v.findViewById(R.id.verticalIcon);
            sectionName = (TextView)v.findViewById(R.id.sectionName);
            viewAllButton = (Button)v.findViewById(R.id.viewAllButton);
            viewAllLabel = (TextView)v.findViewById(R.id.viewAll_tv);
            noDataText = (TextView)v.findViewById(R.id.noData_tv);
            sectionHeader = (RelativeLayout)v.findViewById(R.id.sectionHeader);
            headerLayout = (RelativeLayout)v.findViewById(R.id.headerLayout);
            // Has no explicit cast. The generic findViewById infers the target type from the
            // field.
            noInternetLayout = v.findViewById(R.id.no_internet_goto_saved_article);
            progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
            underline = (View)v.findViewById(R.id.underLineVW);
        }
        else if (viewType == 1){
            carouselPostsLayout =  (SectionCarouselPostsLayout)v.findViewById(R.id.carousel);
        }else if (viewType == 2) {
            horizontalScrollLayout = (HorizontalScrollPostsLayout) v.findViewById(R.id.horizontalScrollPostsLayout);
        }else if(viewType == 35 || viewType == 43){
            zoomInCarousel = (SectionZoomInCarousalPostLayout)v.findViewById(R.id.zoomInCarousal);
        }
        else if(viewType == 20){
            adPlaceholder = (FrameLayout)v.findViewById(R.id.fl_adplaceholder);

        }
        else if (viewType == 22) {
            cardLayout = (CardView)v.findViewById(R.id.cardLayout);
            featuredImage = (ImageView)v.findViewById(R.id.featuredCellImageView);
        }
        else if(viewType == 3 || viewType == 51){
            cardRelativeLayout = (RelativeLayout)v.findViewById(R.id.cardRL);
            cardLayout = (CardView)v.findViewById(R.id.cardLayout);
            featuredTitle = (TitleTextView)v.findViewById(R.id.featuredCellTitle);
            categoryLabel = (TitleTextView)v.findViewById(R.id.categoryLabelTV);
            featuredImage = (PercentageCropImageView)v.findViewById(R.id.featuredCellImageView);
            centreImage = (ImageView)v.findViewById(R.id.featuredCellCentreImageView);
            playImage = (ImageView)v.findViewById(R.id.playImage);
            galleryIconLayout = (RelativeLayout)v.findViewById(R.id.galleryIconRL);
            description = (TextView)v.findViewById(R.id.description);
            featuredDate = (BylineTextView) v.findViewById(R.id.featuredCellDate);
            storyReadTime = (TextView)v.findViewById(R.id.storyReadTime);
            separatorLayout = (RelativeLayout)v.findViewById(R.id.separator_rl);
            categoryButton = (TextView)v.findViewById(R.id.categoryButton);
            pinPostText = (TextView)v.findViewById(R.id.pinPostTV);
            toolbarMenu = (Toolbar) v.findViewById(R.id.toolbar_menu);
            menuOptions = (ImageView)v.findViewById(R.id.menuOptionsIV);
            imageLayout = (RelativeLayout)v.findViewById(R.id.imageRL);
            rightLayout = (RelativeLayout)v.findViewById(R.id.rightRL);
            shareSaveLayout = (LinearLayout)v.findViewById(R.id.shareNsaveLL);
            saveLayout = (LinearLayout)v.findViewById(R.id.saveLL);
            shareLayout = (LinearLayout)v.findViewById(R.id.shareLL);
            saveIcon = (ImageView)v.findViewById(R.id.saveIV);
            shareIcon = (ImageView)v.findViewById(R.id.shareIV);
            livePulsator = (PulsatorLayout) v.findViewById(R.id.livePulsatorTop);
            liveCardLayout = (CardView) v.findViewById(R.id.liveCardLayout);
            galleryRecyclerView = (RecyclerView)v.findViewById(R.id.recyGalleryView);
            srcIcon = v.findViewById(R.id.srcIconIV);
            srcText = v.findViewById(R.id.srcTV);
            dotText = v.findViewById(R.id.dotTV);
            // findViewById returns null when the inflated layout has no such id. The check lets
            // layouts without a toolbar pass through, while any toolbar that is present starts
            // hidden.
            if(toolbarMenu != null) {
                toolbarMenu.setVisibility(View.GONE);
            }
        }
        else if(viewType == 4){
            cardRelativeLayout = (RelativeLayout)v.findViewById(R.id.cardRL);
            cardLayout = (CardView)v.findViewById(R.id.cardLayout);
            featuredTitle = (TitleTextView)v.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView)v.findViewById(R.id.featuredCellImageView);
            centreImage = (ImageView)v.findViewById(R.id.featuredCellCentreImageView);
            playImage = (ImageView)v.findViewById(R.id.playImage);
            galleryIconLayout = (RelativeLayout)v.findViewById(R.id.galleryIconRL);
            description = (TextView)v.findViewById(R.id.description);
            featuredDate = (BylineTextView) v.findViewById(R.id.featuredCellDate);
            storyReadTime = (TextView)v.findViewById(R.id.storyReadTime);
            separatorLayout = (RelativeLayout)v.findViewById(R.id.separator_rl);
            categoryButton = (TextView)v.findViewById(R.id.categoryButton);
            toolbarMenu = (Toolbar) v.findViewById(R.id.toolbar_menu);
            menuOptions = (ImageView)v.findViewById(R.id.menuOptionsIV);
            categoryLabel = (TitleTextView)v.findViewById(R.id.categoryLabelTV);
            pinPostText = (TextView)v.findViewById(R.id.pinPostTV);
            srcIcon = v.findViewById(R.id.srcIconIV);
            srcText = v.findViewById(R.id.srcTV);
            dotText = v.findViewById(R.id.dotTV);
            rightLayout = (RelativeLayout)v.findViewById(R.id.rightRL);
            livePulsator = (PulsatorLayout) v.findViewById(R.id.livePulsatorTop);
            liveCardLayout = (CardView) v.findViewById(R.id.liveCardLayout);
            if(toolbarMenu != null) {
                toolbarMenu.setVisibility(View.GONE);
            }
        }else if(viewType == 6){
            cardRelativeLayout = (RelativeLayout)v.findViewById(R.id.cardRL);
            listStyleText = (TextView)v.findViewById(R.id.listStyleTV);
            cardLayout = (CardView)v.findViewById(R.id.cardLayout);
            featuredTitle = (TextView)v.findViewById(R.id.featuredCellTitle);
            featuredImage = (ImageView)v.findViewById(R.id.featuredCellImageView);
            circleImage = v.findViewById(R.id.featuredCellCircleImageView);
            centreImage = (ImageView)v.findViewById(R.id.featuredCellCentreImageView);
            playImage = (ImageView)v.findViewById(R.id.playImage);
            description = (TextView)v.findViewById(R.id.description);
            separatorLayout = (RelativeLayout)v.findViewById(R.id.separator_rl);
            featuredDate = (TextView) v.findViewById(R.id.featuredCellDate);
            storyReadTime = (TextView)v.findViewById(R.id.storyReadTime);
            toolbarMenu = (Toolbar) v.findViewById(R.id.toolbar_menu);
            menuOptions = (ImageView)v.findViewById(R.id.menuOptionsIV);
            categoryButton = v.findViewById(R.id.categoryButton);
            pinPostText = (TextView)v.findViewById(R.id.pinPostTV);
            titleAndDateLayout = v.findViewById(R.id.titleAndDate_ll);
            rightLayout = (RelativeLayout)v.findViewById(R.id.rightRL);
            if(toolbarMenu != null) {
                toolbarMenu.setVisibility(View.GONE);
            }
            // Reads SELECTED_LANGUAGE_KEY from the preference file named after ChooseLanguage.
            // When it equals the given stored value, ignoring case, the title/date block is
            // aligned to the end edge. titleAndDateLayout must be assigned before this line, which
            // is why its lookup comes first.
            if(Helper.getStringPref(mActivity,ChooseLanguage.class.getName(),"SELECTED_LANGUAGE_KEY").equalsIgnoreCase("826885342")){
                titleAndDateLayout.setGravity(Gravity.END);
            }
            livePulsator = (PulsatorLayout) v.findViewById(R.id.livePulsatorTop);
            liveCardLayout = (CardView) v.findViewById(R.id.liveCardLayout);
            frameImage = (FrameLayout)v.findViewById(R.id.frameImage);
        }
        else if(viewType == 7){
            cardRelativeLayout = (RelativeLayout)v.findViewById(R.id.cardRL);
            cardLayout = (CardView)v.findViewById(R.id.cardLayout);
            featuredTitle = (TextView)v.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView)v.findViewById(R.id.featuredCellImageView);
            centreImage = (ImageView)v.findViewById(R.id.featuredCellCentreImageView);
            playImage = (ImageView)v.findViewById(R.id.playImage);
            galleryIconLayout = (RelativeLayout)v.findViewById(R.id.galleryIconRL);
            srcIcon = v.findViewById(R.id.srcIconIV);
            srcText = v.findViewById(R.id.srcTV);
            dotText = v.findViewById(R.id.dotTV);
            description = (TextView)v.findViewById(R.id.description);
            rightCardImage = (CardView)v.findViewById(R.id.cardImageRight);
            featuredDate2 = (TextView)v.findViewById(R.id.featuredCellDate2);
            separatorLayout = (RelativeLayout)v.findViewById(R.id.separator_rl);
            featuredDate = (TextView) v.findViewById(R.id.featuredCellDate);
            storyReadTime = (TextView)v.findViewById(R.id.storyReadTime);
            pinPostText = (TextView)v.findViewById(R.id.pinPostTV);
            toolbarMenu = (Toolbar) v.findViewById(R.id.toolbar_menu);
            menuOptions = (ImageView)v.findViewById(R.id.menuOptionsIV);
            frameImage = (FrameLayout)v.findViewById(R.id.frameImage);
            categoryButton = v.findViewById(R.id.categoryButton);
            rightLayout = (RelativeLayout)v.findViewById(R.id.rightRL);
            if(toolbarMenu != null) {
                toolbarMenu.setVisibility(View.GONE);
            }
            livePulsator = (PulsatorLayout) v.findViewById(R.id.livePulsatorTop);
            liveCardLayout = (CardView) v.findViewById(R.id.liveCardLayout);
        }else if(viewType == 23){//CustomImageDoubleView
            customDoubleImage1 =  (ImageView)v.findViewById(R.id.customDoubleIV1);
            customDoubleImage2 = (ImageView)v.findViewById(R.id.customDoubleIV2);
        }else if(viewType == 28){
            firstLinearLayout =  (LinearLayout)v.findViewById(R.id.linearLayout);
        }else if(viewType == 31){
            secondLinearLayout =  (LinearLayout)v.findViewById(R.id.linearLayout);
        }else if(viewType == 36){
            nameText =  (TextView)v.findViewById(R.id.nameTV);
            genreText =  (TextView)v.findViewById(R.id.genreTV);
            directorText =  (TextView)v.findViewById(R.id.directorTV);
            castText =  (TextView)v.findViewById(R.id.castTV);
            ratingText =  (TextView)v.findViewById(R.id.ratingTV);
            dateText =  (TextView)v.findViewById(R.id.dateTV);
            movieImage = (ImageView)v.findViewById(R.id.movieIV);
            movieCardLayout = (LinearLayout)v.findViewById(R.id.movieCardLL);
            movieDetailLayout = (LinearLayout) v.findViewById(R.id.movieDetailLL);
            movieImageShadow =  (ShadowView)v.findViewById(R.id.movieImageSV);
            movieDetailShadow = (ShadowView)v.findViewById(R.id.movieDetailSV);
        }else if(viewType == 5 || viewType == 11){
            cardRelativeLayout = (RelativeLayout)v.findViewById(R.id.cardRL);
            cardLayout = (CardView)v.findViewById(R.id.cardLayout);
            featuredTitle = (TitleTextView)v.findViewById(R.id.featuredCellTitle);
            featuredImage = (PercentageCropImageView)v.findViewById(R.id.featuredCellImageView);
            centreImage = (ImageView)v.findViewById(R.id.featuredCellCentreImageView);
            playImage = (ImageView)v.findViewById(R.id.playImage);
            galleryIconLayout = (RelativeLayout)v.findViewById(R.id.galleryIconRL);
            featuredDate = (BylineTextView) v.findViewById(R.id.featuredCellDate);
            storyReadTime = (TextView)v.findViewById(R.id.storyReadTime);
            description = (TextView)v.findViewById(R.id.description);
            separatorLayout = (RelativeLayout)v.findViewById(R.id.separator_rl);
            categoryButton = (TextView)v.findViewById(R.id.categoryButton);
            toolbarMenu = (Toolbar) v.findViewById(R.id.toolbar_menu);
            menuOptions = (ImageView)v.findViewById(R.id.menuOptionsIV);
            categoryLabel = (TitleTextView)v.findViewById(R.id.categoryLabelTV);
            pinPostText = (TextView)v.findViewById(R.id.pinPostTV);
            titleAndDateLayout = v.findViewById(R.id.titleAndDate_ll);
            srcIcon = v.findViewById(R.id.srcIconIV);
            srcText = v.findViewById(R.id.srcTV);
            dotText = v.findViewById(R.id.dotTV);
            rightLayout = (RelativeLayout)v.findViewById(R.id.rightRL);
            // Same preference check as in type 6. It depends on titleAndDateLayout being looked up
            // a few lines above.
            if(Helper.getStringPref(mActivity,ChooseLanguage.class.getName(),"SELECTED_LANGUAGE_KEY").equalsIgnoreCase("826885342")){
                titleAndDateLayout.setGravity(Gravity.END);
            }
            livePulsator = (PulsatorLayout) v.findViewById(R.id.livePulsatorTop);
            liveCardLayout = (CardView) v.findViewById(R.id.liveCardLayout);
            if(toolbarMenu != null) {
                toolbarMenu.setVisibility(View.GONE);
            }
        }
        else if(viewType == 42){
            myFeedCarousel = (SectionCarouselMyFeedLayout) v.findViewById(R.id.carousel);
        } else if (viewType == 45) {
            // No fields are kept for this type. The buttons are set up here at creation time, so
            // the "feedback_shown" event inside fires once per created holder, not each time the
            // row is rebound.
            setupFeedbackButtons(mActivity,(TextView) v.findViewById(R.id.text),(ImageButton) v.findViewById(R.id.rateDownIB), (ImageButton) v.findViewById(R.id.rateUpIB));
        } else if (viewType == 48) {
            fireworkView = v.findViewById(R.id.fireworkView);
            verticalIcon = (ImageView)v.findViewById(R.id.verticalIcon);
            sectionName = (TextView)v.findViewById(R.id.sectionName);
            viewAllButton = (Button)v.findViewById(R.id.viewAllButton);
            viewAllLabel = (TextView)v.findViewById(R.id.viewAll_tv);
            noDataText = (TextView)v.findViewById(R.id.noData_tv);
            sectionHeader = (RelativeLayout)v.findViewById(R.id.sectionHeader);
            noInternetLayout = v.findViewById(R.id.no_internet_goto_saved_article);
            progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
            underline = v.findViewById(R.id.underLineVW);
        }
    }

    /**
     * Styles the two rating buttons and attaches their click handlers. A thumbs-down opens
     * FeedBackFormActivity with a title. A thumbs-up records a preference flag and opens a market
     * details page. Both report an analytics event labelled with the host activity's class name.
     */
    private void setupFeedbackButtons(Activity mContext, TextView line, ImageButton thumbsDownBtn, ImageButton thumbsUpBtn) {
        // For example, an activity class named MainActivity gives tagScreen "MainActivity". The
        // rating events then carry labels like "down / MainActivity".
        String tagScreen = mContext.getClass().getSimpleName();

        Analytics.getInstance(mContext).trackEvent("feedback_shown", tagScreen);

        FeedbackConfig feedbackConfig = null;
        // Any exception while walking the configuration chain is caught and printed, and
        // feedbackConfig stays null. The thumbs-down handler then falls back to its default title.
        try {
            feedbackConfig = AppConfiguration.getInstance(mContext).platFormConfig.featuresConfig.feedbackConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both icons get the colorOnBackground resource colour and action-bar sizing before they
        // are set on their buttons.
        IconDrawable thumbsDownIcon = new IconDrawable(mContext, Iconify.IconValue.fa_thumbs_down);
        thumbsDownIcon.color(ContextCompat.getColor(mContext, R.color.colorOnBackground));
        thumbsDownIcon.actionBarSize();
        thumbsDownBtn.setImageDrawable(thumbsDownIcon);
        // The lambda below may only capture effectively final locals. feedbackConfig is reassigned
        // inside the try block, so it is copied into a final variable here.
        final FeedbackConfig config = feedbackConfig;
        thumbsDownBtn.setOnClickListener(v -> {
            Analytics.getInstance(mContext).trackEvent("feedback_rating", "down / " + tagScreen);
            Intent intent = new Intent(mContext, FeedBackFormActivity.class);
            // The configured title is used only when it is non-null and non-empty. For example, a
            // config returning "" or null sends "What went wrong?" instead, and so does a config
            // lookup that failed.
            if (config != null && config.getTitleFromUserRating() != null && !config.getTitleFromUserRating().isEmpty())
                intent.putExtra("title", config.getTitleFromUserRating());
            else
            intent.putExtra("title", "What went wrong?");
            // Unlike the thumbs-up path, this launch is not wrapped in a try block.
            mContext.startActivity(intent);
        });

        IconDrawable thumbsUpIcon = new IconDrawable(mContext, Iconify.IconValue.fa_thumbs_up);
        thumbsUpIcon.color(ContextCompat.getColor(mContext, R.color.colorOnBackground));
        thumbsUpIcon.actionBarSize();
        thumbsUpBtn.setImageDrawable(thumbsUpIcon);
        thumbsUpBtn.setOnClickListener(v -> {
            // The flag is written to the "feedback-pref" file before the store page is opened. It
            // stays true even if no app can handle the market URI.
            Helper.saveBooleanPref(mContext, "feedback-pref", "FEEDBACK_SUBMIT_FLAG", Boolean.TRUE);
            Analytics.getInstance(mContext).trackEvent("feedback_rating", "up / " + tagScreen);
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            if(AppConfiguration.appTestPackageName.equals("")){
                intent1.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
            }else{
                intent1.setData(Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName));
            }
            // If no installed activity handles the market URI, startActivity throws
            // ActivityNotFoundException. It is caught and printed, so the tap ends with no visible
            // result instead of a crash.
            try {
                mContext.startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });

    }

}
