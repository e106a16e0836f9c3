/*
 * Runs searches, listening history, category lists, code redemption, VIP purchase and order lists.
 * Each request goes through DataRepository inside launch and publishes to LiveData. Search is
 * driven by searchBook: an observer added in init and removed in onCleared calls searchPage for
 * each page number set. searchPage resets paging on page 1, then requests the story and book pages
 * side by side. Page counters and end flags let each list move forward one page at a time and stop
 * after a short page, and responses for an older keyword are dropped.
 */
package com.peldevo.library.ui.qt.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.peldevo.library.api.WxPayUtil
import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.model.BookDetailInfo
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.api.music.qt.model.Pay
import com.peldevo.library.api.music.qt.model.QtChange
import com.peldevo.library.api.music.qt.model.SearchHistory
import com.peldevo.library.bean.QtOrder
import com.peldevo.library.ui.base.BaseViewModel
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.handleRequest
import com.peldevo.library.utils.handleRequest2
import com.peldevo.library.utils.launch
import com.peldevo.library.utils.livedata.SafeMutableLiveData

/**
 * Search, listening history, category lists, redeem codes, VIP purchase and the order list.
 * The Int in a result is that page's number; 1 is the first page.
 */
class QtOrderViewModel : BaseViewModel() {

    val searchStoryResult = SafeMutableLiveData<Pair<List<ChannelInfo>, Int>>()
    val searchBookResult = SafeMutableLiveData<Pair<List<BookDetailInfo>, Int>>()

    /**
     * To search, set keyword, then searchBook to the page (1 for a new search, then the next page).
     */
    val searchBook = MutableLiveData<Int>()

    val historyStoryResult = SafeMutableLiveData<Pair<MutableList<BookDetailInfo>?, Int>>()
    val historyBookResult = SafeMutableLiveData<Pair<MutableList<BookDetailInfo>?, Int>>()

    val changeSuccess = SafeMutableLiveData<Boolean>()

    private val categories = SafeMutableLiveData<List<ChannelInfo>>()
    private val orderList = SafeMutableLiveData<List<QtOrder?>?>()

    var keyword = ""

    // Last page requested, and whether the last page has been reached
    private var storyPage = 0
    private var bookPage = 0
    private var storyEnd = false
    private var bookEnd = false

    /**
     * Kept in a field so onCleared can remove this same observer instance.
     */
    private val pageObserver = Observer<Int> { page -> searchPage(page) }

    init {
        // observeForever has no lifecycle owner, so the observer stays active until it is removed
        // in onCleared.
        searchBook.observeForever(pageObserver)
    }

    override fun onCleared() {
        super.onCleared()
        searchBook.removeObserver(pageObserver)
    }

    /**
     * Page 1 starts a new search. An empty keyword is not searched.
     */
    private fun searchPage(page: Int) {
        if (keyword.isEmpty()) return
        // Page 1 clears the counters and end flags, so the checks below match storyPage + 1 = 1
        // again.
        if (page == 1) {
            storyPage = 0
            bookPage = 0
            storyEnd = false
            bookEnd = false
        }
        // A page is requested only if it is exactly the next one: with storyPage 2, page 3 loads,
        // but a repeat of 2 or a jump to 5 is ignored. Stories and books move on their own, so one
        // list can stop while the other goes on.
        if (!storyEnd && page == storyPage + 1) searchStory(keyword, page)
        if (!bookEnd && page == bookPage + 1) searchBooks(keyword, page)
    }

    private fun searchStory(word: String, page: Int) {
        // Set before the request, so a second trigger for the same page is ignored while the first
        // is still running.
        storyPage = page
        launch(tryBlock = {
            handleRequest(DataRepository.searchStory(word, page), {
                // A response for an older keyword is dropped, so a slow earlier search cannot
                // overwrite a newer one.
                if (word == keyword) {
                    // A page with fewer items than PAGE_SIZE is the last one; a full page leaves
                    // storyEnd false, so the next page can still be asked for.
                    storyEnd = it.data.size < DataRepository.PAGE_SIZE
                    searchStoryResult.value = Pair(it.data, page)
                }
            }, {
                // Rolling storyPage back lets the same page be requested again, for example a
                // failed page 3 leaves storyPage 2 so page 3 passes the check.
                if (word == keyword) storyPage = page - 1
                true
            })
        }, catchBlock = {
            if (word == keyword) storyPage = page - 1
        })
    }

