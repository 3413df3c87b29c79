/*
 * Lets the user pick news cities and saves the picks in preferences under a key tied to the device
 * language. onCreate calls init, which sets up the toolbar, reads the intent extras and starts the
 * network loads, and then setupRecyclerViews, which restores the saved picks and attaches the
 * adapters. Volley callbacks fill three city sources: popular cities, recommended cities found by
 * latitude/longitude or by public IP, and cities grouped by state. Every tap funnels into
 * onCitySelected, which edits the shared selectedCities list and then calls updateSelectionUi to
 * push that list to each adapter. Done writes the list back and leaves the screen.
 */
package com.ralvotor.whitelabel.localNews

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.disha.thedishaapp.R
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.joanzapata.android.iconify.IconDrawable
import com.joanzapata.android.iconify.Iconify
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.entity.StateDetailsModel
import com.ralvotor.whitelabel.localNews.cities.CityListAdapter
import com.ralvotor.whitelabel.localNews.cities.PopularCityAdapter
import com.ralvotor.whitelabel.localNews.cities.StateExpandableAdapter
import com.ralvotor.whitelabel.other.Textviews.TitleTextView
import com.ralvotor.whitelabel.other.helper.Analytics
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.helper.RwPref
import com.ralvotor.whitelabel.other.utilities.NoScrollExListView

import com.disha.thedishaapp.R.id as ViewIds
import app.core.network.ApiClient

import org.json.JSONObject

