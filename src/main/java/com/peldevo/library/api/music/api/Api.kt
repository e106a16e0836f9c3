/*
 * Retrofit endpoint declarations that DataRepository, MusicApi and the playlist service object
 * turn into calls. suspend functions return the decoded ApiResponse to the calling coroutine.
 * Observable functions return a stream that sends nothing until it is subscribed, and then emits
 * one response. Several paths are declared twice, once in each style, so coroutine callers and
 * RxJava callers reach the same server resource. The host a call reaches depends only on the base
 * URL its service instance was built with. The paths have no leading slash, so they resolve under
 * that base URL's path.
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
import com.peldevo.library.bean.Playlist
import com.peldevo.library.bean.QtOrder
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * API definitions. Story APIs (auth/media/audiostream) use IpManager.storyIP, the rest IpManager.defaultIP.
 */
interface Api {

    /* ---------- Story APIs ---------- */

    @FormUrlEncoded
    @POST("auth/v1/access")
    suspend fun reqAccess(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): ApiResponse<LoginData>

    /**
     * Retrofit substitutes channelId into the path and URL-encodes it, so a value containing a
     * slash cannot reach another path.
     */
    @GET("media/v7/channelondemands/{channel_id}")
    suspend fun reqChannelondemands(@Path("channel_id") channelId: String): ApiResponse<ChannelInfo?>

    /**
     * Same request as reqChannelondemands, for callers that subscribe on their own schedulers.
     */
    @GET("media/v7/channelondemands/{channel_id}")
    fun reqChannelondemandsObserver(@Path("channel_id") channelId: String): Observable<ApiResponse<ChannelInfo?>>

    /**
     * codes is comma-separated. Returns albums by code, null for any not found.
     */
    @GET("media/v7/channelondemands")
    suspend fun reqChannelondemandLists(@Query("codes") codes: String): ApiResponse<Map<String, ChannelInfo?>>

    /**
     * order is sent as given, so the server decides which values it accepts.
     */
    @GET("media/v7/channelondemands/{channel_id}/programs")
    suspend fun reqChannelondemandsList(
        @Path("channel_id") channelId: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int,
        @Query("order") order: String
    ): ApiResponse<List<PlayListInfo>>

    /**
     * Unlike the suspend form, this sends no order parameter and types the list as nullable, so
     * subscribers must handle null data.
     */
    @GET("media/v7/channelondemands/{channel_id}/programs")
    fun reqChannelondemandsListObserver(
        @Path("channel_id") channelId: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): Observable<ApiResponse<List<PlayListInfo>?>>

    /**
     * Both ids go in the path, and the answer lists the URLs per edition in the shape PlayUrlInfo
     * describes.
     */
    @GET("audiostream/v7/channelondemands/{channel_id}/programs/{program_id}")
    suspend fun reqChannelondemandsPlayUrl(
        @Path("channel_id") channelId: String,
        @Path("program_id") programId: String
    ): ApiResponse<PlayUrlInfo>

    /**
     * Observable twin of reqChannelondemandsPlayUrl, with the same path and result type.
     */
    @GET("audiostream/v7/channelondemands/{channel_id}/programs/{program_id}")
    fun reqChannelondemandsPlayUrl2(
        @Path("channel_id") channelId: String,
        @Path("program_id") programId: String
    ): Observable<ApiResponse<PlayUrlInfo>>

    /**
     * attrs is comma-separated; an empty string does not filter by attribute.
     */
    @GET("media/v7/categories/{category_id}/channelondemands")
    suspend fun reqCategory(
        @Path("category_id") categoryId: String,
        @Query("attrs") attrIds: String,
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): ApiResponse<List<ChannelInfo>>

    /* ---------- Content / login / pay ---------- */

    @POST("api/home")
    suspend fun reqHome(@Body request: HomeRequest): ApiResponse<List<HomeData>>

    /**
     * data is nullable, so an unknown code can come back as a null book rather than as a failed
     * call.
     */
    @GET("api/books/{code}")
    suspend fun reqBookDetail(@Path("code") code: String): ApiResponse<BookDetailInfo?>

