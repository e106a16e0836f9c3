/*
 * Book card that inflates base_book_view into itself and shows a rounded cover, a VIP badge and a
 * title. setIcon fills in the content, and isSelect switches between a highlighted and a plain
 * look. The kotterknife bindView delegates look up their children lazily, so they can only be read
 * after the layout is inflated in init.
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

class BaseBookView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val ivIcon by bindView<SimpleDraweeView>(R.id.iv_book_icon)
    private val flBookIcon by bindView<FrameLayout>(R.id.fl_book_icon)
    private val ivVip by bindView<ImageView>(R.id.iv_icon_vip)
    private val tvBookTitle by bindView<TextView>(R.id.tv_book_title)

    init {
        // This must run before any bound property is touched, or the id lookups find no child.
        inflate(context, R.layout.base_book_view, this)
    }

    fun setIcon(url: String, isVip: Boolean, title: String) {
        // All four corners use a 12 dp radius converted through DisplayHelper.dip2px.
        ImageLoader.setRoundParma(url, ivIcon, DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), 0, 0.0f)
        setIsVip(isVip)
        // The trailing newline makes a one-line title still take up a second, empty line.
        tvBookTitle.text = "$title\n"
    }

    fun setIsVip(isVip: Boolean) {
        if (isVip) {
            ivVip.visibility = View.VISIBLE
        } else {
            ivVip.visibility = View.GONE
        }
    }


    fun isSelect(isSelect: Boolean) {
        if (isSelect) {
            tvBookTitle.setTextColor(resources.getColor(R.color.pure_A768FF))
            flBookIcon.setBackgroundResource(R.drawable.bg_book_select)
        } else {
            tvBookTitle.setTextColor(resources.getColor(R.color.black_666))
            // Resource id 0 clears the border drawable that the selected branch sets.
            flBookIcon.setBackgroundResource(0)
        }
    }

}
