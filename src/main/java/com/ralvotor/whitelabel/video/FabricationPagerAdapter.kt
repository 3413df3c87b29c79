package com.ralvotor.whitelabel.video

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.ralvotor.whitelabel.entity.FabricationModel

import java.util.ArrayList

/**
 * Pager adapter for fabrication videos
 */
class FabricationPagerAdapter(fragmentManager: FragmentManager, behavior: Int, private val fabricationVideosList: ArrayList<FabricationModel>) : FragmentStatePagerAdapter(fragmentManager, behavior) {

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getCount(): Int {
        return fabricationVideosList.size
    }

    /**
     * Called only when the pager needs a new fragment for a page; the position and model travel
     * through the fragment's arguments.
     */
    override fun getItem(position: Int): Fragment {
        val item = fabricationVideosList[position]
        return FabricationVideoFragment.Factory.newInstance(position, item)
    }


}
