/*
 * Loads Google Mobile Ads banner, native and rewarded ads, and passes the results to listeners the
 * app supplies. Load callbacks store a ready native ad in nativeAd and a ready rewarded ad in
 * rewardedAd, which are shared global state. They then notify shownListener or rewardListener;
 * close and failure callbacks clear those fields again. Listeners should be set before loading.
 * loadNativeAd must have delivered an ad before populateNativeAd can fill a container, and
 * loadRewardedAd must have succeeded before showRewardedAd does anything.
 */
package app.ads2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.disha.thedishaapp.R

object AdManager {
    /**
     * Last native ad handed over by the AdLoader, and read by populateNativeAd. It stays null
     * until a load succeeds, and returns to null after clearNativeAd.
     */
    var nativeAd: UnifiedNativeAd? = null
    /**
     * Assigned only once a load has succeeded (see RewardedLoadListener), so a non-null value
     * means the ad can be shown. It is reset on load failure, on close, and by clearRewardedAd.
     */
    var rewardedAd: RewardedAd? = null

    /**
     * Only the shared banner listener calls this listener, so it reports banner events alone and
     * never native or rewarded events.
     */
    var stateListener: AdStateListener? = null
    var shownListener: ShownListener? = null
    var rewardListener: RewardListener? = null

    /**
     * One instance is attached to every banner from createBannerAd, so all banners report to the
     * same stateListener; clicks and closes are ignored.
     */
    private val bannerListener: AdListener = object : AdListener() {
        override fun onAdClicked() {
        }

        override fun onAdClosed() {
        }

        override fun onAdLoaded() {
            stateListener?.onAdLoaded()
        }

        override fun onAdOpened() {
            stateListener?.onAdOpened()
        }
    }

    /**
     * The ad is stored before the listener is told, so the listener can call populateNativeAd
     * straight away and find it.
     */
    private fun onNativeAdLoaded(nativeAdLoaded: UnifiedNativeAd) {
        nativeAd = nativeAdLoaded
        shownListener?.onNativeAdReady(app.ads2.model.AdType.NATIVE_AD)
    }


    /**
     * Passes the reward amount and type through unchanged.
     */
    private fun onRewardEarned(rewardItem: RewardItem) {
        rewardListener?.onUserEarnedReward(rewardItem.amount, rewardItem.type)
    }

    /**
     * The current native ad is released through destroy() before the reference is dropped, so a later
     * populate call does nothing.
     */
    fun clearNativeAd() {
        nativeAd?.destroy()
        nativeAd = null
    }

    /**
     * Drops only the reference. A load still in flight can set the field again when its
     * RewardedLoadListener receives onRewardedAdLoaded.
     */
    fun clearRewardedAd() {
        rewardedAd = null
    }

    /**
     * Does nothing when no rewarded ad is loaded. Show events go to the single shared
     * rewardedCallback.
     */
    fun showRewardedAd(activity: Activity) {
        rewardedAd?.show(activity, rewardedCallback)
    }

    interface AdStateListener {
        fun onAdLoaded()
        fun onAdOpened()
    }

    interface ShownListener {
        fun onNativeAdReady(adType: app.ads2.model.AdType?)
    }

    /**
     * onAdTypeChanged reports the load outcome, either REWARDED_AD or null on failure, while the
     * other callbacks follow the show lifecycle. validate has an empty default and is not called
     * here.
     */
    interface RewardListener {
        fun onAdTypeChanged(adType: app.ads2.model.AdType?)
        fun onAdDismissed()
        fun onAdShowed()
        fun onAdFailedToShow()
        fun onUserEarnedReward(count: Int, type: String)
        fun validate() {}
    }

    /**
     * The request starts as soon as the banner is built. The caller still has to add the returned
     * view to a layout, and the unit id is trimmed of surrounding whitespace.
     */
    fun createBannerAd(adUnitId: String, context: Context): AdView {
        val bannerAd = AdView(context)
        bannerAd.setAdSize(AdSize.BANNER)
        bannerAd.setAdUnitId(adUnitId.trim())
        val adRequest = AdRequest.Builder().build()
        bannerAd.loadAd(adRequest)
        bannerAd.setAdListener(bannerListener)
        return bannerAd
    }

