/*
 * Seeds listening history on the test server and checks how QtPlayerListActivity and the home
 * summary views show it. The first test adds eleven story entries and four book entries. It then
 * checks that the story tab pages them newest first, that the book list shows book history, and
 * that each home view keeps three. The second test checks the empty state when there is no
 * history. storyTab waits for the tab fragments under QtPlayHistoryListFragment and returns the
 * story fragment's view, which the View helpers read.
 */
package com.peldevo.library.ui.qt

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.api.music.qt.QtMusicApiServiceImpl
import com.peldevo.library.bean.Music
import com.peldevo.library.ui.main.qt.HomeHistoryBookFragment
import com.peldevo.library.ui.main.qt.HomeHistoryStoryFragment
import com.peldevo.library.ui.music.qt.view.HomeHistoryBookView
import com.peldevo.library.ui.music.qt.view.HomeHistoryStoryView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListeningHistoryTest : AppTest() {

    @Before
    fun setUp() {
        TestSupport.login()
    }

    private fun View.list() = findViewById<RecyclerView>(R.id.rv_list)
    /**
     * The adapter's data list counts loaded entries, whether or not their rows are laid out.
     */
    private fun View.items() = (list().adapter as BaseQuickAdapter<*, *>).data
    private fun View.title(i: Int) = list().getChildAt(i).findViewById<TextView>(R.id.tv_stroy_title).text.toString()

    /** the history screen and its story tab */
    private fun storyTab(): Pair<QtPlayerListActivity, View> {
        val activity = Robolectric.buildActivity(QtPlayerListActivity::class.java).setup().get()
        val tabs = activity.supportFragmentManager.findFragmentByTag(QtPlayHistoryListFragment.TAG)!!.childFragmentManager
        // Polled, since the tab fragments need not exist yet when setup returns.
        TestSupport.waitFor { tabs.fragments.any { it is HomeHistoryStoryFragment } }
        return activity to tabs.fragments.first { it is HomeHistoryStoryFragment }.requireView()
    }

    @Test
    fun historyListsTheLatestFirstPagesAndHomeViewsShowThree() {
        // stories of channels 1001..1011, then books B1001..B1004, each the newest in turn
        for (channel in 1001..1011) {
            // Channel 1001 gets program id 100101 and channel 1011 gets 101101, so each id names
            // its own channel.
            QtMusicApiServiceImpl.addHistory(Music().apply { artistId = "$channel"; id = channel * 100L + 1 }).blockingFirst()
        }
        for (book in 1..4) QtMusicApiServiceImpl.addBookHistory("B100$book", "B100$book-01").blockingFirst()

        val (activity, stories) = storyTab()
        // The server pages history ten at a time, so page 1 holds channels 1011 down to 1002.
        // childCount > 0 means rows are laid out before title(0) reads one.
        TestSupport.waitFor { stories.items().size == 10 && stories.list().childCount > 0 }
        assertEquals("小动物的故事", stories.title(0))
        stories.list().let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        // Reaching the last row loads page 2, whose one entry, channel 1001, brings the count to
        // eleven.
        TestSupport.waitFor { stories.items().size == 11 }

        // the book list, shown in the same screen, gets the book history page asked for there
        val books = HomeHistoryBookFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, books).commitNow()
        TestSupport.waitFor { books.requireView().items().size == 4 && books.requireView().list().childCount > 0 }
        assertEquals("我的好朋友绘本", books.requireView().title(0))

        val storyView = HomeHistoryStoryView(activity)
        val bookView = HomeHistoryBookView(activity).apply { init() }
        // Three each, out of eleven stories and four books.
        TestSupport.waitFor { storyView.items().size == 3 && bookView.items().size == 3 }
        assertEquals(View.VISIBLE, storyView.visibility)
    }

    @Test
    fun noHistoryShowsTheEmptyStateAndHidesTheHomeViews() {
        val (activity, stories) = storyTab()
        val empty = stories.findViewById<View>(R.id.empty_state_view)
        TestSupport.waitFor { empty.visibility == View.VISIBLE }
        val storyView = HomeHistoryStoryView(activity)
        val bookView = HomeHistoryBookView(activity).apply { init() }
        TestSupport.waitFor { storyView.visibility == View.GONE && bookView.visibility == View.GONE }
    }
}