    /**
     * Uses the same book code as the detail call but returns only its program list, which may be
     * null.
     */
    @GET("api/books/{code}/programs")
    suspend fun reqBookList(@Path("code") code: String): ApiResponse<List<BookDetailInfo.ProgramsDTO>?>

    /**
     * type 1: stories
     */
    @POST("api/search")
    suspend fun searchStory(@Body request: BookSearchRequest): ApiResponse<List<ChannelInfo>>

    /**
     * type 2: picture books
     */
    @POST("api/search")
    suspend fun searchBook(@Body request: BookSearchRequest): ApiResponse<List<BookDetailInfo>>

    /**
     * The whole HistoryList is serialized as the request body, and the response data is a nullable
     * string.
     */
    @POST("api/history")
    fun addHistory(@Body history: HistoryList): Observable<ApiResponse<String?>>

    /**
     * Listening history, newest first. For type 1 the code is the album id.
     */
    @POST("api/history/list")
    suspend fun reqHistoryList(@Body request: SearchHistory): ApiResponse<List<BookDetailInfo>?>

    /**
     * Returns the saved history for one channel code, as the same HistoryList type that addHistory
     * sends.
     */
    @GET("api/history/channel/{code}")
    suspend fun reqChannelHistory(@Path("code") code: String): ApiResponse<HistoryList>

    /**
     * Takes no input and returns a HistoryList, like the per-channel call.
     */
    @GET("api/history/default")
    fun getDefaultPlay(): Observable<ApiResponse<HistoryList>>

    /**
     * data is typed Any?, so its payload is not mapped to any model.
     */
    @POST("api/sms")
    suspend fun setSms(@Body request: LoginRequest): ApiResponse<Any?>

    /**
     * Takes the same LoginRequest type as setSms, but this call returns the access token.
     */
    @POST("api/login")
    suspend fun reqLoginInfo(@Body request: LoginRequest): ApiResponse<LoginAccessToken>

    @GET("api/user")
    suspend fun reqLogin(): ApiResponse<LoginInfo>

    /**
     * Sends the same api/user request as reqLogin, in Observable form.
     */
    @GET("api/user")
    fun reqLogin2(): Observable<ApiResponse<LoginInfo>>

    @GET("api/vip")
    fun reqVip(): Observable<ApiResponse<List<VipInfo>>>

    /**
     * A POST with no body.
     */
    @POST("api/logout")
    fun deleteLogin(): Observable<ApiResponse<Any>>

    /**
     * Redeem request; like setSms, it leaves its payload as Any?.
     */
    @POST("api/redeem")
    suspend fun reqChange(@Body request: QtChange): ApiResponse<Any?>

    /**
     * Places an order and returns the WeChat Pay parameters.
     */
    @POST("api/pay")
    suspend fun pay(@Body request: Pay): ApiResponse<WxPayData?>

    /**
     * Both the list and its entries are nullable, so a caller has to check each entry as well as
     * the list.
     */
    @GET("api/orders")
    suspend fun reqOrderList(
        @Query("page") page: Int,
        @Query("pagesize") pagesize: Int
    ): ApiResponse<List<QtOrder?>?>

    /**
     * tag and limit go in the query string, and a null data list is allowed.
     */
    @GET("api/playlists")
    fun getTopPlaylists(
        @Query("tag") tag: String,
        @Query("limit") limit: Int
    ): Observable<ApiResponse<List<Playlist>?>>

    /**
     * before: only playlists updated before it; null means no limit.
     */
    @GET("api/playlists/highquality")
    fun getTopPlaylistsHigh(
        @Query("tag") tag: String,
        @Query("limit") limit: Int,
        @Query("before") before: Long?
    ): Observable<ApiResponse<List<Playlist>?>>

    /**
     * title is URL-encoded as a query value, and MusicApi passes the nullable data straight to its
     * callback.
     */
    @GET("api/cover")
    fun getMusicAlbumPic(@Query("title") title: String): Observable<ApiResponse<String?>>
}
