/*
 * Supplies the fragments for one feed item's two-page pager, where page 0 is an ad and page 1 is
 * the video itself; setPageCount(1) reduces it to the player alone. The type of the ad model picks
 * the ad page. IMA ads get an IMA view that also locks swiping in the container, video ads get a
 * player bound to the ad video, and every other type, null included, gets a native image fragment.
 */
package com.velsalin.fireworklibrary.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.ads2.model.AdType
import com.velsalin.fireworklibrary.EmbedInstance
import com.velsalin.fireworklibrary.FeatureFlags
import com.velsalin.fireworklibrary.FwSDK
import com.velsalin.fireworklibrary.model.AdModel
import com.velsalin.fireworklibrary.model.VideoItem
import com.velsalin.fireworklibrary.views.AdmobNativeFragment
import com.velsalin.fireworklibrary.views.BaseVideoFragment
import com.velsalin.fireworklibrary.views.FireworkAdFragment
import com.velsalin.fireworklibrary.views.FwVideoPlayerFragment
import com.velsalin.fireworklibrary.views.ImaViewFragment
import com.velsalin.fireworklibrary.views.VideoAdFragment

class AdPagerAdapter(
        private val containerFragment: FireworkAdFragment,
        private val skipListener: ImaViewFragment.SkipImaListener,
        private val startPosition: Int,
        val video: VideoItem,
        val adListener: EmbedInstance?,
        adModel: AdModel?,
        private val adVideo: VideoItem?,
        fm: FragmentManager
) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Read once at construction, so later changes to the ad model do not affect which ad page is
     * built.
     */
    private var adType = adModel?.adType
    private var pageCount = 2
    private var currentVideo: VideoItem? = null

    private fun createImageFragment(): AdmobNativeFragment {
        val imageFragment = AdmobNativeFragment(adType, video.id)
        imageFragment.retainInstance = false
        return imageFragment
    }

    private fun createVideoFragment(): ImaViewFragment {
        val imaViewFragment = ImaViewFragment()
        // The IMA video comes from the SDK's current ad, not the constructor; if there is none,
        // the fragment is created without a video.
        currentVideo = FwSDK.getCurrentAd()
        currentVideo?.let {
            imaViewFragment.setVideo(it, video.id, adListener)
        }
        imaViewFragment.retainInstance = false
        imaViewFragment.setSkipImaListener(skipListener)
        // Building the IMA page locks the container's swiping as a side effect, so the user cannot
        // page past the ad.
        containerFragment.disableSwipe()
        return imaViewFragment
    }

    private fun createAdFragment(video: VideoItem?): Fragment {
        val adFragment: BaseVideoFragment<*> = if (FeatureFlags.instance.legacy)
            VideoAdFragment() else FwVideoPlayerFragment()
        adFragment.retainInstance = false
        // Sharing is always off on the ad page, while the player page follows the analytics flag.
        adFragment.shareEnabled.set(false)
        adFragment.autoPlay = FeatureFlags.instance.fullScreen
        video?.let { videoTag ->
            adFragment.bind(videoTag, startPosition, adListener)
        }
        return adFragment
    }

    private fun createPlayerFragment(): Fragment {
        val adFragment: BaseVideoFragment<*> = if (FeatureFlags.instance.legacy)
            VideoAdFragment() else FwVideoPlayerFragment()
        adFragment.retainInstance = false
        adFragment.shareEnabled.set(FeatureFlags.instance.analytics)
        adFragment.autoPlay = FeatureFlags.instance.fullScreen
        adFragment.bind(video, startPosition, adListener)
        return adFragment
    }

    /**
     * Takes effect only when the pager next asks for getCount, so callers must notify the adapter
     * for pages to be rebuilt.
     */
    fun setPageCount(pageCount: Int) {
        this.pageCount = pageCount
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun getItem(position: Int): Fragment {
        return if (pageCount == 1) {
            createPlayerFragment()
        } else when (position) {
            0 -> when (adType) {
                AdType.IMA_AD -> createVideoFragment()
                AdType.VIDEO_AD -> createAdFragment(adVideo)
                else -> createImageFragment()
            }
            else -> createPlayerFragment()
        }
    }

    /**
     * POSITION_NONE makes every notifyDataSetChanged destroy and recreate all pages through
     * getItem, so a page-count change rebuilds them.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
