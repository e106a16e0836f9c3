package com.peldevo.library.ui

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UIUtilsTest {

    @Test
    fun secondClickWithinHalfASecondIsRefused() {
        // the clock is the real one, so the last accepted click is set back 600 ms rather than waited for
        val last = UIUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }
        last.setLong(null, System.currentTimeMillis() - 600)
        assertFalse(UIUtils.isFastClick())
        assertTrue(UIUtils.isFastClick())
        last.setLong(null, 0) // later tests' clicks are not held back
    }
}
