/*
 * Opens each DialogUtil dialog over a bare activity and checks what its controls do. The pay
 * dialog's confirm opens login, while cancel and the backdrop close it. The change and VIP dialogs
 * show the term and close on confirm, and the VIP one also finishes the host. shown runs the
 * opening call and returns the latest dialog after asserting it is showing.
 */
package com.peldevo.library.ui.music.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.ui.qt.QtLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogUtilTest : AppTest() {

    private lateinit var host: Activity

    @Before
    fun setUp() {
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun shown(show: () -> Unit): Dialog {
        show()
        // getLatestDialog gives the most recently created dialog, so this holds only if show
        // opened a new one.
        return ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }
    }

    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun payDialogConfirmOpensLoginAndCancelOrBackdropCloses() {
        val pay = shown { DialogUtil.showPayDialog(host) }
        // A click inside the card is swallowed, so the dialog stays open and nothing starts.
        pay.click(R.id.empty_state_view) // the card itself: nothing happens
        assertTrue(pay.isShowing)
        assertNull(shadowOf(host).nextStartedActivity)
        pay.click(R.id.tv_confirm)
        assertEquals(QtLoginActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // Confirm starts login without closing the dialog; the click on the root view that follows
        // does close it.
        assertTrue(pay.isShowing)
        pay.click(R.id.content)
        assertFalse(pay.isShowing)

        val again = shown { DialogUtil.showPayDialog(host) }
        again.click(R.id.tv_cancel)
        assertFalse(again.isShowing)
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun changeAndVipDialogsTellTheTermAndConfirmCloses() {
        // With 0L passed, both dialogs show the same one-year term text.
        val change = shown { DialogUtil.showChangeDialog(host, 0L) }
        assertEquals("您的1年会员已生效", change.findViewById<TextView>(R.id.tv_time).text.toString())
        change.click(R.id.tv_confirm)
        assertFalse(change.isShowing)
        // Only the VIP dialog's confirm finishes the host, as the last assertion shows.
        assertFalse(host.isFinishing)

        val vip = shown { DialogUtil.showVipDialog(host, 0L) }
        assertEquals("您的1年会员已生效", vip.findViewById<TextView>(R.id.tv_time).text.toString())
        vip.click(R.id.tv_confirm)
        assertFalse(vip.isShowing)
        assertTrue(host.isFinishing)
    }
}
