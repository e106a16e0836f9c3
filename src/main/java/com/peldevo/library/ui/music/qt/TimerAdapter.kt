/*
 * Binds Timer items to rows that show the name and a check icon, which is visible only when the
 * item is selected. Taps on iv_more go to the adapter's child-click listener.
 */
package com.peldevo.library.ui.music.qt

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldevo.library.R
import com.peldevo.library.bean.Timer

class TimerAdapter(timerList: MutableList<Timer>) : BaseQuickAdapter<Timer, BaseViewHolder>(R.layout.timer_item_adapter_layout, timerList) {
    init {
        // The child-click listener only receives taps on ids registered with addChildClickViewIds.
        addChildClickViewIds(R.id.iv_more)
    }

    override fun convert(holder: BaseViewHolder, item: Timer) {
        holder.setText(R.id.tv_name, item.name)
        val view = holder.getView<ImageView>(R.id.iv_select)
        if (item.isSelect) {
            view.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so an unselected row keeps no space for the icon.
            view.visibility = View.GONE
        }
    }
}
