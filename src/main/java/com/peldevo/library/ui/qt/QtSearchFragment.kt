/*
 * A search page with a keyword box and two tabbed result pages, stories and books, in a
 * ViewPager2. A search writes the keyword into the activity-scoped QtOrderViewModel and sets
 * searchBook to 1. The view model observes that value and requests both result lists, which the
 * child pages read from the same instance. The search button and the keyboard search action both
 * run the same search.
 */
package com.peldevo.library.ui.qt

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.main.qt.HomeSearchBookFragment
import com.peldevo.library.ui.main.qt.HomeSearchStoryFragment
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.utils.kotterknife.bindView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Search page: keyword box + story and book result pages, which read from the same QtOrderViewModel.
 */
class QtSearchFragment : BaseFragment<MainPresenter>() {
    private val etSearch by bindView<EditText>(R.id.et_search)
    private val tvSearch by bindView<TextView>(R.id.tv_search)
    private val tabLayout by bindView<TabLayout>(R.id.tab_layout)
    private val viewPager by bindView<ViewPager2>(R.id.viewpager)

    /**
     * The order sets both the tab labels and what createFragment returns: index 0 is the story
     * page, index 1 the book page.
     */
    private val tabList = arrayListOf("故事", "童书")

    // Scoped to the activity like the result pages, so they share one instance.
    private val viewModel by lazy {
        // context is cast to FragmentActivity, so this only works once the fragment is attached to
        // one.
        ViewModelProvider(context as FragmentActivity, ViewModelProvider.NewInstanceFactory()).get(QtOrderViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager and this fragment's lifecycle tie the result pages to this fragment
        // rather than to the activity.
        viewPager.adapter = SearchFragmentAdapter(childFragmentManager, lifecycle)
        // Builds both pages up front so both listen when results arrive.
        viewPager.offscreenPageLimit = 1
        // Called once per tab; position indexes tabList for the label.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabList[position]
        }.attach()

        tvSearch.setOnClickListener { search() }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else false
        }
    }

    /**
     * Hands the keyword to the view model, then requests page 1. An empty keyword is not searched.
     */
    private fun search() {
        // Surrounding spaces are trimmed, so input of only spaces counts as empty.
        val keyword = etSearch.text.toString().trim()
        if (keyword.isEmpty()) {
            return
        }
        // The keyword is set first, because setting searchBook runs the view model's observer at
        // once and that observer reads keyword.
        viewModel.keyword = keyword
        // Setting 1 again, even when it is already 1, still starts a new search, because setValue
        // notifies on every call.
        viewModel.searchBook.value = 1
    }

    override fun getLayoutId() = R.layout.qt_search_fragment

    inner class SearchFragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int {
            return tabList.size
        }

        override fun createFragment(position: Int): Fragment {
            // Any position other than 0 gives the book page.
            return if (position == 0) HomeSearchStoryFragment() else HomeSearchBookFragment()
        }
    }

    companion object {
        /**
         * A fixed string naming this fragment.
         */
        val TAG = "QtSearchFragment"
    }
}
