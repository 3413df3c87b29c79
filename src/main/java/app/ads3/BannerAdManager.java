/*
 * Chooses, creates and loads banner ads for a screen from the app's ad configuration, across
 * Google, PubMatic and InMobi views. loadBanner picks a slot config by screen kind, resolves the
 * ad type and unit ids, and builds the view through AdManagerBanner, PubMaticBannerLoader,
 * InMobiBannerHelper or AdMobBanner. It keeps that view in adView, which pauseAd, resumeAd and
 * destroyAd act on. loadCustomSizeBanner creates a sized view for one network, can bind it to a
 * model or holder and attach it to a container, then loads it now or leaves it for attachAd.
 * setGalleryMode, setWebviewMode and setAdManagerView affect only loads started after them.
 */
package app.ads3;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.inmobi.ads.InMobiBanner;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler;
import com.ralvotor.whitelabel.EPaper.desgin.grid.GridAdapter;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.NotificationHubDao;
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.EpaperAdsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.other.helper.Analytics;
import com.ralvotor.whitelabel.other.utilities.AdType;

import app.core.log.AppLogger;

public class BannerAdManager {
    /**
     * The view last stored by setAdView2, which loadBanner calls; the pause, resume and destroy
     * methods act only on this view.
     */
    private View adView;
    private String placement = "";
    private boolean isEpaper;
    private Activity activity;
    private LinearLayout container;
    private boolean isStory;
    private String category;
    private String contentType;
    private boolean galleryBanner;
    private boolean webviewBanner;
    /**
     * Always this instance; it is handed to each loader as their manager argument.
     */
    private BannerAdManager owner;
    private AppAdsConfig appAdsConfig;

    private PublisherAdView adManagerView;
    /**
     * Set only by the InMobi branch of loadCustomSizeBanner. attachAd with an InMobiBanner
     * therefore needs that call first on the same instance.
     */
    private InMobiBannerHelper inMobiLoader;

    /**
     * placement keeps its default empty string with this constructor.
     */
    public BannerAdManager(LinearLayout container, Activity activity, boolean isEpaper, boolean isStory) {
        AppLogger.logDebugWithTag("AdClass", "AdClass ");
        this.activity = activity;
        owner = this;
        this.container = container;
        this.placement = placement;
        this.isEpaper = isEpaper;
        this.isStory = isStory;
        AppConfiguration appConfig = AppConfiguration.getInstance();
        this.appAdsConfig = appConfig.platFormConfig.getAppAdsConfig();
    }

    public BannerAdManager(LinearLayout container, Activity activity, boolean isEpaper, String placement, boolean isStory) {

        AppLogger.logDebugWithTag("AdClass", "AdClass ");
        this.activity = activity;
        owner = this;
        this.container = container;
        this.placement = placement;
        this.isEpaper = isEpaper;
        this.isStory = isStory;

        AppConfiguration appConfig = AppConfiguration.getInstance();
        this.appAdsConfig = appConfig.platFormConfig.appAdsConfig;
}

    /**
     * Converts the screen width from pixels to dp, truncating. For example, 1080 px at density
     * 2.625 gives 411. That width becomes an anchored adaptive size for the current orientation.
     */
    private AdSize createAdaptiveSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        AppLogger.logDebugWithTag("ADAPTIVE", "width of device- " + widthPixels);

        float density = outMetrics.density;
        AppLogger.logDebugWithTag("ADAPTIVE", "density of device- " + density);


        int adWidth = (int) (widthPixels / density);
        AppLogger.logDebugWithTag("ADAPTIVE", "width of adaptive ad- " + adWidth);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * placement falls back from pl to the field to an empty string. Each call creates a fresh
     * AdMobBanner, whose constructor hides the container before loadCustomSizeBanner shows the
     * placeholder.
     */
    private void loadGoogleBanner(BannerAdCallback bannerAdCallback, AdView adView, String pl) {
        String placement = pl == null ? this.placement : pl;
        if (placement == null) placement = "";
        new AdMobBanner(activity, owner, container).loadCustomSizeBanner(adView, placement, bannerAdCallback);
    }

    private void loadInMobiBanner(BannerAdCallback bannerAdCallback, InMobiBanner view, String pl, AdSize adSize) {
        String placement = pl == null ? this.placement : pl;
        if (placement == null) placement = "";
        inMobiLoader.loadIntoBanner(view, placement, bannerAdCallback, adSize);
    }

    /**
     * The id passed on falls back from adId to placement to an empty string.
     */
    private void loadPubmaticBanner(BannerAdCallback bannerAdCallback, POBBannerView adView, String adId) {
        PubMaticBannerLoader pubmaticLoader = new PubMaticBannerLoader(activity, owner, container);
        if (adId == null) {
            adId = placement;
        }
        adId = adId == null ? "" : adId;
        pubmaticLoader.loadIntoView(adView, adId, bannerAdCallback);
    }

