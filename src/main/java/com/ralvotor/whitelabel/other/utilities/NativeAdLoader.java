/*
 * Runs one ad load at a time through a countdown. loadAds builds an AdLoader for the configured
 * unit, and each delivered ad or failure calls finishOne, which lowers the shared countdown. At
 * zero it clears the loading flag and, if the queue holds ads, stores the time and hands the queue
 * to the listener. Callers take ads from that queue and pass each one to populateAdView.
 * populateAdView fills a card's asset views and then registers the ad with the card.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.disha.thedishaapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.LinkedList;
import java.util.Queue;

import app.core.log.AppLogger;

/**
 * Loads native ads of the feeds and briefs (the ad unit of the config's brief native ad, else the
 * feed's middle ad unit) into a queue, and binds one ad into a card. The time of the last load is
 * kept in the prefs file named after this class (key unified_time_saved), which the home screen
 * reads to drop ads older than an hour.
 */
public class NativeAdLoader {

    private static final String TAG = NativeAdLoader.class.getSimpleName();

    /** Told once a load has finished with at least one ad, with the ads loaded. */
    public interface NativeAdLoadListener {
        void onAdsLoaded(Queue<UnifiedNativeAd> ads);
    }

    /**
     * Shared by every load of this instance and never cleared in this class: each load appends to
     * it, and the listener receives this same queue, so callers remove ads as they use them.
     */
    private final Queue<UnifiedNativeAd> loadedAds = new LinkedList<>();
    /**
     * True from the start of a load until its countdown ends or building the loader throws; an
     * early return in loadAds leaves it as it was.
     */
    private boolean loading;

    public boolean isLoading() {
        return loading;
    }

    public Queue<UnifiedNativeAd> getLoadedAds() {
        return loadedAds;
    }

