/*
 * Loads channel, program, play-URL and book data through DataRepository and publishes each result
 * to its own live data for the UI to observe. getAccess first makes sure User.loginData is
 * present, requesting access when it is missing, and then calls reqChannelondemands. That call
 * stores the channel and only then requests the first page of its programs into items. Every
 * request runs inside launch with handleRequest, passing this view model as the view.
 */
package com.qt.player.viewmodel

import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.ApiResponse
import com.peldevo.library.api.music.qt.ChannelManager
import com.peldevo.library.api.music.qt.model.BookDetailInfo
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.api.music.qt.model.HistoryList
import com.peldevo.library.api.music.qt.model.PlayListInfo
import com.peldevo.library.bean.Music
import com.peldevo.library.ui.base.BaseViewModel
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.LogUtil
import com.peldevo.library.utils.handleRequest
import com.peldevo.library.utils.launch
import com.peldevo.library.utils.livedata.SafeMutableLiveData

class AlbumDetailViewModel : BaseViewModel() {
    /**
     * Set by reqChannelondemands before the program list is requested, so observers see the
     * channel ahead of its items.
     */
    val data = SafeMutableLiveData<ChannelInfo>()
    val bookDetailInfo = SafeMutableLiveData<BookDetailInfo>()
    val bookDetailList = SafeMutableLiveData<List<BookDetailInfo.ProgramsDTO>>()
    /**
     * Holds the whole first-page response from the two-argument reqChannelondemandsList, not only
     * the list inside it.
     */
    val items = SafeMutableLiveData<ApiResponse<List<PlayListInfo>>>()

    /**
     * Pairs the music list with a start index; reqPlayerList always uses index 0.
     */
    val playList = SafeMutableLiveData<Pair<List<Music>, Int>>()

    /**
     * With login data already present this goes straight to the channel request. Otherwise the
     * channel loads only after the access call succeeds and its data is stored in User.loginData,
     * so a failed access call loads nothing.
     */
    fun getAccess(channelId: Int) {
        if (User.loginData != null) {
            reqChannelondemands(channelId.toString())
        } else {
            launch {
                handleRequest(
                    view = this@AlbumDetailViewModel,
                    response = DataRepository.reqAccess("", "", ""),
                    success = {
                        User.loginData = it.data
                        LogUtil.d("sakjdaljdklasjdlkajslkd  ")
                        reqChannelondemands(channelId.toString())
                    },
                    error = { true }
                )
            }
        }
    }


    /**
     * The callback defaults to doing nothing and receives it.data without a null check here.
     */
    fun reqHistory(code: String, callBack: (HistoryList) -> Unit = {}) {

        launch {
            handleRequest(
                view = this@AlbumDetailViewModel,
                response = DataRepository.reqChannelHistory(code),
                success = {
                    callBack.invoke(it.data)
                },
                error = { true }
            )
        }
    }

    /**
     * order is not sent with the channel request; it is only passed on to the list request. If the
     * response data is null, the !! throws and the list request never starts.
     */
    fun reqChannelondemands(
        channelId: String,
        order: String = "asc" // 排序方向(asc: 升序)
    ) {
        launch {
            handleRequest(
                view = this@AlbumDetailViewModel,
                response = DataRepository.reqChannelondemands(channelId),
                success = {
                    data.value = it.data!!
                    reqChannelondemandsList(channelId, order)
                },
                error = { true }
            )
        }
    }

    /**
     * Always requests page 1 and publishes the response even when its data is null, unlike the
     * paged overload.
     */
    fun reqChannelondemandsList(
        channelId: String,
        order: String // 排序方向
    ) {
        launch {
            handleRequest(
                view = this@AlbumDetailViewModel,
                response = DataRepository.reqChannelondemandsList(channelId, 1, order),
                success = {
                    LogUtil.d("sakjdaljdklasjdlkajslkd  ${it.data}")
                    items.value = it
                },
                error = { true }
            )
        }
    }

    /**
     * Sort order is ascending unless given. The callback runs only on success with non-null data,
     * so a failure or an empty payload never reaches the caller.
     */
    fun reqChannelondemandsList(
        channelId: String,
        page: Int, // 页码
        order: String = "asc",
        callBack: (ApiResponse<List<PlayListInfo>>) -> Unit
    ) {
        launch {
            handleRequest(
                view = this@AlbumDetailViewModel,
                response = DataRepository.reqChannelondemandsList(channelId, page, order),
                success = {
                    LogUtil.d("sakjdaljdklasjdlkajslkd  ${it.data}")
                    it.data?.let { _ ->
                        callBack.invoke(it)
                    }
                },
                error = { true }
            )
        }
    }

    fun reqPlayerList(channelId: Int, programID: Int) {
        launch {
            handleRequest(
                view = this@AlbumDetailViewModel,
                response = DataRepository.reqChannelondemandsPlayUrl(
                    channelId.toString(),
                    programID.toString()
                ),
                success = {
                    LogUtil.d("sakjdaljdklasjdlkajslkd  ${it.data}")
                    val musicList: MutableList<Music> = arrayListOf()
                    if (channelId == ChannelManager.getChannelID()) {
                        val play = Music()
                        play.type = "qt"
                        play.isOnline = true
                        // mid and id both come from programID; for example, program 42 gives mid
                        // "42" and id 42L, while artistId holds the channel id as text.
                        play.mid = programID.toString()
                        play.id = programID.toLong()
                        play.artistId = channelId.toString()
                        // Falls back to an empty title when ChannelManager has no info for this
                        // channel and program.
                        play.title = ChannelManager.getInfo(
                            channelId,
                            programID
                        )?.title ?: ""
                        play.album = ChannelManager.getCurrentInfo(channelId)?.title ?: ""
                        play.hasMv = 0
                        // coverUri and coverSmall both take the small thumb; only coverBig uses
                        // the large one.
                        play.coverUri = ChannelManager.channelInfo?.thumbs?.small_thumb
                        play.coverSmall = ChannelManager.channelInfo?.thumbs?.small_thumb
                        play.coverBig = ChannelManager.channelInfo?.thumbs?.large_thumb
                        musicList.add(play)
                        playList.value = Pair(musicList, 0)
                    }
                },
                error = { true }
            )
        }
    }

    /**
     * Null data is skipped, so bookDetailInfo keeps its previous value.
     */
    fun reqBookDetail(code: String) {
        launch {
            handleRequest(
                view = this@AlbumDetailViewModel,
                response = DataRepository.reqBookDetail(
                    code
                ),
                success = {
                    it.data?.let { info ->
                        bookDetailInfo.value = info
                    }
                },
                error = { true }
            )
        }
    }

    /**
     * Unlike reqBookDetail, null data here throws at the !! instead of being skipped.
     */
    fun reqBookList(code: String) {
        launch {
            handleRequest(
                view = this@AlbumDetailViewModel,
                response = DataRepository.reqBookList(code),
                success = {
                    bookDetailList.value = it.data!!
                },
                error = { true }
            )
        }
    }

    /**
     * Nothing is reset here; all live data keep their last values.
     */
    override fun clear() {
    }
}
