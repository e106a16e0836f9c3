/*
 * Fills each order row with its paid time, item name, price and order id, and lets the user copy
 * that id to the clipboard, confirmed by a toast. Rows come from the list given to the base
 * adapter, which also gets load-more paging.
 */
package com.peldevo.library.ui.qt.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.peldevo.library.R
import com.peldevo.library.bean.QtOrder
import com.peldevo.library.utils.ToastUtils

class QtOrderAdapter(orderList: MutableList<QtOrder>) :
    BaseQuickAdapter<QtOrder, BaseViewHolder>(R.layout.player_order_item_adapter_layout, orderList), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: QtOrder) {
        holder.setText(R.id.tv_order_time,item.paidTime)
        holder.setText(R.id.tv_order_name,item.itemName)
        holder.setText(R.id.tv_order_price,item.price)
        holder.setText(R.id.tv_order_id,item.orderId)
        // The listener is set again on every bind, replacing the recycled row's old one, so the
        // icon copies the id of the order now shown.
        holder.getView<ImageView>(R.id.iv_order_copy).setOnClickListener{
            val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            //创建ClipData对象
            val clipData = ClipData.newPlainText("Label", item.orderId)
            //添加ClipData对象到剪切板中
            cmb.setPrimaryClip(clipData)
            ToastUtils.show("复制成功")
        }
    }

}
