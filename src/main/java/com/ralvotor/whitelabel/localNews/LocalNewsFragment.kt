/*
 * Shows a paged news feed for the cities passed in the fragment arguments under "selectedList".
 * When the view is created it reads the ad settings, builds a single-category feed adapter on a
 * grid, and starts one story request per city for the current page. Every city request that
 * settles with an error or a non-null response decrements a shared counter. When the counter
 * reaches zero, the stories gathered for the round are sorted, appended to the shown list, and the
 * page advances. Scrolling near the end or tapping retry starts the next round through the same
 * path.
 */
package com.ralvotor.whitelabel.localNews

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.Response
import com.android.volley.VolleyError
import com.disha.thedishaapp.R
import com.ralvotor.whitelabel.entity.AppAdsConfig
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.BannerAdConfig
import com.ralvotor.whitelabel.entity.Category
import com.ralvotor.whitelabel.entity.CityDetailsModel
import com.ralvotor.whitelabel.entity.DataModel
import com.ralvotor.whitelabel.entity.NewsStory
import com.ralvotor.whitelabel.entity.designConfigs.AdConfig
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig
import com.ralvotor.whitelabel.mvp.FeedAdapter
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.helper.RwPref
import app.core.network.ApiClient
import org.json.JSONObject
import java.util.ArrayList
import java.util.Collections

class LocalNewsFragment : Fragment() {
    private var rootView: View? = null
    private var layoutManager: GridLayoutManager? = null
    private var topAdConfig: AdConfig? = null
    private var bannerAdConfig: BannerAdConfig? = null
    private var feedsAdsConfig: FeedsAdsConfig? = null
    private lateinit var appAdsConfig: AppAdsConfig

    /**
     * Set after a page is shown and cleared before the next round starts, so repeated scroll
     * events cannot start overlapping rounds.
     */
    private var loaded: Boolean = false

    private lateinit var activity: FragmentActivity

    private var category = Category()

    private var storyList = ArrayList<NewsStory>()

    /**
     * Holds the stories gathered for the current round from every city. It is replaced at the
     * start of each round.
     */
    private var fetchedStories = ArrayList<NewsStory>()

    private var adapter: FeedAdapter? = null

    /**
     * Post ids seen in this round. A story that matches two cities is kept once, labelled with
     * whichever city's response arrived first.
     */
    private var postIds = ArrayList<String>()
    private var dataModels = ArrayList<DataModel>()

    /**
     * A 1-based page number sent in every request of a round. Page 1 also decides whether the
     * progress and empty-state views are touched.
     */
    var page: Int = 1
    private var cityList = ArrayList<CityDetailsModel>()
    /**
     * The number of city requests in the current round that have not yet reached appendStories.
     */
    private var pendingCount: Int = 0


    /**
     * The arguments are compared in swapped order, so sorting is descending: a story whose
     * dateString is lexically greater comes first.
     */
    private object StoryDateComparator : Comparator<NewsStory> {
        override fun compare(newsStory: NewsStory, t1: NewsStory): Int {
            return t1.dateString.compareTo(newsStory.dateString)
        }
    }

    /**
     * Re-reads the cities from the arguments on every round. With an empty list it returns before
     * touching the counter or starting any request.
     */
    private fun loadCityList() {
        cityList = requireArguments().getParcelableArrayList("selectedList")!!
        if (cityList.size == 0) {
            return
        }
        // The counter must be set before any request starts, so that an early callback cannot
        // reach zero too soon.
        pendingCount = cityList.size

        fetchedStories = ArrayList()
        postIds = ArrayList()

        val networkAvailable = Helper.isNetworkAvailable(activity)
        // When offline, no request is made and loaded stays false, so only the retry button can
        // start another round.
        if (!networkAvailable) {
            val rlNoInternet: RelativeLayout = requireView().findViewById<RelativeLayout>(R.id.rlNoInternet)!!
            rlNoInternet.visibility = View.VISIBLE
            return

        }
        // Every city is requested with the same page number, so one round covers one page for all
        // cities.
        for (i in cityList.indices) {
            val cityDetailsModel = cityList[i]
            fetchStories(cityDetailsModel.name)
        }

    }

