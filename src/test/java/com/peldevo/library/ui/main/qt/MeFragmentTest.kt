/*
 * Drives the Me tab of QtMainActivity under Robolectric. It checks the header texts, the
 * visibility of the open-VIP and log-out buttons, and which screen each row opens when logged out,
 * logged in and VIP. Each test sets the login or VIP state through TestSupport, builds the main
 * activity with openMeTab, then reads and clicks views by id. Started activities are read back
 * through the Robolectric shadow, so a click that starts nothing, such as one showing a dialog,
 * comes back as null from opens.
 */
package com.peldevo.library.ui.main.qt

import android.view.View
import android.widget.TextView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.ui.main.QtMainActivity
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.ui.qt.QtAboutActivity
import com.peldevo.library.ui.qt.QtChangeActivity
import com.peldevo.library.ui.qt.QtLoginActivity
import com.peldevo.library.ui.qt.QtOrderListActivity
import com.peldevo.library.ui.qt.QtPayActivity
import com.peldevo.library.ui.qt.QtPlayerListActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MeFragmentTest : AppTest() {

    /**
     * Set by openMeTab, and every helper below reads views from it, so each test must call
     * openMeTab before using them.
     */
    private lateinit var main: QtMainActivity

    private fun openMeTab() {
        // setup() runs the activity through create, start and resume, so the tab bar exists before
        // the click.
        main = Robolectric.buildActivity(QtMainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.fl_tab_me).performClick()
    }

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun visibility(id: Int) = main.findViewById<View>(id).visibility

    /** Clicks a view and gives the class of the screen it opened (null when none). */
    private fun opens(id: Int): String? {
        main.findViewById<View>(id).performClick()
        // nextStartedActivity removes the oldest unread intent, so each call sees what this click
        // started only while every earlier start has been read.
        return shadowOf(main).nextStartedActivity?.component?.className
    }

    /**
     * Shared by the first and second tests: the second ends by checking that logging out restores
     * exactly this state.
     */
    private fun assertLoggedOutHeader() {
        assertEquals("点击登录", text(R.id.tv_login))
        assertEquals("开通VIP会员，享受专属权益", text(R.id.tv_vip_info))
        assertEquals(View.VISIBLE, visibility(R.id.tv_login_open_vip))
        assertEquals(View.GONE, visibility(R.id.tv_login_out))
    }

    @Test
    fun loggedOutRowsAskForLoginFirst() {
        openMeTab()
        assertLoggedOutHeader()
        val login = QtLoginActivity::class.java.name
        // All four rows need a login, so while logged out each leads to the login screen; the
        // about row checked next does not.
        for (row in listOf(R.id.rl_login, R.id.cl_play_list, R.id.cl_order_list, R.id.cl_change_list)) {
            assertEquals(login, opens(row))
        }
        assertEquals(QtAboutActivity::class.java.name, opens(R.id.cl_about))
        // open VIP while logged out: the pay dialog instead of the pay screen
        assertNull(opens(R.id.tv_login_open_vip))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun loggedInRowsOpenTheirScreensAndLogOutRedrawsTheHeader() {
        // The login comes before the tab is built, so the header is drawn logged in from the
        // start, unlike the VIP test below.
        TestSupport.login("13800000001")
        openMeTab()
        // The expected name ends with the last four digits of the phone number, 0001 of
        // 13800000001.
        assertEquals("用户0001", text(R.id.tv_login))
        assertEquals("开通VIP会员，享受专属权益", text(R.id.tv_vip_info))
        assertEquals(View.VISIBLE, visibility(R.id.tv_login_open_vip))
        assertEquals(View.VISIBLE, visibility(R.id.tv_login_out))
        // With a user already logged in, the login row starts no screen.
        assertNull(opens(R.id.rl_login))
        assertEquals(QtPlayerListActivity::class.java.name, opens(R.id.cl_play_list))
        assertEquals(QtOrderListActivity::class.java.name, opens(R.id.cl_order_list))
        assertEquals(QtChangeActivity::class.java.name, opens(R.id.cl_change_list))
        assertEquals(QtPayActivity::class.java.name, opens(R.id.tv_login_open_vip))

        main.findViewById<View>(R.id.tv_login_out).performClick()
        // The header is redrawn asynchronously after logging out, so the text is polled for rather
        // than asserted right after the click.
        TestSupport.waitFor { text(R.id.tv_login) == "点击登录" }
        assertFalse(User.isLogin())
        assertLoggedOutHeader()
    }

    @Test
    fun vipLoginWhileShownShowsExpiry() {
        // VIP is granted on the server before the tab opens, but login comes after it, so the tab
        // is first drawn logged out.
        TestSupport.server.grantVip("13800000002", 30)
        openMeTab()
        TestSupport.login("13800000002")
        // The shown tab redraws on QtLoginEvent, so the event is posted after logging in.
        EventBus.getDefault().post(QtLoginEvent(true))
        TestSupport.waitFor { text(R.id.tv_login) == "用户0002" }
        // The expiry text comes from the first VIP entry of the logged-in user, so the expectation
        // reads it from the same place instead of fixing a date.
        val expire = User.userInfo!!.vipInfo!![0].expire_time
        assertEquals("会员将于${expire}到期", text(R.id.tv_vip_info))
        // A VIP user gets no open-VIP button, unlike the non-VIP case in the test above.
        assertEquals(View.GONE, visibility(R.id.tv_login_open_vip))
        assertEquals(View.VISIBLE, visibility(R.id.tv_login_out))
    }
}
