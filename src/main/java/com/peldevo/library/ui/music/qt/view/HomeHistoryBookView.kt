/*
 * Shows a header and a grid of up to three recently listened books taken from QtOrderViewModel's
 * history result. Callers must invoke init() after construction: it sets up the grid, the header
 * arrow and the observer, then requests the history. The observer hides the whole view when the
 * result's first element is null or empty, and otherwise shows at most its first three items. The
 * hosting context must be a FragmentActivity, because the view models, the observer and the
 * navigation calls all cast it. The nested adapters bind BookDetailInfo items and open the book's
 * list when an item is tapped.
 */
package com.peldevo.library.ui.music.qt.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.HomeData
import com.peldevo.library.api.music.qt.model.BookDetailInfo
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.ui.music.qt.viewmodel.HomeViewModel
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.ui.widget.ItemDecoration
import com.peldevo.library.utils.kotterknife.bindOptionalView

class HomeHistoryBookView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, style: Int = 0) : FrameLayout(context, attrs, style) {
    private  val ivIcon: ImageView? by bindOptionalView(R.id.iv_icon)
    private  val tvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private  val ivNext: ImageView? by bindOptionalView(R.id.iv_next)
    private  val rvList: RecyclerView? by bindOptionalView(R.id.rv_list)
    /**
     * Lazy, so the FragmentActivity cast happens on first use; being activity-scoped, every caller
     * in the same activity gets the same HomeViewModel instance.
     */
    private val viewModel by lazy { ViewModelProvider(context as FragmentActivity, ViewModelProvider.NewInstanceFactory()).get(HomeViewModel::class.java) }
    private val orderViewModel by lazy { ViewModelProvider(context as FragmentActivity, ViewModelProvider.NewInstanceFactory()).get(QtOrderViewModel::class.java) }
    /**
     * Starts empty and is filled only by the history observer in init().
     */
    private val bookAdapter by lazy { HomeBookAdapter(arrayListOf()) }
    private val bookAdapter2 by lazy { HomeBookAdapter2(arrayListOf()) }

    init {
        inflate(context, R.layout.home_story_view,this)
    }

    /**
     * Typed as the shared base so it can hold either nested adapter; init() assigns bookAdapter.
     */
    private var adapter: BaseHomeBookAdapter? = null
    fun init() {
        tvTitle?.text = "最近收听"
        ivIcon?.setImageResource(R.drawable.icon_play_lishi)
        // Three columns, matching the three-item cap applied in the observer.
        rvList?.layoutManager = GridLayoutManager(context,3)
        adapter = bookAdapter
        // addItemDecoration appends, so each further call to init() adds another decoration.
        rvList?.addItemDecoration(ItemDecoration(context, 0))
        rvList?.adapter = adapter
        ivNext?.visibility = View.VISIBLE
        ivNext?.setOnClickListener {
            NavigationHelper.navigateToQTPlayListActivity(context as FragmentActivity)
        }
        adapter?.setOnItemClickListener { _, _, _ ->

        }
        orderViewModel.historyBookResult.observe(context as FragmentActivity, "searchBookResult", Observer { list ->
            if (list.first == null || list.first!!.isEmpty()) {
                visibility = View.GONE
            } else {
                // With 5 books, subList(0, 3) shows the first three; with 2 books, minOf gives 2
                // and both are shown.
                bookAdapter.setList(list.first!!.subList(0, minOf(3, list.first!!.size)))
                visibility = View.VISIBLE
            }
        })
        // Called after the observer is registered, so the result of this request reaches the
        // observer above.
        orderViewModel.getHistoryBookList(1)
    }

    /**
     * Replaces only the title and column count; the adapter and its items stay unchanged.
     */
    fun update(data: HomeData) {
        tvTitle?.text = data.name
        rvList?.layoutManager = GridLayoutManager(context,data.styleRowNumber)
    }

    class HomeBookAdapter(homeList: MutableList<BookDetailInfo>) : BaseHomeBookAdapter(R.layout.item_book_data, homeList) {
        override fun convert(holder: BaseViewHolder, item: BookDetailInfo) {
            val baseHomeBookView = holder.getView<BaseHomeBookView>(R.id.iv_story_icon)
            val tvBookTitle = holder.getView<TextView>(R.id.tv_stroy_title)
            val tvBookText = holder.getView<TextView>(R.id.tv_stroy_text)
            // Uses a fixed cover URL when coverUrl is null, and 0 when number is null.
            baseHomeBookView.setIcon(item.coverUrl?:"https://puui.qpic.cn/vcover_vt_pic/0/mzc0020013hh7371672028534530/350?max_age=7776001",item.isVip,item.number?:0)
            tvBookTitle.text=item.name
            tvBookText.text=item.introduction
        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            // A null code is passed on as an empty string; the cast needs the adapter's context to
            // be a FragmentActivity.
            NavigationHelper.navigateToQTBookList(context as FragmentActivity, item.code?:"")
        }
    }
    class HomeBookAdapter2(homeList: MutableList<BookDetailInfo>) : BaseHomeBookAdapter(R.layout.item_book_data_2, homeList) {
        override fun convert(holder: BaseViewHolder, item: BookDetailInfo) {
            val baseHomeBookView = holder.getView<BaseHomeBookView>(R.id.iv_story_icon)
            val tvBookTitle = holder.getView<TextView>(R.id.tv_stroy_title)
            val tvBookText = holder.getView<TextView>(R.id.tv_stroy_text)
            // Unlike HomeBookAdapter, this one uses an empty string for a missing cover and always
            // passes false in place of item.isVip.
            baseHomeBookView.setIcon(item.coverUrl?:"",false,item.number?:0)
            tvBookTitle.text=item.name
            tvBookText.text=item.introduction
        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            NavigationHelper.navigateToQTBookList(context as FragmentActivity, item.code?:"")
        }
    }
    abstract class BaseHomeBookAdapter(layoutResId: Int, homeList: MutableList<BookDetailInfo>) : BaseQuickAdapter<BookDetailInfo, BaseViewHolder>(layoutResId, homeList)
}
