/*
 * Pages through an appendable list of videos, one fragment per position, and can replace a page
 * with an ad container fragment. An ad is armed by setCurrentAd, showVideoAd or loadPreRoll, which
 * store the ad model and usually set the pending flag. The next getItem call that shouldShowAdAt
 * accepts builds a FireworkAdFragment and clears all ad state, so each armed ad is used once.
 * Other positions get a player bound to their video, or a not-available page when the video has no
 * file URL.
 */
package com.velsalin.fireworklibrary.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.ads2.model.AdType
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.FeatureFlags
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.model.AdModel
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworklibrary.views.BaseVideoFragment
import com.velsalin.fireworklibrary.views.FireworkAdFragment
import com.velsalin.fireworklibrary.views.FwVideoPlayerFragment
import com.velsalin.fireworklibrary.views.VideoAdFragment
import com.velsalin.fireworklibrary.views.VideoNotAvailableFragment

class VideoPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    var videos: ArrayList<VideoItem> = arrayListOf()
    private var videoAd: VideoItem? = null
    var selectedPosition = -1
    private var nativeAd: UnifiedNativeAd? = null
    private var embedInstance: EmbedInstance? = null
    private var currentAd: AdModel? = null
    private var preRollPending: Boolean = false
    private var preRollPosition: Int = 0;

    // IMA ads are shown at the pre-roll position even when no pre-roll is pending
    private fun shouldShowAdAt(position: Int): Boolean {
        if (currentAd?.adType == AdType.IMA_AD) {
            return preRollPosition == position || preRollPending
        }
        return preRollPending
    }

    fun addVideos(videos: List<VideoItem>) {
        this.videos.addAll(videos)
        notifyDataSetChanged()
    }

    fun loadPreRoll(position: Int): Boolean {
        preRollPosition = position
        // Only the first tag of the "preroll" entry is used; a missing config, entry or empty tag
        // list returns false and leaves the current ad unchanged.
        val adTag = embedInstance?.adConfig?.ads?.get("preroll")
        if (adTag != null && adTag.adTags.isNotEmpty()) {
            val ad = FwSDK.createInterstitial(adTag.adTags[0].tag)
            if (ad != null) {
                setCurrentAd(ad)
                // setCurrentAd set the pending flag and this clears it, so the loaded ad appears
                // only where the IMA rule matches preRollPosition, or after
                // setPreRollActive(true).
                setPreRollActive(false)
                return true
            }
        }
        return false
    }

    fun releaseNativeAd() {
        nativeAd?.destroy()
        nativeAd = null
        videoAd = null
    }

    fun showVideoAd(videoTag: VideoItem) {
        // Arms a video ad for the next page built; the tag is passed to the ad fragment as its ad
        // video.
        preRollPending = true
        currentAd = AdModel(AdType.VIDEO_AD)
        videoAd = videoTag
    }

    fun setPreRollActive(active: Boolean) {
        preRollPending = active
    }

    fun setEmbedInstance(embedInstance: EmbedInstance?) {
        this.embedInstance = embedInstance
    }

    fun setEnabled(value: Boolean) {

    }

    fun setCurrentAd(currentAd: AdModel) {
        preRollPending = true
        this.currentAd = currentAd
    }

    override fun getCount(): Int {
        return videos.size
    }

    override fun getItem(position: Int): Fragment {
        return if (shouldShowAdAt(position)) {
            val fireworkAdFragment = FireworkAdFragment()
            fireworkAdFragment.configure(0, position, videos[position], embedInstance, currentAd, videoAd)
            // Ad state is cleared here, so whichever position the pager builds next, possibly an
            // offscreen neighbour, receives the ad.
            preRollPending = false
            fireworkAdFragment.setRetainInstance(false)
            videoAd = null
            currentAd = null
            fireworkAdFragment
        } else {
            if (videos[position].fileUrl == null) {
                VideoNotAvailableFragment().apply {
                    retainInstance = false
                }
            } else {
                if (videos[position].fileUrl == null) {
                    VideoNotAvailableFragment().apply {
                        retainInstance = false
                    }
                } else {
                    val videoAdFragment: BaseVideoFragment<*> = if (FeatureFlags.instance.legacy)
                        VideoAdFragment() else FwVideoPlayerFragment()
                    videoAdFragment.retainInstance = false
                    // Open-auction ad videos never offer sharing, even with analytics enabled.
                    videoAdFragment.shareEnabled.set(FeatureFlags.instance.analytics &&
                            videos[position].videoType != "open_auction_ad")
                    videoAdFragment.autoPlay = FeatureFlags.instance.fullScreen
                    videoAdFragment.bind(videos[position], position, embedInstance)
                    videoAdFragment
                }
            }
        }
    }

    /**
     * POSITION_NONE forces all pages to be rebuilt on notifyDataSetChanged, which lets appended
     * videos or a newly armed ad replace existing pages.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
