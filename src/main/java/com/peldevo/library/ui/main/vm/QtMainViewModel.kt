/*
 * Fetches home-page sections through DataRepository.reqHome, using the request's category code to
 * pick stories or picture books. Each result is published to its own LiveData field.
 */
package com.peldevo.library.ui.main.vm

import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.HomeData
import com.peldevo.library.api.music.qt.HomeRequest
import com.peldevo.library.ui.base.BaseViewModel
import com.peldevo.library.utils.handleRequest
import com.peldevo.library.utils.launch
import com.peldevo.library.utils.livedata.SafeMutableLiveData

/**
 * Home data: section lists for stories (homeStoryList) and picture books (homeBookList).
 */
class QtMainViewModel : BaseViewModel() {

    /**
     * Sent as HomeRequest.categoryCode to choose which section the server returns.
     */
    companion object {
        const val CATEGORY_STORY = "story"
        const val CATEGORY_BOOK = "book"
    }

    /**
     * null when the request fails, so the page shows its empty state.
     */
    val homeStoryList = SafeMutableLiveData<List<HomeData>?>()
    /**
     * Unlike homeStoryList, a failed book request never writes here, so the last list stays.
     */
    val homeBookList = SafeMutableLiveData<List<HomeData>>()

    fun reqHome() {
        launch(tryBlock = {
            val request = HomeRequest()
            request.categoryCode = CATEGORY_STORY
            handleRequest(DataRepository.reqHome(request), {
                homeStoryList.value = it.data
            }, {
                // A null is written on an error response and also in catchBlock, so old stories
                // never stay after a failure.
                homeStoryList.value = null
                true
            })
        }, catchBlock = {
            homeStoryList.value = null
        })
    }

    fun reqBook() {
        launch(tryBlock = {
            val request = HomeRequest()
            request.categoryCode = CATEGORY_BOOK
            handleRequest(DataRepository.reqHome(request), {
                // The error block only returns false and no catchBlock is given, so failures leave
                // homeBookList unchanged.
                homeBookList.value = it.data
            }, { false })
        })
    }

    override fun clear() {}
}
