package com.peldevo.library.ui.main

import android.view.View
import android.widget.ImageView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.ui.main.qt.HomeFragment
import com.peldevo.library.ui.main.qt.MeFragment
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
}
