/*
 * Renders each program of a book as a BaseBookView row showing cover, VIP mark and name, and
 * highlighting the selected program; LoadMoreModule adds paging.
 */
package com.peldevo.library.ui.qt.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.model.BookDetailInfo
import com.peldevo.library.ui.music.qt.view.BaseBookView

class QtBookListAdapter(programList: MutableList<BookDetailInfo.ProgramsDTO>) :
    BaseQuickAdapter<BookDetailInfo.ProgramsDTO, BaseViewHolder>(R.layout.player_book_item_adapter_layout, programList), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BookDetailInfo.ProgramsDTO) {
        val view = holder.getView<BaseBookView>(R.id.book_item)
        view.isSelect(item.isSelect)
        // A null cover URL or name is passed as empty text, so the view never receives null.
        view.setIcon(item.coverUrl?:"", item.isVip,item.name?:"")
    }
}
