/*
 * Feeds a RecyclerView with PlayListInfo entries, drawing ordinary entries as numbered rows and
 * one trailing footer row while more pages load. The list is replaced by update and extended by
 * addData, and the footer is added by addLoadItem and dropped by removeLoadItem, each followed by
 * its matching change notification. When binding, each row's id is compared with what PlayManager
 * reports as playing, and the stored history record is used when the playing music belongs to
 * another channel. Row taps and play-button taps go to OnItemClick, except a play tap on the row
 * already playing, which toggles playback in place.
 */
package com.peldevo.library.ui.music.qt

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.peldevo.library.R
import com.peldevo.library.api.music.qt.QtMusicApiServiceImpl.TYPE_FOOTER
import com.peldevo.library.api.music.qt.QtMusicApiServiceImpl.TYPE_NORMAL
import com.peldevo.library.api.music.qt.model.HistoryList
import com.peldevo.library.api.music.qt.model.PlayListInfo
import com.peldevo.library.player.PlayManager
import com.peldevo.library.utils.FormatUtil
import com.peldevo.library.utils.ImageLoader
import com.peldevo.library.utils.SpanUtil

/**
 * channelId is compared, as a string, with the playing music's artistId to decide which source
 * marks the history label.
 */
class AlbumAdapter(val context: Context, val channelId: Int) : RecyclerView.Adapter<AlbumAdapter.BaseViewHolder>() {
    /**
     * Each entry carries its own view type, so the footer is simply an entry whose type is
     * TYPE_FOOTER.
     */
    private var data: MutableList<PlayListInfo> = ArrayList()
    var onCallback: OnItemClick? = null
    private var inflater: LayoutInflater
    private val builder = StringBuilder()

    /**
     * Used only when isAsc is false, to number rows from the end: with total 20, position 0 shows
     * 20 and position 19 shows 1.
     */
    var total: Int = 0
    var isAsc: Boolean = true

    init {
        inflater = LayoutInflater.from(context)
    }



    /**
     * Replaces the whole list, dropping any footer; a null or empty argument leaves the adapter
     * empty.
     */
    fun update(list: List<PlayListInfo>?) {
        data.clear()
        if (!list.isNullOrEmpty()) {
            data.addAll(list)
        }
        refreshUI()
    }

