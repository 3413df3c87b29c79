/*
 * Exposes news stories, the story count and the loading state to the UI by delegating to
 * NewsStoryRepository. In init the repository is built with the stories LiveData so it can deliver
 * results into it. The count and loading-state getters return the repository's LiveData directly.
 */
package app.news.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.ralvotor.whitelabel.entity.NewsStory
import app.news.repository.NewsStoryRepository

class NewsViewModel(application: Application) : AndroidViewModel(application) {


    // List of News Articles
     var stories: MutableLiveData<List<NewsStory>>? = null

    private var  repository: NewsStoryRepository? = null

    init {
       stories = MutableLiveData()
       repository = NewsStoryRepository(application, stories!!)

    }



    fun getStoryCount(): MutableLiveData<Int>? {
        return (repository)?.getStoryCount();
    }

    fun getLoadingState(): MutableLiveData<Boolean>? {
        return repository?.getLoadingState()

    }



    /**
     * Reassigns stories to the LiveData the repository returns. Anything that read stories earlier
     * keeps its reference to the previous object.
     */
    fun loadStories(isLoadMore: Boolean, categoryGuId: String, pageNumber: Int) {
      stories =   repository?.loadStories(isLoadMore, categoryGuId, pageNumber)
    }




}
