package com.peldevo.library.ui.music.bottom

import android.view.View
import android.widget.TextView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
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
        assertEquals(View.GONE, bar.visibility)

        val player = PlaybackHost.openPlayer(1004, 100401)
        PlaybackHost.idle(0)
        fun title() = mini.findViewById<TextView>(R.id.tv_title)
        assertEquals(View.VISIBLE, bar.visibility)
        assertEquals("小星星", title().text.toString())
        val playPause = mini.findViewById<PlayIconView>(R.id.iv_play_pause)
        assertTrue(playPause.isPlaying)

        PlaybackHost.tap(player.findViewById(R.id.tv_next))
        PlaybackHost.idle(0)
        assertEquals("摇篮曲", title().text.toString())
        TestSupport.waitFor { PlayManager.isPlaying() }
        PlaybackHost.tap(playPause)
        assertFalse(PlayManager.isPlaying() || playPause.isPlaying)

        PlaybackHost.tap(title())
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(PlayDetailActivity::class.java.name, opened.component!!.className)
        assertEquals(1004, opened.getIntExtra("CHANNEL_ID", 0))
        assertEquals(100402, opened.getIntExtra("PROGRAM_ID", 0))
    }
}