    /**
     * A failed native load is reported as onNativeAdReady(null), so a null type means failure and
     * NATIVE_AD means success.
     */
    class NativeLoadListener : AdListener() {
        override fun onAdFailedToLoad(p0: Int) {
            super.onAdFailedToLoad(p0)
            shownListener?.onNativeAdReady(null)
        }
    }

    /**
     * Keeps the RewardedAd it was created for, so that ad is published to rewardedAd only after
     * its load completes.
     */
    class RewardedLoadListener(private val ad: RewardedAd) : RewardedAdLoadCallback() {
        override fun onRewardedAdFailedToLoad(p0: Int) {
            rewardedAd = null
            rewardListener?.onAdTypeChanged(null)
        }

        override fun onRewardedAdLoaded() {
            rewardedAd = ad
            rewardListener?.onAdTypeChanged(app.ads2.model.AdType.REWARDED_AD)
        }
    }

    class RewardedCallback : RewardedAdCallback() {

        /**
         * The listener is notified before the field is cleared. After a close, another
         * loadRewardedAd is needed before showRewardedAd does anything again.
         */
        override fun onRewardedAdClosed() {
            rewardListener?.onAdDismissed()

            rewardedAd = null
        }

        override fun onUserEarnedReward(p0: RewardItem) {
            onRewardEarned(p0)
        }

        /**
         * rewardedAd is left in place here, unlike on close.
         */
        override fun onRewardedAdFailedToShow(p0: Int) {
            rewardListener?.onAdFailedToShow()
            // Called when ad fails to show.
        }

        override fun onRewardedAdOpened() {
            rewardListener?.onAdShowed()
        }
    }

    /**
     * A single callback instance serves every show.
     */
    val rewardedCallback = RewardedCallback()

