/*
 * Supplies one IntroFragment per image URL to the tour's ViewPager. It keeps at most two recently
 * used fragments in an LruCache keyed by position so that getItem can reuse them.
 */
package com.ralvotor.whitelabel.mvp.intro

import android.content.Context
import android.view.ViewGroup

import androidx.collection.LruCache
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

internal class IntroPagerAdapter(
    context: Context,
    val images: ArrayList<String>,
    fragmentManager: FragmentManager
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val fragmentCache = FragmentCache(2)
    /**
     * Evicts the page first, so a later visit builds a fresh fragment, which
     * FragmentStatePagerAdapter then fills from its saved state.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        fragmentCache.remove(position)
        super.destroyItem(container, position, obj)
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun getItem(position: Int): Fragment {
        return fragmentCache[position]!!
    }

    override fun getItemPosition(obj: Any): Int {
        return super.getItemPosition(obj)
    }

    inner class FragmentCache(maxSize: Int) :
        LruCache<Int, Fragment>(maxSize) {
        protected fun createFragment(position: Int): Fragment {
            return IntroFragment.newInstance(images[position], position)
        }

        /**
         * LruCache calls this on a miss and stores the result, so fragmentCache[position] yields a
         * fragment and the !! in getItem holds.
         */
        override fun create(key: Int): Fragment? {
            return createFragment(key)
        }
    }
}
