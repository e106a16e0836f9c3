package com.peldevo.library.ui.qt

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.model.SearchHistory
import com.peldevo.library.player.exoplayer.ExoPlayerManager
import com.peldevo.library.ui.music.qt.BookDetailActivity
import com.peldevo.library.ui.music.qt.PlaybackHost
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QtVideoDetailActivityTest : AppTest() {

    @After
    fun tearDown() = PlaybackHost.stop()

    private fun media(code: String) = "${TestSupport.server.url()}media/$code.wav"

    private fun lastBookHistory() = runBlocking { DataRepository.reqHistoryList(SearchHistory().apply { type = 2 }) }
        .data?.firstOrNull()?.let { it.code + "/" + it.programs?.firstOrNull()?.code }

    @Test
    fun playsProgramSwitchesFromListMovesOnAtEndAndRecordsHistory() {
        TestSupport.login()
        val video = PlaybackHost.open(Robolectric.buildActivity(QtVideoDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), QtVideoDetailActivity::class.java)
                .putExtra(BookDetailActivity.BOOK_ITEM, "B1006")
                .putExtra(BookDetailActivity.BOOK_CODE, "B1006-01")
                .putExtra(BookDetailActivity.BOOK_URL, media("B1006-01"))))
        val view = video.findViewById<PlayerView>(R.id.videoView)
        fun playing() = view.player!!.currentMediaItem!!.playbackProperties!!.uri.toString()
        assertEquals(media("B1006-01"), playing())
        TestSupport.waitFor { lastBookHistory() == "B1006/B1006-01" }

        val list = video.findViewById<RecyclerView>(R.id.book_more_list)
        TestSupport.waitFor { list.adapter!!.itemCount == 3 }
        PlaybackHost.tap(view.findViewById(R.id.iv_more))
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.bg_book_more_list).visibility)
        PlaybackHost.idle(0)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(media("B1006-02"), playing())
        TestSupport.waitFor { lastBookHistory() == "B1006/B1006-02" }

        // ExoPlayer does not play to the end here: its end state goes through the player's own listener
        (ExoPlayerManager::class.java.getDeclaredField("playerListener").apply { isAccessible = true }
            .get(ExoPlayerManager) as Player.Listener).onPlaybackStateChanged(Player.STATE_ENDED)
        assertEquals(media("B1006-03"), playing())
        TestSupport.waitFor { lastBookHistory() == "B1006/B1006-03" }
    }
}
