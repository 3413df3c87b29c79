/*
 * Attaches load listeners to Google AdView and PubMatic POBBannerView banners, puts the loaded
 * view into a host LinearLayout and records each request, load and failure as a "banner" analytics
 * event. attachAdListener routes Google callbacks to reportLoaded or reportFailure. loadBanner may
 * first show a placeholder sized from the PubMatic creative, then routes its callbacks to
 * reportLoadedBanner or getPubmaticErrorName and passes the outcome to the optional
 * BannerAdCallback. Neither method issues the ad request itself, so the listener only sees a
 * request made on the view elsewhere.
 */
package app.ads3

import android.app.Activity
import android.content.res.Resources
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import app.core.log.AppLogger
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.utilities.AdPlaceholderFactory
import com.pubmatic.sdk.common.POBError
import com.pubmatic.sdk.openwrap.banner.POBBannerView

class BannerAdHelper {
    /**
     * Sizes the PubMatic banner and its container from the creative size in dp times the system
     * density, so 320x50 at density 2.0 gives 640x100 px, then swaps the banner into the layout.
     * With no layout the banner is not shown, but the success event is still sent.
     */
    private fun reportLoadedBanner(tag: String, mLayout: LinearLayout?, createAdView: POBBannerView?, activity: Activity, location: String) {
        AppLogger.logDebugWithTag(tag, "onAdLoaded successfully")
        if (mLayout != null) {
            AppLogger.logDebugWithTag(tag, "onAdLoaded successfully and layout not null")

            val width = createAdView?.getCreativeSize()?.getAdWidth()
            val height = createAdView?.getCreativeSize()?.getAdHeight()
            val scale = Resources.getSystem().displayMetrics.density

            createAdView?.layoutParams?.width = (width!! * scale).toInt()
            createAdView?.layoutParams?.height = (height!! * scale).toInt()
            createAdView?.foregroundGravity = Gravity.CENTER_HORIZONTAL
            mLayout.setVisibility(View.VISIBLE)
            // Clears any placeholder that loadBanner added, so the banner is the only child.
            mLayout.removeAllViews()
            // The container takes the banner's exact pixel size, so it wraps the creative with no
            // extra space.
            mLayout.layoutParams?.width = (width!! * scale).toInt()
            mLayout.layoutParams?.height = (height!! * scale).toInt()
            mLayout.gravity = Gravity.CENTER_HORIZONTAL
                mLayout.addView(createAdView)

        } else {
            AppLogger.logDebugWithTag(tag, "onAdLoaded successfully and layout is null")
        }

        // The joined label reads like "MainActivity / home / 1 / pubmatic_monetization". Here 1
        // marks success, while failure events carry 0 and an error name.
        Analytics.getInstance(activity).trackEvent("banner", listOf<Any?>(activity.getLocalClassName(), location, 1, "pubmatic_monetization").joinToString(" / "))
    }
    /**
     * Shows a loaded Google AdView in the layout as it is, without resizing it, and logs a success
     * event labelled "monetization".
     */
    private fun reportLoaded(
        tag: String,
        mLayout: LinearLayout?,
        mAdView: AdView,
        activity: Activity,
        location: String
    ) {
        AppLogger.logDebugWithTag(tag, "onAdLoaded()")
        if (mLayout != null) {
            mLayout.visibility = View.VISIBLE
            mLayout.removeAllViews()
            mLayout.addView(mAdView)
        }
        Analytics.getInstance(activity).trackEvent("banner", listOf<Any?>(activity.getLocalClassName(), location, 1, "monetization").joinToString(" / "))
    }
    /**
     * Logs the Google error code and sends a failure event such as "MainActivity / home / 0 /
     * ERROR_CODE_NO_FILL / monetization".
     */
    private fun reportFailure(tag: String, errorCode: Int, activity: Activity, location: String) {
        val errorMessage: String = getErrorCodeName(errorCode)
        AppLogger.logDebugWithTag(tag, "onAdFailedToLoad()")
        val logMessage =
            "Google onFailedToReceiveAd ($errorCode)"
        AppLogger.logDebugWithTag(tag, logMessage)

        Analytics.getInstance(activity).trackEvent("banner", listOf<Any?>(activity.getLocalClassName(), location, 0, errorMessage, "monetization").joinToString(" / "))
    }
    /**
     * Listener for the google ad request
     *
     * @param layout      - the layout the ad will be attached to
     * @param adView      - the ad view to listen to
     * @param _activity   - the parent activity
     * @param location    - the location self identification
     * @param tag - the module where it is called
     */
    fun attachAdListener(
        location: String,
        adView: AdView,
        layout: LinearLayout,
        _activity: Activity,
        tag: String
    ) {

        // Only the load and failure callbacks reach analytics; the closed and opened callbacks are
        // only logged.
        adView.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                AppLogger.logDebugWithTag(tag, "onAdClosed()")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                reportFailure(tag, errorCode, _activity, location)
            }

