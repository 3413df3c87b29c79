/*
 * Shows one AdMob native or rewarded ad when the SDK's now-playing stream announces this
 * fragment's placement. onViewCreated finds the ad container and subscribes to the stream.
 * onAdEvent fills the container or shows the rewarded ad, then drops the subscription, so each
 * subscription reacts to at most one matching event. onDestroyView clears the ad for its type, and
 * onDestroy disposes any subscription still open.
 */
package com.velsalin.fireworklibrary.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.ads2.AdManager
import app.ads2.model.AdType
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.ResourceIds
import com.velsalin.fireworklibrary.ResourceLayouts
import com.velsalin.fireworklibrary.model.Event
import io.reactivex.disposables.Disposable

class AdmobNativeFragment(val adType: AdType?, private val placement: String?) : Fragment() {
    var adContainer: FrameLayout? = null
    private var rootView: View? = null
    var adSubscription: Disposable? = null
        private set

    /**
     * The framework needs a no-argument constructor to recreate the fragment; with it both adType
     * and placement are null, so the when branches in onAdEvent and onDestroyView do nothing.
     */
    constructor() : this(null, null)

    private fun onAdEvent(event: Event<String>) {
        // The && short-circuits, so getContentIfNotHandled is only called for events whose content
        // equals this placement.
        if (event.peekContent() == placement && event.getContentIfNotHandled() != null) {
            when (adType) {
                // This needs the adContainer found in onViewCreated; if it is null the native ad
                // is skipped, but the subscription is still disposed below.
                AdType.NATIVE_AD -> adContainer?.let { AdManager.populateNativeAd(it, LayoutInflater.from(activity)) }
                AdType.REWARDED_AD -> activity?.let { AdManager.showRewardedAd(it) }
                else -> {}
            }
            // Disposing after the first match keeps later now-playing events from filling the
            // container again or showing the rewarded ad again.
            adSubscription?.dispose()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ResourceLayouts.fw_admob_fragment, container, false).also {
            rootView = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adSubscription?.dispose()
    }

    override fun onDestroyView() {
        adContainer?.removeAllViews()
        when (adType) {
            AdType.NATIVE_AD -> AdManager.clearNativeAd()
            AdType.REWARDED_AD -> AdManager.clearRewardedAd()
            else -> {}
        }
        rootView = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView?.let { root ->
            adContainer = root.findViewById(ResourceIds.native_ad_container)
        }
        // Subscribes again on every view creation, disposing the previous handle before replacing
        // it.
        adSubscription?.dispose()
        adSubscription = FwSDK.instance.environment.nowPlayingEvents
            .subscribe {
                onAdEvent(it)
            }
    }
}
