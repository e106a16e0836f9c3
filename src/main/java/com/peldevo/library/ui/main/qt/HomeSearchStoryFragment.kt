/*
 * Shows story search results, with channels as items, as a paged single-column list backed by
 * QtOrderViewModel, shared through the host activity. Results arrive as pairs of items and page
 * number. Page 1 replaces the list and shows or hides the empty state, and later pages are
 * appended. Scrolling to the end writes the next page number into the view model's searchBook
 * value. A page with fewer than ten items ends loading, and tapping a story opens its story list
 * by id.
 */
package com.peldevo.library.ui.main.qt

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.music.qt.view.BaseIconView
import com.peldevo.library.ui.music.qt.view.HomeStoryView
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.utils.kotterknife.bindOptionalView

class HomeSearchStoryFragment : BaseFragment<MainPresenter>()  {
    companion object {
        val TAG: String = "HomeSearchFragment"
    }

    private val rvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    /**
     * The view model is owned by the host activity, so other fragments of that activity see the
     * same instance. The context must be a FragmentActivity or the cast throws.
     */
    private val viewModel: QtOrderViewModel by lazy {
        ViewModelProvider(
            context as FragmentActivity,
            ViewModelProvider.NewInstanceFactory()
        ).get(QtOrderViewModel::class.java)
    }

    private val storyAdapter by lazy { HomeStoryAdapter(mutableListOf()) }
    /**
     * This is the next page to request. It is set from each result as its page number plus one, so
     * a result for page 1 sets it to 2.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.home_search_view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // it.first holds the page's channels and it.second is the page number they belong to.
        viewModel.searchStoryResult.observe(this, "searchBookResult") {
            page = it.second + 1

            // Page 1 is a fresh search, so the list is replaced rather than appended, and only
            // then can the result be empty.
            if (it.second == 1) {
                storyAdapter.setList(it.first)

                if (it.first.isEmpty()) {
                    emptyStateView?.visibility = View.VISIBLE
                    showEmptyState()
                }else {
                    emptyStateView?.visibility = View.GONE
                }
            } else {
                emptyStateView?.visibility = View.GONE
                storyAdapter.addData(it.first)
            }
            storyAdapter.loadMoreModule?.loadMoreComplete()
            // Fewer than ten items marks the last page. For example, 4 stories on page 2 stop
            // further loads, while 10 stories keep loading enabled.
            if (it.first.size < 10) {
                storyAdapter.loadMoreModule?.loadMoreEnd(true)
            }
        }

        // The list is wired only after the observer is registered, so results cannot arrive before
        // the adapter exists.
        update()
    }

    fun update() {
        // A span count of 1 makes the grid a single column.
        rvList?.layoutManager = GridLayoutManager(context, 1)
        rvList?.adapter = storyAdapter
        storyAdapter.setOnItemClickListener { adapter, view, position ->
        }
        storyAdapter.loadMoreModule?.isEnableLoadMore = true
        storyAdapter.setFooterView(
            layoutInflater.inflate(
                R.layout.empty_view_load_more_2,
                null,
            )
        )
        storyAdapter.loadMoreModule?.setOnLoadMoreListener {
            // The stored page number only advances when a result arrives.
            viewModel.searchBook.value = page
        }
        // The empty state stays visible until the first non-empty page hides it.
        emptyStateView?.visibility = View.VISIBLE
    }

    /**
     * LoadMoreModule gives the adapter the loadMoreModule that the fragment drives.
     */
    class HomeStoryAdapter(homeList: MutableList<ChannelInfo>) :
        HomeStoryView.BaseHomeStoryAdapter(R.layout.item_story_data_2, homeList), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: ChannelInfo) {
            val mIcon = holder.getView<BaseIconView>(R.id.iv_story_icon)
            val mStoryName = holder.getView<TextView>(R.id.tv_stroy_title)
            val mStoryText = holder.getView<TextView>(R.id.tv_stroy_text)
            val mPlayCount = holder.getView<TextView>(R.id.tv_story_play_count)

            // The second argument is true unless is_free is true, so a null is_free is treated the
            // same as not free. A missing thumbnail falls back to an empty string.
            mIcon.setIcon(item.thumb ?: "", !(item.is_free ?: false))
            mPlayCount.text = item.playcount
            mStoryName.text = item.title
            mStoryText.text = item.description

        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            // Items without an id open a fixed default channel
            NavigationHelper.navigateToQTStoryList(context as FragmentActivity, item.id ?: 230660)
        }
    }
}