    fun refreshUI() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Any view type other than TYPE_NORMAL gets the footer layout; the empty row listener set
        // here is replaced in onBindViewHolder.
        if (viewType == TYPE_NORMAL) {
            // 内容的ViewHolder
            val view = inflater.inflate(R.layout.album_item_adapter_layout, parent, false)
            return AlbumViewHolder(view).apply {
                itemView.setOnClickListener {
                }
            }
        } else {
            // 底部加载更多的ViewHolder
            val view = inflater.inflate(R.layout.loading_adapter_layout, parent, false)
            return FootHolder(view).apply {
                itemView.setOnClickListener {
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (position < 0 || position > data.size) {
            return
        }
        val info = data[position]
        // Only TYPE_NORMAL entries are bound; footer rows keep their inflated layout unchanged.
        when (info.type) {
            TYPE_NORMAL -> {
                // 文本类型
                (holder as AlbumViewHolder).run {
                    this@AlbumAdapter.run {
                        if (isAsc) {
                            tvPosition.text = "${position + 1}"
                        } else {
                            tvPosition.text = "${total - position}"
                        }

                        // Paid entries get two leading spaces and the VIP icon through SpanUtil
                        // instead of plain text.
                        if (info.isFree) {
                            tvTitle.text = info.title
                        } else {
                            context?.let { ctx ->
                                SpanUtil.setDrawableText(ctx, tvTitle, "  ${info.title}", R.drawable.icon_vip_list)
                            }
                        }
                        tvTime.text = FormatUtil.formatTime2(info.duration.toInt())
                        // The listener captures the position and info of this bind, so it is
                        // rebound each time the holder is reused.
                        holder.itemView.setOnClickListener {
                            onCallback?.onClick(position, info)
                        }
                        val playingMusic = PlayManager.getPlayingMusic()
                        // The elvis binds tighter than ==, so a missing playing music compares as
                        // the empty string; on a channel match the label follows PlayManager's
                        // playing id, otherwise the history programCode, and with no history set
                        // no row gets the label.
                        val isPlaying = if (playingMusic?.artistId ?: "" == channelId.toString()){
                            PlayManager.getPlayingId() == info.id.toString()
                        }else{
                            history?.programCode == info.id.toString()
                        }
                        if (isPlaying) {
                            tvHistory.visibility = View.VISIBLE
                        } else {
                            tvHistory.visibility = View.GONE
                        }
                        // The playing row gets a green title, an animated gif in place of its
                        // number, and a play button showing pause or play according to
                        // PlayManager.isPlaying().
                        if (PlayManager.getPlayingId() == info.id.toString()) {
                            context?.let {
                                val color = it.resources.getColor(R.color.green_64C875)
                                tvTitle.setTextColor(color)
                            }
                            tvPosition.visibility = View.GONE
                            ivPlayer.visibility = View.VISIBLE
                            context?.let {
                                ImageLoader.loadGif(it, "file:///android_asset/icon_playing2.gif", ivPlayer)
                            }

                            if (PlayManager.isPlaying()){
                                ivPlay.setImageResource(R.drawable.icon_zantingjian_2)
                            }else{
                                ivPlay.setImageResource(R.drawable.icon_bofangjian_2)
                            }
                        } else {
                            context?.let {
                                val color = it.resources.getColor(R.color.black_333)
                                tvTitle.setTextColor(color)
                            }

                            tvPosition.visibility = View.VISIBLE
                            ivPlayer.visibility = View.GONE
                            // Clearing the image keeps a recycled holder from still showing the
                            // gif on a row that is not playing.
                            ivPlayer.setImageResource(0)
                            ivPlay.setImageResource(R.drawable.icon_bofangjian_2)
                        }

                        ivPlay.setOnClickListener {
                            // Playback is toggled here only when both the id and PlayManager's
                            // position match this row's adapter position; the full refresh redraws
                            // every play icon, and any other case is left to onPlayClick.
                            if (PlayManager.getPlayingId() == info.id.toString() && PlayManager.position() == holder.adapterPosition){
                                PlayManager.playPause()
                                notifyDataSetChanged()
                            }else{
                                onCallback?.onPlayClick(position, info)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // The footer's type makes onCreateViewHolder build a FootHolder for that position.
        return data[position].type
    }

    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FootHolder(itemView: View) : BaseViewHolder(itemView)


    /**
     * 【非ListView插入，而是类似于分页插入】
     * 添加加载更多
     */
    fun addLoadItem() {
        /**
         * Only the last entry is checked, so repeated calls still leave a single footer at the
         * end.
         */
        if (data.size > 0 && data[data.size - 1].type == TYPE_FOOTER) {
            //已经添加了加载更多视图
            return
        }
        /**
         * The footer is a blank PlayListInfo marked only by type TYPE_FOOTER.
         */
        val moreBean =  PlayListInfo()
        moreBean.type = TYPE_FOOTER
        data.add(moreBean)
        notifyItemInserted(data.size - 1)
    }

    //移除家在更多
    fun removeLoadItem() {
        // Does nothing on an empty list or when the last entry is an ordinary row.
        if (data.isNotEmpty() && data[data.size - 1].type == TYPE_FOOTER) {
            val pos = data.size - 1
            data.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }


    /**
     * 添加list到data
     */
    fun addData(datas: List<PlayListInfo>?) {
        if (datas.isNullOrEmpty()) {
            return
        }
        // The start index is taken before adding: with 10 rows and 5 new ones, positions 10 to 14
        // are reported; new items follow whatever is last, a footer included.
        val pos = data.size
        data.addAll(datas)
        notifyItemRangeInserted(pos, datas.size)
    }

    /**
     * onClick fires on a row tap, and onPlayClick on a play-button tap that does not toggle the
     * current track.
     */
    interface OnItemClick {
        fun onClick(position: Int, info: PlayListInfo)
        fun onPlayClick(position: Int, info: PlayListInfo)
    }

    class AlbumViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val tvPosition: TextView = itemView.findViewById(R.id.tv_position)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        val ivPlayer: ImageView = itemView.findViewById(R.id.iv_player)
        val ivPlay: ImageView = itemView.findViewById(R.id.iv_play)
        val tvHistory: TextView = itemView.findViewById(R.id.tv_history)

    }

    /**
     * Stays null until setHistory is called.
     */
    private var history: HistoryList? = null




    /**
     * Only stores the record; rows show it after the next bind, such as after refreshUI.
     */
    fun setHistory(history: HistoryList){
        this.history = history
    }
}
