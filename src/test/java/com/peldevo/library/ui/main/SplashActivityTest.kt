/*
 * Robolectric tests of the splash screen's consent dialog. Agreeing stores a flag and opens the
 * main screen after a delay. A later launch skips the dialog. The dialog's links open their own
 * agreement pages, and cancel closes the app.
 */
package com.peldevo.library.ui.main

import android.os.Looper
import android.widget.TextView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.mmkv.KVStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    @Test
    fun firstLaunchAsksConsentThenOpensMainAndNextLaunchSkipsIt() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // initLogin: a UUID is made and the access token comes from the server
        TestSupport.waitFor { User.loginData?.access_token != null }
        assertTrue(User.UUID.isNotEmpty())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // Confirming stores the consent flag but starts nothing at once; the main screen opens
        // only after the looper has run for 1000 ms.
        dialog.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        assertTrue(KVStorage.getBoolean("HAS_PERMISIION", "hasAgree", false))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(QtMainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // Counting the shown dialogs before the second launch proves that launch adds none,
        // because the stored flag persists within the test.
        val shown = ShadowDialog.getShownDialogs().size
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertNotNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun consentLinksOpenTheirOwnDocuments() {
        // tapLink gives the "title" extra of the page each link starts, so each link is checked
        // against its own document.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)
        assertEquals("用户协议", TestSupport.tapLink(splash, text, "《用户协议》"))
        assertEquals("隐私协议", TestSupport.tapLink(splash, text, "《隐私政策》"))
    }

    @Test
    fun cancelClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        // Robolectric gives each test fresh SharedPreferences, so the flag is false unless this
        // test stored it.
        assertFalse(KVStorage.getBoolean("HAS_PERMISIION", "hasAgree", false))
    }
}
