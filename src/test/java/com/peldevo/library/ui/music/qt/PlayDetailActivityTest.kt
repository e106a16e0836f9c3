/*
 * Tests the full player screen and the playback service together. PlaybackHost is a shared helper
 * object: start resets PlayManager, the saved channel and the sleep switch and creates
 * MusicPlayerService. media registers durations with Robolectric's ShadowMediaPlayer, openPlayer
 * opens PlayDetailActivity and waits until the chosen program plays, and stop destroys what was
 * opened. Tests move time with idle on the main looper, tap controls past the click throttle, and
 * send service intents with command. They check positions, titles, the queue dialog and the sleep
 * timer. start must run before openPlayer or command, and stop after each test, because the
 * service and the activity list live in the object.
 */
package com.peldevo.library.ui.music.qt

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.ChannelManager
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.player.MusicPlayerService
import com.peldevo.library.player.PlayManager
import com.peldevo.library.ui.UIUtils
import com.peldevo.library.ui.music.qt.view.PlayIconView
import com.peldevo.library.ui.qt.QtPayActivity
import com.peldevo.library.utils.QtCountDownUtils
import com.qt.player.viewmodel.AlbumDetailViewModel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The media host for playback tests: the service PlayManager plays through and durations for the stand-in's audio. */
object PlaybackHost {
    /**
     * Created by start and destroyed by stop; command needs it set.
     */
    private var service: ServiceController<MusicPlayerService>? = null
    /**
     * Every activity opened through open, so stop can pause, stop and destroy each one.
     */
    private val activities = ArrayList<ActivityController<*>>()

    /** The stand-in's audio for these programs, as long as [durationMs]. */
    fun media(durationMs: Int, ids: IntRange) = ids.forEach {
        // The data source must match the URL the player is given, the server base URL plus
        // media/<id>.wav, or the shadow player has no duration for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${TestSupport.server.url()}media/$it.wav"),
            ShadowMediaPlayer.MediaInfo(durationMs, 0))
    }

    fun start() {
        // An empty play list clears whatever an earlier test left in PlayManager.
        PlayManager.play(0, emptyList(), "")
        ChannelManager.saveChannel(null, null)
        QtCountDownUtils.isOpenSleepSwitch = false
        service = Robolectric.buildService(MusicPlayerService::class.java).create()
    }

    /**
     * The controller is recorded before setup runs, so stop destroys it even if setup throws.
     */
    fun <T : android.app.Activity> open(controller: ActivityController<T>): T = controller.also { activities.add(it) }.setup().get()

    fun stop() {
        // Copies and clears the list first, so it is empty for the next test even if destroying
        // one activity throws.
        val opened = activities.toList()
        activities.clear()
        opened.forEach { it.pause().stop().destroy() }
        QtCountDownUtils.cancel()
        service?.destroy()
        service = null
        PlayManager.play(0, emptyList(), "")
    }

    /** A tap as a user makes it: the app ignores taps closer than 500 ms. */
    fun tap(view: View) {
        // Resets the static lastClickTime through reflection, so the click is never treated as too
        // close to an earlier one.
        UIUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.set(null, 0L)
        assertTrue(view.performClick())
    }

    /** An intent delivered to the playback service (startService). */
    fun command(intent: Intent) = service!!.withIntent(intent).startCommand(0, 1)

    /**
     * Advances the main looper's clock by ms and runs what falls due; idle(0) runs only tasks
     * already due.
     */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    fun openPlayer(channel: Int, program: Int): PlayDetailActivity = open(Robolectric.buildActivity(PlayDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PlayDetailActivity::class.java)
            .putExtra("CHANNEL_ID", channel).putExtra("PROGRAM_ID", program))).also {
        // Returns only once the service is playing the requested program.
        TestSupport.waitFor { PlayManager.isPlaying() && PlayManager.getPlayingId() == "$program" }
    }
}

@RunWith(RobolectricTestRunner::class)
class PlayDetailActivityTest : AppTest() {

    @Before
    fun setUp() {
        PlaybackHost.start()
        PlaybackHost.media(60_000, 100401..100406)
    }

    @After
    fun tearDown() = PlaybackHost.stop()

    private fun PlayDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Whole seconds, so 10_000 ms reads 10.
     */
    private fun position() = PlayManager.getCurrentPosition() / 1000