    private fun fetchStories(keyword: String) {
        if (page == 1) {
            val rlNoArticle: RelativeLayout = requireView().findViewById<RelativeLayout>(R.id.rlNoArticle)!!
            rlNoArticle.visibility = View.GONE
            val prgressBar: ProgressBar = requireView().findViewById<ProgressBar>(R.id.prgressBar)!!
            prgressBar.visibility = View.VISIBLE
        }
        // The keyword is URI-encoded because city names may contain spaces or other reserved
        // characters.
        val url =
            AppConfiguration.STORY_LIST_FROM_ENTITIES_URL + AppConfiguration.getInstance(activity).websiteKey + "/keyword/" + Uri.encode(keyword) + "/page/" + page + "/object/full"

        Log.d("getAllPosts: ", url)
        ApiClient.getInstance(activity).get(
            url,
            Response.Listener { response: JSONObject? ->
                val prgressBar: ProgressBar = rootView!!.findViewById<ProgressBar>(R.id.prgressBar)!!
                // The first response of a round hides the progress bar, even while other cities
                // are still pending.
                prgressBar.visibility = View.GONE
                if (response != null) {
                    if (response.optBoolean("status")) {
                        val rlNoInternet: RelativeLayout =
                            rootView!!.findViewById<RelativeLayout>(R.id.rlNoInternet)!!
                        rlNoInternet.visibility = View.GONE
                        val dataArr = response.optJSONArray("data")
                        if (dataArr != null && dataArr.length() > 0) {

                            for (i in 0 until dataArr.length()) {
                                val currObj = dataArr.getJSONObject(i)
                                val stry = NewsStory(currObj)
                                if (!postIds.contains(stry.postId)) {
                                    stry.categoryNameDisplay = keyword
                                    fetchedStories.add(stry)
                                    postIds.add(stry.postId)
                                }

                            }
                        }
                    }
                    // The response is counted even when the status was false or the data was
                    // empty.
                    appendStories(fetchedStories)
                }

            },
            Response.ErrorListener { error: VolleyError? ->
                val prgressBar: ProgressBar = rootView!!.findViewById<ProgressBar>(R.id.prgressBar)!!
                prgressBar.visibility = View.GONE
                // Only a failure on the first page shows the no-internet view. A failure on a
                // later page only counts down.
                if (page == 1) {
                    val rlNoInternet: RelativeLayout =
                        rootView!!.findViewById<RelativeLayout>(R.id.rlNoInternet)!!
                    rlNoInternet.visibility = View.VISIBLE
                }
                appendStories(fetchedStories)
            },
            false, false
        )

    }


    // Shows the merged stories only once every city's request has finished
    private fun appendStories(fetchedStories: ArrayList<NewsStory>) {
        // Example: with three cities the counter starts at 3, and only the third settled request
        // brings it to 0 and runs the block.
        pendingCount -= 1
        if (pendingCount == 0) {
            // An empty first page shows the no-article view. An empty later page still goes to the
            // else branch and advances the page.
            if (fetchedStories.size == 0 && page == 1) {
                val rlNoArticle: RelativeLayout = rootView!!.findViewById<RelativeLayout>(R.id.rlNoArticle)!!
                rlNoArticle.visibility = View.VISIBLE
            } else {
                loaded = true
                // Only the round's stories are sorted, so earlier pages stay above the new ones.
                Collections.sort(fetchedStories, LocalNewsFragment.StoryDateComparator)
                this.storyList.addAll(storyList.size, fetchedStories)
                page++
                val designType: String = category.designType
                val dataModel =
                    DataModel(category, storyList, designType, null)
                dataModels.add(dataModel)
                adapter!!.notifyDataSetChanged()
            }

        }
    }

