/*
 * Checks the buy flow: tapping buy makes one unpaid order on the test server, and then
 * WXPayEntryActivity receives WeChat's answers. wechatAnswers creates that activity, hands it a
 * PayResp with the given errCode and checks that it closes. A cancel shows no dialog and pays
 * nothing. VIP and its dialog follow only once the server has marked the order paid and an ERR_OK
 * arrives.
 */
package com.peldevo.library.ui.qt

import android.widget.TextView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.ui.my.user.User
import com.qt.fly.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class QtPayActivityTest : AppTest() {

    /** WeChat's answer as its SDK hands it to the pay result activity. */
    private fun wechatAnswers(errCode: Int) {
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        entry.onResp(PayResp().apply { this.errCode = errCode })
        assertTrue(entry.isFinishing)
    }

    @Test
    fun buyMakesAnUnpaidOrderAndOnlyAPaidAnswerShowsVip() {
        val phone = "13800000005"
        TestSupport.login(phone)
        val activity = Robolectric.buildActivity(QtPayActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(R.id.iv_buy).performClick()
        // Polled, since the order is made by a server call the tap starts.
        TestSupport.waitFor { TestSupport.server.orderIds(phone).size == 1 }
        val order = TestSupport.server.orderIds(phone)[0]

        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertNull(ShadowDialog.getLatestDialog())
        assertFalse(TestSupport.server.isOrderPaid(order))
        assertFalse(User.isVip())

        // ERR_OK alone pays nothing: markOrderPaid is what extends the buyer's VIP by the item's
        // days.
        TestSupport.server.markOrderPaid(order)
        wechatAnswers(BaseResp.ErrCode.ERR_OK)
        TestSupport.waitFor { User.isVip() }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("您的1年会员已生效", dialog.findViewById<TextView>(R.id.tv_time).text.toString())
    }
}
