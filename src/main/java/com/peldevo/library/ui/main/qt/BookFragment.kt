/*
 * Loads the home book list through the view model and rebuilds the screen's rows each time that
 * list is emitted. Every emission clears the container, hides the top banner image, then walks the
 * items in order and adds a banner row or book row, or fills the top banner image, depending on
 * each item's type. The view model call starts the load, and the observer does all rendering.
 */
package com.peldevo.library.ui.main.qt

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.main.vm.QtMainViewModel
import com.peldevo.library.ui.music.qt.view.HomeBannerView
import com.peldevo.library.ui.music.qt.view.HomeBookView
import com.peldevo.library.utils.ImageLoader
import com.peldevo.library.utils.LogUtil
import com.peldevo.library.utils.kotterknife.bindView
import com.qt.lib_base.util.DisplayHelper

class BookFragment : BaseFragment<MainPresenter>() {

    companion object {
        val TAG = "BookFragment"
    }


    private val ivBanner by bindView<SimpleDraweeView>(R.id.iv_story_banner)
    private val llContainer by bindView<LinearLayout>(R.id.ll_story_container)

    /**
     * Scoped to this fragment and built with NewInstanceFactory, so QtMainViewModel must have a
     * no-argument constructor.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(QtMainViewModel::class.java)
    }


    override fun getLayoutId() = R.layout.home_story_fragment


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.reqBook()
        // The observer is tied to the activity's lifecycle, not to the fragment's view.
        viewModel.homeBookList.observe(requireActivity(), "", Observer {

            // Clearing rows and hiding the image first makes each emission a full rebuild, so rows
            // never stack and a list without a usable type 3 item leaves the image hidden.
            llContainer.removeAllViews()

            this.ivBanner.visibility = View.GONE

            // Rows are added in list order, and items of any other type are skipped.
            it.map {
                // 1: banner row, 2: book row, 3: single top banner image
                when (it.type) {
                    1 -> {
                        val bannerView = HomeBannerView(requireContext())
                        bannerView.update(it)
                        llContainer.addView(bannerView)
                    }
                    2 -> {
                        val bookView = HomeBookView(requireContext())
                        bookView.update(it)
                        llContainer.addView(bookView)
                    }
                    3 -> {
                        // Only the first banner is used, and an empty list leaves the image
                        // hidden.
                        if (it.banners.isNotEmpty()) {
                            this.ivBanner.visibility = View.VISIBLE
                            // Rounds the image with a 12dp radius, converted to pixels, on each of
                            // the four corners.
                            ImageLoader.setRoundParma(it.banners[0].bannerUrl, ivBanner, DisplayHelper.dip2px(
                                    12), DisplayHelper.dip2px(12), DisplayHelper.dip2px(12),
                                    DisplayHelper.dip2px(12), 0, 0f)
                            // The listener captures this item, so a click logs its first banner's
                            // jump URL.
                            ivBanner.setOnClickListener { _ ->
                                LogUtil.d(it.banners[0].bannerJumpUrl)
                            }
                        }
                    }
                }
            }

        })


    }


}