    private fun setupRecycler() {
        // The type and id are fixed values for the local section; the adapter receives this same
        // category object.
        category.type = "news"
        category.categoryId = "location_section"
        val categories = ArrayList<Category>()
        categories.add(category)
        layoutManager = GridLayoutManager(
            activity,
            2,
            GridLayoutManager.VERTICAL, false
        )
        // With a span count of 2 and every item spanning 2, the grid shows one item per row.
        layoutManager!!.spanSizeLookup = FullWidthSpanLookup()


        // The anonymous subclass overrides openCategory and setLiveMode with empty bodies, so both
        // do nothing here.
        adapter = object : FeedAdapter(
            dataModels,
            false, categories, activity, true, null
        ) {
            override fun openCategory(category: Category) {

            }

            override fun setLiveMode(mode: Boolean) {

            }
        }

        adapter!!.setUnreadMode(true)
        adapter!!.setLocalMode(true)
        adapter!!.setAdContainer(requireView().findViewById<LinearLayout>(R.id.inflatedLL))

        adapter!!.markAdsLoaded()

        // Values from the feed ad config only fill slots that are still null, so configs set
        // earlier are kept.
        if (feedsAdsConfig != null) {
            if (bannerAdConfig == null) bannerAdConfig = feedsAdsConfig!!.bannerAdConfig
            if (topAdConfig == null) {
                if (feedsAdsConfig!!.programmaticAdsConfig != null &&
                    feedsAdsConfig!!.programmaticAdsConfig.topAdConfig != null
                ) {
                    topAdConfig = feedsAdsConfig!!.programmaticAdsConfig.topAdConfig
                }
            }
        }

        val recyLocalNews: RecyclerView = requireView().findViewById<RecyclerView>(R.id.recyLocalNews)!!
        recyLocalNews.layoutManager = layoutManager
        recyLocalNews.adapter = adapter

        val recyclerViewFull: RecyclerView = requireView().findViewById<RecyclerView>(R.id.recyLocalNews)!!
        recyclerViewFull.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls are checked.
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy)
                    val pastVisibleItems =
                        layoutManager!!.findLastCompletelyVisibleItemPosition()
                    // Example: itemCount 20 with last fully visible position 16 gives 20 <= 20, so
                    // the next round starts.
                    if ((layoutManager!!.itemCount <= pastVisibleItems + 4) && loaded) {

                        loaded = false
                        loadCityList()
                    }
                }
            }
        })
    }

    private class FullWidthSpanLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return 2 // Every item spans the full width
        }
    }

    /**
     * setupAds must run first so that the ad configs exist when setupRecycler builds the adapter.
     * The adapter must exist before any request, because the callbacks call adapter!!.
     */
    fun setup() {
        setupAds()
        setupRecycler()
        loadCitiesIfEmpty()
    }

    fun loadCitiesIfEmpty() {
        // Because the view is reused, a recreated view with cities already loaded skips a new
        // round.
        if (cityList.size == 0) {
            loadCityList()
        }
    }

    fun setupAds() {
        RwPref.getInstance(activity, "AppConfig")
        appAdsConfig = AppConfiguration.getInstance().platFormConfig.getAppAdsConfig()
        if (feedsAdsConfig == null) {
            // If reading the ad config throws, the error is only printed and feedsAdsConfig stays
            // null.
            try {
                if (appAdsConfig.isStatus) {
                    feedsAdsConfig = appAdsConfig.feedsAdsConfig
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val btnRetry: Button = requireView().findViewById<Button>(R.id.btnRetry)!!
        btnRetry.setOnClickListener(object : View.OnClickListener {
            // Resetting the page and both lists makes the next round rebuild the feed from the
            // first page.
            override fun onClick(view: View?) {
                page = 1
                storyList.clear()
                dataModels.clear()
                loadCityList()
            }

        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept across view recreations, so the list and its state survive.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_location_news, container, false)

        // Assigned here before setup runs, because every later method and callback uses this
        // activity.
        activity = requireActivity()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setup()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