    /**
     * Only the three known view types are destroyed; any other view, or null, is ignored.
     */
    public void destroyAd() {
        if (adView != null) {
            if (adView instanceof AdView) {
                AppLogger.logDebugWithTag("AdClass", "google ad destroyed ");
                ((AdView) adView).destroy();
            } else if (adView instanceof POBBannerView) {
                AppLogger.logDebugWithTag("AdClass", "pubmatic ad destroyed ");
                ((POBBannerView) adView).destroy();
            } else if (adView instanceof InMobiBanner) {
                AppLogger.logDebugWithTag("AdClass", "inmobi ad destroyed ");
                ((InMobiBanner) adView).destroy();
            }
        }
    }

    public void loadBanner() {

        // A missing or switched-off app ad config stops the load without tracking.
        if (appAdsConfig == null || !appAdsConfig.isStatus()) {
            AppLogger.logErrorWithTag("AdClass", "ad config is null or disabled");
            return;
        }
        // The app-wide type is the default; a slot config below can override it.
        AdType adType = appAdsConfig.getAppAdsType();
        AdConfig adConfig = null;
        boolean isCollapsible = false;
        // Stays true unless a slot config says otherwise, so the epaper viewer unit path always
        // gets an adaptive size.
        boolean isAdaptibe = true;
        View view = null;
        String adUnit = "";
        String pubmaticAdUnit = "";
        //if epaper page go into this block
        if (isEpaper) {
            EpaperAdsConfig epaperAdsConfig = appAdsConfig.epaperAdsConfig;
            if (epaperAdsConfig != null && epaperAdsConfig.status) {
                // A viewer ad unit is used directly, leaving adConfig null and the app-wide ad
                // type in force.
                String adUnitValue = epaperAdsConfig.viewrAd;
                if (adUnitValue != null && !TextUtils.isEmpty(adUnitValue)) {
                    adUnit = adUnitValue;
                } else {
                    //if no viewer page ad unit found take it from sticky banner config
                    adConfig = appAdsConfig.epaperAdsConfig.getStickyBannerAdConfig();
                }
            }
            //if feed screen
        } else {
            FeedsAdsConfig feedsAdsConfig = appAdsConfig.feedsAdsConfig;
            if (feedsAdsConfig != null && feedsAdsConfig.status) {
                // The first match wins: story, then gallery, then webview, then the plain sticky
                // banner.
                if (isStory) {
                    adConfig = feedsAdsConfig.getStickyStoryBannerAdConfig();
                } else if (galleryBanner) {
                    adConfig = feedsAdsConfig.getStickyGalleryBannerAdConfig();
                } else if (webviewBanner) {
                    adConfig = feedsAdsConfig.getStickyWebviewBannerAdConfig();
                } else {
                    adConfig = feedsAdsConfig.getStickyBannerAdConfig();
                }
            }
        }
        // With no config, or a disabled one, adUnit stays as it was. An empty unit falls through
        // to the "AD_UNIT_EMPTY" failure event.
        if (adConfig != null && adConfig.isEnable()) {
            if (adConfig.getAdType() != null)
                adType = adConfig.getAdType();
            if (adType != null) {
                // A non-null type other than these three leaves adUnit empty, which also ends in
                // the failure path.
                if (adType.equals(AdType.GOOGLE_AD_MANAGER) || adType.equals(AdType.IN_MOBI_ADS)) {
                    adUnit = adConfig.getAdUnitID();
                } else if (adType.equals(AdType.PUBMATIC)) {
                    //check for both pubmatic and google ad ids
                    adUnit = adConfig.getAdUnitID();
                    pubmaticAdUnit = adConfig.getPubmaticAdUnitID();
                }
            } else {
                //here ad type is null so take the google ad unit
                adUnit = adConfig.getAdUnitID();
            }
            // Both flags come only from the slot config and keep their defaults otherwise.
            isCollapsible = adConfig.isCollapsible();
            isAdaptibe = adConfig.isAdaptiveSizeForStickyBanner();

        }

// Load a banner ad.
        if (!TextUtils.isEmpty(adUnit)) {
            // PubMatic needs both ids. When an ad manager view was supplied, that view is loaded
            // with the Google unit instead, and the PubMatic unit is not used.
            if (adType != null && adType.equals(AdType.PUBMATIC)) {
                if (!TextUtils.isEmpty(pubmaticAdUnit)) {
                    if (adManagerView != null) {
                        new AdManagerBanner(activity, adManagerView, adUnit, contentType, category).loadBanner();
                    } else {
                        // The PubMatic and InMobi paths always use a fixed 320×50 size, never the
                        // adaptive one.
                        AdSize adSize = new AdSize(320, 50);
                        view = new PubMaticBannerLoader(activity, owner, container).loadBanner(adUnit, placement, adSize, pubmaticAdUnit);
                    }
                } else {
                    Analytics.getInstance(activity).trackEvent("banner", String.valueOf(BannerAdManager.class.getName()) + " / " + placement + " / " + "PUBMATIC_AD_UNIT_EMPTY" + " / " + "banner_ad_failure");
                }

            } else if (adType != null && adType.equals(AdType.IN_MOBI_ADS)) {
                AdSize adSize = new AdSize(320, 50);
                view = new InMobiBannerHelper(activity, owner, container).getBannerAd(adUnit, placement, adSize);
            } else {
                AdSize adSize;
                // Adaptive width comes from the screen; otherwise the standard banner size is
                // used.
                if (isAdaptibe) {
                    adSize = createAdaptiveSize();
                } else {
                    adSize = AdSize.BANNER;
                }

                if (adManagerView != null) {
                    new AdManagerBanner(activity, adManagerView, adUnit, contentType, category).loadBanner();
                } else {
                    view = new AdMobBanner(activity, owner, container).loadBanner(adUnit, placement, adSize, isCollapsible);
                }

            }
            // The ad manager paths leave view null, so nothing is added here and adView is set to
            // null; pause, resume and destroy then do nothing.
            if (container != null && view != null)
                container.addView(view);
            // Replaces any earlier stored view without destroying it.
            setAdView2(view);
        } else {
            AppLogger.logErrorWithTag("AdClass", "ad unit is null or empty");
            Analytics.getInstance(activity).trackEvent("banner", String.valueOf(BannerAdManager.class.getName()) + " / " + placement + " / " + "AD_UNIT_EMPTY" + " / " + "banner_ad_failure");

        }


    }


