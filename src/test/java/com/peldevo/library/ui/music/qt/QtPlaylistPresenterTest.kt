package com.peldevo.library.ui.music.qt

import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.bean.Playlist
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QtPlaylistPresenterTest : AppTest() {

    @Test
    fun hotAndHighQualityPlaylistsOfATagReachTheView() {
        var shown: List<Playlist>? = null
        val presenter = QtPlaylistPresenter()
        presenter.attachView(object : QtPlaylistContract.View {
            override fun showNeteaseCharts(playlistList: List<Playlist>) {
                shown = playlistList
            }
        })

        // hot: most played first
        presenter.loadNetease("儿歌")
        TestSupport.waitFor { shown != null }
        assertEquals(listOf("动画主题曲", "儿歌精选", "英文儿歌"), shown!!.map { it.name })

        // high quality: newest first, only the high quality ones
        shown = null
        presenter.loadHighQualityPlaylist("儿歌")
        TestSupport.waitFor { shown != null }
        assertEquals(listOf("儿歌精选"), shown!!.map { it.name })
    }
}
