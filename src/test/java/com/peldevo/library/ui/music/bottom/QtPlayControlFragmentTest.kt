/*
 * Checks the bottom mini player on the main screen and the cover loading of its adapter. setUp
 * starts PlaybackHost with 60-second media for programs 100401 to 100406, and tearDown stops it.
 * The first test plays that channel in the full player and checks that the mini player's title and
 * play icon follow skips and pauses, and that tapping the title opens the player screen. The
 * second test lays out a BottomMusicAdapter by hand and checks that a cover answer for an earlier
 * track does not land on a row now showing another one.
 */
package com.peldevo.library.ui.music.bottom

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.bean.Music
import com.peldevo.library.player.PlayManager
import com.peldevo.library.ui.main.QtMainActivity
import com.peldevo.library.ui.music.qt.PlayDetailActivity
import com.peldevo.library.ui.music.qt.PlaybackHost
import com.peldevo.library.ui.music.qt.view.PlayIconView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QtPlayControlFragmentTest : AppTest() {

    @Before
    fun setUp() {
        PlaybackHost.start()
        // Registers media lengths for these programs so the player can prepare them; the titles
        // expected below belong to this channel.
        PlaybackHost.media(60_000, 100401..100406)
    }

    @After
    fun tearDown() = PlaybackHost.stop()

    @Test
    fun miniPlayerFollowsPlayingTrackAndOpensPlayer() {
        // left open: destroying it fails in HomeFragment.onDestroy
        val main = Robolectric.buildActivity(QtMainActivity::class.java).setup().get()
        val mini = main.findViewById<View>(R.id.controls_container)
        val bar = mini.findViewById<View>(R.id.ll_play_control)
        // Before anything plays, the control bar is hidden.
        assertEquals(View.GONE, bar.visibility)

        val player = PlaybackHost.openPlayer(1004, 100401)
        // idle(0) runs the main looper's tasks already due, so the fragment sees the new track.
        PlaybackHost.idle(0)
        fun title() = mini.findViewById<TextView>(R.id.tv_title)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("小星星", title().text.toString())
        val playPause = mini.findViewById<PlayIconView>(R.id.iv_play_pause)
        assertTrue(playPause.isPlaying)

        // Next moves from 100401 to 100402, whose title is checked here and whose id the opened
        // player screen must carry.
        PlaybackHost.tap(player.findViewById(R.id.tv_next))
        PlaybackHost.idle(0)
        assertEquals("摇篮曲", title().text.toString())
        // The pause is tried only once the next track is actually playing, and tap resets the
        // click throttle so it is not ignored.
        TestSupport.waitFor { PlayManager.isPlaying() }
        PlaybackHost.tap(playPause)
        assertFalse(PlayManager.isPlaying() || playPause.isPlaying)

        PlaybackHost.tap(title())
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(PlayDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(1004, opened.getIntExtra("CHANNEL_ID", 0))
        // The detail screen gets the channel and the program now playing, 100402 after one next.
        assertEquals(100402, opened.getIntExtra("PROGRAM_ID", 0))
    }

    @Test
    fun aCoverFoundByTitleGoesOnlyToTheRowStillShowingItsTrack() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val rows = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        host.setContentView(rows)
        // The rows are measured and laid out by hand at an exact 1000 by 1000 pixels, so the
        // single row binds without waiting for a frame.
        fun layout() = rows.run { measure(1000 or View.MeasureSpec.EXACTLY, 1000 or View.MeasureSpec.EXACTLY); layout(0, 0, 1000, 1000) }
        val noCover = Music().apply { title = "小星星" }
        val adapter = BottomMusicAdapter(mutableListOf(noCover))
        rows.adapter = adapter
        layout() // the row asks the server for a cover by title
        val cover = "${TestSupport.server.url()}img/other.png"
        // Replacing the list rebinds the same row to a track that already has a cover URL.
        adapter.setList(listOf(Music().apply { title = "摇篮曲"; coverUri = cover }))
        layout() // the same row shows the next track before the answer comes
        // The lookup for the first track writes coverUri into that Music once answered, which is
        // the sign the late answer has arrived.
        TestSupport.waitFor { noCover.coverUri != null }
        val image = rows.getChildAt(0).findViewById<ImageView>(R.id.iv_cover)
        // Glide keeps its request on the view's tag, so a tag naming the second cover shows the
        // late answer was not loaded into the row.
        assertTrue(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag).toString().contains("model=$cover,"))
    }
}
