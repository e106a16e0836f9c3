/*
 * Shows the story history as a single-column list that loads more pages as the user scrolls. The
 * view model's historyStoryResult delivers a pair: an optional list of BookDetailInfo and its page
 * number. These items are not shown directly; they go to viewModel.getStoryList, and its callback
 * supplies the ChannelInfo items the adapter holds. Page 1 replaces the list and sets the empty
 * state from the raw result, while later pages append, and page becomes the delivered page plus
 * one. Load-more state is set twice for each delivery: once from the raw result size and once from
 * the converted list size.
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
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.ui.music.qt.view.BaseIconView
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.utils.kotterknife.bindOptionalView

class HomeHistoryStoryFragment:BaseFragment<MainPresenter>() {
    private val rvList by bindOptionalView<RecyclerView>(R.id.rv_list)
    /**
     * The view model is scoped to the hosting activity, so this fragment shares one instance with
     * the book history fragment and any other screen in that activity. The cast fails if the
     * context is null or is not a FragmentActivity.
     */
    private val viewModel by lazy { ViewModelProvider(context as FragmentActivity, ViewModelProvider.NewInstanceFactory()).get(
        QtOrderViewModel::class.java) }
    override fun getLayoutId(): Int {
        return R.layout.home_history_view
    }
    private val storyAdapter by lazy { HomeStoryAdapter(mutableListOf()) }
    /**
     * Next page to request. Only a delivered result advances it, for example page 3 after a page-2
     * result.
     */
    private var page = 1
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.historyStoryResult.observe(this, "historyStoryResult") {
            it.first?.let { result ->
                page = it.second.toInt() + 1
                if(it.second.toInt() == 1){
                    // The empty check below tests the raw history page, not the converted list, so
                    // a non-empty page whose conversion yields nothing still hides the empty-state
                    // view.
                    convertList(result)
                    if (result.isEmpty()){
                        emptyStateView?.visibility = View.VISIBLE
                        showEmptyState()
                    }else{
                        emptyStateView?.visibility = View.GONE
                    }
                }else {
                    emptyStateView?.visibility = View.GONE
                    convertAddList(result)
                }
                // a short page means there is nothing more to load
                if(result.size< 10){
                    storyAdapter.loadMoreModule.loadMoreEnd(true)
                }else{
                    storyAdapter.loadMoreModule.loadMoreComplete()
                }
            }
            // A null first page shows the empty state. A null later page leaves the list and the
            // load-more state untouched.
            if(it.first==null&&it.second.toInt()==1) {
                emptyStateView?.visibility = View.VISIBLE
                showEmptyState()
            }
        }
        update()
    }
    /**
     * Replaces the adapter contents when getStoryList calls back. Inside the callback, it refers
     * to the converted list, so the size test there uses the converted count, which can override
     * the decision made from the raw page.
     */
    private fun convertList(it: MutableList<BookDetailInfo>){
        viewModel.getStoryList(it){
            storyAdapter.setList(it)
            if(it.size<10){
                storyAdapter.loadMoreModule.loadMoreEnd(true)
            }else{
                storyAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }
    /**
     * Works the same way as convertList but appends to the adapter instead of replacing its
     * contents.
     */
    private fun convertAddList(it: MutableList<BookDetailInfo>){
        viewModel.getStoryList(it){
            storyAdapter.addData(it)
            if(it.size<10){
                storyAdapter.loadMoreModule.loadMoreEnd(true)
            }else{
                storyAdapter.loadMoreModule.loadMoreComplete()
            }
        }
    }
    fun update(){
        rvList?.layoutManager = GridLayoutManager(context, 1)
        rvList?.adapter = storyAdapter
        // This listener does nothing by itself. Navigation happens in
        // HomeStoryAdapter.setOnItemClick.
        storyAdapter.setOnItemClickListener { adapter, view, position ->
        }
        storyAdapter.loadMoreModule.isEnableLoadMore = true
        storyAdapter.setFooterView(layoutInflater.inflate(R.layout.empty_view_load_more_2,null))
        storyAdapter.loadMoreModule.setOnLoadMoreListener {
            // Load-more asks for the next history page.
            viewModel.getHistoryStoryList(page)
        }
    }

    /**
     * Binds ChannelInfo rows, each showing a thumbnail, a title, a description and a play count.
     */
    class HomeStoryAdapter(homeList: MutableList<ChannelInfo>) : BaseQuickAdapter<ChannelInfo, BaseViewHolder>(R.layout.item_story_data_2, homeList), LoadMoreModule{
        override fun convert(holder: BaseViewHolder, item: ChannelInfo) {
            val storyView = holder.getView<BaseIconView>(R.id.iv_story_icon)
            val storyTitleView = holder.getView<TextView>(R.id.tv_stroy_title)
            val storyTextView = holder.getView<TextView>(R.id.tv_stroy_text)
            val playCountView = holder.getView<TextView>(R.id.tv_story_play_count)
            // A missing is_free counts as true, so the second argument is true only when is_free
            // is explicitly false. A missing thumbnail becomes an empty string.
            storyView.setIcon(item.thumbs?.small_thumb?:"", (item.is_free?:true).not())
            playCountView.text = item.playcount
            storyTitleView.text = item.title
            storyTextView.text = item.description
        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            // A missing id falls back to 230660.
            NavigationHelper.navigateToQTStoryList(context as FragmentActivity,item.id?:230660)
        }
    }
    companion object{
        val TAG = "HomeSearchFragment"
    }
}
