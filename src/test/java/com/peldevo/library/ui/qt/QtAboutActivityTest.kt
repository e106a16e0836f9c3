/*
 * Covers the about, report and complaint screens. open runs an activity through setup. opens
 * clicks a view and returns the class name of the activity the click started, or null when none
 * was started. The log-out test asks the server through DataRepository.reqLogin before and after,
 * so it checks the server session as well as the local sign-in.
 */
package com.peldevo.library.ui.qt

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.ui.my.user.User
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QtAboutActivityTest : AppTest() {

    private fun <T : Activity> open(screen: Class<T>): T = Robolectric.buildActivity(screen).setup().get()

    private fun Activity.title() = findViewById<TextView>(R.id.tv_icon_title).text.toString()

    private fun Activity.opens(id: Int): String? {
        findViewById<View>(id).performClick()
        // nextStartedActivity removes the intent it returns from the shadow's queue, so each call
        // sees a given launch only once.
        return shadowOf(this).nextStartedActivity?.component?.className
    }

    @Test
    fun aboutOpensReportAndComplaintAndHidesLogOutWhenLoggedOut() {
        val about = open(QtAboutActivity::class.java)
        assertEquals("关于", about.title())
        // INVISIBLE, not GONE: the row keeps its place in the layout while logged out.
        assertEquals(View.INVISIBLE, about.findViewById<View>(R.id.tv_login_out).visibility)
        assertEquals(QtReportActivity::class.java.name, about.opens(R.id.main_setting_exit))
        assertEquals(ComplaintPhoneActivity::class.java.name, about.opens(R.id.main_setting_contract))
    }

    @Test
    fun aboutLogOutEndsTheServerSessionAndCloses() {
        TestSupport.login()
        // Non-null data here shows the session is live before the click, which gives the final
        // wait its meaning.
        assertNotNull(runBlocking { DataRepository.reqLogin() }.data)
        val about = open(QtAboutActivity::class.java)
        val logOut = about.findViewById<View>(R.id.tv_login_out)
        assertEquals(View.VISIBLE, logOut.visibility)
        logOut.performClick()
        assertFalse(User.isLogin())
        assertTrue(about.isFinishing)
        // the token the app still holds is no longer signed in on the server
        TestSupport.waitFor { runBlocking { DataRepository.reqLogin() }.data == null }
    }

    @Test
    fun reportRefusesEmptyTextCountsCharactersAndAcceptsText() {
        val report = open(QtReportActivity::class.java)
        assertEquals("举报", report.title())
        val send = report.findViewById<View>(R.id.tv_login_send)
        send.performClick()
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        assertFalse(report.isFinishing)

        report.findViewById<EditText>(R.id.et_feedback).setText("内容不当")
        // The counter reads typed length over the limit, so four characters give 4/200.
        assertEquals("4/200", report.findViewById<TextView>(R.id.tv_feedback_count).text.toString())
        send.performClick()
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        assertTrue(report.isFinishing)
    }

    @Test
    fun complaintScreenShowsItsPageUnderItsTitle() {
        val complaint = open(ComplaintPhoneActivity::class.java)
        assertEquals("联系客服", complaint.title())
        // isVisible needs the fragment to be added and not hidden, with its view attached and
        // shown.
        assertTrue(complaint.supportFragmentManager.findFragmentByTag(ComplaintPhoneFragment.TAG)!!.isVisible)
    }
}
