/*
 * Robolectric test: the user-protocol row on the about screen opens WebActivity, which shows that
 * title and loads the agreement address in its WebView.
 */
package com.peldevo.library.ui.main

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.ui.qt.QtAboutActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest : AppTest() {

    /**
     * Flattens the view tree depth-first, root first, so the test can find the title text and the
     * WebView without knowing their ids.
     */
    private fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aboutRowOpensTitledPageShowingItsAddress() {
        val about = Robolectric.buildActivity(QtAboutActivity::class.java).setup().get()
        about.findViewById<View>(R.id.main_setting_class_user_protocol).performClick()
        val intent = shadowOf(about).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component!!.className)

        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val views = all(web.window.decorView)
        // isShown needs the view and all its ancestors to be visible, so a hidden title bar fails
        // here.
        assertTrue(views.any { it is TextView && it.text.toString() == "用户协议" && it.isShown })
        val page = views.filterIsInstance<WebView>().single()
        assertTrue(page.isShown)
        assertEquals("https://agreements.example/aviator/yonghuxieyi.html", shadowOf(page).lastLoadedUrl)
    }
}
