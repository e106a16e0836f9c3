/*
 * Drives the search screen: a word typed into QtSearchFragment's field and sent fills its two
 * child result pages, stories and books. activity and search are lazy, so each test builds the
 * activity on first use. pages waits until both child fragments exist. The test server matches
 * titles or names ignoring case and gives ten per page, so scrolling a list to its end should
 * bring the next page.
 */
package com.peldevo.library.ui.qt

import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peldevo.library.R
import com.peldevo.library.AppTest
import com.peldevo.library.TestSupport
import com.peldevo.library.ui.main.qt.HomeSearchBookFragment
import com.peldevo.library.ui.main.qt.HomeSearchStoryFragment
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QtSearchTest : AppTest() {

    private val activity by lazy { Robolectric.buildActivity(QtPlayerSearchActivity::class.java).setup().get() }
    private val search by lazy { activity.supportFragmentManager.findFragmentByTag(QtSearchFragment.TAG)!!.requireView() }

    private fun search(word: String) {
        search.findViewById<EditText>(R.id.et_search).setText(word)
        search.findViewById<View>(R.id.tv_search).performClick()
    }

    /** the story and book result pages' lists */
    private fun pages(): List<View> {
        val children = activity.supportFragmentManager.findFragmentByTag(QtSearchFragment.TAG)!!.childFragmentManager
        TestSupport.waitFor { children.fragments.size == 2 }
        return listOf(
            children.fragments.first { it is HomeSearchStoryFragment }.requireView(),
            children.fragments.first { it is HomeSearchBookFragment }.requireView())
    }

    private fun View.adapter() = findViewById<RecyclerView>(R.id.rv_list).adapter as BaseQuickAdapter<*, *>

    private fun View.scrollToEnd() = findViewById<RecyclerView>(R.id.rv_list).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }

    @Test
    fun findsStoriesAndBooksByKeywordAndAppendsTheNextPage() {
        val (stories, books) = pages()
        // an empty keyword asks for no page
        search("   ")
        // ViewModelProvider gives back the instance already in the activity's ViewModelStore for
        // this class, and creates one only when none is there.
        val viewModel = ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory())[QtOrderViewModel::class.java]
        assertNull(viewModel.searchBook.value)

        // The keyword has spaces around it, and the counts below assume they are dropped.
        search(" 故事 ")
        TestSupport.waitFor { stories.adapter().data.size == 10 }
        assertEquals(View.GONE, stories.findViewById<View>(R.id.empty_state_view).visibility)

        stories.scrollToEnd()
        // Twelve stories match: ten on page 1 and two on page 2.
        TestSupport.waitFor { stories.adapter().data.size == 12 }

        search("绘本")
        // A new keyword replaces the story results, and no story title matches this one.
        TestSupport.waitFor { books.adapter().data.size == 10 && stories.adapter().data.isEmpty() }
        assertEquals(View.VISIBLE, stories.findViewById<View>(R.id.empty_state_view).visibility)
        books.scrollToEnd()
        TestSupport.waitFor { books.adapter().data.size == 11 }
    }
}
