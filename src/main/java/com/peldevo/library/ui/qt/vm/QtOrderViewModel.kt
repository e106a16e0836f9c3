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
 * 搜索、收听历史、分类列表、兑换、开通会员和订单列表。
 * 结果里的 Int 是这一页的页码，1 为第一页。
 */
class QtOrderViewModel : BaseViewModel() {

    val searchStoryResult = SafeMutableLiveData<Pair<List<ChannelInfo>, Int>>()
    val searchBookResult = SafeMutableLiveData<Pair<List<BookDetailInfo>, Int>>()

    /**
     * 搜索：先设 keyword，再把 searchBook 设成要的页码（1 为新搜索，之后是下一页）
     */
    val searchBook = MutableLiveData<Int>()

    val historyStoryResult = SafeMutableLiveData<Pair<MutableList<BookDetailInfo>?, Int>>()
    val historyBookResult = SafeMutableLiveData<Pair<MutableList<BookDetailInfo>?, Int>>()

    val changeSuccess = SafeMutableLiveData<Boolean>()

    private val categorys = SafeMutableLiveData<List<ChannelInfo>>()
    private val orderList = SafeMutableLiveData<List<QtOrder?>?>()

    var keyword = ""

    // 已请求到的页码，和是否已到最后一页
    private var storyPage = 0
    private var bookPage = 0
    private var storyEnd = false
    private var bookEnd = false

    private val pageObserver = Observer<Int> { page -> searchPage(page) }

    init {
        searchBook.observeForever(pageObserver)
    }

    override fun onCleared() {
        super.onCleared()
        searchBook.removeObserver(pageObserver)
    }

    /**
     * 页码 1 是新的一次搜索；空关键字不搜
     */
    private fun searchPage(page: Int) {
        if (keyword.isEmpty()) return
        if (page == 1) {
            storyPage = 0
            bookPage = 0
            storyEnd = false
            bookEnd = false
        }
        if (!storyEnd && page == storyPage + 1) searchStory(keyword, page)
        if (!bookEnd && page == bookPage + 1) searchBooks(keyword, page)
    }

    private fun searchStory(word: String, page: Int) {
        storyPage = page
        launch(tryBlock = {
            handleRequest(DataRepository.searchStory(word, page), {
                if (word == keyword) {
                    storyEnd = it.data.size < DataRepository.PAGE_SIZE
                    searchStoryResult.value = Pair(it.data, page)
                }
            }, {
                if (word == keyword) storyPage = page - 1
                true
            })
        }, catchBlock = {
            if (word == keyword) storyPage = page - 1
        })
    }

    private fun searchBooks(word: String, page: Int) {
        bookPage = page
        launch(tryBlock = {
            handleRequest(DataRepository.searchBook(word, page), {
                if (word == keyword) {
                    bookEnd = it.data.size < DataRepository.PAGE_SIZE
                    searchBookResult.value = Pair(it.data, page)
                }
            }, {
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
     * type 1 故事，2 绘本；失败时 first 为 null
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
                result.value = Pair(it.data?.toMutableList(), page)
            }, {
                result.value = Pair(null, page)
                true
            })
        })
    }

    /**
     * 把历史条目（BookDetailInfo 的 code 或 ChannelInfo 的 id）换成专辑信息，保持原顺序
     */
    fun getStoryList(list: List<*>, callBack: (List<ChannelInfo>) -> Unit) {
        val codes = list.mapNotNull {
            when (it) {
                is BookDetailInfo -> it.code
                is ChannelInfo -> it.id?.toString()
                else -> null
            }
        }
        if (codes.isEmpty()) {
            callBack.invoke(listOf())
            return
        }
        launch(tryBlock = {
            handleRequest(DataRepository.reqChannelondemandLists(codes.joinToString(",")), {
                val channels = it.data
                callBack.invoke(codes.mapNotNull { code -> channels[code] })
            }, { true })
        })
    }

    fun getCategorys(): SafeMutableLiveData<List<ChannelInfo>> = categorys

    fun reqCategory(categoryId: String, attrIds: String) {
        launch(tryBlock = {
            handleRequest(DataRepository.reqCategory(categoryId, attrIds), {
                categorys.value = it.data
            }, {
                categorys.value = listOf()
                true
            })
        })
    }

    /**
     * 兑换码兑换会员
     */
    fun getChange(code: String) {
        launch(tryBlock = {
            val request = QtChange()
            request.code = code
            request.userId = User.userInfo?.userId?.toString() ?: ""
            handleRequest2(DataRepository.reqChange(request), {
                changeSuccess.value = true
            }, {
                changeSuccess.value = false
                false
            })
        })
    }

    /**
     * 下单后把支付参数交给微信；支付结果由 WXPayEntryActivity 发 QtPAYEvent
     */
    fun pay() {
        launch(tryBlock = {
            handleRequest2(DataRepository.pay(Pay()), {
                it.data?.let { data -> WxPayUtil.pay(data) }
            }, { false })
        })
    }

    fun getOrderList(page: Int) {
        launch(tryBlock = {
            handleRequest(DataRepository.reqOrderList(page), {
                orderList.value = it.data
            }, {
                orderList.value = null
                true
            })
        })
    }

    fun getOrderList(): SafeMutableLiveData<List<QtOrder?>?> = orderList

    override fun clear() {}
}
