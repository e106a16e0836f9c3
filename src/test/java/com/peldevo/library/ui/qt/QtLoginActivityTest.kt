/*
 * Walks the SMS sign-in screen through its refusals in turn: no phone, empty fields, the unticked
 * agreement and a wrong code, with the resend countdown in between, and then the right code. VIP
 * is granted on the server first, so User.isVip turning true marks the end of the whole sign-in.
 * The countdown runs on the main looper's virtual clock, so it passes without real waiting.
 */
package com.peldevo.library.ui.qt

import android.os.Looper
import android.widget.CheckBox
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class QtLoginActivityTest : AppTest() {

    @Test
    fun smsCodeCountdownThenLoginStoresUserAndVipAndClosesScreen() {
        val phone = "13800000002"
        TestSupport.server.grantVip(phone, 30)
        val activity = Robolectric.buildActivity(QtLoginActivity::class.java).setup().get()
        val etPhone = activity.findViewById<EditText>(R.id.et_phone)
        val etCode = activity.findViewById<EditText>(R.id.et_message)
        val tvSms = activity.findViewById<TextView>(R.id.tv_sms)
        val login = activity.findViewById<TextView>(R.id.tv_login)

        // no phone: no code is asked for
        tvSms.performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        // Null shows the server's sms call never ran for this phone, since that call stores a code
        // for every valid eleven-digit number.
        assertNull(TestSupport.server.smsCode(phone))

        etPhone.setText(phone)
        tvSms.performClick()
        TestSupport.waitFor { !tvSms.isEnabled }
        // The server keeps the last unused code for each phone.
        val code = TestSupport.server.smsCode(phone)!!
        assertTrue(tvSms.text.startsWith("已发送"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", tvSms.text.toString())
        assertTrue(tvSms.isEnabled)

        // empty code, then empty phone: nothing is sent
        val toasts = ShadowToast.shownToastCount()
        login.performClick()
        etPhone.setText("")
        etCode.setText(code)
        login.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // An unchanged toast count means both clicks were refused without a message.
        assertEquals(toasts, ShadowToast.shownToastCount())

        // agreement not ticked; its two links open their own documents
        val agreement = activity.findViewById<TextView>(R.id.tv_agreement)
        assertEquals("用户协议", TestSupport.tapLink(activity, agreement, "《用户协议》"))
        assertEquals("隐私协议", TestSupport.tapLink(activity, agreement, "《隐私政策》"))
        etPhone.setText(phone)
        login.performClick()
        assertEquals("请阅读并同意以下条款", ShadowToast.getTextOfLatestToast())
        activity.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true

        // A wrong code of the same six-digit shape, one more than the sent code: 123456 gives
        // 123457, and 999999 wraps to 000000.
        etCode.setText("%06d".format((code.toInt() + 1) % 1000000))
        login.performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(User.isLogin())
        assertFalse(activity.isFinishing)

        etCode.setText(code)
        login.performClick()
        TestSupport.waitFor { User.isVip() }
        // The server's login answers with tokenName Bearer and a random value.
        assertTrue(User.qtToken!!.token.startsWith("Bearer "))
        // Masked by the server as the first three digits, four stars and the last four.
        assertEquals("138****0002", User.userInfo!!.phone)
        assertTrue(activity.isFinishing)
    }
}