            override fun onAdLoaded() {
                reportLoaded(tag, layout, adView, _activity, location)
            }

            override fun onAdOpened() {
                AppLogger.logDebugWithTag(tag, "onAdOpened()")
            }
        })


    }
    /**
     * Request only banner through listener
     *
     * @param banner     - the add view to be loaded
     * @param mLayout    - the layout to be attached to
     * @param _activity  - the hosting activity
     * @param location   - the location self identification
     * @param tag - the module name which called it
     */
    fun loadBanner(
        location: String,
        banner: POBBannerView,
        mLayout: LinearLayout?,
        _activity: Activity,
        tag: String,
        bannerAdCallback: BannerAdCallback?,
        showPlaceholder:Boolean = true
    ) {

        // Stays null when the banner has no creative size or reading it throws. In that case no
        // placeholder is shown and the request event records "null" as the size.
        var size: AdSize? = null
        try {
            val creativeSize = banner.getCreativeSize()
            if (creativeSize != null) size = AdSize(
                creativeSize.getAdWidth(),
                creativeSize.getAdHeight()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The request event is sent before the listener is set, so it is logged even if no
        // callback ever fires.
        Analytics.getInstance(_activity).trackEvent("banner", listOf<Any?>(_activity.getLocalClassName(), location, size, "pubmatic_banner_ad_request").joinToString(" / "))
        // A placeholder of the expected size holds the slot until reportLoadedBanner replaces it
        // with the real banner.
        if (mLayout!=null && showPlaceholder && size!=null){
            mLayout.visibility = View.VISIBLE
            mLayout.removeAllViews()
            mLayout.addView(AdPlaceholderFactory.createPlaceholderView(size, _activity))
        }
        banner.setListener(object : POBBannerView.POBBannerViewListener() {
            override fun onAdFailed(p0: POBBannerView, p1: POBError) {
                AppLogger.logDebugWithTag(tag, "onAdFailed $location")


                AppLogger.logDebugWithTag(tag, "onAdFailedToLoad()")

                val logMessage = "onFailedToReceiveAd ($p1?.errorCode)"
                // The mapped name, not the raw code, goes to both analytics and onFailure.
                val errorMessage = getPubmaticErrorName(p1)

                AppLogger.logDebugWithTag(tag, logMessage)


                Analytics.getInstance(_activity).trackEvent("banner", listOf<Any?>(_activity.getLocalClassName(), location, 0, errorMessage, "pubmatic_monetization").joinToString(" / "))
                bannerAdCallback?.onFailure(errorMessage)
            }

            override fun onAdReceived(p0: POBBannerView) {
                AppLogger.logDebugWithTag(tag, "onAdReceived $location")
                // Places p0, the view that fired the callback, and only then tells the caller, so
                // onSuccess runs after the view is in the layout.
                reportLoadedBanner(tag, mLayout, p0, _activity, location)
                bannerAdCallback?.onSuccess()
            }
        })

    }

    /**
     * Known PubMatic codes map to names, and any other code keeps its number: 42 becomes
     * "ERROR_CODE_42".
     */
    fun getPubmaticErrorName(error: POBError): String {
        return when (error.getErrorCode()) {
            1006 -> "ERROR_CODE_INTERNAL_ERROR"
            1001 -> "ERROR_CODE_INVALID_REQUEST"
            1003 -> "ERROR_CODE_NETWORK_ERROR"
            1002 -> "ERROR_CODE_NO_FILL"
            else -> "ERROR_CODE_${error.getErrorCode()}"
        }
    }
    /**
     * Unlike getPubmaticErrorName, an unmatched Google code loses its number and becomes
     * "ERROR_CODE_UNKNOWN".
     */
    fun getErrorCodeName(errorCode: Int): String {
        return when (errorCode) {
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> "ERROR_CODE_INTERNAL_ERROR"
            AdRequest.ERROR_CODE_INVALID_REQUEST -> "ERROR_CODE_INVALID_REQUEST"
            AdRequest.ERROR_CODE_NETWORK_ERROR -> "ERROR_CODE_NETWORK_ERROR"
            AdRequest.ERROR_CODE_NO_FILL -> "ERROR_CODE_NO_FILL"
            else -> "ERROR_CODE_UNKNOWN"
        }
    }
}
