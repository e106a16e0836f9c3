/*
 * Shows a single-column list of ChannelInfo items for one category and attribute filter.
 * onViewCreated reads both filters from the arguments, observes the view model's categories data,
 * sets up the RecyclerView, and then asks the view model to load. Each result replaces the whole
 * list and toggles the empty state. Tapping an item opens the story list for that item's id.
 */
package com.peldevo.library.ui.qt

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.main.qt.HomeSearchStoryFragment
import com.peldevo.library.ui.music.qt.view.BaseIconView
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.utils.kotterknife.bindOptionalView

class HomeLabelStoryFragment : BaseFragment<MainPresenter?>() {
    private val rvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    /**
     * Scoped to the hosting activity, so any screen in that activity that obtains QtOrderViewModel
     * this way shares this instance and its categories data.
     */
    private val viewModel: QtOrderViewModel by lazy {
        ViewModelProvider(context as FragmentActivity, ViewModelProvider.NewInstanceFactory())
            .get(QtOrderViewModel::class.java)
    }

    private val storyAdapter: HomeStoryAdapter by lazy {
        HomeStoryAdapter(ArrayList())
    }


    private var categoryId: String = ""
    private var attrIds: String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments leave both filters as empty strings, which are still passed to
        // reqCategory.
        categoryId = arguments?.getString("categoryId") ?: ""
        attrIds = arguments?.getString("attrIds") ?: ""

        viewModel.getCategories().observe(this, "historyStoryResult") { it: List<ChannelInfo> ->
            showList(it)

            if (it.isEmpty()) {
                emptyStateView?.visibility = View.VISIBLE;
                showEmptyState();
            } else {
                emptyStateView?.visibility = View.GONE;
            }

        }
        update()
        viewModel.reqCategory(categoryId, attrIds);
    }


    private fun showList(list: List<ChannelInfo>) {
        storyAdapter.setList(list);
    }

    override fun getLayoutId(): Int {
        return R.layout.home_history_view
    }


    fun update() {
        rvList?.layoutManager = GridLayoutManager(context, 1)
        rvList?.adapter = storyAdapter
        // The empty listener is still needed: the adapter wires item clicks, and so reaches its
        // setOnItemClick override, only when a listener is set.
        storyAdapter.setOnItemClickListener { adapter, view, position ->

        }
        // Paging is off, so the load-more module never adds a footer or asks for another page.
        storyAdapter.loadMoreModule.isEnableLoadMore = false
    }


    class HomeStoryAdapter(homeList: MutableList<ChannelInfo>) :
        BaseQuickAdapter<ChannelInfo, BaseViewHolder>(
            R.layout.item_story_data_2, homeList
        ), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ChannelInfo) {

            val icon = holder.getView<BaseIconView>(R.id.iv_story_icon);
            val title = holder.getView<TextView>(R.id.tv_stroy_title);
            val description = holder.getView<TextView>(R.id.tv_stroy_text);
            val playCount = holder.getView<TextView>(R.id.tv_story_play_count);


            val thumbUrl = item.thumbs?.small_thumb ?: "";
            // A missing thumbnail gives an empty URL, and a null is_free counts as free, so the
            // second argument is true only when is_free is explicitly false.
            icon.setIcon(thumbUrl, !(item.is_free ?: true))

            playCount.text = item.playcount
            title.text = item.title
            description.text = item.description
        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            // A null id falls back to the fixed id 230660.
            NavigationHelper.navigateToQTStoryList(
                context as FragmentActivity,
                item.id ?: 230660
            )
        }

    }

    companion object {
        /**
         * Reuses HomeSearchStoryFragment's tag rather than this class's name, so a tag lookup
         * cannot tell the two apart.
         */
        val TAG = HomeSearchStoryFragment.TAG
    }
}
