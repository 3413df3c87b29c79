/*
 * Shows news for the selected cities as swipeable pages with matching tabs. The city list is read
 * from the same preference key the host activity uses. A ViewPager2 is backed by CityPagerAdapter,
 * which creates one LocalNewsFragment per page and passes its cities under "selectedList". With
 * more than one city, page 0 is an "All" page covering every city and each later page covers one
 * city. Tabs are added in the same order so that a tab index equals a page index. Two listeners
 * keep the pager and the tabs in sync.
 */
package com.ralvotor.whitelabel.localNews

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.disha.thedishaapp.R
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.helper.RwPref

class LocationNewsFragment : Fragment() {

    /**
     * Kept across onCreateView calls, so the view inflated first is returned again for as long as
     * this fragment instance exists.
     */
    private var rootView: View? = null
    private var hostActivity: FragmentActivity? = activity

    private var selectedCities: ArrayList<CityDetailsModel> = ArrayList()

    private class CityPagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val cities: ArrayList<CityDetailsModel>
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        // Examples: 1 city gives 1 page; 3 cities give 4 pages (All plus 3); 0 cities give 1 page.
        override fun getItemCount(): Int {
            // If only one city is selected, show only that city (no "All" tab)
            // If multiple cities are selected, include "All" tab
            return if (cities.size == 1) cities.size else cities.size + 1
        }

        // Every page is a LocalNewsFragment whose "selectedList" argument holds either the full
        // list or a single city.
        override fun createFragment(position: Int): Fragment {
            val fragment = LocalNewsFragment()
            val bundle = Bundle()

            // If only one city is selected, show only that city's news
            if (cities.size == 1) {
                bundle.putParcelableArrayList("selectedList", cities)
            } else {
                // If multiple cities are selected, show "All" for position 0
                if (position == 0) {
                    bundle.putParcelableArrayList("selectedList", cities)
                } else {
                    // For other positions, show specific city
                    val selected_cities = ArrayList<CityDetailsModel>()
                    // The offset of one accounts for the All page at 0. For example, with 3
                    // cities, position 2 shows cities[1].
                    selected_cities.add(cities[position - 1])
                    bundle.putParcelableArrayList("selectedList", selected_cities)
                }
            }

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Same key and format as the activity's reader, so both see the same selection. Empty storage
     * yields an empty list.
     */
    private fun loadSelectedCities(): ArrayList<CityDetailsModel> {
        val rwPref = RwPref.getInstance(requireActivity(), "AppConfig")
        if (!TextUtils.isEmpty(rwPref.getString("selectedLocation" + Helper.getDeviceLanguage(), ""))) {
            val gson = Gson()
            return gson.fromJson(rwPref.getString("selectedLocation" + Helper.getDeviceLanguage(), ""),
                    object : TypeToken<ArrayList<CityDetailsModel?>?>() {}.type)
        } else
            return ArrayList()
    }

    /**
     * Applies four colours from the menu config to the tab bar. A malformed colour string throws
     * and is caught, leaving any colours not yet set at their defaults.
     */
    private fun applyTabColors() {
        try {
            val menuConfig = AppConfiguration.getInstance(hostActivity).design.menuConfig
            view!!.findViewById<TabLayout>(R.id.tabs)!!.setBackgroundColor(Color.parseColor(menuConfig.colorForHorizontalMenu))
            view!!.findViewById<TabLayout>(R.id.tabs)!!.setSelectedTabIndicatorColor(Color.parseColor(menuConfig.colorForHorizontalDrawerSelector))
            view!!.findViewById<TabLayout>(R.id.tabs)!!.setTabTextColors(Color.parseColor(menuConfig.horizontalMenuTextColor),
                    Color.parseColor(menuConfig.horizontalMenuSelectedTextColor))
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * Needs the view to exist, so it is only called from onViewCreated. The "All" tab is added
     * before the city tabs to match the adapter's page order.
     */
    fun setupViewPager() {

        // Load cities from SharedPreferences
        selectedCities = loadSelectedCities()
        val adapter: CityPagerAdapter = CityPagerAdapter(getChildFragmentManager(), getLifecycle(), selectedCities)

        view!!.findViewById<ViewPager2>(R.id.locationNewsPager)!!.adapter = adapter

        // Handle tabs visibility based on number of selected cities
        if (selectedCities.size > 1) {
            // Multiple cities: show tabs, starting with "All"
            view!!.findViewById<TabLayout>(R.id.tabs)!!.visibility = View.VISIBLE
            // Add "All" tab only when multiple cities are selected
            view!!.findViewById<TabLayout>(R.id.tabs)!!.addTab(view!!.findViewById<TabLayout>(R.id.tabs)!!.newTab().setText("All"))
        } else {
            // Single city: hide tabs completely
            view!!.findViewById<TabLayout>(R.id.tabs)!!.visibility = View.GONE
        }

        // With a single city this tab is still added while the bar is hidden, which keeps tab 0
        // aligned with page 0.
        for (city in selectedCities) {
            view!!.findViewById<TabLayout>(R.id.tabs)!!.addTab(view!!.findViewById<TabLayout>(R.id.tabs)!!.newTab().setText(city.name))
        }


        // Swiping the pager selects the tab at the same index.
        view!!.findViewById<ViewPager2>(R.id.locationNewsPager)!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                view!!.findViewById<TabLayout>(R.id.tabs)!!.selectTab(view!!.findViewById<TabLayout>(R.id.tabs)!!.getTabAt(position))
            }
        })


        // Tapping a tab moves the pager to the same index. Only selection needs handling, so the
        // other two callbacks are left empty.
        view!!.findViewById<TabLayout>(R.id.tabs)!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                view!!.findViewById<ViewPager2>(R.id.locationNewsPager)!!.currentItem = tab!!.position

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_base_location_news, container, false)
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets up the tabs before they are coloured, since applyTabColors only recolours the bar
        // that already exists.
        setupViewPager()
        applyTabColors()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
