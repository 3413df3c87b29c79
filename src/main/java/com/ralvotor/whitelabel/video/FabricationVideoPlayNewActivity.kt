package com.ralvotor.whitelabel.video

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.entity.FabricationModel


import java.util.ArrayList

class FabricationVideoPlayNewActivity : AppCompatActivity() {

    lateinit var fabricationVideosList: ArrayList<FabricationModel>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fabrication_video_play_new)

        // Initialised first so the lateinit property is set even when there is no intent.
        fabricationVideosList = ArrayList()

        if (intent != null) {
            // Callers must put a parcelable list under "videos"; if it is missing, the !! throws
            // NullPointerException.
            fabricationVideosList = intent.getParcelableArrayListExtra("videos")!!
        }

        val manager: FragmentManager = supportFragmentManager
        val adapter = FabricationPagerAdapter(manager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fabricationVideosList)

        // Fails fast if the layout has no fabrication_view_pager.
        val fabrication_view_pager = findViewById<ViewPager>(R.id.fabrication_view_pager)!!
        fabrication_view_pager.adapter = adapter
        fabrication_view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }
        })

    }
}