    /**
     * Video is set to start unmuted and multiple images are requested. The ad arrives
     * asynchronously through onNativeAdLoaded or NativeLoadListener.
     */
    fun loadNativeAd(context: Context, adUnitId: String) {
        val adLoader = AdLoader.Builder(context, adUnitId)
            .forUnifiedNativeAd { ad -> onNativeAdLoaded(ad) }.withAdListener(NativeLoadListener())
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setVideoOptions(VideoOptions.Builder().setStartMuted(false).build())
                    .setRequestMultipleImages(true)
                    .build()
            )
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    fun loadRewardedAd(context: Context, adUnitId: String) {
        // Each call creates a new RewardedAd. The listener holds this instance, so overlapping
        // loads each publish their own ad when they finish.
        val ad = RewardedAd(context, adUnitId)
        ad.loadAd(
            AdRequest.Builder().build(),
            RewardedLoadListener(ad)
        )
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not run on the main thread. Any
     * exception is printed and leads to a null return.
     */
    fun getAdvertisingId(context: Context): String? {
        var adInfo: AdvertisingIdClient.Info? = null
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
            // GooglePlayServices is not available entirely.
        } catch (e: GooglePlayServicesRepairableException) {
            // GooglePlayServices not available but repairable
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val advertisingId = adInfo?.getId()
        return advertisingId
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun populateNativeAd(
        adFrame: ViewGroup,
        layoutInflater: LayoutInflater
    ) {
        // Does nothing when no native ad has been loaded.
        if (nativeAd != null) {
            // Old children are removed so that inflating with attachToRoot set to true leaves a
            // single ad view in the frame; the before and after child counts are logged to check
            // this.
            adFrame.removeAllViews()
            val isAppInstall: Boolean
            val adView: UnifiedNativeAdView
            Log.v("AdLog", " before size : ${adFrame.childCount}")
            // A non-empty store from getStore() selects the app-install layout; otherwise the icon from
            // getIcon() picks between the two unified layouts.
            if (nativeAd!!.store.isNullOrEmpty()) {
                isAppInstall = false
                // Otherwise use the unified layout.
                if (nativeAd!!.icon != null) {
                    Log.v("AdLog", " 1")
                    // Inflating with attachToRoot set to true returns adFrame itself, so
                    // findViewById searches the whole frame for native_ad_view.
                    adView = layoutInflater.inflate(R.layout.fw_ad_unified, adFrame, true)
                        .findViewById<UnifiedNativeAdView>(R.id.native_ad_view)!!
                } else {
                    Log.v("AdLog", " 2")
                    adView = layoutInflater.inflate(R.layout.fw_ad_unified_no_icon, adFrame, true)
                        .findViewById<UnifiedNativeAdView>(R.id.native_ad_view)!!
                }
            } else {
                Log.v("AdLog", " 3")
                // Use the app install layout.
                isAppInstall = true
                adView = layoutInflater.inflate(R.layout.fw_native_app_install, adFrame, true)
                    .findViewById<UnifiedNativeAdView>(R.id.native_ad_view)!!
            }
            Log.v("AdLog", " after size : ${adFrame.childCount}")
            // Set the media view.
            adView.mediaView = adView.findViewById(R.id.media_view)


            //setup media view dimension ratio
            adView.mediaView?.let { mediaView ->
                nativeAd!!.mediaContent?.let { mediaContent ->
                    val aspectRatio = mediaContent.aspectRatio
                    mediaView.setMediaContent(mediaContent)
                    // The cast requires media_view's parent to be a ConstraintLayout in every
                    // layout used. For example, an aspect ratio of 1.7777 produces the string
                    // "1.7777:1", which sizes height from width.
                    val constraintLayout = mediaView.parent as ConstraintLayout
                    ConstraintSet().apply {
                        clone(constraintLayout)
                        setDimensionRatio(
                            R.id.media_view,
                            "$aspectRatio:1"
                        )
                        applyTo(constraintLayout)
                    }
                }
            }


            Log.v(
                "AdLog",
                " ${nativeAd?.headline}   ${nativeAd?.body}   ${nativeAd?.callToAction}"
            )
            // In the app-install layout ad_headline holds the headline; in the unified
            // layouts it holds the advertiser.
            if (isAppInstall) {
                // Set the app install headline.
                val headline =
                    adView.findViewById<View>(R.id.ad_headline) as TextView
                headline.text = nativeAd!!.headline
                adView.headlineView = headline
            } else {
                // Otherwise set the unified headline.
                val headline =
                    adView.findViewById<View>(R.id.ad_headline) as TextView
                headline.text = nativeAd!!.advertiser
                adView.advertiserView = headline
            }
            // In the unified layouts ad_body holds the headline text, while the body text
            // goes to long_description below.
            if (isAppInstall) {
                // The body view is only registered when the body has text, so an empty body leaves it
                // unset.
                if (!nativeAd!!.body.isNullOrEmpty()) {
                    // Set the app install body.
                    val body = adView.findViewById<View>(R.id.ad_body) as TextView
                    body.text = nativeAd!!.body
                    adView.bodyView = body
                }
            } else {
                // Otherwise set the unified headline.
                val headline =
                    adView.findViewById<View>(R.id.ad_body) as TextView
                // In the unified layouts the ad_body view is registered as the headline view,
                // matching the text placed in it.
                headline.text = nativeAd!!.headline
                adView.headlineView = headline
            }

            // findViewById may return null; the safe call then skips the text, and a null
            // callToActionView is still assigned.
            val callToAction = adView.findViewById<Button>(R.id.ad_cta)
            // Set the call to action.
            callToAction?.text = nativeAd!!.callToAction
            adView.callToActionView = callToAction
            if (!isAppInstall) {
                // "long_description" only exists in the unified layouts.
                val long_description =
                    adView.findViewById<TextView>(R.id.long_description)
                long_description?.setText(nativeAd!!.body)
                adView.bodyView = long_description
            }
            // The icon view is filled and registered only when the ad has an icon. The gray
            // background shows behind the image.
            if (nativeAd!!.icon != null) {
                val adAppIcon = adView.findViewById<ImageView>(R.id.ad_app_icon)
                adAppIcon?.let {
                    it.background = ColorDrawable(Color.LTGRAY)
                    nativeAd!!.icon?.let { adIcon ->
                        it.setImageDrawable(adIcon.drawable)
                    }

                }
                // Every asset view has to be registered before setNativeAd binds the ad, so that
                // impressions and clicks map to the right views.
                adView.iconView = adAppIcon
            }
            // Assign native ad object to the native view.
            adView.setNativeAd(nativeAd!!)
        }
    }
}
