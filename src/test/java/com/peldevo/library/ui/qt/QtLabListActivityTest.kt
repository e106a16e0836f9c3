/*
 * Opens the category channel list with categoryId, attrIds and a title as extras, and checks what
 * it lists. The test server's category call keeps a channel that lists the category and, when
 * attribute ids are given, at least one of them. With no attribute ids there is no attribute
 * filter.
 */
package com.peldevo.library.ui.qt

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QtLabListActivityTest : AppTest() {

    /**
     * playlist_name becomes the screen title checked below.
     */
    private fun open(categoryId: String, attrIds: String): QtLabListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), QtLabListActivity::class.java)
            .putExtra("categoryId", categoryId).putExtra("attrIds", attrIds).putExtra("playlist_name", "睡前故事")
        return Robolectric.buildActivity(QtLabListActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsTheTitledChannelsOfTheCategory() {
        val activity = open("501", "")
        assertEquals("睡前故事", activity.findViewById<TextView>(R.id.tv_icon_title).text)
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        // Three rows: every channel the data file puts in category 501.
        TestSupport.waitFor { list.childCount == 3 }
        assertEquals(listOf("小熊晚安故事", "宝宝睡前儿歌", "勇气成长故事"),
            (0 until 3).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_stroy_title).text.toString() })
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_state_view).visibility)
    }

    @Test
    fun aCategoryWithoutChannelsShowsTheEmptyState() {
        // category 501 has no channel of age attribute 603
        val activity = open("501", "603")
        TestSupport.waitFor { activity.findViewById<View>(R.id.empty_state_view).visibility == View.VISIBLE }
        // Zero items, so the empty state is not shown over any rows.
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount)
    }
}
