/*
 * Robolectric tests of the main screen's two tabs. Home and me fragments live in their own
 * containers, and tab clicks swap which container is visible and which icons show. After the
 * screen is recreated, or a tab's view is made again, there is still one fragment per tab, and it
 * still reacts to login events.
 */
package com.peldevo.library.ui.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.ui.main.qt.HomeFragment
import com.peldevo.library.ui.main.qt.MeFragment
import com.peldevo.library.ui.main.qt.StoryFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QtMainActivityTest : AppTest() {

    @Test
    fun tabButtonsSwapContainersAndIconsAndKeepBothFragments() {
        val main = Robolectric.buildActivity(QtMainActivity::class.java).setup().get()
        val fm = main.supportFragmentManager
        val home = fm.findFragmentByTag(HomeFragment.TAG)!!
        val me = fm.findFragmentByTag(MeFragment.TAG)!!
        assertEquals(R.id.fl_home, home.id)
        assertEquals(R.id.fl_me, me.id)

        // Checks one tab state: the visible and gone containers, and the drawable resource each
        // tab icon was made from.
        fun shows(visibleId: Int, goneId: Int, homeIcon: Int, meIcon: Int) {
            assertEquals(View.VISIBLE, main.findViewById<View>(visibleId).visibility)
            assertEquals(View.GONE, main.findViewById<View>(goneId).visibility)
            assertEquals(homeIcon, shadowOf(main.findViewById<ImageView>(R.id.iv_home).drawable).createdFromResId)
            assertEquals(meIcon, shadowOf(main.findViewById<ImageView>(R.id.iv_me).drawable).createdFromResId)
        }
        shows(R.id.fl_home, R.id.fl_me, R.drawable.fb_home_1, R.drawable.fb_me_2)
        main.findViewById<View>(R.id.fl_tab_me).performClick()
        shows(R.id.fl_me, R.id.fl_home, R.drawable.fb_home_2, R.drawable.fb_me_1)
        main.findViewById<View>(R.id.fl_tab_home).performClick()
        shows(R.id.fl_home, R.id.fl_me, R.drawable.fb_home_1, R.drawable.fb_me_2)

        // switching adds nothing: the same two fragments stay
        assertEquals(listOf(home, me), fm.fragments.filter { it is HomeFragment || it is MeFragment })
    }

    @Test
    fun recreatedScreenKeepsOneOfEachTabAndTabViewsMadeAgainStillFollowLogin() {
        // recreate() rebuilds the activity; the restored fragments must be reused, not added
        // again, so each type counts once.
        val controller = Robolectric.buildActivity(QtMainActivity::class.java).setup().recreate()
        val fm = controller.get().supportFragmentManager
        assertEquals(1, fm.fragments.count { it is HomeFragment })
        assertEquals(1, fm.fragments.count { it is MeFragment })

        // each tab's view (and the story page under home) is made again while the fragments live on
        val home = fm.findFragmentByTag(HomeFragment.TAG)!!
        val me = fm.findFragmentByTag(MeFragment.TAG)!!
        // The story page is a child that home adds later; waitFor runs the main looper until it
        // exists, so the detach below also tears down its view.
        TestSupport.waitFor { home.childFragmentManager.fragments.any { it is StoryFragment } }
        for (tab in listOf(home, me)) {
            // Detach then attach destroys each tab's view and builds it again while the same
            // fragment instance stays, which is the case the login checks below cover.
            fm.beginTransaction().detach(tab).commitNow()
            fm.beginTransaction().attach(tab).commitNow()
        }
        // login signs in through the app's own requests against the test server; the posted event
        // then lets both tabs refresh their new views.
        TestSupport.login()
        EventBus.getDefault().post(QtLoginEvent(true))
        assertEquals(R.drawable.login_default, shadowOf(home.requireView().findViewById<ImageView>(R.id.iv_header).drawable).createdFromResId)
        assertEquals("用户0001", me.requireView().findViewById<TextView>(R.id.tv_login).text.toString())
    }
}
