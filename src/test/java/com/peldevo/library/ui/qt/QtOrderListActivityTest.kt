/*
 * Makes eleven orders through DataRepository.pay and marks them paid on the test server. Checks
 * that the order list loads them in two pages, last paid first, and that a row's copy button puts
 * its order id on the clipboard.
 */
package com.peldevo.library.ui.qt

import android.content.ClipboardManager
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.api.music.api.DataRepository
import com.peldevo.library.api.music.qt.model.Pay
import com.peldevo.library.ui.qt.adapter.QtOrderAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QtOrderListActivityTest : AppTest() {

    @Test
    fun paidOrdersArePagedNewestFirstAndTheIdIsCopied() {
        val phone = "13800000004"
        TestSupport.login(phone)
        runBlocking { repeat(11) { DataRepository.pay(Pay()) } }
        val ids = TestSupport.server.orderIds(phone)
        // The server numbers payments in call order, so the last id in ids is the last paid.
        ids.forEach { TestSupport.server.markOrderPaid(it) }

        val activity = Robolectric.buildActivity(QtOrderListActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler)
        val adapter = recycler.adapter as QtOrderAdapter
        TestSupport.waitFor { adapter.data.size >= 10 }
        // the second page comes when the list is scrolled to its end
        recycler.scrollToPosition(adapter.itemCount - 1)
        // Page 2 holds the eleventh order.
        TestSupport.waitFor { adapter.data.size == 11 }
        // The list is sorted by payment order descending, so it equals ids reversed.
        assertEquals(ids.reversed(), adapter.data.map { it.orderId })

        recycler.scrollToPosition(0)
        TestSupport.waitFor { recycler.findViewHolderForAdapterPosition(0) != null }
        // Row 0 is the last paid order, so the clipboard should hold ids.last().
        recycler.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.iv_order_copy)
            .performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(ids.last(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }
}
