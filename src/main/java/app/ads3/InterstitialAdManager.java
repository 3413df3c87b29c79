/*
 * Loads and shows full-screen interstitial ads from one of three networks: Google Ad Manager,
 * PubMatic with an Ad Manager event handler, or InMobi. The app's ad configuration picks the
 * network. A lazily created singleton holds the latest ad object for each network and a string tag
 * naming the active one. loadInterstitial sets that tag and starts a load, and showInterstitial
 * uses the tag to pick the matching show routine. After a shown ad is dismissed, the close
 * listener is notified and a new load starts; if no ready ad exists when showing, a load starts
 * instead.
 */
package app.ads3;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.exceptions.SdkNotInitializedException;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPInterstitialEventHandler;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AdType;

import app.core.log.AppLogger;

import java.util.Map;

public class InterstitialAdManager {

    /**
     * Set only in AdLoadCallback.onAdLoaded, so it holds the last Ad Manager ad that finished
     * loading, never one still in flight. It is package-private because the inner callback writes
     * it through its manager reference.
     */
    InterstitialAd adManagerAd;
    /**
     * Replaced at the start of every InMobi load, before that load finishes, so showInMobiAd must
     * check isReady rather than only null.
     */
    private InMobiInterstitial inMobiAd;
    private POBInterstitial pubmaticAd;
    /**
     * Created once by getInstance and reused; every show routine reads ads back through it.
     */
    private static InterstitialAdManager instance;
    /**
     * Holds "ad_manager", "pubmatic" or "inmobi", or stays null while no usable config was seen.
     * getLoadedAd and showInterstitial both switch on it, so it must match the ad field that was
     * loaded.
     */
    private String adType;
    /**
     * Stays null if the platform config was absent when the singleton was built; loadInterstitial
     * reads it again in that case.
     */
    private AppAdsConfig appAdsConfig;
    /**
     * Only one listener is kept; all three networks call it on dismiss, before the next load is
     * requested.
     */
    AdClosedListener listener;

    private InterstitialAdManager() {
        // Without platform config the field stays null, and resolveAdType then leaves adType null,
        // so showInterstitial does nothing until loadInterstitial succeeds.
        if (AppConfiguration.getInstance().platFormConfig != null)
            appAdsConfig = AppConfiguration.getInstance().platFormConfig.getAppAdsConfig();
    }


