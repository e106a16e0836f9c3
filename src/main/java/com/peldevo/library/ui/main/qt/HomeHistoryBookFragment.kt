/*
 * Shows the book history as a single-column list that loads more pages as the user scrolls. The
 * view model's historyBookResult delivers a pair: an optional list and the page number it belongs
 * to. Page 1 replaces the adapter's contents and shows or hides the empty-state view, while later
 * pages are appended. After each delivery, page becomes the delivered page plus one, and the
 * load-more listener set up in update sends that value back to the view model. HomeBookAdapter
 * binds each book to a row and opens that book's list on tap.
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

class HomeHistoryBookFragment:BaseFragment<MainPresenter>() {
    private val rvList by bindOptionalView<RecyclerView>(R.id.rv_list)
    /**
     * The view model is scoped to the hosting activity, not to this fragment, so this fragment
     * shares one QtOrderViewModel instance with anything else in that activity that requests it.
     * The cast fails if the context is null or is not a FragmentActivity.
     */
    private val viewModel by lazy { ViewModelProvider(context as FragmentActivity, ViewModelProvider.NewInstanceFactory()).get(
        QtOrderViewModel::class.java) }
    override fun getLayoutId(): Int {
        return R.layout.home_history_view
    }
    private val bookAdapter by lazy { HomeBookAdapter(mutableListOf()) }
    /**
     * Next page to request. It starts at 1 and only a delivered result advances it, so repeated
     * load-more calls made before a result arrives all ask for the same page.
     */
    private var page = 1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.historyBookResult.observe(this, "searchBookResult") {
            it.first?.let { result ->
                page = it.second.toInt() + 1
                if(it.second.toInt() == 1){
                    bookAdapter.setList(result)
                    if (result.size==0){
                        emptyStateView?.visibility = View.VISIBLE
                        showEmptyState()
                    }else{
                        emptyStateView?.visibility = View.GONE
                    }
                }else {
                    emptyStateView?.visibility = View.GONE
                    bookAdapter.addData(result)
                }
                // Loading is marked complete on every non-null delivery. A short page then also
                // ends load-more, with the end footer hidden.
                bookAdapter.loadMoreModule.loadMoreComplete()
                // a short page means there is nothing more to load
                if(result.size<10){
                    bookAdapter.loadMoreModule.loadMoreEnd(true)
                }
            }
            // A null list on the first page counts as empty. A null list on a later page changes
            // neither the list nor the load-more state.
            if(it.first==null&&it.second.toInt()==1){
                emptyStateView?.visibility = View.VISIBLE
                showEmptyState()
            }
        }
        // update runs after the observer is registered, so the listener it installs can never fire
        // before results are being observed.
        update()
    }

    fun update(){
        rvList?.layoutManager = GridLayoutManager(context, 1)
        rvList?.adapter = bookAdapter
        // This listener does nothing by itself. Navigation happens in
        // HomeBookAdapter.setOnItemClick.
        bookAdapter.setOnItemClickListener { adapter, view, position ->
        }
        bookAdapter.loadMoreModule.isEnableLoadMore = true
        bookAdapter.setFooterView(layoutInflater.inflate(R.layout.empty_view_load_more_2,null))
        bookAdapter.loadMoreModule.setOnLoadMoreListener {
            viewModel.getHistoryBookList(page)
        }
    }

    class HomeBookAdapter(homeList: MutableList<BookDetailInfo>) : BaseQuickAdapter<BookDetailInfo, BaseViewHolder>(R.layout.item_book_data_2, homeList), LoadMoreModule{
        override fun convert(holder: BaseViewHolder, item: BookDetailInfo) {
            val bookView = holder.getView<BaseHomeBookView>(R.id.iv_story_icon)
            val bookTitleView = holder.getView<TextView>(R.id.tv_stroy_title)
            val bookTextView = holder.getView<TextView>(R.id.tv_stroy_text)
            // A missing cover URL becomes an empty string and a missing number becomes 0 before
            // either reaches the icon view.
            bookView.setIcon(item.coverUrl?:"",false,item.number?:0)
            bookTitleView.text = item.name
            bookTextView.text = item.introduction
        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            // A missing code navigates with an empty string.
            NavigationHelper.navigateToQTBookList(context as FragmentActivity,item.code?:"")
        }
    }
    companion object{
        val TAG = "HomeSearchFragment"
    }
}
