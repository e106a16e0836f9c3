package com.peldevo.library.api.music.netease

import com.peldevo.library.api.music.api.Api
import com.peldevo.library.api.net.ApiManager
import com.peldevo.library.api.net.IpManager
import com.peldevo.library.bean.Playlist
import io.reactivex.Observable

/**
 * 按标签取歌单
 */
object NeteaseApiServiceImpl {

    private fun getService(): Api = ApiManager.getInstance().create(Api::class.java, IpManager.defaultIP)

    /**
     * 热门歌单；服务端报错时以 errMsg 走 onError
     */
    fun getTopPlaylists(tag: String, limit: Int): Observable<List<Playlist>> {
        return getService().getTopPlaylists(tag, limit).map {
            if (it.errcode != 0) throw Exception(it.errMsg)
            it.data ?: ArrayList()
        }
    }

    /**
     * 精选歌单；before 为更新时间上限，null 从最新开始
     */
    fun getTopPlaylistsHigh(tag: String, limit: Int, before: Long?): Observable<List<Playlist>> {
        return getService().getTopPlaylistsHigh(tag, limit, before).map {
            if (it.errcode != 0) throw Exception(it.errMsg)
            it.data ?: ArrayList()
        }
    }
}
