/*
 * Checks that User.UUID and the signed-in user's info come back after a simulated process restart.
 * After logOut, the same UUID still comes back but the sign-in does not.
 */
package com.peldevo.library.ui.my.user

import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserTest : AppTest() {

    /** What a new process starts with: nothing in memory, storage kept. */
    private fun restart() {
        User.UUID = ""
        // The field is static, so null is passed as the receiver. With it and UUID emptied, only
        // what initUUID and later reads restore can satisfy the asserts.
        User::class.java.getDeclaredField("userInfo").apply { isAccessible = true }.set(null, null)
        User.initUUID()
    }

    @Test
    fun uuidAndLoginSurviveRestartsUntilLogOut() {
        User.initUUID()
        val uuid = User.UUID
        assertTrue(uuid.isNotEmpty())
        TestSupport.login("13800000003")

        restart()
        assertEquals(uuid, User.UUID)
        assertEquals("用户0003", User.userInfo?.nickName)

        User.logOut()
        restart()
        assertEquals(uuid, User.UUID)
        assertFalse(User.isLogin())
    }
}
