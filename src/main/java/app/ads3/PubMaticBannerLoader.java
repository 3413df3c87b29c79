/*
 * Builds OpenWrap banner views wired to a Google Ad Manager event handler and passes them to
 * BannerAdHelper, which places them in the container given to the constructor. loadBanner reads
 * the publisher and profile ids from the shared app configuration on each call. It then builds the
 * handler and the banner view and goes through loadIntoView. loadIntoView registers the view with
 * the helper and only then asks the view to load, so whatever the helper attaches is already in
 * place when the request starts.
 */
package app.ads3;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler;
import com.ralvotor.whitelabel.entity.AppAdsConfig;
import com.ralvotor.whitelabel.entity.AppConfiguration;

/**
 * Loads PubMatic OpenWrap banners (with Google Ad Manager as the fallback line) into a container,
 * in the way AdMobBanner loads Google banners; BannerAdHelper shows the result.
 */
public class PubMaticBannerLoader {

    /**
     * Tag string passed to BannerAdHelper with every load.
     */
    private static final String TAG = "MyPubmaticBanner";

    private final Activity activity;
    private final LinearLayout container;

    public PubMaticBannerLoader(Activity activity, BannerAdManager manager, LinearLayout container) {
        this.activity = activity;
        this.container = container;
    }

    /**
     * Builds a banner for the Ad Manager unit adUnit and the OpenWrap unit pubmaticAdUnit with the
     * app's publisher and profile ids, and starts loading it.
     */
    public View loadBanner(String adUnit, String placement, AdSize adSize, String pubmaticAdUnit) {
        AppAdsConfig appAdsConfig = AppConfiguration.getInstance(activity).platFormConfig.getAppAdsConfig();
        DFPBannerEventHandler eventHandler = new DFPBannerEventHandler(activity, adUnit, adSize);
        POBBannerView bannerView = new POBBannerView(activity, appAdsConfig.getPublisherId(), appAdsConfig.getProfileId(),
                pubmaticAdUnit, eventHandler);
        loadIntoView(bannerView, placement, null);
        return bannerView;
    }

    /** Loads an already built banner; the result goes to bannerAdCallback. */
    public void loadIntoView(POBBannerView bannerView, String placement, BannerAdCallback bannerAdCallback) {
        // The helper gets the view before loadAd on the next line, so its handling is set up
        // before any result can arrive.
        new BannerAdHelper().loadBanner(placement, bannerView, container, activity, TAG, bannerAdCallback, true);
        bannerView.loadAd();
    }
}
