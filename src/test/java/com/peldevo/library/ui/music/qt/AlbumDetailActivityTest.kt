/*
 * Exercises the album detail screen for a channel id passed as the album extra. It checks the
 * header, the ten-program first page, and the next page loaded when the list end is reached. It
 * also covers the loading row, the newest-first toggle, VIP gating on clicks, the last-listened
 * mark, and bottom fitting on a small screen. open builds the activity, and loaded polls until the
 * adapter holds a given count. row scrolls to a position and waits for its holder, so calling it
 * on the last row also triggers paging. Channel 1001 has 14 programs and 1002 has 12.
 */
package com.peldevo.library.ui.music.qt

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.api.music.qt.QtMusicApiServiceImpl
import com.peldevo.library.bean.Music
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.ui.qt.QtPayActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AlbumDetailActivityTest : AppTest() {

    private lateinit var activity: AlbumDetailActivity
    /**
     * Lazy so it is looked up only after open has set activity; it then stays bound to the first
     * activity opened in the test.
     */
    private val list by lazy { activity.findViewById<RecyclerView>(R.id.recycler) }

    private fun open(channel: Int = 1001) {
        val intent = Intent(RuntimeEnvironment.getApplication(), AlbumDetailActivity::class.java).putExtra("album", channel)
        activity = Robolectric.buildActivity(AlbumDetailActivity::class.java, intent).setup().get()
    }

    private fun row(position: Int): View {
        list.scrollToPosition(position)
        // Scrolling binds the row asynchronously, so its holder is polled for.
        TestSupport.waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * An exact measure spec, used to force a layout pass at the list's current size.
     */
    private fun exactly(size: Int) = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)

    private fun title(position: Int) = row(position).findViewById<TextView>(R.id.tv_title).text.toString().trim()

    /** the channel's programs once the list has loaded (the first wait also loads the screen's classes) */
    private fun loaded(count: Int) = TestSupport.waitFor { list.adapter!!.itemCount == count }

    @Test
    fun showsChannelInfoAndPagesItsProgramsOnScroll() {
        open()
        loaded(10)
        assertEquals("小熊晚安故事", activity.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("(共14集)", activity.findViewById<TextView>(R.id.tv_size).text)
        assertEquals("小熊不想睡", title(0))

        // Reaching row 9, the last of the first page, loads the remaining four programs.
        row(9)
        loaded(14)
        assertEquals("最后一个晚安", title(13))
    }

    @Test
    fun loadingRowShowsAtTheEndAndTheListIsToldOfEachRowAddedOrRemoved() {
        open()
        loaded(10)
        val adapter = list.adapter as AlbumAdapter
        // Starts at 10 and follows every insert and remove notification, so it ends equal to the
        // item count only if each change was announced.
        var told = adapter.itemCount
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { told += count }
            override fun onItemRangeRemoved(start: Int, count: Int) { told -= count }
        })
        // Adds the loading row at position 10.
        adapter.addLoadItem() // as the end of the list is reached
        list.scrollToPosition(10) // laid out at once, before the next page can come
        // Forces layout at once, so the loading row's holder is bound before the next page can
        // replace it.
        list.measure(exactly(list.width), exactly(list.height))
        list.layout(list.left, list.top, list.right, list.bottom)
        assertTrue(list.findViewHolderForAdapterPosition(10) is AlbumAdapter.FootHolder)
        row(10) // reaching it asks for the next page
        loaded(14)
        // 10 programs, plus 1 for the loading row, plus 4 new programs, minus 1 when the loading
        // row goes, gives 14.
        assertEquals(14, told)
        assertEquals("最后一个晚安", title(13))
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun lastProgramsOfChannelAndBookCanBeScrolledOnScreen() {
        // The bottom edge in window coordinates: the top from getLocationInWindow plus the view's
        // height.
        fun bottom(view: View) = IntArray(2).also { view.getLocationInWindow(it) }[1] + view.height
        open(1002)
        loaded(10)
        row(9)
        loaded(12)
        val window = activity.window.decorView.height
        // The bottom sheet must end exactly at the window's bottom, and the last program of
        // channel 1002 must end on or above it.
        assertEquals(window, bottom(activity.findViewById(R.id.ll_bottom_sheet)))
        assertTrue(bottom(row(11)) <= window)

        // The same check for the book screen, where book B1014 has 12 programs in a grid.
        val book = Robolectric.buildActivity(BookDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            BookDetailActivity::class.java).putExtra(BookDetailActivity.BOOK_ITEM, "B1014")).setup().get()
        val grid = book.findViewById<RecyclerView>(R.id.recycler)
        TestSupport.waitFor { grid.adapter!!.itemCount == 12 }
        grid.scrollToPosition(11)
        TestSupport.waitFor { grid.findViewHolderForAdapterPosition(11) != null }
        assertTrue(bottom(grid.findViewHolderForAdapterPosition(11)!!.itemView) <= window)
    }

    @Test
    fun orderToggleListsNewestFirstAndKeepsPagingInThatOrder() {
        open()
        loaded(10)
        // Toggling reloads the list starting from the last program, so the first row is polled
        // until it shows program 14.
        activity.findViewById<View>(R.id.order_change).performClick()
        TestSupport.waitFor { title(0) == "最后一个晚安" }
        assertEquals("14", row(0).findViewById<TextView>(R.id.tv_position).text)

        row(9)
        loaded(14)
        // Paging keeps the reversed order, so the first program comes last and is numbered 1.
        assertEquals("小熊不想睡", title(13))
        assertEquals("1", row(13).findViewById<TextView>(R.id.tv_position).text)
    }

    @Test
    fun paidProgramAsksNonVipToPayAndFreeOneOpensThePlayer() {
        open()
        loaded(10)
        // logged out: the pay dialog
        row(4).performClick()
        // Row 4 (program 100105) is paid, so a logged-out click shows a pay dialog and starts no
        // screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Logged in but not VIP, the same row opens the pay screen instead.
        TestSupport.login()
        row(4).performClick()
        assertEquals(QtPayActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        row(0).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(PlayDetailActivity::class.java.name, play.component!!.className)
        assertEquals(1001, play.getIntExtra("CHANNEL_ID", 0))
        // The free row 0 opens the player with channel 1001 and program 100101.
        assertEquals(100101, play.getIntExtra("PROGRAM_ID", 0))

        // The VIP grant is seen after logging in again, and then row 4 opens its own program,
        // 100105.
        TestSupport.server.grantVip("13800000001", 30)
        TestSupport.login()
        row(4).performClick()
        assertEquals(100105, shadowOf(activity).nextStartedActivity.getIntExtra("PROGRAM_ID", 0))
    }

    @Test
    fun marksTheLastListenedProgramAndTheVipBadgeFollowsTheUser() {
        TestSupport.login()
        // Records program 100303 of channel 1003 as listened, blocking until the call finishes so
        // the screen finds it on opening.
        QtMusicApiServiceImpl.addHistory(Music().apply { artistId = "1003"; id = 100303 }).blockingFirst()
        open(1003)
        loaded(10)
        // Row 2 holds 100303, so only it gets the history mark; the mark comes after the history
        // answer, hence the polling.
        TestSupport.waitFor { row(2).findViewById<View>(R.id.tv_history).visibility == View.VISIBLE }
        assertEquals(View.GONE, row(0).findViewById<View>(R.id.tv_history).visibility)
        val badge = activity.findViewById<View>(R.id.iv_vip)
        // The badge shows for a logged-in user without VIP.
        assertEquals(View.VISIBLE, badge.visibility)

        TestSupport.server.grantVip("13800000001", 30)
        TestSupport.login()
        // The event makes the open screen recheck VIP, and the badge is expected hidden at once,
        // without waiting.
        EventBus.getDefault().post(QtLoginEvent(true))
        assertEquals(View.GONE, badge.visibility)
    }
}
