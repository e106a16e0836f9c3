/*
 * Shows playback history as a ViewPager2 paired with a TabLayout of image tabs, one per
 * AlbumTabItem in tabList. TabLayoutMediator links pager and tabs. Both its strategy and
 * addTabLayout style each tab through createDefaultTab. The shared listener switches a tab to its
 * selected look with createSelectTab and back with createDefaultTab. On view creation it also asks
 * the activity-scoped QtOrderViewModel for page 1 of both book and story history.
 */
package com.peldevo.library.ui.qt

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.peldevo.library.R
import com.peldevo.library.bean.AlbumTabItem
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.main.qt.HomeHistoryBookFragment
import com.peldevo.library.ui.main.qt.HomeHistoryStoryFragment
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.utils.kotterknife.bindView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class QtPlayHistoryListFragment : BaseFragment<MainPresenter>() {
    private val tabLayout by bindView<TabLayout>(com.peldevo.library.R.id.tab_layout)
    private val viewPager by bindView<ViewPager2>(com.peldevo.library.R.id.viewpager)

    /**
     * With this single item the adapter's itemCount is 1, so only position 0,
     * HomeHistoryStoryFragment, is ever created.
     */
    private val tabList by lazy {
        arrayListOf(AlbumTabItem().apply {
            name = "故事"
            resId = com.peldevo.library.R.drawable.drawable_tab_gs
        })
    }
    private val viewModel by lazy {
        // Scoped to the host activity, so every fragment in that activity shares this
        // QtOrderViewModel. The cast needs the fragment to be attached to a FragmentActivity when
        // getBookHistory first uses it.
        ViewModelProvider(context as FragmentActivity, ViewModelProvider.NewInstanceFactory()).get(QtOrderViewModel::class.java)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Using childFragmentManager and this fragment's lifecycle ties the pages to this fragment
        // rather than to the activity.
        viewPager.adapter = HistoryTabFragmentAdapter(childFragmentManager, lifecycle, tabList)
        viewPager.offscreenPageLimit = 2
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
        // attach builds tabs from the adapter, running the strategy for each position.
        TabLayoutMediator(tabLayout, viewPager, getTabConfigurationStrategy()).attach()
        // Replaces the mediator's tabs with freshly styled ones and registers the selection
        // listener.
        addTabLayout()
        // Both lists start at page 1.
        getBookHistory(1)
        getStoryHistory(1)
    }

    private fun getBookHistory(page: Int) {
        viewModel.getHistoryBookList(page)
    }

    private fun getStoryHistory(page: Int) {
        viewModel.getHistoryStoryList(page)
    }


    /**
     * Indexes tabList by pager position; this holds because the adapter's item count is the size
     * of the same list.
     */
    private fun getTabConfigurationStrategy() = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
        createDefaultTab(tab, tabList[position])
    }

    private fun addTabLayout() {
        // Clearing first means a repeat call rebuilds the tabs instead of duplicating them.
        tabLayout.removeAllTabs()
        for (item in tabList) {
            val tab = tabLayout.newTab()
            createDefaultTab(tab, item)
            tabLayout.addTab(tab)
        }

        // Removing before adding keeps the listener registered only once, even when this runs
        // again.
        tabLayout.removeOnTabSelectedListener(listener)
        tabLayout.addOnTabSelectedListener(listener)
        tabLayout.apply {
            // The tabs were added before the listener existed, so the first tab's selected look is
            // applied by hand after the layout pass.
            post {
                //模拟一开始打开的就是选中的第0个tab
                createSelectTab(getTabAt(0))
            }
        }
    }

    /**
     * A null tabData keeps the current image and only resets the selected state, as
     * onTabUnselected uses it.
     */
    private fun createDefaultTab(tab: TabLayout.Tab, tabData: AlbumTabItem? = null) {
        // The custom view is inflated once per tab and reused on later calls.
        if (tab.customView == null) {
            tab.setCustomView(R.layout.camera_tab_layout_imgiew)
        }
        val customView = tab.customView
        // The non-null cast throws unless the custom layout contains an ImageView with id
        // album_iv.
        val view = tab.customView?.findViewById<View>(R.id.album_iv) as ImageView

        // tabData为null的情况，是用来强制把tab中的所有view重置成未选中状态的。
        tabData?.apply {
            view.setImageResource(resId)
        }
        view.isSelected = false
        // Clicking the custom view selects the tab, which routes through the listener to
        // createSelectTab.
        customView?.setOnClickListener {
            tab.select()
        }
    }

    private fun createSelectTab(tab: TabLayout.Tab?) {
        // Inflates camera_tab_layout_img, a different layout than createDefaultTab's, when no
        // custom view exists yet.
        if (tab?.customView == null) {
            tab?.setCustomView(R.layout.camera_tab_layout_img)
        }
        // Requires a non-null tab whose view has album_iv; otherwise the cast throws, e.g.
        // getTabAt(0) returning null when no tabs exist.
        val view = tab?.customView?.findViewById<View>(R.id.album_iv) as ImageView
        view.isSelected = true
    }

    /**
     * The listener is removed with the view; addTabLayout registers it again for a new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        remove()
    }

    private fun remove() {
        tabLayout.removeOnTabSelectedListener(listener)
    }

    /**
     * Created once with the fragment, so the same instance can be found and removed across view
     * recreations.
     */
    private val listener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.let {
                createDefaultTab(it)
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let {
                createSelectTab(it)
            }
        }

    }

    override fun getLayoutId() = com.peldevo.library.R.layout.home_paly_list_fragment
    /**
     * Ids equal positions, so getItemId and containsItem stay consistent: with 1 item only id 0 is
     * contained.
     */
    inner class HistoryTabFragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, val list: ArrayList<AlbumTabItem>) : FragmentStateAdapter(fragmentManager, lifecycle) {

        // FragmentStateAdapter要实现一个判断有没有某个item的方法
        override fun containsItem(itemId: Long): Boolean {
            // Must agree with getItemId: any id from 0 to itemCount minus 1 belongs to a current
            // item.
            return itemId in 0 until itemCount
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun createFragment(position: Int): Fragment {
            // Position 1 gives the book list; any other position falls back to the story list.
            return when (position) {
                0 -> HomeHistoryStoryFragment()
                1 -> HomeHistoryBookFragment()
                else -> HomeHistoryStoryFragment()
            }
        }
    }

    companion object {
        /**
         * QtPlayerListActivity uses this tag to find an existing instance before adding a new one.
         */
        val TAG = "QtPlayListFragment"
    }
}