    public void setGalleryMode(boolean is) {
        galleryBanner = is;
    }

    public void setWebviewMode(boolean is) {
        webviewBanner = is;
    }

    /**
     * Loads a view made earlier by loadCustomSizeBanner with loadBannerAd false. The first
     * non-null view, checked in the order Google, PubMatic, InMobi, is loaded; if all are null,
     * nothing happens.
     */
    public void attachAd(BannerAdCallback bannerAdCallback, AdView adView, POBBannerView pubmaticBannerView, String adId, InMobiBanner negativeBanner) {
        if (adView != null) {
            loadGoogleBanner(bannerAdCallback, adView, adId);
        } else if (pubmaticBannerView != null) {
            loadPubmaticBanner(bannerAdCallback, pubmaticBannerView, adId);
        } else if (negativeBanner != null) {
            loadInMobiBanner(bannerAdCallback, negativeBanner, adId, null);
        }

    }

    /**
     * Returns the created view even when loadBannerAd is false, so the caller can load it later
     * through attachAd. Returned views are not stored in adView unless passed to setAdView2.
     */
    public View loadCustomSizeBanner(AdSize adSize, String adUnit, String pubmaticAdUnit, Object bindObject, boolean attachToBindObject, boolean loadBannerAd, String location, LinearLayout container, BannerAdCallback bannerAdCallback, AdType type) {
        AppLogger.logDebugWithTag("AdClass", "loadCustomSizeBanner " + placement);

        if (appAdsConfig == null || !appAdsConfig.isStatus()) {
            return null;
        }
        AdType adType;
        // An explicit type overrides the app-wide ad type for this call only.
        if (type != null) {
            adType = type;
        } else {
            adType = appAdsConfig.getAppAdsType();
        }

        // A non-null container replaces the stored one and stays in place for later loads on this
        // instance.
        if (container != null)
            this.container = container;
        if (adType != null && adType.equals(AdType.PUBMATIC)) {
            AppLogger.logDebugWithTag("AdClass", "loadCustomSizeBanner for pubmatic " + placement);
            if (!TextUtils.isEmpty(adUnit) && !TextUtils.isEmpty(pubmaticAdUnit)) {
                // The Google unit and size go to a DFP event handler, and PubMatic's view wraps it
                // together with the publisher and profile ids from config.
                DFPBannerEventHandler adRequest = new DFPBannerEventHandler(activity, adUnit, adSize);
                POBBannerView pubmaticBannerView = new POBBannerView(activity, appAdsConfig.getPublisherId(), appAdsConfig.getProfileId(), pubmaticAdUnit, adRequest);
                AppLogger.logDebugWithTag("AdClass", "adUnitValue: " + adUnit + " pubmaticAdUnitId: " + pubmaticAdUnit + " location: " + location);

                if (this.container != null) {
                    this.container.addView(pubmaticBannerView);
                }
                // The instanceof checks are separate, so an object matching more than one type
                // gets the view set for each.
                if (attachToBindObject && bindObject != null) {
                    if (bindObject instanceof NewsStory) {
                        ((NewsStory) bindObject).setAdView(pubmaticBannerView);
                    }
                    if (bindObject instanceof GridAdapter.AdHolder) {
                        ((GridAdapter.AdHolder) bindObject).setAdView(pubmaticBannerView);
                    }
                    if (bindObject instanceof FabricationModel) {
                        ((FabricationModel) bindObject).setAdView(pubmaticBannerView);
                    }
                    if (bindObject instanceof NotificationHubDao) {
                        ((NotificationHubDao) bindObject).setAdView(pubmaticBannerView);
                    }
                }
                if (loadBannerAd) {
                    loadPubmaticBanner(bannerAdCallback, pubmaticBannerView, location);
                }
                return pubmaticBannerView;
            } else {

                Analytics.getInstance(activity).trackEvent("banner", String.valueOf(BannerAdManager.class.getName()) + " / " + location + " / " + "DFP_OR_PUBMATIC_AD_UNIT_EMPTY" + " / " + "banner_ad_failure");

            }
            // Reached only when either unit id is empty.
            return null;

        } else if (adType != null && adType.equals(AdType.IN_MOBI_ADS)) {
            AppLogger.logDebugWithTag("AdClass", "loadCustomSizeBanner for inmobi " + placement);
            // Stored for later loadInMobiBanner and attachAd calls; each InMobi call replaces it.
            inMobiLoader = new InMobiBannerHelper(activity, owner, this.container);

            AppLogger.logDebugWithTag("AdClass", "adUnitValue: " + adUnit + " location: " + location);

            InMobiBanner positiveBanner = inMobiLoader.createBanner(adUnit, location, adSize);

            // A null from the helper ends the call without binding or tracking.
            if (positiveBanner == null) {
                return null;
            }

            if (attachToBindObject && bindObject != null) {
                if (bindObject instanceof NewsStory) {
                    ((NewsStory) bindObject).setAdView(positiveBanner);
                }
                if (bindObject instanceof GridAdapter.AdHolder) {
                    ((GridAdapter.AdHolder) bindObject).setAdView(positiveBanner);
                }
                if (bindObject instanceof FabricationModel) {
                    ((FabricationModel) bindObject).setAdView(positiveBanner);
                }
                if (bindObject instanceof NotificationHubDao) {
                    ((NotificationHubDao) bindObject).setAdView(positiveBanner);
                }


            }
            // In this branch the view is not added to the container here; the helper was given the
            // container instead.
            if (loadBannerAd) {
                loadInMobiBanner(bannerAdCallback, positiveBanner, location, adSize);
            }

            return positiveBanner;

        } else {
            AppLogger.logDebugWithTag("AdClass", "loadCustomSizeBanner for ad_manager " + placement);
            AdView adface = new AdView(activity);
            adface.setAdSize(adSize);
            adface.setAdUnitId(adUnit);
            if (attachToBindObject && bindObject != null) {
                if (bindObject instanceof NewsStory) {
                    ((NewsStory) bindObject).setAdView(adface);
                }
                if (bindObject instanceof GridAdapter.AdHolder) {
                    ((GridAdapter.AdHolder) bindObject).setAdView(adface);
                }
                if (bindObject instanceof FabricationModel) {
                    ((FabricationModel) bindObject).setAdView(adface);
                }
                if (bindObject instanceof NotificationHubDao) {
                    ((NotificationHubDao) bindObject).setAdView(adface);
                }
            }

            // The view is added before loading, but AdMobBanner's placeholder step clears the
            // container and adds the view back only on onAdLoaded.
            if (this.container != null) {
                this.container.addView(adface);
            }
            if (loadBannerAd) {
                // location is passed as the placement label used in analytics.
                loadGoogleBanner(bannerAdCallback, adface, location);
            }

            return adface;
        }
    }

    /**
     * Only a Google AdView is paused; PubMatic and InMobi views are left as they are.
     */
    public void pauseAd() {

        if (adView != null) {
            if (adView instanceof AdView) {
                AppLogger.logDebugWithTag("AdClass", "google ad pause ");
                ((AdView) adView).pause();
            }

        }
    }

    public void resumeAd() {

        if (adView != null) {
            if (adView instanceof AdView) {
                AppLogger.logDebugWithTag("AdClass", "google ad resume ");
                ((AdView) adView).resume();
            }
        }

    }

    /**
     * Once set, loadBanner sends both Google and PubMatic types to AdManagerBanner with this
     * targeting.
     */
    public void setAdManagerView(PublisherAdView adManagerView, String contentType, String category) {
        this.adManagerView = adManagerView;
        this.category = category;
        this.contentType = contentType;
    }

    public void setAdView2(View adView) {
        this.adView = adView;

    }
}
