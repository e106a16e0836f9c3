/*
 * Checks BaseViewModel's request helpers, handleRequest and handleRequest2, against server errors.
 * The first test ends the session on the server with deleteLogin while the app keeps its token,
 * then expects each helper to sign the user out on the answer, with nothing ordered and no
 * errorResponse set. The second test asks for a VIP-only play address, which the server refuses
 * with errcode 403. An error block that returns true takes the error, and one that returns false
 * lets it reach errorResponse.
 */
package com.peldevo.library.utils

import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.ui.base.BaseViewModel
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ViewModelExtTest : AppTest() {

    @Test
    fun aSessionTheServerNoLongerKnowsLogsOut() {
        val phone = "13800000006"
        TestSupport.login(phone)
        val user = User.userInfo
        DataRepository.deleteLogin().blockingFirst()
        val vm = QtOrderViewModel()

        vm.pay() // handleRequest2
        TestSupport.waitFor { !User.isLogin() }
        // The server's pay call refuses a caller without a session before any order is made.
        assertTrue(TestSupport.server.orderIds(phone).isEmpty())

        // Puts the saved info back, so the second call has a sign-in to end.
        User.userInfo = user
        vm.getOrderList(1) // handleRequest
        TestSupport.waitFor { !User.isLogin() }
        assertNull(vm.errorResponse.value)
    }

    @Test
    fun anErrorCodeGoesToTheErrorBlockElseToErrorResponse() {
        // a VIP-only program's address, asked for without VIP: errcode 403
        val vm = object : BaseViewModel() {
            override fun clear() {}
        }
        var taken = 0
        vm.launch {
            vm.handleRequest(DataRepository.reqChannelondemandsPlayUrl("1001", "100105"), {}, { taken++; true })
            vm.handleRequest2(DataRepository.reqChannelondemandsPlayUrl("1001", "100105"), {}, { taken++; true })
        }
        TestSupport.waitFor { taken == 2 }
        assertNull(vm.errorResponse.value)
        assertEquals("403 :该节目需要开通会员", ShadowToast.getTextOfLatestToast())

        vm.launch { vm.handleRequest(DataRepository.reqChannelondemandsPlayUrl("1001", "100105"), {}, { false }) }
        TestSupport.waitFor { vm.errorResponse.value != null }
        assertEquals(403, vm.errorResponse.value!!.errcode)
        // Cleared so the next wait sees only handleRequest2's error.
        vm.errorResponse.value = null
        vm.launch { vm.handleRequest2(DataRepository.reqChannelondemandsPlayUrl("1001", "100105"), {}, { false }) }
        TestSupport.waitFor { vm.errorResponse.value != null }
    }
}
