/*
 * Shows the story home tab, built from QtMainViewModel's homeStoryList. reqHome runs when the view
 * is created, when the empty-state button is tapped and on each QtLoginEvent. Each time the list
 * is delivered, the observer rebuilds the page. A null list shows the empty state; otherwise each
 * entry's type chooses a view added to llContainer, or fills the fixed banner image above it.
 */
package com.peldevo.library.ui.main.qt

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider

import com.facebook.drawee.view.SimpleDraweeView
import com.peldevo.library.R
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.main.vm.QtMainViewModel
import com.peldevo.library.ui.music.qt.view.HomeBannerView
import com.peldevo.library.ui.music.qt.view.HomeStoryView
import com.peldevo.library.utils.ImageLoader
import com.peldevo.library.utils.kotterknife.bindView
import com.qt.lib_base.util.DisplayHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoryFragment : BaseFragment<MainPresenter>() {
    private val ivBanner: SimpleDraweeView by bindView(R.id.iv_story_banner)
    private val llContainer: LinearLayout by bindView(R.id.ll_story_container)
    private val nestedScrollView: NestedScrollView by bindView(R.id.nestedScrollView)
    private val loginBtn: TextView by bindView(R.id.login_empty)

    companion object {
        val TAG = MeFragment::class.java.simpleName
    }

    /**
     * Scoped to this fragment, so it lives as long as the fragment and not just its view;
     * NewInstanceFactory builds it through a no-argument constructor.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(QtMainViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered until onDestroy, so a view made again while this fragment lives on finds it
        // registered already.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // A fresh request goes out each time the view is created, not just once per fragment.
        viewModel.reqHome()
        // This button only repeats the home request; it does not open the login screen.
        loginBtn.setOnClickListener {
            viewModel.reqHome()
        }
        viewModel.homeStoryList.observe(requireActivity(), "homeStoryList", {
            // A null list hides the content and shows emptyStateView, if one is present.
            if (it == null) {
                nestedScrollView.visibility = View.GONE
                emptyStateView?.visibility = View.VISIBLE
            } else {
                nestedScrollView.visibility = View.VISIBLE
                emptyStateView?.visibility = View.GONE
                // Clearing the container and hiding the banner first means repeated deliveries
                // replace the page instead of stacking views; the banner comes back only if a type
                // 3 entry with banners arrives.
                llContainer.removeAllViews()
                ivBanner.visibility = View.GONE
                it.forEach { homeData ->
                    when (homeData.type) {
                        1 -> llContainer.addView(HomeBannerView(requireContext()).apply {
                            update(homeData)
                        })
                        2, 4 -> llContainer.addView(HomeStoryView(requireContext()).apply {
                            update(homeData)
                        })
                        3 -> {
                            if (homeData.banners.isNotEmpty()) {
                                ivBanner.visibility = View.VISIBLE
                                // Only the first banner is used, with all four corners rounded by
                                // 12dp; a null URL is passed as an empty string.
                                ImageLoader.setRoundParma(
                                    homeData.banners[0].bannerUrl ?: "",
                                    ivBanner,
                                    DisplayHelper.dip2px(12),
                                    DisplayHelper.dip2px(12),
                                    DisplayHelper.dip2px(12),
                                    DisplayHelper.dip2px(12),
                                    0,
                                    0f
                                )
                                // The jump URL comes from the homeData captured here; if the
                                // fragment is no longer attached to an activity, the tap does
                                // nothing.
                                ivBanner.setOnClickListener {
                                    activity?.let { host ->
                                        NavigationHelper.navigateToScheme(
                                            host, homeData.banners[0].bannerJumpUrl ?: ""
                                        )
                                    }

                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Asks for the home data again after each login event, and the observer then rebuilds the
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reloadOnLogin(event: QtLoginEvent) {
        viewModel.reqHome()
    }

    override fun getLayoutId(): Int {
        return R.layout.home_story_fragment
    }
}
