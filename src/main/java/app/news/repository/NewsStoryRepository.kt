/*
 * Builds a category page URL, sends an uncached GET through ApiClient and turns the answer's data
 * array into NewsStory objects. The stories LiveData belongs to the caller; storyCount and
 * loadingState belong to this class and are read through their getters. loadingState turns true
 * before the request and false on both success and error.
 */
package app.news.repository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.core.network.ApiClient
import com.android.volley.Response
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.NewsStory
import org.json.JSONObject

/**
 * Loads a category's stories page by page (POST_BY_CATEGORY) into the given LiveData: a first
 * page replaces the list, a "load more" page is appended. It also publishes the number of
 * stories loaded and whether a request is running.
 */
class NewsStoryRepository(
    private val application: Application,
    private val stories: MutableLiveData<List<NewsStory>>
) {
    private val storyCount = MutableLiveData<Int>()
    private val loadingState = MutableLiveData<Boolean>()

    fun getStoryCount(): MutableLiveData<Int> = storyCount

    fun getLoadingState(): MutableLiveData<Boolean> = loadingState

    fun loadStories(isLoadMore: Boolean, categoryGuId: String, pageNumber: Int): MutableLiveData<List<NewsStory>> {
        // Each page asks for 20 records; pageNumber is put in as given, so the caller decides the
        // numbering.
        val url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(application).websiteKey +
                "/cid/" + categoryGuId + "/page/" + pageNumber + "/record/20/object/full"
        // Setting value directly needs the main thread, so loadStories must be called from it.
        loadingState.value = true
        ApiClient.getInstance(application).get(url, Response.Listener<JSONObject> { response ->
            loadingState.value = false
            val loaded = ArrayList<NewsStory>()
            // A false or missing status, or a missing data array, counts as an empty page rather
            // than an error.
            val data = if (response != null && response.optBoolean("status")) response.optJSONArray("data") else null
            if (data != null) {
                for (i in 0 until data.length()) {
                    // Entries that are not objects are skipped instead of failing the whole page.
                    val item = data.optJSONObject(i) ?: continue
                    loaded.add(NewsStory(item))
                }
            }
            val all = ArrayList<NewsStory>()
            // Load more keeps the current list: 20 stories plus a 20-story page gives 40 and a
            // count of 40. A first page drops the old list.
            if (isLoadMore) {
                stories.value?.let { all.addAll(it) }
            }
            all.addAll(loaded)
            stories.value = all
            storyCount.value = all.size
        }, Response.ErrorListener {
            loadingState.value = false
        }, false, false)
        // Returns the LiveData that was passed in, before the request finishes; observers see the
        // page later.
        return stories
    }
}
