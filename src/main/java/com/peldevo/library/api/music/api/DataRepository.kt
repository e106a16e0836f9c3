/*
 * Single entry point for the endpoints. Each method picks the host's service, fills in fixed
 * values such as page size or search type, and forwards the call. suspend methods go through
 * apiCall from BaseRepository, while Observable methods return the Retrofit stream unwrapped.
 * api() and storyApi() read the host again on every call and rebuild their cached service only
 * when the address string has changed, so a property set at runtime takes effect on the next
 * request. Both caches are plain fields guarded through @Synchronized by this object's monitor.
 */
package com.peldevo.library.api.music.api

import com.peldevo.library.api.music.qt.ApiResponse
import com.peldevo.library.api.music.qt.HomeData
import com.peldevo.library.api.music.qt.HomeRequest
import com.peldevo.library.api.music.qt.model.BookDetailInfo
import com.peldevo.library.api.music.qt.model.BookSearchRequest
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.api.music.qt.model.HistoryList
import com.peldevo.library.api.music.qt.model.LoginAccessToken
import com.peldevo.library.api.music.qt.model.LoginData
import com.peldevo.library.api.music.qt.model.LoginInfo
import com.peldevo.library.api.music.qt.model.LoginRequest
import com.peldevo.library.api.music.qt.model.Pay
import com.peldevo.library.api.music.qt.model.PlayListInfo
import com.peldevo.library.api.music.qt.model.PlayUrlInfo
import com.peldevo.library.api.music.qt.model.QtChange
import com.peldevo.library.api.music.qt.model.SearchHistory
import com.peldevo.library.api.music.qt.model.VipInfo
import com.peldevo.library.api.music.qt.model.WxPayData
import com.peldevo.library.api.net.ApiManager
import com.peldevo.library.api.net.BaseRepository
import com.peldevo.library.api.net.IpManager
import com.peldevo.library.bean.QtOrder
import io.reactivex.Observable

/**
 * All API requests. suspend ones run on the IO thread; Observable ones are subscribed by the caller.
 */
object DataRepository : BaseRepository() {

    /**
     * Sent as pagesize by reqChannelondemandsList, its Observable twin and reqOrderList. The
     * searches and reqCategory do not use it.
     */
    const val PAGE_SIZE = 10

    /**
     * Service for defaultIP; serviceUrl records the address it was built for. Both are read and
     * written only inside api().
     */
    private var service: Api? = null
    private var serviceUrl = ""
    /**
     * A separate pair for storyIP, so the two hosts can differ and each keeps its own service.
     */
    private var storyService: Api? = null
    private var storyServiceUrl = ""

    /**
     * Rebuilds the service when the server address setting changes.
     */
    @Synchronized
    private fun api(): Api {
        // Read fresh each time, because IpManager looks up the system property on every access.
        val url = IpManager.defaultIP
        // Example: the first call finds service null and builds one for the default local address.
        // While fly.server stays the same, the string matches and the instance is reused. Once the
        // property changes, the next call builds a new service.
        if (service == null || serviceUrl != url) {
            service = ApiManager.getInstance().create(Api::class.java, url)
            serviceUrl = url
        }
        // Cannot be null here, since it either passed the check or was just assigned. The lock
        // keeps another thread from changing it in between.
        return service!!
    }

    /**
     * Same scheme as api(), for storyIP. When fly.story.server is unset, storyIP equals defaultIP,
     * yet this cache is still built and held separately.
     */
    @Synchronized
    private fun storyApi(): Api {
        val url = IpManager.storyIP
        if (storyService == null || storyServiceUrl != url) {
            storyService = ApiManager.getInstance().create(Api::class.java, url)
            storyServiceUrl = url
        }
        return storyService!!
    }

    /* ---------- Story APIs ---------- */

    suspend fun reqAccess(grantType: String, clientId: String, clientSecret: String): ApiResponse<LoginData> =
        apiCall { storyApi().reqAccess(grantType, clientId, clientSecret) }

    suspend fun reqChannelondemands(channelId: String): ApiResponse<ChannelInfo?> =
        apiCall { storyApi().reqChannelondemands(channelId) }

    fun reqChannelondemandsObserver(channelId: String): Observable<ApiResponse<ChannelInfo?>> =
        storyApi().reqChannelondemandsObserver(channelId)

    suspend fun reqChannelondemandLists(codes: String): ApiResponse<Map<String, ChannelInfo?>> =
        apiCall { storyApi().reqChannelondemandLists(codes) }

    /**
     * The caller gives the page and order, and the page size is always PAGE_SIZE.
     */
    suspend fun reqChannelondemandsList(channelId: String, page: Int, order: String): ApiResponse<List<PlayListInfo>> =
        apiCall { storyApi().reqChannelondemandsList(channelId, page, PAGE_SIZE, order) }

