/*
 * Robolectric tests of the home tab. The header follows login, and two image tabs page between the
 * story page and a web book page. Story and book fragments build their rows by type from the test
 * server's home data, and rows open channels, category lists and details. A failed request shows
 * an empty state that the retry button or a login reloads.
 */
package com.peldevo.library.ui.main.qt

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.api.music.qt.HomeData
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.ui.main.QtMainActivity
import com.peldevo.library.ui.music.qt.AlbumDetailActivity
import com.peldevo.library.ui.music.qt.BookDetailActivity
import com.peldevo.library.ui.music.qt.view.HomeBannerView
import com.peldevo.library.ui.music.qt.view.HomeBookView
import com.peldevo.library.ui.music.qt.view.HomeStoryView
import com.peldevo.library.ui.qt.QtLabListActivity
import com.peldevo.library.ui.qt.QtPlayerSearchActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest : AppTest() {

    /**
     * Builds and starts the main screen, then returns it with its home fragment, found by tag.
     */
    private fun home(): Pair<QtMainActivity, HomeFragment> {
        val main = Robolectric.buildActivity(QtMainActivity::class.java).setup().get()
        return main to main.supportFragmentManager.findFragmentByTag(HomeFragment.TAG) as HomeFragment
    }

    /**
     * The story page is a child fragment of home that appears later; this waits for it, then
     * returns its view.
     */
    private fun story(home: HomeFragment): View {
        TestSupport.waitFor { home.childFragmentManager.fragments.any { it is StoryFragment } }
        return home.childFragmentManager.fragments.first { it is StoryFragment }.requireView()
    }

    /**
     * Each child of the story container is one home row view, in display order.
     */
    private fun View.rows() = findViewById<LinearLayout>(R.id.ll_story_container).let { c ->
        (0 until c.childCount).map { c.getChildAt(it) }
    }

    /**
     * The grid inside a row that holds that row's items.
     */
    private fun grid(row: View) = row.findViewById<RecyclerView>(R.id.rv_list)

    @Test
    fun homeTabFollowsLoginAndShowsTwoImageTabsSearchAndBookPage() {
        val (main, home) = home()
        val view = home.requireView()
        val header = view.findViewById<ImageView>(R.id.iv_header)
        // Signed out, the header shows the unlogged image; after login and QtLoginEvent it
        // switches to the default avatar.
        assertEquals(R.drawable.login_unlogin, shadowOf(header.drawable).createdFromResId)
        TestSupport.login()
        EventBus.getDefault().post(QtLoginEvent(true))
        assertEquals(R.drawable.login_default, shadowOf(header.drawable).createdFromResId)

        val tabs = view.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(2, tabs.tabCount)
        (0 until 2).forEach { assertNotNull(tabs.getTabAt(it)!!.customView!!.findViewById<ImageView>(R.id.album_iv).drawable) }

        view.findViewById<View>(R.id.fl_search).performClick()
        assertEquals(QtPlayerSearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // ViewPager2 makes the second page only when it is selected, so its H5 fragment appears
        // after the looper runs.
        view.findViewById<ViewPager2>(R.id.viewpager).currentItem = 1
        TestSupport.waitFor { home.childFragmentManager.fragments.any { it is H5Fragment } }
        val web = home.childFragmentManager.fragments.first { it is H5Fragment }.requireView() as WebView
        // The book page address is the server base that reset put in fly.server, with h5/book
        // appended.
        assertEquals(TestSupport.server.url() + "h5/book", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun storyHomeBuildsRowsByTypeAndARowOpensItsChannel() {
        val (main, home) = home()
        val story = story(home)
        // The home data gives four rows, and each row's type picks its view: story, banner, story,
        // story.
        TestSupport.waitFor { story.rows().size == 4 }
        assertEquals(
            listOf(HomeStoryView::class, HomeBannerView::class, HomeStoryView::class, HomeStoryView::class),
            story.rows().map { it::class })
        val banner = story.findViewById<View>(R.id.iv_story_banner)
        assertEquals(View.VISIBLE, banner.visibility)
        banner.performClick()
        // The banner starts an intent that carries only its channel link as data.
        assertEquals("flystory://channel?channelID=1001", shadowOf(main).nextStartedActivity.dataString)
        story.rows()[0].findViewById<View>(R.id.fl_next).performClick()
        val more = shadowOf(main).nextStartedActivity
        assertEquals(QtLabListActivity::class.java.name, more.component!!.className)
        // The first row's "more" button opens the list for that row's category id.
        assertEquals("502", more.getStringExtra("categoryId"))

        val first = grid(story.rows()[0])
        // Waits for three adapter items and three laid-out children, because getChildAt needs
        // views that are already bound.
        TestSupport.waitFor { first.adapter!!.itemCount == 3 && first.childCount == 3 }
        first.getChildAt(0).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AlbumDetailActivity::class.java.name, intent.component!!.className)
        // A grid item opens its album's detail, with the album id passed as an int extra.
        assertEquals(1001, intent.getIntExtra("album", 0))
    }

    @Test
    fun failedHomeRequestShowsEmptyStateWhichALoginOrItsButtonReloads() {
        // Binding port 0 and then closing the socket gives a local port with nothing listening on
        // it, so requests there fail to connect.
        val dead = ServerSocket(0).use { it.localPort }
        System.setProperty("fly.server", "http://127.0.0.1:$dead/")
        try {
            val story = story(home().second)
            val empty = story.findViewById<View>(R.id.empty_state_view)
            TestSupport.waitFor { empty.visibility == View.VISIBLE }
            assertEquals(View.GONE, story.findViewById<View>(R.id.nestedScrollView).visibility)

            // The good address goes back before the retry tap, so the reload reaches the test
            // server.
            System.setProperty("fly.server", TestSupport.server.url())
            story.findViewById<View>(R.id.login_empty).performClick()
            TestSupport.waitFor { story.rows().size == 4 }
            assertEquals(View.GONE, empty.visibility)
            assertEquals(View.VISIBLE, story.findViewById<View>(R.id.nestedScrollView).visibility)

            // a login asks for the home rows again
            System.setProperty("fly.server", "http://127.0.0.1:$dead/")
            EventBus.getDefault().post(QtLoginEvent(true))
            TestSupport.waitFor { empty.visibility == View.VISIBLE }
        } finally {
            // Restored even when an assertion fails, so later tests reach the server.
            System.setProperty("fly.server", TestSupport.server.url())
        }
    }

    @Test
    fun bookHomeBuildsBookRowsAndABookOpensItsDetail() {
        // BookFragment sits in a bare FragmentActivity, so it is tested without the main screen.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = BookFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        TestSupport.waitFor { view.rows().size == 3 }
        // Book data gives three rows: books, banner, books.
        assertEquals(listOf(HomeBookView::class, HomeBannerView::class, HomeBookView::class), view.rows().map { it::class })
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iv_story_banner).visibility)

        val books = grid(view.rows()[0])
        // The first book row lays out six items before the first one is tapped.
        TestSupport.waitFor { books.childCount == 6 }
        books.getChildAt(0).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(BookDetailActivity::class.java.name, intent.component!!.className)
        // The book id is passed under BookDetailActivity.BOOK_ITEM as a string.
        assertEquals("B1001", intent.getStringExtra(BookDetailActivity.BOOK_ITEM))

        // updated again, the grid keeps its one spacing decoration
        repeat(2) { (view.rows()[0] as HomeBookView).update(HomeData()) }
        // Each update must not add another spacing decoration, or the gaps would grow with every
        // update.
        assertEquals(1, books.itemDecorationCount)
    }
}
