package app.ads3

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.core.log.AppLogger
import com.google.android.gms.ads.AdSize
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.exceptions.SdkNotInitializedException
import com.inmobi.ads.listeners.BannerAdEventListener
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper

/**
 * The layout starts hidden and is shown only once a banner loads into it.
 */
class InMobiBannerHelper(
    _mActivity: Activity,
    bannerManager: BannerAdManager?,
    private val layout: LinearLayout?
) {
    private val activity: Activity

    init {
        if (layout != null) {
            layout.visibility = View.GONE
        }
        this.activity = _mActivity
        // Debug logging follows whether the app is debuggable.
        AppLogger.enabled = Helper.isDebuggableCached(_mActivity)
    }


    /**
     * A null banner does nothing, so no load starts and no callback ever fires.
     */
    private fun attachListener(
        inMobiBanner: InMobiBanner?,
        location: String?,
        layout: LinearLayout?,
        size: AdSize?,
        bannerAdCallback: BannerAdCallback?
    ) {
        if (inMobiBanner != null) {

            inMobiBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
            inMobiBanner.setListener(object : BannerAdEventListener() {
                override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) {
                    // Called when an ad is successfully loaded.
                    Log.d(TAG, "onAdSuccess")
                    Log.d(TAG, "inMobiBanner - " + inMobiBanner)
                    Analytics.getInstance(this@InMobiBannerHelper.activity).trackEvent("banner", listOf<Any?>(activity.getLocalClassName(), location, 1, "inmobi_monetization").joinToString(" / "))
                    // The callback runs before the banner is added to the layout.
                    bannerAdCallback?.onSuccess()
                    if (layout != null) {
                        // Replaces the layout's children with this banner, centred horizontally.
                        inMobiBanner.gravity = Gravity.CENTER_HORIZONTAL
                        layout.visibility = View.VISIBLE
                        layout.removeAllViews()
                        layout.gravity = Gravity.CENTER_HORIZONTAL
                        layout.addView(inMobiBanner)
                        // These sizes come right after addView, before a layout pass, so they can
                        // still read 0.
                        Log.e(TAG,"width of mLayout "+layout.measuredWidth+ " height of mLayout "+layout.measuredHeight+" width of inmobi "+inMobiBanner.measuredWidth+" height of inmobi "+inMobiBanner.measuredHeight+" location -$location")
                        Log.e(TAG,"width of mLayout "+layout.width+ " height of mLayout "+layout.height+" width of inmobi "+inMobiBanner.width+" height of inmobi "+inMobiBanner.height+" location -$location")
                    }
                }

                override fun onAdLoadFailed(
                    inMobiBanner: InMobiBanner, inMobiAdRequestStatus: InMobiAdRequestStatus
                ) {
                    // Called when an ad has failed to load.
                    Log.e(TAG, "onAdLoadFailed")
                    Log.d(
                        TAG, "Banner ad failed to load with error: " + inMobiAdRequestStatus.message
                    )
                    Analytics.getInstance(this@InMobiBannerHelper.activity).trackEvent("banner", listOf<Any?>(activity.getLocalClassName(), location, 0, inMobiAdRequestStatus.message, "inmobi_monetization").joinToString(" / "))

                    // Called with the network's message; the layout stays hidden.
                    bannerAdCallback?.onFailure(inMobiAdRequestStatus.message)
                }

                override fun onAdClicked(inMobiBanner: InMobiBanner, map: Map<Any, Any>) {
                    // Called when the ad is clicked.
                    Log.d(TAG, "onAdClicked")
                }

                override fun onAdDisplayed(inMobiBanner: InMobiBanner) {
                    // Called when the ad is displayed.
                    Log.d(TAG, "onAdDisplayed")
                }

                override fun onRewardsUnlocked(inMobiBanner: InMobiBanner, map: Map<Any, Any>) {
                    // Called when rewards of the ad are unlocked.
                    Log.d(TAG, "onRewardsUnlocked")
                }

                override fun onAdDismissed(inMobiBanner: InMobiBanner) {
                    // Called when the user dismisses an ad -
                    // For an interstitial ad, this is called when the user closes the ad.
                    // For a banner ad, this is called when the user takes some action as a result of tapping the ad.
                    Log.d(TAG, "onAdDismissed")
                }

                override fun onUserLeftApplication(inMobiBanner: InMobiBanner) {
                    // Called when the user is about to leave the application.
                    Log.d(TAG, "onUserLeftApplication")
                }
            })

            /**
             * Initiate a request to load an ad.
             */
            inMobiBanner.load()
        }
    }

    /**
     * With a layout, the size is set through layout params in pixels; without one, the dp size
     * goes straight to the banner.
     */
    private fun applySize(inMobiBanner: InMobiBanner, size: AdSize?) {
        if (size != null) {
            if (layout != null) {
                // does not take direction into consideration . For now it is top center of the layout
                val layoutWidth = size.getWidth()
                val layoutHeight = size.getHeight()
                val params = LinearLayout.LayoutParams(dpToPx(layoutWidth), dpToPx(layoutHeight))
                params.gravity = Gravity.CENTER_HORIZONTAL

                inMobiBanner.setLayoutParams(params)
            } else {
                inMobiBanner.setBannerSize(size.getWidth(), size.getHeight())
            }
        } else {
            // assume a default size
            if (layout != null) {
                // Falls back to 320x50 dp, e.g. 640x100 px at density 2.0.
                val layoutWidth = DEFAULT_WIDTH
                val layoutHeight = DEFAULT_HEIGHT
                val params = LinearLayout.LayoutParams(dpToPx(layoutWidth), dpToPx(layoutHeight))
                params.gravity = Gravity.CENTER_HORIZONTAL
                inMobiBanner.setLayoutParams(params)
            } else {
                inMobiBanner.setBannerSize(DEFAULT_WIDTH, DEFAULT_HEIGHT)
            }
        }
    }

    /**
     * Converts dp to px
     *
     * @param dp - value to be converted
     * @return value in pixel
     */
    private fun dpToPx(dp: Int): Int {
        // Rounds to nearest, so 50 dp at density 1.5 gives 75 px.
        val density: Float = activity.resources.displayMetrics.density
        return Math.round(dp.toFloat() * density)
    }

    /**
     * Create the banner from adUnit id,
     *
     * @param adUnitValue - ad ID to pull ad from
     * @param location    - document location
     * @param size        - desired size of the banner ad
     * @return - the new banner from the adId
     */
    fun createBanner(adUnitValue: String, location: String?, size: AdSize?): InMobiBanner? {
        // Returns null if the SDK is not initialised or the ad unit is not a long; each case is
        // reported to analytics.
        var inMobiBanner: InMobiBanner? = null
        try {
            // The placement id must parse as a long, e.g. "1234567890"; letters throw
            // NumberFormatException.
            inMobiBanner = InMobiBanner(activity, java.lang.Long.parseLong(adUnitValue))

        } catch (sdkNotInitializedException: SdkNotInitializedException) {
            sdkNotInitializedException.printStackTrace()
            Log.e(TAG, "failed to initialize")
            Analytics.getInstance(activity).trackEvent("banner", listOf<Any?>(activity.javaClass.getSimpleName(), location, "INMOBI_SDK_FAILED_TO_INITIALIZED", "banner_ad_failure").joinToString(" / "))
        } catch (numberFormatException: NumberFormatException) {
            Log.e(TAG, "number format exception with ad unit- " + adUnitValue)
            numberFormatException.printStackTrace()
            Analytics.getInstance(activity).trackEvent("banner", listOf<Any?>(activity.javaClass.getSimpleName(), location, "INMOBI_AD_UNIT_NOT_IN_LONG_FORMAT", "banner_ad_failure").joinToString(" / "))
        }
        if (inMobiBanner == null) return null
        applySize(inMobiBanner, size)
        return inMobiBanner
    }

    /**
     * Method to make the banner ad and return the banner adView
     *
     * @param adUnit   - inmobi placement id
     * @param location - location of the ad
     * @param size     - preferred size
     * @return - Banner adView
     */
    fun getBannerAd(adUnit: String, location: String?, size: AdSize?): View? {
        var inMobiBanner: InMobiBanner? = null
        Log.d(TAG, "getBannerAd ")

        // The banner starts loading here with no callback; a null result returns null and nothing
        // loads.
        inMobiBanner = createBanner(adUnit, location, size)
        attachListener(inMobiBanner, location, layout, size, null)
        return inMobiBanner
    }


    fun loadIntoBanner(
        banner: InMobiBanner?,
        location: String?,
        bannerAdCallback: BannerAdCallback?,
        size: AdSize?
    ) {
        // Starts loading a banner made by createBanner, reporting the result to bannerAdCallback.
        attachListener(banner, location, layout, size, bannerAdCallback)
    }

    fun getActivity(): Activity {
        return this.activity
    }

    companion object {
        private val TAG: String = "f"
        private const val DEFAULT_WIDTH = 320
        private const val DEFAULT_HEIGHT = 50

        fun getTag(): String {
            return TAG
        }
    }
}
