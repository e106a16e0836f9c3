/*
 * Opens QtVideoDetailActivity on a book program through PlaybackHost and checks which media
 * address the player loads and what book history the test server records. open passes the book,
 * the program and its server media address as extras, then waits until the program list holds the
 * expected count. playing reads the current media item's URI. tapInList opens that list from the
 * player's more button and clicks a row, and endProgram ends the current program by hand.
 * PlaybackHost.stop after each test ends playback before the next test starts.
 */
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
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioTrack

@RunWith(RobolectricTestRunner::class)
class QtVideoDetailActivityTest : AppTest() {

    /** The audio track refuses to play, so ExoPlayer never reaches a program's end by itself. */
    @Before
    fun holdPlayback() = ShadowAudioTrack.enableIllegalStateOnPlay(true)

    @After
    fun tearDown() = PlaybackHost.stop()

    /**
     * The form the server's play addresses take, for example the server url followed by
     * media/B1006-01.wav.
     */
    private fun media(code: String) = "${TestSupport.server.url()}media/$code.wav"

    /**
     * Type 2 is book history. The newest entry comes back as book/program, such as B1006/B1006-02,
     * or null when there is none.
     */
    private fun lastBookHistory() = runBlocking { DataRepository.reqHistoryList(SearchHistory().apply { type = 2 }) }
        .data?.firstOrNull()?.let { it.code + "/" + it.programs?.firstOrNull()?.code }

    private lateinit var video: QtVideoDetailActivity

    private fun open(book: String, code: String, programs: Int) {
        video = PlaybackHost.open(Robolectric.buildActivity(QtVideoDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), QtVideoDetailActivity::class.java).putExtra(BookDetailActivity.BOOK_ITEM, book)
                .putExtra(BookDetailActivity.BOOK_CODE, code).putExtra(BookDetailActivity.BOOK_URL, media(code))))
        TestSupport.waitFor { video.findViewById<RecyclerView>(R.id.book_more_list).adapter!!.itemCount == programs }
    }

    private fun playing() = video.findViewById<PlayerView>(R.id.videoView).player!!.currentMediaItem!!.playbackProperties!!.uri.toString()

    private fun tapInList(position: Int) {
        PlaybackHost.tap(video.findViewById<PlayerView>(R.id.videoView).findViewById(R.id.iv_more))
        assertEquals(View.VISIBLE, video.findViewById<View>(R.id.bg_book_more_list).visibility)
        PlaybackHost.idle(0)
        video.findViewById<RecyclerView>(R.id.book_more_list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** A program's end, as ExoPlayer tells its own listener. */
    private fun endProgram() = (ExoPlayerManager::class.java.getDeclaredField("playerListener").apply { isAccessible = true }
        .get(ExoPlayerManager) as Player.Listener).onPlaybackStateChanged(Player.STATE_ENDED)

    @Test
    fun playsProgramSwitchesFromListMovesOnAtEndAndRecordsHistory() {
        TestSupport.login()
        open("B1006", "B1006-01", 3)
        assertEquals(media("B1006-01"), playing())
        // Polled, since the history record reaches the server after playback starts. The server
        // keeps one entry per book, moved to the front with its latest program.
        TestSupport.waitFor { lastBookHistory() == "B1006/B1006-01" }
        tapInList(1)
        assertEquals(media("B1006-02"), playing())
        TestSupport.waitFor { lastBookHistory() == "B1006/B1006-02" }
        endProgram()
        assertEquals(media("B1006-03"), playing())
        TestSupport.waitFor { lastBookHistory() == "B1006/B1006-03" }
    }

    @Test
    fun vipBookProgramReachesThePlayerOnlyForVip() {
        TestSupport.login()
        open("B1001", "B1001-02", 4) // programs 3 and 4 are for VIP
        tapInList(2)
        // Without VIP the server drops the url of VIP programs, so program 3 must not reach the
        // player.
        assertNotEquals(media("B1001-03"), playing())
        tapInList(1)
        endProgram()
        assertNotEquals(media("B1001-03"), playing())

        PlaybackHost.stop()
        // 13800000001 is granted VIP and then signed in again, so the book is fetched by a VIP
        // caller.
        TestSupport.server.grantVip("13800000001", 30)
        TestSupport.login()
        open("B1001", "B1001-02", 4)
        endProgram()
        assertEquals(media("B1001-03"), playing())
    }
}
