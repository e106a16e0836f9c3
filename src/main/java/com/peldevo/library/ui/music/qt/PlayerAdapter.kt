/*
 * Binds a play-queue row for each Music item, showing its 1-based position, duration and title,
 * with a VIP icon before titles that are not free. The row that matches the currently playing
 * track is drawn in green, and an animated GIF takes the place of its number. Taps on the iv_more
 * child view are forwarded through the base adapter's child-click callback.
 */
package com.peldevo.library.ui.music.qt

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldevo.library.R
import com.peldevo.library.bean.Music
import com.peldevo.library.player.PlayManager
import com.peldevo.library.utils.ConvertUtils
import com.peldevo.library.utils.FormatUtil
import com.peldevo.library.utils.ImageLoader
import com.peldevo.library.utils.SpanUtil

class PlayerAdapter(musicList: MutableList<Music>) :
    BaseQuickAdapter<Music, BaseViewHolder>(R.layout.player_item_adapter_layout, musicList) {
    init {
        // Registers iv_more so taps on it reach the child-click listener rather than the row
        // click.
        addChildClickViewIds(R.id.iv_more)
    }

    override fun convert(holder: BaseViewHolder, item: Music) {
        holder.setText(R.id.tv_title, ConvertUtils.getTitle(item.title))
        holder.setText(R.id.tv_time, FormatUtil.formatTime2(item.duration))
        // Shown as 1-based, so the first row reads "1".
        holder.setText(R.id.tv_position, (holder.adapterPosition + 1).toString())
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val tvPosition = holder.getView<TextView>(R.id.tv_position)
        val ivPlay = holder.getView<ImageView>(R.id.iv_play)

        if (item.isFree) {
            tvTitle.text = item.title
        } else {
            SpanUtil.setDrawableText(context, tvTitle, "  " + item.title, R.drawable.icon_vip_list)
        }
        // Matching the position as well as the ID means that, when the same track appears twice,
        // only the copy being played is highlighted.
        if (PlayManager.getPlayingId() == item.mid && PlayManager.position() == holder.adapterPosition) {
            context?.resources?.let {
                holder.setTextColor(R.id.tv_title, it.getColor(R.color.green_64C875))
            }
            tvPosition.visibility = View.GONE
            ivPlay.visibility = View.VISIBLE
            ImageLoader.loadGif(context, "file:///android_asset/icon_playing2.gif", ivPlay)
        } else {
            // Recycled rows may still carry the playing style, so colour, visibility and the GIF
            // image are all reset here.
            holder.setTextColor(R.id.tv_title, ContextCompat.getColor(context, R.color.black_333))
            tvPosition.visibility = View.VISIBLE
            ivPlay.visibility = View.GONE
            ivPlay.setImageResource(0)
        }
    }
}
