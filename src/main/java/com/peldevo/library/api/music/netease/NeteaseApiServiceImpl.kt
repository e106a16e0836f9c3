package com.peldevo.library.api.music.netease

import com.peldevo.library.api.music.api.Api
import com.peldevo.library.api.net.ApiManager
import com.peldevo.library.api.net.IpManager
import com.peldevo.library.bean.Playlist
import io.reactivex.Observable

/**
 * Fetches playlists by tag.
 */
object NeteaseApiServiceImpl {

    private fun getService(): Api = ApiManager.getInstance().create(Api::class.java, IpManager.defaultIP)

    /**
     * Top playlists. A server error goes to onError with errMsg.
     */
    fun getTopPlaylists(tag: String, limit: Int): Observable<List<Playlist>> {
        return getService().getTopPlaylists(tag, limit).map {
            if (it.errcode != 0) throw Exception(it.errMsg)
            it.data ?: ArrayList()
        }
    }

    /**
     * High-quality playlists. before caps the update time; null starts from the newest.
     */
    fun getTopPlaylistsHigh(tag: String, limit: Int, before: Long?): Observable<List<Playlist>> {
        return getService().getTopPlaylistsHigh(tag, limit, before).map {
            if (it.errcode != 0) throw Exception(it.errMsg)
            it.data ?: ArrayList()
        }
    }
}
