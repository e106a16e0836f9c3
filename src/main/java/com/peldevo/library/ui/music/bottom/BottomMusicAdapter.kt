package com.peldevo.library.ui.music.bottom

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldevo.library.R
import com.peldevo.library.api.music.MusicApi
import com.peldevo.library.bean.Music
import com.peldevo.library.utils.ConvertUtils
import com.peldevo.library.utils.CoverLoader

class BottomMusicAdapter(musicList: MutableList<Music>) :
    BaseQuickAdapter<Music, BaseViewHolder>(R.layout.item_bottom_music, musicList) {
    override fun convert(holder: BaseViewHolder, item: Music) {

        val coverIv=holder.getView<ImageView>(R.id.iv_cover)
        CoverLoader.loadImageView(context,item.coverUri,coverIv)
        //设置歌曲名和歌手，专辑
        holder.setText(R.id.tv_title, ConvertUtils.getTitle(item.title))
            .setText(
                R.id.tv_artist,
                ConvertUtils.getArtistAndAlbum(item.artist, item.album)
            )
        // When a URI exists, load it again with the default cover as placeholder.
        if(item.coverUri!=null){
            CoverLoader.loadImageView(context,item.coverUri, R.drawable.default_cover,coverIv)
        }
        // With no cover, fetch one by title. Storing it on the item means later binds take the
        // branch above instead of requesting again; the row gets the cover only while it still
        // shows this item.
        if(item.coverUri.isNullOrEmpty()&&item.title!=null){
            MusicApi.getMusicAlbumPic(item.title.toString(), {
                item.coverUri=it
                if (getItemOrNull(holder.layoutPosition) === item)
                    CoverLoader.loadImageView(context,it, R.drawable.default_cover,coverIv)
            })

        }


        holder.itemView.setOnClickListener{

        }


    }
}
