/*
 * Fetches NetEase playlists for a tag through ApiManager and passes them to the attached view's
 * showNeteaseCharts. Both loaders ask for up to 100 playlists: one uses the top list and the other
 * the high-quality list. When a request fails, the view gets an empty list instead of the error
 * message.
 */
package com.peldevo.library.ui.music.qt

import com.peldevo.library.api.music.netease.NeteaseApiServiceImpl
import com.peldevo.library.api.net.ApiManager
import com.peldevo.library.api.net.RequestCallBack
import com.peldevo.library.bean.Playlist
import com.peldevo.library.ui.base.BasePresenter

import javax.inject.Inject

/**
 * 网易云热门歌单
 */
class QtPlaylistPresenter @Inject constructor() : BasePresenter<QtPlaylistContract.View>(), QtPlaylistContract.Presenter {
    override fun loadNetease(tag: String) {
        ApiManager.request(NeteaseApiServiceImpl.getTopPlaylists(tag, 100), object : RequestCallBack<List<Playlist>> {
            override fun success(result: List<Playlist>) {
                // The safe call drops the result when mView is null.
                mView?.showNeteaseCharts(result)
            }

            override fun error(msg: String) {
                // The message is discarded, so the view cannot tell a failed request from a tag
                // with no playlists.
                mView?.showNeteaseCharts(ArrayList())
            }
        })
    }


    /**
     * 网易云精选歌单
     */
    override fun loadHighQualityPlaylist(tag: String) {
        ApiManager.request(NeteaseApiServiceImpl.getTopPlaylistsHigh(tag, 100, null), object : RequestCallBack<List<Playlist>> {
            override fun success(result: List<Playlist>) {
                mView?.showNeteaseCharts(result)
            }

            override fun error(msg: String) {
                mView?.showNeteaseCharts(ArrayList())
            }
        })
    }

}