    /**
     * Returns the ad field matching adType. Callers cast the result to their network's class, so
     * the tag and the calling show routine must agree. Returns null for an empty or unknown tag.
     */
    private Object getLoadedAd() {
        try {
            // The emptiness check keeps a null tag out of the switch, which would throw on a null
            // string.
            if (Helper.isNonEmpty(adType)) {
                AppLogger.logDebugWithTag("MyInterstitialAd", "getAdType() : " + adType);
                switch (adType) {
                    case "ad_manager":
                        return adManagerAd;
                    case "pubmatic":
                        return pubmaticAd;
                    case "inmobi":
                        return inMobiAd;
                    default:
                        return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same type-to-tag mapping as loadInterstitial but starts no load. Any unrecognised
     * type maps to "ad_manager". If the config is missing, disabled or has no type, adType keeps
     * its old value, which is null on the first call. It reads the static instance, so it must run
     * after instance is assigned.
     */
    private static void resolveAdType() {
        AppAdsConfig appAdsConfig = instance.appAdsConfig;
        if (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.getAppAdsType() != null) {
            if (appAdsConfig.getAppAdsType().equals(AdType.GOOGLE_AD_MANAGER)) {
                instance.adType = "ad_manager";
            } else if (appAdsConfig.getAppAdsType().equals(AdType.PUBMATIC)) {
                instance.adType = "pubmatic";
            } else if (appAdsConfig.getAppAdsType().equals(AdType.IN_MOBI_ADS)) {
                instance.adType = "inmobi";
            }else {
                instance.adType = "ad_manager";
            }
        }
    }

    /**
     * Only the first call builds the object and resolves the tag; later calls return it unchanged,
     * so later config changes only take effect through loadInterstitial.
     */
    public static InterstitialAdManager getInstance() {

        if (instance == null) {
            instance = new InterstitialAdManager();
            resolveAdType();

        }
        return instance;
    }

    /**
     * Expects appAdsConfig to be non-null because it is dereferenced directly. loadInterstitial
     * only calls this after checking that. The ad unit comes from the epaper section when isEpaper
     * is true, otherwise from the feeds section.
     */
    private void loadInMobiAd(Context context, boolean isEpaper) {
        String adUnitId = "";
        if (isEpaper) {
            if (appAdsConfig.epaperAdsConfig != null && appAdsConfig.epaperAdsConfig.getInterstitialAdConfig() != null && appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().isEnable()) {
                adUnitId = appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().getAdUnitID();
            }
        } else {
            if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.getInterstitialAdConfig() != null && appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().isEnable()) {
                adUnitId = appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().getAdUnitID();
            }
        }

        // The id stays empty when the section or its interstitial config is missing or disabled;
        // then a failure is logged and tracked and no ad is created.
        if (Helper.isNonEmpty(adUnitId)) {
            try {
                // The InMobi placement must be numeric. A value such as "12a" makes parseLong
                // throw NumberFormatException, caught below. The constructor throws
                // SdkNotInitializedException when the InMobi SDK is not ready.
                inMobiAd = new InMobiInterstitial(context, Long.parseLong(adUnitId), new InterstitialAdEventListener() {
                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        AppLogger.logDebugWithTag("MyInterstitialAd", "onAdLoaded()");
                        // The event label is built as screen name / "Interstitial - over" / 1 for
                        // loaded or 0 for failed / network label. Casting context to Activity
                        // means the context passed to loading must be an Activity, or this
                        // callback throws.
                        Analytics.getInstance(context).trackEvent("interstitial", String.valueOf(((Activity) context).getLocalClassName()) + " / " + "Interstitial - over" + " / " + 1 + " / " + "inmobi_monetization");
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                        String errorReason = "onFailedToReceiveAd (" + inMobiAdRequestStatus.getMessage() + ")";
                        Analytics.getInstance(context).trackEvent("interstitial", String.valueOf(((Activity) context).getLocalClassName()) + " / " + "Interstitial - over" + " / " + 0 + " / " + "inmobi_monetization");
                        AppLogger.logDebugWithTag("MyInterstitialAd", errorReason);
                    }

                    @Override
                    public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        AppLogger.logDebugWithTag("MyInterstitialAd", "onAdDisplayed");

                    }

                    @Override
                    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
                        AppLogger.logDebugWithTag("MyInterstitialAd", "onAdWillDisplay");

                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
                        AppLogger.logDebugWithTag("MyInterstitialAd", "onAdFetchSuccessful with bid " + adMetaInfo.getBid());
                    }

                    @Override
                    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                        AppLogger.logDebugWithTag("MyInterstitialAd", "onAdClicked " + map.size());
                    }

                    @Override
                    public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull Map<Object, Object> map) {
                        AppLogger.logDebugWithTag("MyInterstitialAd", "onRewardsUnlocked " + map);
                    }

                    @Override
                    public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        AppLogger.logDebugWithTag("MyInterstitialAd", "onAdDisplayFailed");
                    }

                    @Override
                    public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                        AppLogger.logDebugWithTag("MyInterstitialAd", "onAdClosed");
                        // Dismiss notifies the listener first, then reloads for the same section
                        // so the next show has an ad ready.
                        if (listener != null)
                            listener.onAdClosed();
                        // Preload the next ad once this one is dismissed
                        loadInterstitial(context, isEpaper);

                    }

                    @Override
                    public void onUserLeftApplication(@NonNull InMobiInterstitial inMobiInterstitial) {
                        AppLogger.logDebugWithTag("MyInterstitialAd", "onUserWillLeaveApplication");

                    }
                });
                // Loading is asynchronous; the success or failure arrives later through the
                // listener above.
                inMobiAd.load();

            } catch (SdkNotInitializedException e) {
                e.printStackTrace();
                AppLogger.logErrorWithTag("MyInterstitialAd", "failed to initialize inmobi sdk");
                Analytics.getInstance(context).trackEvent("Interstitial", String.valueOf(context.getClass().getSimpleName()) + " / " + "Interstitial - over" + " / " + "INMOBI_SDK_FAILED_TO_INITIALIZED" + " / " + "inmobi_interstitial_ad_failure");
            } catch (NumberFormatException e) {
                Analytics.getInstance(context).trackEvent("Interstitial", String.valueOf(context.getClass().getSimpleName()) + " / " + "Interstitial - over" + " / " + "INMOBI_AD_UNIT_NOT_IN_LONG_FORMAT" + " / " + "inmobi_interstitial_ad_failure");
                AppLogger.logErrorWithTag("MyInterstitialAd", "number format exception with ad unit- " + adUnitId);
                e.printStackTrace();
            }

        } else {
            AppLogger.logErrorWithTag("MyInterstitialAd", "inmobi_id_is_empty");
            Analytics.getInstance(context).trackEvent("interstitial", String.valueOf(context.getClass().getName()) + " / " + "interstitial" + " / " + "inmobi_id_is_empty" + " / " + "inmobi_interstitial_ad_failure");
        }
    }

    /**
     * A new InterstitialAd is created for each load. adManagerAd only changes when this one loads,
     * so an earlier loaded ad stays showable until then.
     */
    private void loadAdManagerAd(Context context, String adUnitId, boolean isEpaper) {

        if (Helper.isNonEmpty(adUnitId)) {

            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(adUnitId);
            // The callback gets this manager and the new ad so onAdLoaded can publish exactly this
            // instance.
            interstitialAd.setAdListener(new AdLoadCallback(this, context, isEpaper, interstitialAd));
            interstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            AppLogger.logErrorWithTag("MyInterstitialAd", "dfp_id_is_empty");
            Analytics.getInstance(context).trackEvent("interstitial", String.valueOf(context.getClass().getName()) + " / " + "interstitial" + " / " + "dfp_id_is_empty" + " / " + "interstitial_ad_failure");
        }
    }

    /**
     * PubMatic needs two ids from the same section: the Ad Manager unit for the event handler and
     * the PubMatic unit for the bid. A load starts only if both are non-empty.
     */
    private void loadPubmaticAd(Context context, boolean isEpaper) {
        String adUnitId = "";
        String pubAdUnitId = "";
        if (isEpaper) {
            if (appAdsConfig.epaperAdsConfig != null && appAdsConfig.epaperAdsConfig.getInterstitialAdConfig() != null && appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().isEnable()) {

                adUnitId = appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().getAdUnitID();
                pubAdUnitId = appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().getPubmaticAdUnitID();

            }
        } else {

            if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.getInterstitialAdConfig() != null && appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().isEnable()) {


                adUnitId = appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().getAdUnitID();
                pubAdUnitId = appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().getPubmaticAdUnitID();

            }
        }

        if (Helper.isNonEmpty(adUnitId) && Helper.isNonEmpty(pubAdUnitId)) {

            // The event handler takes an Activity, so a non-Activity context fails here with
            // ClassCastException.
            DFPInterstitialEventHandler pubListener = new DFPInterstitialEventHandler((Activity) context, adUnitId);

            // Publisher and profile ids come from the top-level ad config, not from the epaper or
            // feeds section.
            pubmaticAd = new POBInterstitial(context,
                    appAdsConfig.getPublisherId(),
                    appAdsConfig.getProfileId(),
                    pubAdUnitId,
                    pubListener);


            pubmaticAd.setListener(new POBInterstitial.POBInterstitialListener() {
                @Override
                public void onAdFailedToLoad(@NonNull POBInterstitial pobInterstitial, @NonNull POBError pobError) {
                    String errorReason = "onFailedToReceiveAd (" + pobError + ")";
                    Analytics.getInstance(context).trackEvent("interstitial", String.valueOf(((Activity) context).getLocalClassName()) + " / " + "Interstitial - over" + " / " + 0 + " / " + "pubmatic_monetization");
                    AppLogger.logDebugWithTag("POBInterstitialListener", errorReason);
                }

                @Override
                public void onAdClicked(POBInterstitial pobInterstitial) {
                    AppLogger.logDebugWithTag("POBInterstitialListener", "onAdClicked");
                }

                @Override
                public void onAdClosed(POBInterstitial pobInterstitial) {
                    AppLogger.logDebugWithTag("POBInterstitialListener", "onAdClosed");
                    if (listener != null)
                        listener.onAdClosed();
                    // Same dismiss order as InMobi: notify the listener, then preload for the same
                    // section.
                    loadInterstitial(context, isEpaper);
                }

                @Override
                public void onAdOpened(POBInterstitial pobInterstitial) {
                    AppLogger.logDebugWithTag("POBInterstitialListener", "onAdOpened");
                }

                @Override
                public void onAdFailedToShow(@NonNull POBInterstitial pobInterstitial, @NonNull POBError pobError) {
                    // A show failure is tracked with the same 0 label as a load failure, so the
                    // two are not told apart in analytics.
                    String errorReason = "onFailedToReceiveAd (" + pobError + ")";
                    Analytics.getInstance(context).trackEvent("interstitial", String.valueOf(((Activity) context).getLocalClassName()) + " / " + "Interstitial - over" + " / " + 0 + " / " + "pubmatic_monetization");
                    AppLogger.logDebugWithTag("POBInterstitialListener", errorReason);
                }

                @Override
                public void onAdReceived(POBInterstitial pobInterstitial) {
                    AppLogger.logDebugWithTag("POBInterstitialListener", "onAdLoaded()");
                    Analytics.getInstance(context
                    ).trackEvent("interstitial", String.valueOf(((Activity) context).getLocalClassName()) + " / " + "Interstitial - over" + " / " + 1 + " / " + "pubmatic_monetization");
                }
            });

            pubmaticAd.loadAd();
        } else {
            AppLogger.logErrorWithTag("MyInterstitialAd", "dfp_or_pubmatic_id_is_empty");
            Analytics.getInstance(context).trackEvent("interstitial", String.valueOf(context.getClass().getName()) + " / " + "interstitial" + " / " + "dfp_or_pubmatic_id_is_empty" + " / " + "pubmatic_interstitial_ad_failure");
        }
    }
    /**
     * Unlike the PubMatic and InMobi paths, this one also requires the section's own status flag
     * to be true. If the section is disabled, nothing is loaded and nothing is logged.
     */
    private void requestAdManagerAd(Context context, boolean isEpaper) {

        AdRequest adRequest;
        if (Helper.isDebuggableCached(context)) {

            adRequest = new AdRequest.Builder().build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        if (isEpaper) {
            if (appAdsConfig.epaperAdsConfig != null && appAdsConfig.epaperAdsConfig.status) {
                if (appAdsConfig.epaperAdsConfig.getInterstitialAdConfig() != null &&
                        appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().isEnable()) {
                    // The section flag is passed through so a later reload after dismiss targets
                    // the same section.
                    loadAdManagerAd(context, appAdsConfig.epaperAdsConfig.getInterstitialAdConfig().getAdUnitID(), true);
                }
            }
        } else {
            if (appAdsConfig.feedsAdsConfig != null && appAdsConfig.feedsAdsConfig.status) {
                if (appAdsConfig.feedsAdsConfig.getInterstitialAdConfig() != null &&
                        appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().isEnable()) {

                    loadAdManagerAd(context, appAdsConfig.feedsAdsConfig.getInterstitialAdConfig().getAdUnitID(), false);

                }
            }
        }
    }

    /**
     * Reads the ad through getLoadedAd, so it only works while adType is "inmobi". When no ready
     * ad exists it starts a load for the feeds section, because isEpaper is false here.
     */
    private void showInMobiAd(Context context) {
        InMobiInterstitial inMobiAd = (InMobiInterstitial) InterstitialAdManager.getInstance().getLoadedAd();
        if (inMobiAd != null && inMobiAd.isReady()) {
            inMobiAd.show();

            // Remember when an interstitial was last shown
            Helper.saveLongPref(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        } else {
            loadInterstitial(context, false);
        }
    }
    /**
     * Same pattern for PubMatic: show only when ready, record the show time, otherwise start a
     * feeds load.
     */
    private void showPubmaticAd(Context context) {
        POBInterstitial pubmaticAd = (POBInterstitial) InterstitialAdManager.getInstance().getLoadedAd();
        if (pubmaticAd != null && pubmaticAd.isReady()) {
            pubmaticAd.show();
            Helper.saveLongPref(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        } else {
            loadInterstitial(context, false);
        }
    }
    /**
     * Ad Manager readiness is checked with isLoaded. A show records the time under the same
     * preference key as the other networks.
     */
    private void showAdManagerAd(Context context) {
        InterstitialAd adManagerAd = (InterstitialAd) InterstitialAdManager.getInstance().getLoadedAd();
        if (adManagerAd != null && adManagerAd.isLoaded()) {
            adManagerAd.show();
            Helper.saveLongPref(context, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        } else {
            loadInterstitial(context, false);
        }
    }
    /**
     * The main entry point for loading. It reads the config lazily, sets the tag, then dispatches
     * to the network loader. For example, a type of PUBMATIC sets "pubmatic" and calls
     * loadPubmaticAd, and any unrecognised type falls back to Ad Manager. A disabled config or
     * missing type changes nothing and starts no load.
     */
    public void loadInterstitial(Context context, boolean isEpaper) {
        AppLogger.logDebug("MyInterstitialAd getInterstitialAd ");
        if (appAdsConfig == null) {
            appAdsConfig = AppConfiguration.getInstance().platFormConfig.getAppAdsConfig();
        }
        if (appAdsConfig != null && appAdsConfig.isStatus() && appAdsConfig.getAppAdsType() != null) {
            if (appAdsConfig.getAppAdsType().equals(AdType.GOOGLE_AD_MANAGER)) {
                // Writes through instance rather than this; these are the same object whenever the
                // manager was obtained through getInstance.
                instance.adType = "ad_manager";
                requestAdManagerAd(context, isEpaper);
            } else if (appAdsConfig.getAppAdsType().equals(AdType.PUBMATIC)) {
                instance.adType = "pubmatic";
                loadPubmaticAd(context, isEpaper);
            } else if (appAdsConfig.getAppAdsType().equals(AdType.IN_MOBI_ADS)) {
                instance.adType ="inmobi";
                loadInMobiAd(context, isEpaper);
            }
            else {
                instance.adType = "ad_manager";
                requestAdManagerAd(context, isEpaper);
            }
        }
    }

    /**
     * Listener bound to one Ad Manager ad. It is a non-static inner class holding the section flag
     * and context, so that a later dismiss can reload the right section.
     */
    class AdLoadCallback extends AdListener {

        final Context context;
        final boolean isEpaper;
        final InterstitialAdManager manager;
        final InterstitialAd interstitialAd;
        private DismissCallback dismissCallback;

        AdLoadCallback(InterstitialAdManager manager ,Context context, boolean isEpaper, InterstitialAd interstitialAd) {
            this.manager = manager;
            this.context = context;
            this.isEpaper = isEpaper;
            this.interstitialAd = interstitialAd;
        }

        @Override
        public void onAdFailedToLoad(int loadAdError) {
            // Only the numeric error code is recorded; manager.adManagerAd is left untouched, so a
            // previously loaded ad stays available.
            String errorReason = ("onFailedToReceiveAd (" + loadAdError + ")");
            Analytics.getInstance(context).trackEvent("interstitial", String.valueOf(((Activity) context).getLocalClassName()) + " / " + "Interstitial - over" + " / " + 0 + " / " + "monetization");
            AppLogger.logDebugWithTag("MyInterstitialAd", errorReason);

        }

        @Override
        public void onAdLoaded() {
            InterstitialAd adManagerInterstitialAd = interstitialAd;

            // Publishing happens only here, so getLoadedAd never returns an Ad Manager ad that has
            // not loaded.
            manager.adManagerAd = adManagerInterstitialAd;
            AppLogger.logDebugWithTag("MyInterstitialAd", "onAdLoaded()");
            Analytics.getInstance(context).trackEvent("interstitial", String.valueOf(((Activity) context).getLocalClassName()) + " / " + "Interstitial - over" + " / " + 1 + " / " + "monetization");

            // Dismiss handling is armed only after a successful load; a close event before that
            // does nothing.
            dismissCallback = new DismissCallback(this);

        }

        @Override
        public void onAdClosed() {
            if (dismissCallback != null) {
                dismissCallback.onAdDismissedFullScreenContent();
            }
        }

        /**
         * Runs the shared dismiss steps for Ad Manager ads: notify the manager's listener, then
         * reload.
         */
        class DismissCallback {
            final AdLoadCallback adLoadCallback;

            DismissCallback(AdLoadCallback adLoadCallback) {
                this.adLoadCallback = adLoadCallback;
            }

            public void onAdDismissedFullScreenContent() {

                if (adLoadCallback.manager.listener != null) {
                    adLoadCallback.manager.listener.onAdClosed();
                }
                // Uses getInstance rather than adLoadCallback.manager; both refer to the singleton
                // when it was created through getInstance.
                InterstitialAdManager.getInstance().loadInterstitial(context, isEpaper);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops close notifications.
     */
    public void setListener(AdClosedListener listener) {
        this.listener = listener;
    }

    /**
     * Show dispatch by tag. A null or empty tag does nothing. Exceptions thrown while showing,
     * such as a cast mismatch between tag and ad field, are caught and printed rather than passed
     * to the caller.
     */
    public void showInterstitial(Context context) {
        try {

            if (Helper.isNonEmpty(adType)) {
                AppLogger.logDebugWithTag("MyInterstitialAd", "getAdType() : " + adType);
                switch (adType) {
                    case "ad_manager":
                        showAdManagerAd(context);
                        break;
                    case "pubmatic":
                        showPubmaticAd(context);
                        break;
                    // The last case needs no break, and a tag outside the three known values shows
                    // nothing.
                    case "inmobi" :
                        showInMobiAd(context);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after an interstitial is dismissed and before the next one is requested.
     */
    public interface AdClosedListener {
        void onAdClosed();
    }
}
