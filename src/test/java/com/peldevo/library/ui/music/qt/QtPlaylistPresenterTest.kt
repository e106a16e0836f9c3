/*
 * Checks that QtPlaylistPresenter delivers both playlist loads to an attached view and drops
 * answers that arrive after detachView. The view records each list it is shown. Two loads must
 * produce two non-empty lists, and a third load started just before detaching must add none.
 */
package com.peldevo.library.ui.music.qt

import android.os.Looper
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.bean.Playlist
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QtPlaylistPresenterTest : AppTest() {

    @Test
    fun playlistsReachTheAttachedViewAndNothingReachesItAfterDetach() {
        val shown = mutableListOf<List<Playlist>>()
        val presenter = QtPlaylistPresenter()
        presenter.attachView(object : QtPlaylistContract.View {
            override fun showNeteaseCharts(playlistList: List<Playlist>) {
                shown.add(playlistList)
            }
        })
        presenter.loadNetease("儿歌")
        presenter.loadHighQualityPlaylist("儿歌")
        // Answers arrive asynchronously, so the count is polled.
        TestSupport.waitFor { shown.size == 2 }
        assertTrue(shown.all { it.isNotEmpty() })

        // answers that land after the view has gone are dropped
        presenter.loadNetease("儿歌")
        presenter.detachView()
        // About one second of draining the main looper and sleeping gives a late answer time to
        // arrive if it were going to.
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertEquals(2, shown.size)
    }
}