    @Test
    fun playsChosenProgramOfTheChannelWithItsControls() {
        TestSupport.login()
        val player = PlaybackHost.openPlayer(1004, 100402)
        // Opening one program loads the whole channel, 100401 to 100406 in order, as the play
        // list.
        assertEquals((100401..100406).map { "$it" }, PlayManager.getPlayList().map { it.mid })
        assertEquals("摇篮曲", player.text(R.id.tv_desc))
        assertEquals("宝宝睡前儿歌", player.text(R.id.tv_item_name))
        // the address came from the stand-in (only its media is known to the player) and the play is in the history
        TestSupport.waitFor { runBlocking { DataRepository.reqChannelHistory("1004") }.data.programCode == "100402" }
        val seekBar = player.findViewById<SeekBar>(R.id.seek_play)
        seekBar.progress = 10_000
        // Setting progress alone does not seek; the seek happens when tracking stops, so that
        // listener is called directly.
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        PlaybackHost.idle(0)
        assertEquals(10, position())
        // The forward button jumps 15 seconds, from 10 to 25.
        PlaybackHost.tap(player.findViewById(R.id.tv_time_kj))
        PlaybackHost.idle(0)
        assertEquals(25, position())
        // The back button steps back 15 seconds and stops at the start.
        repeat(2) { PlaybackHost.tap(player.findViewById(R.id.tv_time_ht)); PlaybackHost.idle(0) }
        assertEquals(0, position()) // 25 -> 10 -> 0
        PlaybackHost.idle(5_999) // progress is told each second
        // After 5.999 s the position has reached 5 seconds, shown as 00:05, while the end shows
        // the 60-second length.
        assertEquals("00:05", player.text(R.id.tv_start))
        assertEquals("01:00", player.text(R.id.tv_end))
        assertEquals(60_000, seekBar.max)

        val play = player.findViewById<PlayIconView>(R.id.iv_play)
        // Pausing holds the position: 5 seconds of idling leave it at 5.
        PlaybackHost.tap(play)
        assertFalse(PlayManager.isPlaying() || play.isPlaying)
        PlaybackHost.idle(5_000)
        assertEquals(5, position())
        PlaybackHost.tap(play)
        assertTrue(PlayManager.isPlaying() && play.isPlaying)

        // the track's end plays the next one
        PlaybackHost.idle(55_000)
        // 5 s plus 55 s reaches the 60-second end of 100402, so 100403 plays next.
        TestSupport.waitFor { PlayManager.getPlayingId() == "100403" && PlayManager.isPlaying() }
        assertEquals("两只老虎", player.text(R.id.tv_desc))
        PlaybackHost.tap(player.findViewById(R.id.tv_next))
        TestSupport.waitFor { PlayManager.getPlayingId() == "100404" && PlayManager.isPlaying() }
        // Two taps on previous go from 100404 back to 100402.
        PlaybackHost.tap(player.findViewById(R.id.tv_before))
        PlaybackHost.tap(player.findViewById(R.id.tv_before))
        TestSupport.waitFor { PlayManager.getPlayingId() == "100402" && PlayManager.isPlaying() }
        assertEquals("摇篮曲", player.text(R.id.tv_desc))

        // not VIP: the banner opens the pay screen
        PlaybackHost.tap(player.findViewById(R.id.iv_play_banner))
        assertEquals(QtPayActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
    }

    @Test
    fun linkWithAChannelIdThatIsNoNumberOpensThePlayer() {
        // channelID=abc cannot be read as a number, yet the screen still opens, with channelID 0.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("flystory://play?channelID=abc&programID=1"),
            RuntimeEnvironment.getApplication(), PlayDetailActivity::class.java)
        assertEquals(0, PlaybackHost.open(Robolectric.buildActivity(PlayDetailActivity::class.java, link)).channelID)
    }

    @Test
    fun playerListRequestPostsTheChosenProgramOnce() {
        PlaybackHost.openPlayer(1004, 100401) // the channel is kept
        val model = AlbumDetailViewModel()
        // Asks for program 100403 of channel 1004; the posted pair's first list holds just that
        // program.
        model.reqPlayerList(1004, 100403)
        TestSupport.waitFor { model.playList.value != null }
        assertEquals(listOf("两只老虎"), model.playList.value!!.first.map { it.title })
    }

