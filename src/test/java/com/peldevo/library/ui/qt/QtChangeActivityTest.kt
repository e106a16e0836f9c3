/*
 * Checks the redeem-code screen. An empty field is refused locally. An unknown code leaves the
 * user without VIP and keeps the typed text. A code registered on the test server grants VIP,
 * shows the confirmation dialog and clears the field.
 */
package com.peldevo.library.ui.qt

import android.widget.EditText
import android.widget.TextView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.ui.my.user.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QtChangeActivityTest : AppTest() {

    @Test
    fun onlyARegisteredCodeMakesTheUserVip() {
        TestSupport.login("13800000003")
        val activity = Robolectric.buildActivity(QtChangeActivity::class.java).setup().get()
        val input = activity.findViewById<EditText>(R.id.et_content)
        val redeem = activity.findViewById<android.view.View>(R.id.fl_change)

        redeem.performClick()
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast())

        input.setText("NOSUCHCODE")
        redeem.performClick()
        // Polled, because this toast comes back from the server, whose redeem call answers any
        // unknown code with this message.
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "兑换码无效或已使用" }
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("NOSUCHCODE", input.text.toString())
        assertFalse(TestSupport.server.isVip("13800000003"))

        // 365 days, which the dialog should word as one year. The server removes a code when it is
        // redeemed, so it works only once.
        TestSupport.server.registerRedeemCode("GIFT365", 365)
        input.setText("GIFT365")
        redeem.performClick()
        TestSupport.waitFor { User.isVip() }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("您的1年会员已生效", dialog.findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("", input.text.toString())
    }
}
