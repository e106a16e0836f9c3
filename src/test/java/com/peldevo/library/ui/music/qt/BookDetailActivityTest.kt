/*
 * Opens the book detail screen for book B1001 as a logged-in user and checks its title,
 * description and program grid. It then clicks grid cells. The VIP-only third program opens the
 * pay screen. The first opens the video screen with the book, program code and media URL as
 * extras. After VIP is granted and login repeated, the third opens its program.
 */
package com.peldevo.library.ui.music.qt

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.ui.qt.QtPayActivity
import com.peldevo.library.ui.qt.QtVideoDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookDetailActivityTest : AppTest() {

    @Test
    fun showsTheBookAndItsProgramGridWithVipProgramsGated() {
        TestSupport.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), BookDetailActivity::class.java)
            .putExtra(BookDetailActivity.BOOK_ITEM, "B1001")
        val activity = Robolectric.buildActivity(BookDetailActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recycler)
        // The grid fills after the book loads, so the test waits for four cells; the clicks below
        // go by child index, which matches position while all four are on screen.
        TestSupport.waitFor { grid.childCount == 4 }
        assertEquals("小兔子找月亮绘本", activity.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("小兔子一路寻找月亮的温馨旅程", activity.findViewById<TextView>(R.id.tv_desc).text)
        assertEquals("出发啦", grid.getChildAt(0).findViewById<TextView>(R.id.tv_title).text)

        // program 3 is for VIP only
        grid.getChildAt(2).performClick()
        assertEquals(QtPayActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        grid.getChildAt(0).performClick()
        val video = shadowOf(activity).nextStartedActivity
        assertEquals(QtVideoDetailActivity::class.java.name, video.component!!.className)
        assertEquals("B1001", video.getStringExtra(BookDetailActivity.BOOK_ITEM))
        assertEquals("B1001-01", video.getStringExtra(BookDetailActivity.BOOK_CODE))
        // The media URL is the server's base URL, then media/, the program code and .wav.
        assertEquals(TestSupport.server.url() + "media/B1001-01.wav", video.getStringExtra(BookDetailActivity.BOOK_URL))

        // grantVip changes the server's record, and logging in again refreshes the user, after
        // which the third program no longer leads to pay.
        TestSupport.server.grantVip("13800000001", 30)
        TestSupport.login()
        grid.getChildAt(2).performClick()
        assertEquals("B1001-03", shadowOf(activity).nextStartedActivity.getStringExtra(BookDetailActivity.BOOK_CODE))
    }
}
