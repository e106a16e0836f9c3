/*
 * Builds a home screen with a two-page ViewPager2 whose tabs are image-only custom views, keeps a
 * header image in step with login and VIP state, and opens search on tap. onViewCreated wires
 * things in order: EventBus registration, pager adapter, page callback, TabLayoutMediator, then
 * addTabLayout rebuilds the tabs and attaches the shared selection listener. Each tab's look
 * follows the selected flag of its album_iv image: createDefaultTab clears it, createSelectTab
 * sets it, and the listener toggles between them. A QtLoginEvent reruns updateLogin on the main
 * thread; onDestroy detaches the listener and unregisters from EventBus.
 */
package com.peldevo.library.ui.main.qt

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.peldevo.library.R
import com.peldevo.library.bean.AlbumTabItem
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.main.vm.QtMainViewModel
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.kotterknife.bindView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : BaseFragment<MainPresenter>() {
    companion object {
        val TAG = "HomeFragment"
    }

    /**
     * Scoped to the activity, so fragments of the same activity share one QtMainViewModel; lazy
     * delays requireActivity until first use, which must come after attach.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            requireActivity(),
            ViewModelProvider.NewInstanceFactory()
        )[QtMainViewModel::class.java]
    }

    // Raises the pager's touch slop so horizontal swipes are less sensitive
    fun ViewPager2.updateScroll() {
        try {
            // Both fields are private and found by reflection; if a lookup or cast fails, the
            // catch leaves the pager's existing slop in place.
            val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            recyclerViewField.isAccessible = true
            val recyclerView = recyclerViewField.get(this) as RecyclerView

            val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlopField.isAccessible = true
            val touchSlop = touchSlopField.get(recyclerView) as Int
            // Multiplies the current value, so calls compound: a slop of 16 becomes 80, and a
            // second call on the same pager gives 400.
            touchSlopField.set(recyclerView, touchSlop * 5)
        } catch (e: Exception) {//ignore exception
        }
    }

    private val tabLayout by bindView<TabLayout>(R.id.tab_layout)
    private val viewPager by bindView<ViewPager2>(R.id.viewpager)
    private val flSearch by bindView<FrameLayout>(R.id.fl_search)
    private val playerController by bindView<FragmentContainerView>(R.id.controls_container)
    private val ivHeader by bindView<ImageView>(R.id.iv_header)
    /**
     * List order fixes page order: index 0 becomes StoryFragment in createFragment and index 1
     * becomes H5Fragment, each tab showing its item's resId icon.
     */
    private val tabList by lazy {
        val item1 = AlbumTabItem().apply {
            name = "听故事"
            resId = R.drawable.drawable_tab_gushi
        }
        val item2 = AlbumTabItem().apply {
            name = "领童书"
            resId = R.drawable.drawable_tab_tongshu
        }
        arrayListOf(item1, item2)
    }

    /**
     * A fragment field, so it persists across view recreation and guards the one-time
     * User.isLogin() call in the page callback.
     */
    private var isFirst = true
    override fun getLayoutId(): Int {
        return R.layout.home_main_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered until onDestroy, so a view made again while this fragment lives on finds it
        // registered already.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        val fragmentAdapter = HomeTabFragmentAdapter(childFragmentManager, lifecycle, tabList)
        viewPager.adapter = fragmentAdapter
        // A limit of 3 is above the two pages, so both page fragments stay alive once created.
        viewPager.offscreenPageLimit = 3

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 2) {
                    playerController.visibility = View.GONE
                    if (isFirst) {
                        isFirst = false
                        User.isLogin()
                    }
                } else {
                    playerController.visibility = View.VISIBLE
                }
            }
        })
        // attach() fills tabs through the strategy; addTabLayout then removes them and adds its
        // own, while the mediator keeps pager and tab selection in sync.
        TabLayoutMediator(tabLayout, viewPager, getTabConfigurationStrategy()).attach()

        addTabLayout()
        flSearch.setOnClickListener {
            NavigationHelper.navigateToQTSearchActivity(requireActivity())
        }

        // Sets the header for the current state at creation; later changes arrive through
        // updateUserInfo.
        updateLogin()

        viewPager.updateScroll()
    }

    override fun onDestroy() {
        super.onDestroy()
        remove()
        // The only unregister, matching the isRegistered guard in onViewCreated.
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN mode lets updateLogin touch ivHeader even when the event is posted from a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: QtLoginEvent) {
        updateLogin()
    }

    /**
     * VIP is checked only after login: logged out gives login_unlogin, logged in and VIP gives
     * login_vip, logged in otherwise gives login_default.
     */
    private fun updateLogin() {
        if (User.isLogin()) {
            if (User.isVip()) {
                ivHeader.setImageResource(R.drawable.login_vip)
            } else {
                ivHeader.setImageResource(R.drawable.login_default)
            }
        } else {
            ivHeader.setImageResource(R.drawable.login_unlogin)
        }
    }

    /**
     * Page count follows the list size, but createFragment chooses by position only: 0 gives
     * StoryFragment, any other index gives H5Fragment.
     */
    inner class HomeTabFragmentAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, val list: ArrayList<AlbumTabItem>) :
        FragmentStateAdapter(fragmentManager, lifecycle) {
        override fun getItemCount(): Int {
            return list.size

        }

        override fun createFragment(position: Int): Fragment {
            return if(position==0){
                StoryFragment()
            }else{
                H5Fragment()
            }
        }

        /**
         * Ids equal positions, so with two items ids 0 and 1 are kept and any other id is treated
         * as gone, letting FragmentStateAdapter drop its saved state.
         */
        override fun containsItem(itemId: Long): Boolean {
            return itemId in 0L until getItemCount()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    private fun getTabConfigurationStrategy(): TabLayoutMediator.TabConfigurationStrategy {
        // Reads tabList at the tab's position, so the pager must not report more pages than
        // tabList holds.
        return TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            val tabData = tabList.get(position)
            createDefaultTab(tab, tabData)
        }
    }

    private fun addTabLayout() {
        tabLayout.removeAllTabs()
        tabList.forEach {
            val tab = tabLayout.newTab()
            createDefaultTab(tab, it)
            tabLayout.addTab(tab)
        }
        // Removing before adding stops the listener being attached twice when a recreated view
        // runs this again.
        tabLayout.removeOnTabSelectedListener(listener)
        tabLayout.addOnTabSelectedListener(listener)
        // Posted to run after layout; marks tab 0 visually selected, since adding the first tab
        // selects it before the listener is attached.
        tabLayout.post {
            val tab = tabLayout.getTabAt(0)
            createSelectTab(tab)
        }
    }

    /**
     * Called with null tabData from onTabUnselected, which keeps the existing icon and only clears
     * the selected flag; the custom view is inflated once and reused.
     */
    private fun createDefaultTab(tab: TabLayout.Tab, tabData: AlbumTabItem? = null) {
        if (tab.customView == null) {
            tab.setCustomView(R.layout.camera_tab_layout_img)
        }
        val view = tab.customView
        val ivAlbum = view!!.findViewById<ImageView>(R.id.album_iv)
        tabData?.let {
            ivAlbum.setImageResource(tabData.resId)
        }
        ivAlbum.isSelected = false
        // Routes clicks on the custom view to tab.select(), which in turn fires the selection
        // listener.
        view.setOnClickListener {
            tab.select()
        }
    }

    /**
     * Inflates the custom view if absent, then sets album_iv selected so its drawable can show the
     * chosen state.
     */
    private fun createSelectTab(tab: TabLayout.Tab?) {
        if (tab?.customView == null) {
            tab?.setCustomView(R.layout.camera_tab_layout_img)
        }
        val view = tab?.customView?.findViewById<ImageView>(R.id.album_iv)
        view!!.isSelected = true
    }


    /**
     * Shared by addTabLayout and remove so the same instance can be detached; a reselect changes
     * nothing.
     */
    private val listener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.let { createSelectTab(it) }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.let { createDefaultTab(it) }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Runs from onDestroy, before the EventBus unregister.
     */
    private fun remove() {
        tabLayout.removeOnTabSelectedListener(listener)
    }
}