    @Test
    fun serviceTakesNextPrevPlayPauseAndLyricIntents() {
        val player = PlaybackHost.openPlayer(1004, 100402)
        val app = RuntimeEnvironment.getApplication()
        // Each helper builds an intent that command delivers to the service as a start command.
        PlaybackHost.command(NavigationHelper.getNextIntent(app))
        TestSupport.waitFor { PlayManager.getPlayingId() == "100403" && PlayManager.isPlaying() }
        PlaybackHost.command(NavigationHelper.getPrevIntent(app))
        TestSupport.waitFor { PlayManager.getPlayingId() == "100402" && PlayManager.isPlaying() }
        PlaybackHost.command(NavigationHelper.getPlayPauseIntent(app))
        assertFalse(PlayManager.isPlaying() || player.findViewById<PlayIconView>(R.id.iv_play).isPlaying)
        PlaybackHost.command(NavigationHelper.getLyricIntent(app))
        // The lyric intent starts the player from the application context, with CHANNEL_ID_STRING
        // set to notify.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PlayDetailActivity::class.java.name, opened.component!!.className)
        assertEquals("notify", opened.getStringExtra("CHANNEL_ID_STRING"))
    }

    @Test
    fun queueDialogMarksPlayingRowAndPlaysTappedRow() {
        val player = PlaybackHost.openPlayer(1004, 100402)
        PlaybackHost.tap(player.findViewById(R.id.iv_play_queue))
        PlaybackHost.idle(0)
        // The queue dialog's list; the idle(100) after it lets the rows lay out before they are
        // read.
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcv_songs)
        PlaybackHost.idle(100)
        // Adapter positions of the visible rows whose play icon is shown, that is, the rows marked
        // as playing.
        fun marked() = (0 until rows.childCount).map { rows.getChildAt(it) }
            .filter { it.findViewById<View>(R.id.iv_play).visibility == View.VISIBLE }.map { rows.getChildAdapterPosition(it) }
        assertEquals(6, rows.adapter!!.itemCount)
        // 100402 sits at position 1 of the six-program queue.
        assertEquals(listOf(1), marked())
        assertEquals("两只老虎", rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())

        // Tapping position 4 plays 100405 and moves the mark there.
        rows.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        TestSupport.waitFor { PlayManager.getPlayingId() == "100405" && PlayManager.isPlaying() }
        PlaybackHost.idle(100)
        assertEquals(listOf(4), marked())
        assertEquals("虫儿飞", player.text(R.id.tv_desc))
    }

    @Test
    fun sleepTimerPausesAtItsEndNoneCancelsItAndAfterThisSoundStopsAtTrackEnd() {
        // 30-minute tracks, so a 10-minute timer ends well inside the first track.
        PlaybackHost.media(30 * 60_000, 100401..100406)
        val player = PlaybackHost.openPlayer(1004, 100401)
        PlaybackHost.tap(player.findViewById(R.id.iv_play_timer))
        PlaybackHost.idle(0)
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rcv_songs)
        // Clicks a timer row, then lets the dialog's handling run for 100 ms.
        fun choose(row: Int) = rows.findViewHolderForAdapterPosition(row)!!.itemView.performClick().also { PlaybackHost.idle(100) }
        choose(2) // after 10 minutes
        // 599 s after choosing 10 minutes it still plays; 2 s more passes 600 s and it pauses.
        PlaybackHost.idle(599_000)
        assertTrue(PlayManager.isPlaying())
        PlaybackHost.idle(2_000)
        assertFalse(PlayManager.isPlaying())
        assertFalse(player.findViewById<PlayIconView>(R.id.iv_play).isPlaying)

        PlaybackHost.tap(player.findViewById(R.id.iv_play))
        // Choosing 10 minutes again and then none leaves it playing 601 s later, so the timer was
        // cancelled.
        choose(2)
        choose(0) // no timer
        PlaybackHost.idle(601_000)
        assertTrue(PlayManager.isPlaying())

        // About 20 minutes of the track have played by now, so 600 s more passes its 30-minute
        // end, and playback stops there without moving on.
        choose(1) // stop after the current track
        PlaybackHost.idle(600_000)
        assertFalse(PlayManager.isPlaying())
        assertEquals("100401", PlayManager.getPlayingId())
        // The stop-after-this-track mode clears the sleep switch once it fires.
        assertFalse(QtCountDownUtils.isOpenSleepSwitch)
    }
}
