/*
 * Binds book programs into grid cells and sends a tap either to the pay screen or to the program's
 * video detail. Each cell shows a cover with 12dp rounded corners, a VIP badge when the program is
 * VIP-only, and its name. The channelID given at construction travels with every video navigation,
 * and the host context must be a FragmentActivity, because both navigation paths cast it.
 */
package com.peldevo.library.ui.music.qt

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.model.BookDetailInfo
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.ImageLoader
import com.qt.lib_base.util.DisplayHelper

class BookDetailAdapter(list: MutableList<BookDetailInfo.ProgramsDTO>, val channelID: String) :
    BaseQuickAdapter<BookDetailInfo.ProgramsDTO, BaseViewHolder>(R.layout.book_detail_item, list) {
    override fun convert(holder: BaseViewHolder, item: BookDetailInfo.ProgramsDTO) {
        val ivIcon = holder.getView<SimpleDraweeView>(R.id.iv_book_icon)
        val ivIconVip = holder.getView<ImageView>(R.id.iv_icon_vip)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        ImageLoader.setRoundParma(
            item.coverUrl ?: "",
            ivIcon,
            DisplayHelper.dip2px(12),
            DisplayHelper.dip2px(12),
            DisplayHelper.dip2px(12),
            DisplayHelper.dip2px(12),
            0,
            0f
        )
        // Badge marks the program itself as VIP-only, whatever the current user's status.
        ivIconVip.visibility = if (item.isVip) View.VISIBLE else View.GONE
        tvTitle.text = item.name
    }

    override fun setOnItemClick(v: View, position: Int) {
        super.setOnItemClick(v, position)
        val data = getItem(position)
        // Only a non-VIP user tapping a VIP program is sent to pay; VIP users, and anyone tapping
        // a free program, open it.
        if (!User.isVip() && data.isVip) {
            NavigationHelper.navigateToQTPayActivity(
                context as FragmentActivity
            )
        } else {
            // Null code or url from the program is passed on as "".
            NavigationHelper.navigateToQTVideoDetailActivity(
                context as FragmentActivity,
                channelID,
                data.code ?: "",
                data.url ?: ""
            )
        }
    }
}
