/*
 * Home-screen book card: a rounded cover, a VIP badge and a count label in place of a title. The
 * layout is inflated into the view in init, before the lazily bound children are read. setIsVip
 * can also be called alone to change the badge without reloading the image.
 */
package com.peldevo.library.ui.music.qt.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.peldevo.library.R
import com.peldevo.library.utils.ImageLoader
import com.peldevo.library.utils.kotterknife.bindView
import com.qt.lib_base.util.DisplayHelper

class BaseHomeBookView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val ivIcon by bindView<SimpleDraweeView>(R.id.iv_book_icon)
    private val ivVip by bindView<ImageView>(R.id.iv_icon_vip)
    private val tvBookCount by bindView<TextView>(R.id.tv_book_count)

    init {
        inflate(context, R.layout.base_home_book_view, this)
    }

    fun setIcon(url: String, isVip: Boolean, title: Int) {
        ImageLoader.setRoundParma(url, ivIcon, DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), 0, 0.0f)
        setIsVip(isVip)
        // The Int parameter called title is shown as a count with the 册 suffix, so 5 appears as
        // "5册".
        tvBookCount.text = "${title}册"
    }

    fun setIsVip(isVip: Boolean) {
        if (isVip) {
            ivVip.visibility = View.VISIBLE
        } else {
            // GONE also removes the badge from layout, so the cover takes its full space.
            ivVip.visibility = View.GONE
        }
    }

}
