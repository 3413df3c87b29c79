/*
 * Shows one brief-feed ad slot in a fragment, either as a static banner image or as a Google
 * unified native ad, chosen by the type in the app-wide ad configuration. onCreateView inflates
 * the layout once, wires the native ad view's child views, then takes one of the two branches. In
 * the native branch it requests one ad from NativeAdLoader. The load callback stores the returned
 * queue in adQueue and calls showAd, which takes one ad and renders it with a CardConfig sized to
 * the screen. A tap on the static banner opens a configured app, or falls back to WebViewActivity.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.disha.thedishaapp.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.NativeAdLoader;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.Queue;

public class NativeAdBriefFragment extends Fragment {
    /**
     * Kept across onCreateView calls, so the layout and ad wiring are built only on the first
     * call; later calls return this same view.
     */
    View rootView;
    private Activity activity;
    private NativeAdLoader adLoader;
    /**
     * Replaced by the load callback; showAd removes one ad per call with poll.
     */
    Queue<UnifiedNativeAd> adQueue = new LinkedList<>();

    /**
     * Returns a fresh fragment with no arguments attached.
     */
    public static NativeAdBriefFragment newInstance(int pos, NativeAdConfig adConfig) {
        NativeAdBriefFragment fragmentFirst = new NativeAdBriefFragment();


        return fragmentFirst;
    }

    /**
     * Does nothing while the queue is empty, which leaves the spinner visible. Otherwise it hides
     * the spinner, shows the container and renders the head of the queue into adView. It runs both
     * right after the request and from the load callback.
     */
    private void showAd(UnifiedNativeAdView adView, ProgressBar progressBar, ConstraintLayout rl) {
        if (this.adQueue != null && !this.adQueue.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            CardConfig cardConfig = buildCardConfig();
            rl.setVisibility(View.VISIBLE);
            adLoader.populateAdView(this.activity, adView, this.adQueue.poll(), true, cardConfig,false);
        }
    }

    /**
     * Builds fixed white-card styling for the native ad. Height is the full screen height in
     * pixels, for example 2340 on a 1080x2340 display. It needs activity to be set, because it
     * reads that window's display metrics.
     */
    private CardConfig buildCardConfig() {
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(display);
        CardConfig cardConfig = new CardConfig();
        cardConfig.cardBgColor = "#ffffff";
        cardConfig.titleFontColor = "#000000";
        cardConfig.height = display.heightPixels;
        cardConfig.isExcerptEnable = true;
        cardConfig.isDateLabelEnable = true;
        cardConfig.excerptFontColor = "#000000";
        // The margin array is changed in place: only entries 0 and 2 are set to 10, and the rest
        // keep what CardConfig starts with.
        float[] margin = cardConfig.margin;
        margin[0] = 10f;
        margin[2] = 10f;
        cardConfig.excerptFontSizeiPhone = 13;
        cardConfig.titleFontSizeiPhone = 18;
        cardConfig.bylineFontSizeiPhone = 12;
        cardConfig.cardTypeForiPhone = "imageThenTitle";
        return cardConfig;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new loader is made on every call, even when the cached rootView is returned.
        adLoader = new NativeAdLoader();
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.ads_brief, container, false);
            // Captured here for later use by showAd, buildCardConfig and the click handler.
            activity = getActivity();
            UnifiedNativeAdView adView =  rootView.findViewById(R.id.ad_view);
            ImageView ivImage = rootView.findViewById(R.id.ivImage);
            ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
            ConstraintLayout rl = rootView.findViewById(R.id.rl);
            MediaView mediaView =  adView.findViewById(R.id.contentad_image);
            // Registering each child lets populateAdView put the headline, body, icon, advertiser,
            // rating and call to action into these exact views.
            adView.setMediaView(mediaView);
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setIconView(adView.findViewById(R.id.contentad_logo));
            adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
            // Starts in a loading state: the content is invisible but still laid out, and the
            // spinner shows until showAd finds an ad.
            rl.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Any exception while reading the config chain or setting up a branch is only printed,
            // so the loading state stays as it is.
            try {
                final AppAdsConfig appAdsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
                // "static" in any letter case selects the banner image; every other type selects
                // the native ad.
                if (appAdsConfig.feedsAdsConfig.briefNativeAdConfig.getType().equalsIgnoreCase("static")){
                    ivImage.setVisibility(View.VISIBLE);
                    adView.setVisibility(View.GONE);
                    Picasso.get().load(appAdsConfig.feedsAdsConfig.briefNativeAdConfig.getBannerUrl()).into(ivImage);
                    final String openLink = appAdsConfig.feedsAdsConfig.briefNativeAdConfig.getOpenLink();
                    if (!TextUtils.isEmpty(openLink)) {
                        ivImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Uri uri = Uri.parse(openLink);
                                boolean success = false;
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // The intent is limited to the configured package and used only if
                                // something there can handle it; with no package configured,
                                // success stays false.
                                if (!TextUtils.isEmpty(appAdsConfig.feedsAdsConfig.briefNativeAdConfig.getOpenAppPackage())) {
                                    intent.setPackage(appAdsConfig.feedsAdsConfig.briefNativeAdConfig.getOpenAppPackage());
                                    success = Helper.isIntentResolvable(activity, intent);
                                }
                                // For example, if the package is set but nothing in it resolves
                                // the intent, the link opens in WebViewActivity through the "url"
                                // extra.
                                if (success) {
                                    startActivity(intent);
                                } else {
                                    Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
                                    intent1.putExtra("url", openLink);
                                    startActivity(intent1);
                                }
                            }
                        });
                    }
                }else {
                    ivImage.setVisibility(View.GONE);
                    adView.setVisibility(View.VISIBLE);
                    // Request a new ad only when nothing is loading and nothing is already loaded
                    if (!adLoader.isLoading() && (adLoader.getLoadedAds() == null || adLoader.getLoadedAds().size() < 1))
                        adLoader.loadAds(NativeAdBriefFragment.this.activity, 1, new NativeAdLoader.NativeAdLoadListener() {
                            @Override
                            public void onAdsLoaded(Queue<UnifiedNativeAd> q) {
                                // The loader's queue replaces adQueue before showAd reads it.
                                NativeAdBriefFragment.this.adQueue = q;
                                showAd(adView, progressBar, rl);
                            }
                        }, true,false);


                    // Runs right after the request; if the queue is still empty it does nothing,
                    // and the callback shows the ad later.
                    showAd(adView,progressBar, rl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Kept in its own try, so a failed analytics call cannot affect the view setup above.
            try {
                Analytics.getInstance(this.activity).trackScreen("screen", "Brief Native Ad ");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            System.out.println("called NONO NO CreateView");
        }

        // On the first call this is the newly built view; after that it is the cached one.
        return rootView;
    }

}
