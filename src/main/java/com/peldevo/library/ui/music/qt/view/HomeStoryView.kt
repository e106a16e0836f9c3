/*
 * Renders one home-page section from a HomeData as a title, a header icon, an optional "next"
 * button and a grid of ChannelInfo cards. update() picks the grid's column count and one of two
 * card adapters, then asks the shared HomeViewModel for the section's channels and hands the
 * result to that adapter. Tapping a card opens the story list for that channel, and the next
 * button opens a label list built from the section's label codes and name. Both the view model
 * lookup and navigation cast the context, so the view must live in a FragmentActivity.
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
import com.peldevo.library.api.music.qt.model.ChannelInfo
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.ui.music.qt.viewmodel.HomeViewModel
import com.peldevo.library.utils.kotterknife.bindOptionalView

class HomeStoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val icon by bindOptionalView<ImageView>(R.id.iv_icon)
    private val tvTitle by bindOptionalView<TextView>(R.id.tv_title)
    private val ivNext by bindOptionalView<FrameLayout>(R.id.fl_next)
    private val rvList by bindOptionalView<RecyclerView>(R.id.rv_list)
    private val ivIcon by bindOptionalView<ImageView>(R.id.iv_icon)
    /**
     * Scoped to the hosting activity, so every HomeStoryView in that activity shares one instance;
     * it is created on the first update(), and the cast throws if the context is not a
     * FragmentActivity.
     */
    private val viewModel: HomeViewModel by lazy {
        ViewModelProvider(
            context as FragmentActivity,
            ViewModelProvider.NewInstanceFactory()
        ).get(HomeViewModel::class.java)
    }


    init {
        // Bound views resolve against this inflated layout, and the optional bindings give null
        // for ids it lacks, hence the safe calls below.
        inflate(context, R.layout.home_story_view, this)
    }

    /**
     * Both adapters are created once and reused, and update() only switches which one the list
     * shows.
     */
    private val storyAdapter by lazy { HomeStoryAdapter(arrayListOf()) }
    private val storyAdapter2 by lazy { HomeStoryAdapter2(arrayListOf()) }
    private var adapter: BaseHomeStoryAdapter? = null
    /**
     * Holds the latest HomeData so the load callback can tell, by identity, whether its result is
     * stale.
     */
    private var data: HomeData? = null
    fun update(data: HomeData) {
        this.data = data
        tvTitle?.text = data.name
        // styleRowNumber becomes the span count; GridLayoutManager throws for a value below 1.
        rvList?.layoutManager = GridLayoutManager(context, data.styleRowNumber)
        // A style of 2 or more uses the plain card layout, and 1, 0 or below uses the layout that
        // also shows a play count.
        adapter = if (data.style > 1) storyAdapter else storyAdapter2
        rvList?.adapter = adapter
        // Type 4 always shows the next button; other types show it only when configType is 1.
        if (data.type == 4) {
            ivNext?.visibility = View.VISIBLE
            ivIcon?.setImageResource(R.drawable.icon_play_lishi)
        } else {
            ivIcon?.setImageResource(R.drawable.bg_home_left)
            ivNext?.visibility = if (data.configType == 1) View.VISIBLE else View.GONE
        }
        // BaseQuickAdapter wires item taps only once a listener is set, so without this the
        // setOnItemClick overrides below would never run.
        adapter?.setOnItemClickListener { _, _, _ -> }
        // The result replaces the whole list, so each update() discards earlier items; a result
        // for an earlier update() is dropped.
        viewModel.getChannelondemands(data){
            if (this.data === data) adapter?.setList(it)
        }

        // The listener captures this call's data, and null label codes or name are passed as empty
        // strings.
        ivNext?.setOnClickListener {
            NavigationHelper.navigateToQTLabelList(
                context as FragmentActivity,
                data.firstLabelCode ?: "",
                data.secondLabelCode ?: "",
                data.name ?: "",
            )
        }
    }

    class HomeStoryAdapter(
        homeList: MutableList<ChannelInfo>
    ) : BaseHomeStoryAdapter(R.layout.item_story_data, homeList) {

        override fun convert(holder: BaseViewHolder, item: ChannelInfo) {
            val ivStoryIcon = holder.getView<BaseIconView>(R.id.iv_story_icon)
            val tvStoryTitle = holder.getView<TextView>(R.id.tv_stroy_title)
            val tvStoryText = holder.getView<TextView>(R.id.tv_stroy_text)
            val smallThumb = item.thumbs?.small_thumb ?: ""
            // The second argument is true only when is_free is explicitly false, so a null is_free
            // counts as free.
            ivStoryIcon.setIcon(smallThumb, !(item.is_free ?: true))

            tvStoryTitle.text = item.title
            tvStoryText.text = item.description

        }
        /**
         * Opens the story list for the tapped channel, using a fixed id when the channel's id is
         * null.
         */
        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            NavigationHelper.navigateToQTStoryList(
                context as FragmentActivity,
                item.id ?: 230660)

        }
    }

    class HomeStoryAdapter2(
        homeList: MutableList<ChannelInfo>
    ) : BaseHomeStoryAdapter(R.layout.item_story_data_2, homeList) {

        override fun convert(holder: BaseViewHolder, item: ChannelInfo) {
            val ivStoryIcon = holder.getView<BaseIconView>(R.id.iv_story_icon)
            val tvStoryTitle = holder.getView<TextView>(R.id.tv_stroy_title)
            val tvStoryText = holder.getView<TextView>(R.id.tv_stroy_text)
            val tvPlayCount = holder.getView<TextView>(R.id.tv_story_play_count)
            val smallThumb = item.thumbs?.small_thumb ?: ""
            ivStoryIcon.setIcon(smallThumb, !(item.is_free ?: true))
            tvPlayCount.text = item.playcount
            tvStoryTitle.text = item.title
            tvStoryText.text = item.description

        }

        override fun setOnItemClick(v: View, position: Int) {
            super.setOnItemClick(v, position)
            val item = getItem(position)
            NavigationHelper.navigateToQTStoryList(
                context as FragmentActivity,
                item.id ?: 230660)

        }
    }

    /**
     * A shared base type lets update() hold either card adapter in one field.
     */
    abstract class BaseHomeStoryAdapter(
        layoutResId: Int,
        homeList: MutableList<ChannelInfo>
    ) :
        BaseQuickAdapter<ChannelInfo, BaseViewHolder>(layoutResId, homeList)

}
