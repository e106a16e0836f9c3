/*
 * Shows a home-screen section with up to three recently listened stories in a three-column grid,
 * and hides the section when there is nothing to show. On construction it inflates its layout,
 * sets up the grid and the "next" arrow, and observes the order view model's history result. A
 * logged-in user then triggers a request for history page 1; for anyone else the section goes GONE
 * at once. Each history result goes through getStoryList, and the first three entries fill
 * storyAdapter. The host context is cast to FragmentActivity in several places, so any other
 * context type throws a ClassCastException.
 */
package com.peldevo.library.ui.music.qt.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.model.BookDetailInfo
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.ui.music.qt.viewmodel.HomeViewModel
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.ui.qt.vm.QtOrderViewModel
import com.peldevo.library.utils.kotterknife.bindOptionalView

class HomeHistoryStoryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivIcon: ImageView? by bindOptionalView(R.id.iv_icon)
    private val tvTitle: TextView? by bindOptionalView(R.id.tv_title)

    private val ivNext: ImageView? by bindOptionalView(R.id.iv_next)
    private val rvList: RecyclerView? by bindOptionalView(R.id.rv_list)
    private val container: ConstraintLayout? by bindOptionalView(R.id.history_container)

    private var adapter: BaseHomeStoryAdapter? = null

    private val viewModel: HomeViewModel by lazy {
        ViewModelProvider(
            context as FragmentActivity,
            ViewModelProvider.NewInstanceFactory()
        )[HomeViewModel::class.java]
    }

    /**
     * Resolved lazily from the activity's ViewModelStore, so every caller that asks the same
     * activity for QtOrderViewModel gets this one instance and its history LiveData.
     */
    private val orderViewModel: QtOrderViewModel by lazy {
        ViewModelProvider(
            context as FragmentActivity,
            ViewModelProvider.NewInstanceFactory()
        )[QtOrderViewModel::class.java]
    }

    /**
     * Starts empty and is filled only by the history observer in init().
     */
    internal val storyAdapter: HomeStoryAdapter by lazy { HomeStoryAdapter(mutableListOf()) }

    private val storyAdapter2: HomeStoryAdapter2 by lazy { HomeStoryAdapter2(mutableListOf()) }

    init {
        // Inflation has to come before init(), because the optional view bindings look up children
        // of this view.
        inflate(context, R.layout.home_story_view, this)
        init()
    }

    fun init() {
        tvTitle?.text = "最近收听"
        ivIcon?.setImageResource(R.drawable.icon_play_lishi)
        // Three columns match the three-item cap applied to the history list below.
        rvList?.layoutManager = GridLayoutManager(context, 3)
        adapter =
            storyAdapter
        rvList?.adapter = adapter
        ivNext?.visibility = View.VISIBLE
        ivNext?.setOnClickListener {
            NavigationHelper.navigateToQTPlayListActivity(context as FragmentActivity)
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
        }

        orderViewModel.historyStoryResult.observe(
            context as FragmentActivity, "searchBookResult", Observer<Pair<*, *>> { data ->
                if (data.first == null || (data.first as Collection<*>).isEmpty()) {
                    visibility = GONE
                } else {
                    // The section is made visible right away, before getStoryList delivers its
                    // converted list through the callback. The list is then cut to at most three
                    // entries: five entries keep indices 0 to 2, and two entries are both kept.
                    orderViewModel.getStoryList(data.first as MutableList<BookDetailInfo>) { list ->
                        storyAdapter.setList(list.subList(0, minOf(3, list.size)))
                    }
                    visibility = VISIBLE
                }

            })

        // Only logged-in users request history; page 1 is the only page this view asks for.
        if (User.isLogin()) orderViewModel.getHistoryStoryList(1)
        else visibility = GONE
    }

    /**
     * A shared base type lets the adapter field hold either layout variant.
     */
    abstract class BaseHomeStoryAdapter(layoutResId: Int, homeList: MutableList<ChannelInfo>) :
        BaseQuickAdapter<ChannelInfo, BaseViewHolder>(layoutResId, homeList)

    class HomeStoryAdapter(homeList: MutableList<ChannelInfo>) : BaseHomeStoryAdapter(R.layout.item_story_data, homeList) {

        override fun convert(holder: BaseViewHolder, item: ChannelInfo) {
            val ivStory: BaseIconView = holder.getView(R.id.iv_story_icon)
            val tvTitle = holder.getView<TextView>(R.id.tv_stroy_title)
            val tvDesc = holder.getView<TextView>(R.id.tv_stroy_text)

            val url = item.thumbs?.small_thumb ?: ""
            // an unknown free state counts as free
            ivStory.setIcon(url, !(item.is_free ?: true))
            tvTitle.text = item.title
            tvDesc.text = item.description
        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            // An item without an id still navigates, using the fixed fallback id. The cast relies
            // on the adapter's context being the hosting activity.
            getItem(position).let {
                NavigationHelper.navigateToQTStoryList(context as FragmentActivity, it.id ?: 230660)
            }
        }
    }

    /**
     * Uses a different item layout from HomeStoryAdapter and also shows the play count; otherwise
     * binding and click handling are the same.
     */
    class HomeStoryAdapter2(homeList: MutableList<ChannelInfo>) : BaseHomeStoryAdapter(R.layout.item_story_data_2, homeList) {

        override fun convert(holder: BaseViewHolder, item: ChannelInfo) {
            val ivStory: BaseIconView = holder.getView(R.id.iv_story_icon)
            val tvTitle = holder.getView<TextView>(R.id.tv_stroy_title)
            val tvDesc = holder.getView<TextView>(R.id.tv_stroy_text)
            val tvPlayCount = holder.getView<TextView>(R.id.tv_story_play_count)

            val url = item.thumbs?.small_thumb ?: ""
            // an unknown free state counts as free
            ivStory.setIcon(url, !(item.is_free ?: true))
            tvPlayCount.text = item.playcount
            tvTitle.text = item.title
            tvDesc.text = item.description
        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            getItem(position).let {
                NavigationHelper.navigateToQTStoryList(context as FragmentActivity, it.id ?: 230660)
            }
        }
    }
}
