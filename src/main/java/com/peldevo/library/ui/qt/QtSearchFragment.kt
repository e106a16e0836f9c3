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
 * 搜索页：关键字框 + 故事/童书两个结果页。结果页从同一个 QtOrderViewModel 取结果。
 */
class QtSearchFragment : BaseFragment<MainPresenter>() {
    private val etSearch by bindView<EditText>(R.id.et_search)
    private val tvSearch by bindView<TextView>(R.id.tv_search)
    private val tabLayout by bindView<TabLayout>(R.id.tab_layout)
    private val viewPager by bindView<ViewPager2>(R.id.viewpager)

    private val tabList = arrayListOf("故事", "童书")

    // 和结果页一样按 activity 取，才能共用同一个实例
    private val viewModel by lazy {
        ViewModelProvider(context as FragmentActivity, ViewModelProvider.NewInstanceFactory()).get(QtOrderViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager.adapter = SearchFragmentAdapter(childFragmentManager, lifecycle)
        // 两页都先建好，搜索结果来时都在监听
        viewPager.offscreenPageLimit = 1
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
     * 关键字交给 view model，再请求第 1 页；空关键字不搜索。
     */
    private fun search() {
        val keyword = etSearch.text.toString().trim()
        if (keyword.isEmpty()) {
            return
        }
        viewModel.keyword = keyword
        viewModel.searchBook.value = 1
    }

    override fun getLayoutId() = R.layout.qt_search_fragment

    inner class SearchFragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int {
            return tabList.size
        }

        override fun createFragment(position: Int): Fragment {
            return if (position == 0) HomeSearchStoryFragment() else HomeSearchBookFragment()
        }
    }

    companion object {
        val TAG = "QtSearchFragment"
    }
}