class LocationFilterActivity : BaseActivity(), CityListAdapter.CityClickListener,
    PopularCityAdapter.PopularCityClickListener {
    private lateinit var prefs: RwPref
    /**
     * The adapters are created with empty lists so they can be attached before any response
     * arrives; the responses later fill them with cities, and updateSelectionUi passes them the
     * current selection.
     */
    private var recommendedCitiesAdapter = CityListAdapter(ArrayList())
    private var popularCitiesIconAdapter = PopularCityAdapter(ArrayList())
    private var popularCitiesTextAdapter = CityListAdapter(ArrayList())
    private var selectedCitiesAdapter = CityListAdapter(ArrayList())
    private lateinit var appBar: AppBarLayout
    /**
     * Stays null until the states response arrives, which is why updateSelectionUi reaches it
     * through a null-safe call.
     */
    private var allCitiesAdapter: StateExpandableAdapter? = null
    /**
     * The one list every view reads from; onCitySelected inserts new picks at index 0, so the most
     * recent pick comes first.
     */
    private var selectedCities = ArrayList<CityDetailsModel>()
    /**
     * Set from intent extras in setupToolbar; latitude and longitude are only read when hasLatLong
     * is true, and ipAddress only when it is false.
     */
    private var hasLatLong = false
    private var latitude = ""
    private var longitude = ""
    private var ipAddress = ""
    /**
     * When true, Done opens location news and finishes this screen; when false, both Done and Up
     * just go back.
     */
    private var fromSource = true
    /**
     * Default used only until setupToolbar replaces it with the configured limit.
     */
    private var selectionLimit = 4


    companion object {
        /**
         * Used for the recommended-cities request, so a failed request is ignored and the
         * recommended list stays as it was.
         */
        private object EmptyErrorListener : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {

            }
        }
    }

    /**
     * Holds the activity so the nested click listener can reach its views and onCitySelected.
     */
    private class CitiesResponseListener(private val activity: LocationFilterActivity) :
        Response.Listener<JSONObject> {
        override fun onResponse(response: JSONObject?) {
            if (response != null) {
                // The spinner is swapped for the content on any non-null response, even when its
                // status is false and no lists get filled.
                activity.findViewById<ProgressBar>(ViewIds.prgressBar)!!.visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(ViewIds.llView)!!.visibility =
                    View.VISIBLE
                // Both the popular and state lists are read only when status is true and data is a
                // JSON object.
                if (response.optBoolean("status") && response.optJSONObject("data") != null) {
                    val popularCitiesArray =
                        response.getJSONObject("data").optJSONArray("popular_cities")
                    if (popularCitiesArray != null) {
                        val popularCitiesList = Gson().fromJson<ArrayList<CityDetailsModel>>(
                            popularCitiesArray.toString(),
                            object : TypeToken<ArrayList<CityDetailsModel>>() {}.type
                        )
                        // Only the first city's icon decides the display: with no icon, the whole
                        // list goes to the text adapter in a horizontal row, replacing the
                        // 5-column icon grid on the same RecyclerView.
                        if (popularCitiesList.size > 0) {
                            val city = popularCitiesList[0]
                            // Cities without icons are shown as a horizontal text list
                            if (TextUtils.isEmpty(city.icon)) {
                                activity.popularCitiesTextAdapter.setRecommendedCities(
                                    popularCitiesList
                                )
                                activity.findViewById<RecyclerView>(ViewIds.recyPopularCities)!!.layoutManager =
                                    LinearLayoutManager(
                                        activity,
                                        RecyclerView.HORIZONTAL,
                                        false
                                    )
                                activity.popularCitiesTextAdapter.setListener(activity)
                                activity.findViewById<RecyclerView>(ViewIds.recyPopularCities)!!.adapter =
                                    activity.popularCitiesTextAdapter
                            } else {
                                activity.popularCitiesIconAdapter.setPopularCities(popularCitiesList)
                            }
                        } else {
                            // An empty list still reaches the icon adapter, so any earlier popular
                            // cities are replaced by nothing.
                            activity.popularCitiesIconAdapter.setPopularCities(popularCitiesList)
                        }

                    }
                    val stateArray = response.getJSONObject("data").optJSONArray("states")
                    if (stateArray != null) {
                        val statesList = Gson().fromJson<ArrayList<StateDetailsModel>>(
                            stateArray.toString(),
                            object : TypeToken<ArrayList<StateDetailsModel>>() {}.type
                        )
                        // A new adapter is built for each response, and the click listener below
                        // captures the same statesList, so the group and child indexes stay
                        // aligned with the adapter.
                        activity.allCitiesAdapter = StateExpandableAdapter(activity, statesList)
                        activity.findViewById<NoScrollExListView>(ViewIds.expandableAllCities)!!.setAdapter(
                            activity.allCitiesAdapter
                        )

                        // Passes the restored selection to the new adapter so saved cities show as
                        // selected as soon as the states appear.
                        activity.allCitiesAdapter!!.setSelectedCities(activity.selectedCities)

                        activity.findViewById<NoScrollExListView>(ViewIds.expandableAllCities)!!.setGroupIndicator(
                            null
                        )
                        activity.findViewById<NoScrollExListView>(ViewIds.expandableAllCities)!!.setOnChildClickListener(
                            StateCityClickListener(statesList, this, response)
                        )
                    }
                }
            }

        }

        private class StateCityClickListener(
            private val list: ArrayList<StateDetailsModel>,
            private val citiesListener: CitiesResponseListener,
            private val response: JSONObject
        ) : ExpandableListView.OnChildClickListener {
            override fun onChildClick(
                parent: ExpandableListView?,
                v: View?,
                groupPosition: Int,
                childPosition: Int,
                id: Long
            ): Boolean {
                // groupPosition indexes the state and childPosition indexes that state's cities,
                // matching the order of the adapter built from this list.
                val stateDetailsModel = list[groupPosition]
                val city = stateDetailsModel.cities[childPosition]
                // Mode 1 toggles the city: a second tap on a selected city removes it.
                citiesListener.activity.onCitySelected(city, 1)
                // Returning false leaves the click unconsumed, so the list can still run its
                // default handling.
                return false
            }

        }
    }

    private fun loadPopularCities() {
        // The website key is appended directly to the listing URL.
        val getPopularCitiesUrl =
            AppConfiguration.GET_POPULAR_CITIES_LISTING + AppConfiguration.getInstance(this@LocationFilterActivity).websiteKey
        val responseListener = CitiesResponseListener(this@LocationFilterActivity)
        val errorListener = object : Response.ErrorListener {
            override fun onErrorResponse(error: VolleyError?) {
                // A failure hides the spinner and shows the no-internet view; the content layout
                // stays hidden.
                findViewById<ProgressBar>(ViewIds.prgressBar)!!.visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.rlNoInternet)!!.visibility = View.VISIBLE
            }
        }
        // The content stays hidden until the response listener reveals it.
        findViewById<ProgressBar>(ViewIds.prgressBar)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.llView)!!.visibility = View.GONE
        ApiClient.getInstance(applicationContext)
            .get(getPopularCitiesUrl, responseListener, errorListener, false, false)
    }

    private fun loadRecommendedCities() {
        val RECOMMENDED_CITY_URL: String
        // Coordinates are used first, then the fetched IP; when neither is available, the
        // recommended row and its title are hidden.
        if (hasLatLong) {
            RECOMMENDED_CITY_URL = AppConfiguration.GET_CITIES_LISTING_BY_LAT_LONG + latitude +
                    "/long/" + longitude + "/token/" + AppConfiguration.getInstance(this@LocationFilterActivity).websiteKey
        } else if (!TextUtils.isEmpty(ipAddress)) {
            RECOMMENDED_CITY_URL =
                AppConfiguration.GET_CITIES_LISTING_BY_IP_ADDRESS + ipAddress.trim()
        } else {
            findViewById<RecyclerView>(ViewIds.recyRecommendedNews)!!.visibility = View.GONE
            findViewById<TitleTextView>(ViewIds.tvPopularPlace)!!.visibility = View.GONE
            return
        }
        val responseListener = object : Response.Listener<JSONObject> {
            override fun onResponse(response: JSONObject?) {
                if (response != null) {
                    val status = response.optBoolean("status")
                    // Here data must be a JSON array of cities, unlike the popular-cities
                    // response, where it is an object.
                    if (status && response.optJSONArray("data") != null) {
                        val recommendedCities = response.getJSONArray("data")
                        val recommendedCitiesList = Gson().fromJson<ArrayList<CityDetailsModel>>(
                            recommendedCities.toString(),
                            object : TypeToken<ArrayList<CityDetailsModel>>() {}.type
                        )
                        recommendedCitiesAdapter.setRecommendedCities(recommendedCitiesList)
                    }
                }
            }

        }
        // Logs the full URL, including the website key or IP address.
        Log.d("getRecommendedCities: ", RECOMMENDED_CITY_URL)
        ApiClient.getInstance(applicationContext)
            .get(RECOMMENDED_CITY_URL, responseListener, EmptyErrorListener, false, false)
    }

    private fun loadSavedCities(): ArrayList<CityDetailsModel> {
        // The key ends in the device language, so each language keeps its own saved list; an empty
        // string means nothing was saved.
        return if (!TextUtils.isEmpty(prefs.getString("selectedLocation" + Helper.getDeviceLanguage(), ""))) {
            val gson = Gson()
            gson.fromJson(
                prefs.getString("selectedLocation" + Helper.getDeviceLanguage(), ""),
                object : TypeToken<ArrayList<CityDetailsModel>>() {}.type
            )
        } else {
            ArrayList()
        }
    }

    override fun onPopularCityClicked(city: CityDetailsModel?) {
        // Popular-city taps use toggle mode 1; a null city throws here.
        onCitySelected(city!!, 1)
    }

    /**
     * @param isDone True if Done menu item is selected
     */
    private fun exitActivity(isDone: Boolean) {
        // Only a Done press coming from the source flow opens location news; every other case goes
        // back.
        if (fromSource) {
            if (isDone) {
                Helper.openLocationNews(this, null)
                finish()
            } else {
                onBackPressed()
            }
        } else {
            onBackPressed()
        }
    }

    fun init() {
        setupToolbar()
        loadPopularCities()
        // hasLatLong has already been read from the intent by setupToolbar; without coordinates,
        // recommendations load later from the IP thread.
        if (hasLatLong) loadRecommendedCities()
    }

    fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        Helper.applyToolbarColor(this)
        appBar = findViewById<AppBarLayout>(R.id.appBar)!!
        // Overwrites the default limit of 4 with the configured one, before any selection can
        // happen.
        selectionLimit =
            AppConfiguration.getInstance().platFormConfig.featuresConfig.locationNews.selLimit
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = "Select"
        var title = supportActionBar!!.title
        var spannable: Spannable = SpannableString(title)
        // In dark mode the title color comes from a resource; otherwise it comes from the
        // configured label color string, which must be parseable by Color.parseColor.
        if (Helper.getInstance().isDarkModeEnabled(this)) {
            spannable!!.setSpan(
                resources.getColor(R.color.toolbar_title_text_color)
                    ?.let { ForegroundColorSpan(it) },
                0,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

        } else {
            spannable!!.setSpan(
                Color.parseColor(
                    AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor
                ).let { ForegroundColorSpan(it) },
                0,
                spannable.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

        }

        title = spannable
        supportActionBar!!.title = title
        val toolbarConfig = AppConfiguration.getInstance(this).design.toolbarConfig
        if (toolbarConfig != null) {
            appBar.setBackgroundColor(Color.parseColor(toolbarConfig.toolbarColor))
        }
        // prefs is assigned here, so setupToolbar must run before setupRecyclerViews calls
        // loadSavedCities.
        prefs = RwPref.getInstance(this@LocationFilterActivity, "AppConfig")
        // Both extras default to false, so without "src" the Done button just goes back.
        hasLatLong = intent.getBooleanExtra("isLatLongAvail", false)
        fromSource = intent.getBooleanExtra("src", false)
        if (hasLatLong) {
            latitude = java.lang.String.valueOf(intent.getStringExtra("lat"))
            longitude = java.lang.String.valueOf(intent.getStringExtra("long"))
        } else {
            // The public IP is fetched off the main thread; loadRecommendedCities runs once it
            // has arrived.
            Thread {
                val ip =
                    Helper.fetchUrlContent(AppConfiguration.getInstance().platFormConfig.featuresConfig.locationNews.ipUrl)
                runOnUiThread {
                    ipAddress = ip
                    // The check skips the request if the screen has closed while the IP was being
                    // fetched.
                    if (!isFinishing && !isDestroyed) loadRecommendedCities()
                }
            }.start()
        }
        Analytics.getInstance(this).trackEvent("citySelOpen", "Local_news_citySelOpen")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_filter)
        // Order matters: init sets prefs and the intent flags that setupRecyclerViews and the
        // loaders depend on.
        init()
        setupRecyclerViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            // An unparsable color string throws into the catch below, and the menu then has no
            // Done item.
            var color: Int =
                Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor)
            if (Helper.getInstance().isDarkModeEnabled(this)) {
                color = getResources().getColor(R.color.toolbar_icon_color)
            }
            val d = IconDrawable(this, Iconify.IconValue.fa_check)
            d.color(color)
            d.actionBarSize()
            // The id Menu.FIRST + 1 is what onOptionsItemSelected matches to call onDoneClicked.
            val item = menu.add(0, Menu.FIRST + 1, 0, "Done")
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            item.icon = d
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return super.onCreateOptionsMenu(menu)
    }

    private fun updateSelectionUi() {
        // The selected-cities strip is shown only while at least one city is picked.
        if (selectedCities.size > 0) {
            findViewById<LinearLayout>(ViewIds.llSelectedView)!!.visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(ViewIds.llSelectedView)!!.visibility = View.GONE
        }
        selectedCitiesAdapter.setRecommendedCities(selectedCities)
        recommendedCitiesAdapter.setSelectedCities(selectedCities)
        popularCitiesTextAdapter.setSelectedCities(selectedCities)
        // Each adapter receives the same list object, so later changes to selectedCities are seen
        // by all of them through this call.
        allCitiesAdapter?.setSelectedCities(selectedCities)
    }

    private fun setupRecyclerViews() {
        selectedCities = loadSavedCities()
        val layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.recyRecommendedNews)!!.layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.recyRecommendedNews)!!.adapter = recommendedCitiesAdapter
        recommendedCitiesAdapter.setListener(this)

        // Default layout for popular cities; a response whose first city has no icon swaps it for
        // a horizontal list.
        findViewById<RecyclerView>(ViewIds.recyPopularCities)!!.layoutManager =
            GridLayoutManager(this, 5)
        popularCitiesIconAdapter.setListener(this)
        findViewById<RecyclerView>(ViewIds.recyPopularCities)!!.adapter = popularCitiesIconAdapter
        val layoutManager1 = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(ViewIds.recySelected)!!.layoutManager = layoutManager1
        // The selected strip uses mode 2, so a tap there reaches onCitySelected's remove-only
        // branch.
        selectedCitiesAdapter.setSelectionMode(2)
        selectedCitiesAdapter.setListener(this)
        findViewById<RecyclerView>(ViewIds.recySelected)!!.adapter = selectedCitiesAdapter
        updateSelectionUi()
    }


    @SuppressLint("ResourceType")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                exitActivity(false)
            }
            Menu.FIRST + 1 -> {
                onDoneClicked()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onDoneClicked() {
        // Done is refused with a toast while nothing is selected, so an empty list is never saved
        // through this path.
        if (selectedCities.size > 0) {
            saveSelectedCities()
            exitActivity(true)
        } else
            Helper.showToastMessage(
                this,
                getString(R.string.please_select_atleast_one_city)
            )
    }

    override fun onCitySelected(city: CityDetailsModel, mode: Int) {
        // Mode 1 toggles the city; any other mode only removes it.
        if (mode == 1) {
            var found = false
            for (i in selectedCities.indices) {
                // Cities are matched by name alone, so two cities with the same name count as one.
                if (city.name.equals(selectedCities[i].name)) {
                    selectedCities.removeAt(i)
                    found = true
                    break
                }
            }
            if (!found) {
                // With limit 4 and 3 picks, a new city goes to the front; with 4 picks, the toast
                // below is shown and nothing changes.
                if ((selectedCities.size) < selectionLimit) {
                    selectedCities.add(0, city)
                } else {
                    // With a limit of 1, a new pick replaces the current one instead of being
                    // refused.
                    if (selectionLimit == 1) {
                        selectedCities.clear()
                        selectedCities.add(city)
                    } else
                        Helper.showToastMessage(
                            this,
                            getString(R.string.select_upto_cities) + " " + selectionLimit + " cities"
                        )
                }
            }
        } else {
            // Removes only the first city with a matching name; if no name matches, the list is
            // unchanged.
            for (i in selectedCities.indices) {
                if (city.name.equals(selectedCities[i].name)) {
                    selectedCities.removeAt(i)
                    break
                }
            }

        }
        updateSelectionUi()

    }

    /**
     * Save selected cities
     */
    private fun saveSelectedCities() {
        // A non-empty list is stored as JSON; an empty list stores "", which loadSavedCities reads
        // back as no selection.
        if (selectedCities.size != 0)
        {
            prefs.putString(
                "selectedLocation" + Helper.getDeviceLanguage(),
                Gson().toJson(selectedCities)
            )
        }

        else
            prefs.putString("selectedLocation" + Helper.getDeviceLanguage(), "")
    }
}