    /**
     * The same list without an order value. The Observable is returned unsubscribed.
     */
    fun reqChannelondemandsListObserver(channelId: String, page: Int): Observable<ApiResponse<List<PlayListInfo>?>> =
        storyApi().reqChannelondemandsListObserver(channelId, page, PAGE_SIZE)

    suspend fun reqChannelondemandsPlayUrl(channelId: String, programId: String): ApiResponse<PlayUrlInfo> =
        apiCall { storyApi().reqChannelondemandsPlayUrl(channelId, programId) }

    fun reqChannelondemandsPlayUrl2(channelId: String, programId: String): Observable<ApiResponse<PlayUrlInfo>> =
        storyApi().reqChannelondemandsPlayUrl2(channelId, programId)

    /**
     * All albums in a category (not paged).
     */
    suspend fun reqCategory(categoryId: String, attrIds: String): ApiResponse<List<ChannelInfo>> =
        apiCall { storyApi().reqCategory(categoryId, attrIds, 1, 100) }

    /* ---------- Content ---------- */

    suspend fun reqHome(request: HomeRequest): ApiResponse<List<HomeData>> =
        apiCall { api().reqHome(request) }

    /**
     * An unknown code may produce null data, which is passed through untouched.
     */
    suspend fun reqBookDetail(code: String): ApiResponse<BookDetailInfo?> =
        apiCall { api().reqBookDetail(code) }

    suspend fun reqBookList(code: String): ApiResponse<List<BookDetailInfo.ProgramsDTO>?> =
        apiCall { api().reqBookList(code) }

    /**
     * Builds a fresh BookSearchRequest with type 1 and the given page. The endpoint is shared with
     * searchBook; only the type and the result model differ.
     */
    suspend fun searchStory(keyword: String, page: Int): ApiResponse<List<ChannelInfo>> =
        apiCall {
            api().searchStory(BookSearchRequest().apply {
                // Inside apply, the bare name keyword refers to the function parameter, so the
                // property has to be named through this.
                this.keyword = keyword
                type = 1
                pageIndex = page
            })
        }

    /**
     * Same endpoint as searchStory, with type 2, and the result is decoded as BookDetailInfo
     * instead of ChannelInfo.
     */
    suspend fun searchBook(keyword: String, page: Int): ApiResponse<List<BookDetailInfo>> =
        apiCall {
            api().searchBook(BookSearchRequest().apply {
                this.keyword = keyword
                type = 2
                pageIndex = page
            })
        }

    /* ---------- Listening history ---------- */

    fun addHistory(history: HistoryList): Observable<ApiResponse<String?>> = api().addHistory(history)

    /**
     * The SearchHistory body is passed on as given, and the result may be null.
     */
    suspend fun reqHistoryList(request: SearchHistory): ApiResponse<List<BookDetailInfo>?> =
        apiCall { api().reqHistoryList(request) }

    suspend fun reqChannelHistory(code: String): ApiResponse<HistoryList> =
        apiCall { api().reqChannelHistory(code) }

    /**
     * Returned unsubscribed, so nothing is sent until the caller subscribes.
     */
    fun getDefaultPlay(): Observable<ApiResponse<HistoryList>> = api().getDefaultPlay()

    /* ---------- Login ---------- */

    suspend fun setSms(request: LoginRequest): ApiResponse<Any?> = apiCall { api().setSms(request) }

    /**
     * Exchanges the LoginRequest for an access token; setSms sends the same request type to a
     * different path.
     */
    suspend fun reqLoginInfo(request: LoginRequest): ApiResponse<LoginAccessToken> =
        apiCall { api().reqLoginInfo(request) }

    suspend fun reqLogin(): ApiResponse<LoginInfo> = apiCall { api().reqLogin() }

    /**
     * Observable form of reqLogin, for RxJava callers.
     */
    fun reqLogin2(): Observable<ApiResponse<LoginInfo>> = api().reqLogin2()

    fun reqVip(): Observable<ApiResponse<List<VipInfo>>> = api().reqVip()

    /**
     * Logout request, returned unsubscribed so the caller decides when it runs.
     */
    fun deleteLogin(): Observable<ApiResponse<Any>> = api().deleteLogin()

    /* ---------- VIP / orders ---------- */

    suspend fun reqChange(request: QtChange): ApiResponse<Any?> = apiCall { api().reqChange(request) }

    /**
     * WxPayUtil.pay reads the nullable WxPayData this returns, and it returns false when
     * app_params is missing.
     */
    suspend fun pay(request: Pay): ApiResponse<WxPayData?> = apiCall { api().pay(request) }

    /**
     * The caller gives the page, and the size is always PAGE_SIZE. Both the list and its entries
     * may be null.
     */
    suspend fun reqOrderList(page: Int): ApiResponse<List<QtOrder?>?> =
        apiCall { api().reqOrderList(page, PAGE_SIZE) }
}
