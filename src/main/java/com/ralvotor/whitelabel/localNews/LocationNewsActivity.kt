/*
 * Shows local news for the cities the user has picked, hosting a single LocationNewsFragment and
 * rebuilding it on resume when the stored city selection has changed. onCreate sets the layout,
 * styles the toolbar and logs an analytics event. onResume reads the selection from preferences
 * and compares it with cityList, which holds the selection the current fragment was built for. The
 * Edit menu item opens the location filter, forwarding coordinates from the intent when they are
 * flagged as available.
 */
package com.ralvotor.whitelabel.localNews

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.disha.thedishaapp.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.helper.RwPref
import com.joanzapata.android.iconify.IconDrawable
import com.joanzapata.android.iconify.Iconify

class LocationNewsActivity : BaseActivity() {
    /**
     * Selection the attached fragment was last built from; onResume compares against it and only
     * replaces the fragment when it differs.
     */
    private var cityList: ArrayList<CityDetailsModel> = ArrayList()

    /**
     * Reads the JSON list stored under "selectedLocation" plus the device language in the
     * "AppConfig" preferences, which is the same key LocationNewsFragment reads. A missing or
     * empty value yields an empty list.
     */
    private fun loadSelectedCities():ArrayList<CityDetailsModel> {
        val rwPref = RwPref.getInstance(this, "AppConfig")
        if (!TextUtils.isEmpty(rwPref.getString("selectedLocation" + Helper.getDeviceLanguage(), ""))) {
            val gson = Gson()
            return gson.fromJson(rwPref.getString("selectedLocation" + Helper.getDeviceLanguage(), ""),
                    object : TypeToken<ArrayList<CityDetailsModel>>() {}.type)
        }else
            return ArrayList()
    }

    /**
     * Takes the title from the locationNews feature config, then recolours the whole title with a
     * span. Dark mode uses the toolbar title colour resource; otherwise it uses the configured
     * category label hex colour.
     */
    fun setupToolbar() {
        val featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig
        val localNewsConfig = featuresConfig.locationNews
        val locationDefTitle: String = localNewsConfig.title
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
         Helper. applyToolbarColor(this)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(locationDefTitle)
        // Reads the title back as a CharSequence so it can be wrapped in a span and set again
        // below.
        val title = supportActionBar!!.title
        val spannableString = SpannableString(title)
        if (Helper.getInstance().isDarkModeEnabled(this)) {
            val foregroundColorSpan = ForegroundColorSpan(resources.getColor(R.color.toolbar_title_text_color))
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            val titleColor = Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor)
            val foregroundColorSpan = ForegroundColorSpan(titleColor)
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        supportActionBar!!.setTitle(spannableString)
    }

    fun init() {
        setupToolbar()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Runs on every onCreate, so recreating the activity logs the event again.
        Analytics.getInstance(this).trackEvent("tapped", "Local_news_tapped")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_news)
        init()
    }

    /**
     * Adds an Edit action with id 2 and an icon tinted from config, or from a resource colour in
     * dark mode. If the configured colour string fails to parse, the exception is caught before
     * menu.add runs, so no Edit item appears.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            val tintColor = Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor)
            val edit_icon = if ((Helper.getInstance().isDarkModeEnabled(this))) resources.getColor(R.color.toolbar_icon_color) else tintColor
            val editicon = IconDrawable(this@LocationNewsActivity, Iconify.IconValue.fa_edit)
            editicon.color(edit_icon)
            editicon.actionBarSize()
            // Item id 2 is the value onOptionsItemSelected checks for.
            val item = menu.add(0, 2, 0, "Edit")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            item.icon = editicon

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onCreateOptionsMenu(menu)
    }

    @SuppressLint("ResourceType")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == 2) {
            // The isLatLongAvail extra decides whether the caller's lat/long extras are passed to
            // the filter or replaced by empty strings with the flag false.
            if (intent.getBooleanExtra("isLatLongAvail", false)) {
                Helper.openLocationFilter(this@LocationNewsActivity, true, intent.getStringExtra("lat")
                        .toString(), intent.getStringExtra("long").toString(), false)
            } else {
                Helper.openLocationFilter(this@LocationNewsActivity, false, "", "", false)
            }
        }


        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The tag lookup tells a first resume, when no fragment exists yet and one is always
        // attached, apart from a later resume, when the selection is compared first.
        val fragment = supportFragmentManager.findFragmentByTag("LocationNewsFragment")
        if (fragment != null) {
            val updatedCityList = loadSelectedCities()
            var hasNewData = false
            // Example: cityList [A,B] and stored [B,A] means every name is found, so the method
            // returns early. Stored [A,C] means C is not found and the loop breaks, so the
            // fragment is rebuilt. An empty stored list skips the loop, leaving hasNewData false,
            // so the fragment is always rebuilt.
            for (i in updatedCityList.indices){
                // Every stored city has to be found again in the current list
                hasNewData = false
                for (j in cityList.indices) {
                    if (updatedCityList[i].name == cityList[j].name) {
                        hasNewData = true
                    }
                }
                if (!hasNewData){
                    break
                }
            }
            // The size check catches the case where the stored names are a subset. For example,
            // cityList [A,B] and stored [A] finds A but the sizes differ, so the fragment is
            // rebuilt.
            if (hasNewData && updatedCityList.size == cityList.size) {
                return
            }
            cityList = updatedCityList
            // A new fragment instance re-reads the preferences itself and rebuilds its tabs.
            // Reusing the same tag lets the next onResume find it.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_frame_for_bottom_view, LocationNewsFragment(), "LocationNewsFragment").commit()

        } else {
            cityList = loadSelectedCities()
            supportFragmentManager.beginTransaction().replace(R.id.fragment_frame_for_bottom_view, LocationNewsFragment(), "LocationNewsFragment").commit()
        }
    }
}
