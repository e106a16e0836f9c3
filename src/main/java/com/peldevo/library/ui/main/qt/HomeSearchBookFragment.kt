/*
 * Shows book search results as a paged single-column list fed by QtOrderViewModel, shared through
 * the host activity. Each result is a pair of items and page number. Page 1 replaces the list and
 * toggles the empty state, and later pages are appended. Scrolling to the end writes the next page
 * number into the view model's searchBook value. A page with fewer than ten items ends loading,
 * and tapping a book opens its book list by code.
 */
package com.peldevo.library.ui.main.qt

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
import com.peldevo.library.api.music.qt.model.BookDetailInfo
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.music.qt.view.BaseHomeBookView
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.utils.kotterknife.bindOptionalView

class HomeSearchBookFragment : BaseFragment<MainPresenter>() {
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

    private val bookAdapter by lazy { HomeBookAdapter(mutableListOf()) }
    /**
     * This is the next page to request. It is reset from each result as its page number plus one,
     * so a result for page 2 sets it to 3.
     */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.home_search_view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // it.first holds the page's books and it.second is the page number they belong to.
        viewModel.searchBookResult.observe(this, "searchBookResult") {
            page = it.second + 1

            // Page 1 is a fresh search, so the list is replaced rather than appended, and only
            // then can the result be empty.
            if (it.second == 1) {
                bookAdapter.setList(it.first)

                if (it.first.isEmpty()) {
                    emptyStateView?.visibility = View.VISIBLE
                    showEmptyState()
                }else {
                    emptyStateView?.visibility = View.GONE
                }
            } else {
                emptyStateView?.visibility = View.GONE
                bookAdapter.addData(it.first)
            }

            bookAdapter.loadMoreModule?.loadMoreComplete()
            // Fewer than ten items marks the last page. For example, 7 books on page 3 stop
            // further loads, while 10 books leave loading enabled.
            if (it.first.size < 10) {
                bookAdapter.loadMoreModule?.loadMoreEnd(true)
            }
        }

        // The list is wired only after the observer is registered, so results cannot arrive before
        // the adapter exists.
        update()
    }

    fun update() {
        // A span count of 1 makes the grid a single column.
        rvList?.layoutManager = GridLayoutManager(context, 1)
        rvList?.adapter = bookAdapter
        bookAdapter.setOnItemClickListener { adapter, view, position ->
        }
        bookAdapter.loadMoreModule?.isEnableLoadMore = true
        bookAdapter.setFooterView(
            layoutInflater.inflate(
                R.layout.empty_view_load_more_2,
                null,
            )
        )
        bookAdapter.loadMoreModule?.setOnLoadMoreListener {
            // This sends the stored page number, which only advances when a result arrives.
            viewModel.searchBook.value = page
        }
        // The empty state stays visible until the first non-empty page hides it.
        emptyStateView?.visibility = View.VISIBLE
    }

    class HomeBookAdapter(homeList: MutableList<BookDetailInfo>) : BaseQuickAdapter<BookDetailInfo, BaseViewHolder>(
        R.layout.item_book_data_2, homeList), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: BookDetailInfo) {
            val mIcon = holder.getView<BaseHomeBookView>(R.id.iv_story_icon)
            val mBookName = holder.getView<TextView>(R.id.tv_stroy_title)
            val mBookText = holder.getView<TextView>(R.id.tv_stroy_text)


            // A missing cover URL falls back to an empty string and a missing number falls back to
            // 0.
            mIcon.setIcon(item.coverUrl ?: "", false, item.number ?: 0)
            mBookName.text = item.name
            mBookText.text = item.introduction

        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            // A book without a code navigates with an empty string.
            NavigationHelper.navigateToQTBookList(context as FragmentActivity, item.code ?: "")
        }
    }

}
