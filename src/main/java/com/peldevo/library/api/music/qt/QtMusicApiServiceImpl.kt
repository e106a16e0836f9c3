/*
 * Gives one entry point for play-url lookup, listening history, default play and channel queries,
 * mostly passing straight through to DataRepository. getTingSongInfo is the only method that
 * changes data: it copies the first url of the first edition into the Music, saves it through
 * SongLoader and emits it, or errors when no uri exists. Both history methods fill a HistoryList
 * the same way and differ only in type and in where the codes come from.
 */
package com.peldevo.library.api.music.qt

import com.peldevo.library.api.music.api.Api
import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.api.music.qt.model.HistoryList
import com.peldevo.library.api.music.qt.model.PlayListInfo
import com.peldevo.library.bean.Music
import com.peldevo.library.data.SongLoader
import com.peldevo.library.api.net.ApiManager
import com.peldevo.library.api.net.IpManager
import com.peldevo.library.ui.my.user.User
import io.reactivex.Observable

object QtMusicApiServiceImpl {
    /**
     * The service is built on the first getService call with the storyIP base address and then
     * reused, so ApiManager is untouched until it is needed.
     */
    private val serviceDelegate = lazy {
        ApiManager.getInstance().create(Api::class.java, IpManager.storyIP)
    }

    fun getService() = serviceDelegate.value

    fun getTingSongInfo(music: Music): Observable<Music> {
        return DataRepository.reqChannelondemandsPlayUrl2(music.artistId ?: "",
            music.mid ?: ""
        )
            .flatMap {
                val playUrlList = it.data
                // Missing editions or urls leave music.uri unchanged, so a uri set earlier still
                // counts as success below.
                playUrlList.editions?.firstOrNull()?.urls?.firstOrNull()?.let { url ->
                    music.uri = url
                    music.online = true
                }
                return@flatMap Observable.create<Music> { emitter ->
                    if (music.uri != null) {
                        SongLoader.updateMusic(music)
                        emitter.onNext(music)
                        emitter.onComplete()
                    } else {
                        emitter.onError(Throwable())
                    }
                }
            }
    }

    fun addHistory(music: Music): Observable<ApiResponse<String?>> {
        val historyList = HistoryList()
        // userId is set only for a logged-in user; otherwise HistoryList keeps its own default.
        if (User.isLogin()) { historyList.userId = User.userInfo?.userId.toString() }
        historyList.type = 1
        historyList.channelCode = music.artistId ?: ""
        // Unlike the play-url lookup, which uses mid, the program code here comes from music.id.
        historyList.programCode = music.id.toString()
        return DataRepository.addHistory(historyList)
    }

    fun addBookHistory(channelCode: String, programCode: String): Observable<ApiResponse<String?>> {
        val historyList = HistoryList()
        if (User.isLogin()) { historyList.userId = User.userInfo?.userId.toString() }
        historyList.type = 2
        historyList.channelCode = channelCode
        historyList.programCode = programCode
        return DataRepository.addHistory(historyList)
    }

    fun getDefaultPlay(): Observable<ApiResponse<HistoryList>> {
        return DataRepository.getDefaultPlay()
    }

    fun getChannelInfo(channel_id: String): Observable<ApiResponse<ChannelInfo?>> {
        return DataRepository.reqChannelondemandsObserver(channel_id)
    }

    fun getChannelListInfo(channel_id: String): Observable<ApiResponse<List<PlayListInfo>?>> {
        // Page is fixed at 1, so only the first page of programs is fetched.
        return DataRepository.reqChannelondemandsListObserver(channel_id, 1)
    }

    const val TYPE_NORMAL = -1000
    const val TYPE_FOOTER = -1001
}
