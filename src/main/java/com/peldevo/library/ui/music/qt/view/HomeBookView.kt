/*
 * Shows one titled home section of books: `update` takes a `HomeData`, picks one of two list
 * layouts from its `style`, shows the next arrow for one `type`, and loads its `channels` into the
 * chosen adapter. Both adapters bind each `BookDetailInfo` into a cover view plus title and
 * introduction. On item click, both open the book list for that item's `code`. The view inflates
 * its own layout at construction, so the bound views exist before any `update`.
 */
package com.peldevo.library.ui.music.qt.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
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
import com.peldevo.library.ui.widget.ItemDecoration
import com.peldevo.library.utils.kotterknife.bindOptionalView

class HomeBookView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Optional bindings may be null if the layout lacks the id; every use goes through safe calls,
     * so a missing view is simply skipped.
     */
    private val icon by bindOptionalView<ImageView>(R.id.iv_icon)
    private val tvTitle by bindOptionalView<TextView>(R.id.tv_title)
    private val ivNext by bindOptionalView<ImageView>(R.id.iv_next)
    private val rvList by bindOptionalView<RecyclerView>(R.id.rv_list)

    private var adapter: BaseHomeBookAdapter? = null
    /**
     * Created on first access; the view's context must then be a `FragmentActivity`, or the cast
     * throws.
     */
    private val viewModel: HomeViewModel by lazy {
        ViewModelProvider(context as FragmentActivity, ViewModelProvider.NewInstanceFactory()).get(
            HomeViewModel::class.java
        )
    }
    /**
     * Both adapters are built once and reused by every `update`, so changing style swaps instances
     * rather than creating new ones.
     */
    private val bookAdapter by lazy { HomeBookAdapter(mutableListOf()) }
    private val bookAdapter2 by lazy { HomeBookAdapter2(mutableListOf()) }


    init {
        inflate(context, R.layout.home_story_view, this)
    }

    fun update(data: HomeData) {
        tvTitle?.text = data.name
        // A new grid manager is set on each call; `GridLayoutManager` throws if `styleRowNumber`
        // is below 1.
        rvList?.layoutManager = GridLayoutManager(context, data.styleRowNumber)
        // A style of 2 or more uses the first layout with a divider; 1 or less uses the second
        // layout. A divider added by an earlier call stays in place.
        if (data.style > 1) {
            adapter = bookAdapter
            // One decoration for the view, however often it is updated.
            if (rvList?.itemDecorationCount == 0) rvList?.addItemDecoration(ItemDecoration(context, 0))
            rvList?.adapter = adapter

        } else {
            adapter = bookAdapter2
            rvList?.adapter = adapter
        }
        // The arrow is shown only when `type` is exactly 4.
        if (data.type == 4) {
            ivNext?.visibility = View.VISIBLE
        } else {
            ivNext?.visibility = View.GONE
        }
        adapter?.setOnItemClickListener { _, _, _ ->
        }
        // `setList` replaces whatever items the adapter held from a previous `update`.
        adapter?.setList(data.channels)
    }


    class HomeBookAdapter(homeList: MutableList<BookDetailInfo>) :
        BaseHomeBookAdapter(R.layout.item_book_data, homeList) {
        override fun convert(holder: BaseViewHolder, item: BookDetailInfo) {
            val ivBookIcon = holder.getView<BaseHomeBookView>(R.id.iv_story_icon)
            val tvBookTitle = holder.getView<TextView>(R.id.tv_stroy_title)
            val tvBookText = holder.getView<TextView>(R.id.tv_stroy_text)
            val cover =
                item.coverUrl ?: "https://puui.qpic.cn/vcover_vt_pic/0/mzc0020013hh7371672028534530/350?max_age=7776001"
            // A null `number` is passed as 0.
            ivBookIcon.setIcon(cover, item.isVip, item.number ?: 0)
            tvBookTitle.text = item.name
            tvBookText.text = item.introduction
        }


        /**
         * Resolves the clicked item by adapter position and casts the adapter context to
         * `FragmentActivity`. A null `code` is passed as an empty string.
         */
        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            NavigationHelper.navigateToQTBookList(context as FragmentActivity, item.code ?: "")
        }
    }

    class HomeBookAdapter2(homeList: MutableList<BookDetailInfo>) :
        BaseHomeBookAdapter(R.layout.item_book_data_2, homeList) {
        override fun convert(holder: BaseViewHolder, item: BookDetailInfo) {
            val ivBookIcon = holder.getView<BaseHomeBookView>(R.id.iv_story_icon)
            val tvBookTitle = holder.getView<TextView>(R.id.tv_stroy_title)
            val tvBookText = holder.getView<TextView>(R.id.tv_stroy_text)
            // Unlike the first adapter, a missing cover becomes an empty string, and the VIP flag
            // is always false.
            ivBookIcon.setIcon(item.coverUrl ?: "", false, item.number ?: 0)
            tvBookTitle.text = item.name
            tvBookText.text = item.introduction
        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            NavigationHelper.navigateToQTBookList(context as FragmentActivity, item.code ?: "")
        }

    }

    /**
     * A shared base type, so the `adapter` field can hold either subclass.
     */
    abstract class BaseHomeBookAdapter(layoutResId: Int, homeList: MutableList<BookDetailInfo>) :
        BaseQuickAdapter<BookDetailInfo, BaseViewHolder>(layoutResId, homeList)
}