    /**
     * Requests count ads. brief asks for portrait images (the full-screen brief card); with
     * startUnmuted, video ads start with sound.
     */
    public void loadAds(final Activity activity, int count, final NativeAdLoadListener listener,
                        boolean brief, boolean startUnmuted) {
        String adUnitId = getAdUnitId();
        // A null activity, no configured unit or a count below 1 returns without starting a load,
        // without changing loading and without calling the listener.
        if (activity == null || TextUtils.isEmpty(adUnitId) || count < 1) {
            return;
        }
        loading = true;
        // One-element arrays let the anonymous callbacks change the countdown and read the loader,
        // which is only assigned after build(). The countdown starts at count and each ad or
        // failure lowers it by one.
        final int[] pending = {count};
        final AdLoader[] loaderRef = new AdLoader[1];
        // The option is phrased as "start muted", so startUnmuted is inverted: passing false gives
        // true, and videos start silent by default.
        NativeAdOptions.Builder options = new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(!startUnmuted).build());
        if (brief) {
            options.setImageOrientation(NativeAdOptions.ORIENTATION_PORTRAIT);
        }
        try {
            AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            loadedAds.add(unifiedNativeAd);
                            // the service may return fewer ads than asked; stop once it is done
                            if (loaderRef[0] != null && !loaderRef[0].isLoading()) {
                                // Forcing 1 lets the next finishOne reach zero and end the load.
                                // For example, count 5 where the service stops after 2 ads: once
                                // the loader reports it is no longer loading, the countdown drops
                                // to 0 instead of waiting for 3 more.
                                pending[0] = 1;
                            }
                            finishOne(activity, pending, listener);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            AppLogger.logErrorWithTag(TAG, "native ad failed to load: " + errorCode);
                            // a failure ends the whole request, whatever ads it still owed
                            pending[0] = 1;
                            finishOne(activity, pending, listener);
                        }
                    })
                    .withNativeAdOptions(options.build())
                    .build();
            // Assigned after build so that the ad callback can ask whether the loader is still
            // busy; before this, loaderRef holds null and that check is skipped.
            loaderRef[0] = adLoader;
            // Several ads go in one multi-ad request; a single ad uses loadAd.
            if (count > 1) {
                adLoader.loadAds(new AdRequest.Builder().build(), count);
            } else {
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        } catch (RuntimeException e) {
            // The ads service could not be reached (e.g. no Play services on the device).
            AppLogger.logErrorWithTag(TAG, "native ads not loaded: " + e.getMessage());
            // Reset here because no callback will come to end this load through finishOne.
            loading = false;
        }
    }

    /**
     * Called once per delivered ad and once per failure. A call that leaves the countdown above
     * zero does nothing more; the call that brings it to zero or below ends the load.
     */
    private void finishOne(Activity activity, int[] pending, NativeAdLoadListener listener) {
        pending[0]--;
        if (pending[0] > 0) {
            return;
        }
        loading = false;
        // Only a load that got ads is reported (and timed): the feeds ask again when told of an
        // empty queue, so reporting failures would repeat the request without end.
        if (loadedAds.isEmpty()) {
            return;
        }
        // Wall-clock milliseconds, taken whenever the queue is non-empty, including when it only
        // holds ads left from an earlier load.
        Helper.saveLongPref(activity, NativeAdLoader.class.getName(), "unified_time_saved", System.currentTimeMillis());
        if (listener != null) {
            // The listener gets the live queue, so ads it removes are also gone from getLoadedAds.
            listener.onAdsLoaded(loadedAds);
        }
    }

    /**
     * Prefers the brief native unit when it is set and non-empty, and otherwise uses the feed's
     * middle ad unit. It returns an empty string when the ads or feeds config is absent or when
     * reading it throws, and loadAds treats that as having no unit.
     */
    private static String getAdUnitId() {
        try {
            AppAdsConfig adsConfig = AppConfiguration.getInstance().platFormConfig.appAdsConfig;
            if (adsConfig == null || adsConfig.feedsAdsConfig == null) {
                return "";
            }
            if (adsConfig.feedsAdsConfig.briefNativeAdConfig != null
                    && !TextUtils.isEmpty(adsConfig.feedsAdsConfig.briefNativeAdConfig.getNativeAdUnitID())) {
                return adsConfig.feedsAdsConfig.briefNativeAdConfig.getNativeAdUnitID();
            }
            if (adsConfig.feedsAdsConfig.getMiddleAdConfig() != null) {
                return adsConfig.feedsAdsConfig.getMiddleAdConfig().getAdUnitID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Binds ad into container: a UnifiedNativeAdView is filled as it is; any other container gets
     * the native_ad_card layout. brief stretches the media to the card's height; hideMedia leaves
     * the media out. The card's background and text colours come from config when set.
     */
    public void populateAdView(Activity activity, ViewGroup container, UnifiedNativeAd ad, boolean brief,
                               CardConfig config, boolean hideMedia) {
        // Nothing is bound unless all three are non-null; a null config only means the default
        // colours.
        if (activity == null || container == null || ad == null) {
            return;
        }
        UnifiedNativeAdView adView;
        if (container instanceof UnifiedNativeAdView) {
            adView = (UnifiedNativeAdView) container;
        } else {
            // The container's old children are removed first so that binding the same card again
            // does not stack ad views.
            container.removeAllViews();
            adView = (UnifiedNativeAdView) LayoutInflater.from(activity).inflate(R.layout.native_ad_card, container, false);
            container.addView(adView);
        }
        // Asset views already registered on a prebuilt UnifiedNativeAdView are kept; only the
        // missing ones are looked up by id.
        if (adView.getHeadlineView() == null) {
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        }
        if (adView.getBodyView() == null) {
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
        }
        if (adView.getIconView() == null) {
            adView.setIconView(adView.findViewById(R.id.contentad_logo));
        }
        if (adView.getAdvertiserView() == null) {
            adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        }
        if (adView.getCallToActionView() == null) {
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        }
        if (adView.getMediaView() == null) {
            // Registered only if the view with that id really is a MediaView; otherwise the card
            // shows no media.
            View media = adView.findViewById(R.id.contentad_image);
            if (media instanceof MediaView) {
                adView.setMediaView((MediaView) media);
            }
        }

        // Black when the title colour is absent or unparseable. The body colour falls back to this
        // title colour: a title of "#FF0000" with no excerpt colour makes the body red as well.
        int textColor = parseColor(config != null ? config.titleFontColor : null, Color.BLACK);
        // The background changes only when a colour string is given; a string that does not parse
        // gives white.
        if (config != null && !TextUtils.isEmpty(config.cardBgColor)) {
            adView.setBackgroundColor(parseColor(config.cardBgColor, Color.WHITE));
        }
        setText(adView.getHeadlineView(), ad.getHeadline(), textColor);
        setText(adView.getBodyView(), ad.getBody(), parseColor(config != null ? config.excerptFontColor : null, textColor));
        setText(adView.getAdvertiserView(), ad.getAdvertiser(), textColor);
        View cta = adView.getCallToActionView();
        // A Button gets only its text, not the colour or the GONE rule of setText.
        if (cta instanceof Button) {
            ((Button) cta).setText(ad.getCallToAction());
        } else {
            setText(cta, ad.getCallToAction(), textColor);
        }
        if (cta != null) {
            // INVISIBLE keeps the button's space. It also replaces the GONE that setText gives a
            // non-button view with empty text.
            cta.setVisibility(TextUtils.isEmpty(ad.getCallToAction()) ? View.INVISIBLE : View.VISIBLE);
        }
        View icon = adView.getIconView();
        // An icon or rating view that is absent or of another type is left untouched. This method
        // never registers a star rating view, so only a prebuilt container can have one.
        if (icon instanceof ImageView) {
            if (ad.getIcon() != null) {
                ((ImageView) icon).setImageDrawable(ad.getIcon().getDrawable());
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
        View stars = adView.getStarRatingView();
        if (stars instanceof RatingBar) {
            if (ad.getStarRating() != null) {
                ((RatingBar) stars).setRating(ad.getStarRating().floatValue());
                stars.setVisibility(View.VISIBLE);
            } else {
                stars.setVisibility(View.GONE);
            }
        }
        MediaView mediaView = adView.getMediaView();
        if (mediaView != null) {
            // Media is hidden when the caller asks for it or when the ad has no media content.
            if (hideMedia || ad.getMediaContent() == null) {
                mediaView.setVisibility(View.GONE);
            } else {
                mediaView.setVisibility(View.VISIBLE);
                mediaView.setMediaContent(ad.getMediaContent());
                // For brief, a MATCH_PARENT height makes the media fill the full-screen card;
                // otherwise the layout's own height stays.
                if (brief) {
                    ViewGroup.LayoutParams lp = mediaView.getLayoutParams();
                    if (lp != null) {
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mediaView.setLayoutParams(lp);
                    }
                }
            }
        }
        // Called after every asset view is registered and filled, which is the order the ads SDK
        // expects when it binds the ad to the view.
        adView.setNativeAd(ad);
    }

    /**
     * Only TextViews are filled; a null view or a view of another type is ignored, and empty text
     * hides the view with GONE.
     */
    private static void setText(View view, String text, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
            ((TextView) view).setTextColor(color);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns fallback for null, empty or unparseable strings: "blue" and "#FF0000" parse, while
     * "#12" gives fallback.
     */
    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
