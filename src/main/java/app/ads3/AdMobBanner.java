/*
 * Builds and loads Google Mobile Ads banners for an activity and, when a LinearLayout container is
 * given, shows them in it. loadBanner creates a new AdView and can ask for a collapsible placement
 * through network extras. It hands listener wiring to BannerAdHelper and returns the view for the
 * caller to attach. loadCustomSizeBanner reuses a caller-supplied AdView and shows a placeholder
 * of matching size while it loads. Its listener then swaps the placeholder for the ad, or hides
 * the ad on failure, and reports to analytics and an optional callback. The container is hidden at
 * construction.
 */
package app.ads3;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AdPlaceholderFactory;

import app.core.log.AppLogger;

public class AdMobBanner {

    /**
     * May be null; every container use is guarded, and without one no listener is attached in
     * loadBanner.
     */
    private final LinearLayout container;
    /**
     * Overwritten by each load; it holds only the most recent request.
     */
    private AdRequest request;
    private Activity activity;

    public AdMobBanner(Activity activity, BannerAdManager manager, LinearLayout container) {


        this.activity = activity;
        this.container = container;
        if (container != null)
            container.setVisibility(View.GONE);

        // AppLogger.enabled is static, so building any AdMobBanner switches logging on or off
        // app-wide, based on whether the app is debuggable.
        AppLogger.enabled = Helper.isDebuggableCached(activity);
    }


    /**
     * Returns the AdView before the load finishes; the caller places it, and showing or hiding is
     * left to the listener from BannerAdHelper.
     */
    public View loadBanner(String adunit, String placement, AdSize adSize, boolean isCollapsible) {

        AppLogger.logDebugWithTag("MyBannerAd", "getBannerAd ");
        // adSize can be null here, so its description is logged only when present.
        if (adSize != null) {
            AppLogger.logDebugWithTag("MyBannerAd", "adsize:  " + adSize.toString());
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adunit);
        Analytics.getInstance(activity).trackEvent("banner", String.valueOf(activity.getLocalClassName()) + " / " + placement + " / " + adView.getAdSize() + " / " + "banner_ad_request");
        Bundle bundle = new Bundle();
        // Collapsible is requested only for two exact placement labels, ignoring case. "banner -
        // BOTTOM" gives "bottom" and "BANNER-TOP" gives "top", but "Banner - top" matches neither.
        // Any other placement sends an empty extras bundle.
        if (isCollapsible) {
            if (placement.equalsIgnoreCase("Banner - bottom")) {
                bundle.putString("collapsible", "bottom");
            } else if (placement.equalsIgnoreCase("Banner-top")) {
                bundle.putString("collapsible", "top");
            }
        }


        if (Helper.isDebuggableCached(activity)) {
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)

                    .build();
        } else {
            request = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)

                    .build();
        }

        // Without a container no listener is attached, so nothing reacts to load results.
        if (container != null)
            new BannerAdHelper().attachAdListener(placement, adView, container, activity, "MyBannerAd");
        adView.loadAd(request);


        return adView;

    }

    public AdView loadCustomSizeBanner(AdView adView, String placement, BannerAdCallback bannerAdCallback) {

        AppLogger.logDebugWithTag("MyBannerAd-Custom", "loadCustomSizeBannerAd ");

        if (adView != null) {
            Analytics.getInstance(activity).trackEvent("banner", String.valueOf(activity.getLocalClassName()) + " / " + placement + " / " + adView.getAdSize() + " / " + "banner_ad_request");

            // The ad stays hidden while a placeholder of the same size holds its place in the
            // container.
            adView.setVisibility(View.GONE);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                container.addView(AdPlaceholderFactory.INSTANCE.createPlaceholderView(adView.getAdSize(), activity));
            }
            // Replaces any listener already on the passed AdView.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppLogger.logDebugWithTag("MyBannerAd", "onAdClosed()");
                }

                @Override
                public void onAdFailedToLoad(int loadAdError) {
                    AppLogger.logDebugWithTag("MyBannerAd-Custom", "onAdFailedToLoad()");

                    String err = "Google onFailedToReceiveAd (" + loadAdError + ")";

                    // Turns the numeric code into a readable name, such as 3 →
                    // "ERROR_CODE_NO_FILL", for the callback and the analytics label.
                    String errCode = errorCodeName(loadAdError);
                    if (bannerAdCallback != null)
                        bannerAdCallback.onFailure(errCode);

                    AppLogger.logDebugWithTag("MyBannerAd", err);

                    try {
                        // Failure events carry 0 in the result slot; success events carry 1.
                        Analytics.getInstance(activity).trackEvent("banner", String.valueOf(activity.getLocalClassName()) + " / " + placement + " / " + 0 + " / " + errCode + " / " + "monetization");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block hides the ad even if analytics tracking throws.
                        adView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Called when an ad is loaded.
                    AppLogger.logDebugWithTag("MyBannerAd-Custom", "onAdLoaded()");
                    AppLogger.logDebugWithTag("MyBannerAd", "Google onReceiveAd " + activity.getLocalClassName());
                    // Swaps the placeholder for the loaded ad, so the container holds only the ad.
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                        container.removeAllViews();
                        container.addView(adView);
                    }
                    if (bannerAdCallback != null)
                        bannerAdCallback.onSuccess();
                    try {
                        Analytics.getInstance(activity).trackEvent("banner", String.valueOf(activity.getLocalClassName()) + " / " + placement + " / " + 1 + " / " + "monetization");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block makes the ad visible even if tracking throws.
                        adView.setVisibility(View.VISIBLE);
                    }


                }


                @Override
                public void onAdOpened() {
                    AppLogger.logDebugWithTag("MyBannerAd", "onAdOpened()");
                }


            });

            if (Helper.isDebuggableCached(activity)) {
                request = new AdRequest.Builder()
                        .build();
            } else {
                request = new AdRequest.Builder()
                        .build();
            }

            adView.loadAd(request);
        } else {
            // A null AdView is recorded as a failure and returns null without calling the
            // callback.
            Analytics.getInstance(activity).trackEvent("banner", String.valueOf(AdMobBanner.class.getName()) + " / " + placement + " / " + "adview null" + " / " + "banner_ad_failure");

            return null;
        }
        return adView;
    }

    /**
     * Maps codes 0 to 3 to fixed names; any other value, including negatives, gives
     * "ERROR_CODE_UNKNOWN".
     */
    public String errorCodeName(int errorCode) {
        if (errorCode == 0)
            return "ERROR_CODE_INTERNAL_ERROR";
        else if (errorCode == 1)
            return "ERROR_CODE_INVALID_REQUEST";
        else if (errorCode == 2)
            return "ERROR_CODE_NETWORK_ERROR";
        else if (errorCode == 3)
            return "ERROR_CODE_NO_FILL";
        else
            return "ERROR_CODE_UNKNOWN";
    }
}