    private fun searchBooks(word: String, page: Int) {
        // Same paging rules as searchStory, kept separately for the book list.
        bookPage = page
        launch(tryBlock = {
            handleRequest(DataRepository.searchBook(word, page), {
                if (word == keyword) {
                    bookEnd = it.data.size < DataRepository.PAGE_SIZE
                    searchBookResult.value = Pair(it.data, page)
                }
            }, {
                // Rolls back only if the keyword is unchanged, since a new search has already
                // reset bookPage.
                if (word == keyword) bookPage = page - 1
                true
            })
        }, catchBlock = {
            if (word == keyword) bookPage = page - 1
        })
    }

    fun getHistoryStoryList(page: Int) {
        reqHistory(1, page, historyStoryResult)
    }

    fun getHistoryBookList(page: Int) {
        reqHistory(2, page, historyBookResult)
    }

    /**
     * type 1 stories, 2 picture books. On failure first is null.
     */
    private fun reqHistory(
        type: Int,
        page: Int,
        result: SafeMutableLiveData<Pair<MutableList<BookDetailInfo>?, Int>>
    ) {
        launch(tryBlock = {
            val request = SearchHistory()
            request.userId = User.userInfo?.userId?.toString() ?: ""
            request.type = type
            request.pageIndex = page
            handleRequest(DataRepository.reqHistoryList(request), {
                // When data is null, first is null too, the same as on failure.
                result.value = Pair(it.data?.toMutableList(), page)
            }, {
                result.value = Pair(null, page)
                true
            })
        })
    }

    /**
     * Turns history entries (by their BookDetailInfo code) into album info, keeping their order.
     */
    fun getStoryList(list: List<*>, callBack: (List<ChannelInfo>) -> Unit) {
        // Items that are not BookDetailInfo, or whose code is null, are skipped.
        val codes = list.mapNotNull { (it as? BookDetailInfo)?.code }
        if (codes.isEmpty()) {
            // Empty input answers at once with an empty list and sends no request.
            callBack.invoke(listOf())
            return
        }
        // On an error response the callback is never called.
        launch(tryBlock = {
            handleRequest(DataRepository.reqChannelondemandLists(codes.joinToString(",")), {
                val channels = it.data
                // Results are looked up by code in input order, and codes missing from the
                // response are dropped: codes [a, b, c] with only a and c found give [a, c].
                callBack.invoke(codes.mapNotNull { code -> channels[code] })
            }, { true })
        })
    }

    fun getCategories(): SafeMutableLiveData<List<ChannelInfo>> = categories

    fun reqCategory(categoryId: String, attrIds: String) {
        launch(tryBlock = {
            handleRequest(DataRepository.reqCategory(categoryId, attrIds), {
                categories.value = it.data
            }, {
                // A failed request publishes an empty list instead of keeping the old categories.
                categories.value = listOf()
                true
            })
        })
    }

    /**
     * Redeems a code for VIP.
     */
    fun getChange(code: String) {
        launch(tryBlock = {
            val request = QtChange()
            request.code = code
            request.userId = User.userInfo?.userId?.toString() ?: ""
            handleRequest2(DataRepository.reqChange(request), {
                // handleRequest2 is used here, and both outcomes post to changeSuccess, so the
                // page can report success or failure.
                changeSuccess.value = true
            }, {
                changeSuccess.value = false
                false
            })
        })
    }

    /**
     * Places an order and hands the pay params to WeChat. WXPayEntryActivity posts the result as QtPAYEvent.
     */
    fun pay() {
        launch(tryBlock = {
            handleRequest2(DataRepository.pay(Pay()), {
                // Null pay data means nothing is sent to WxPayUtil.
                it.data?.let { data -> WxPayUtil.pay(data) }
            }, { false })
        })
    }

    fun getOrderList(page: Int) {
        launch(tryBlock = {
            handleRequest(DataRepository.reqOrderList(page), {
                orderList.value = it.data
            }, {
                // null on failure, which is distinct from an empty list of orders.
                orderList.value = null
                true
            })
        })
    }

    /**
     * Exposes the same LiveData that getOrderList(page) writes to.
     */
    fun getOrderList(): SafeMutableLiveData<List<QtOrder?>?> = orderList

    override fun clear() {}
}
