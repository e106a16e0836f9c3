/*
 * Rounded icon with an optional VIP badge overlay, inflated from base_icon_view. setIcon loads the
 * image and sets the badge together. setIsVip toggles only the badge, without starting a new image
 * load.
 */
package com.peldevo.library.ui.music.qt.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.facebook.drawee.view.SimpleDraweeView
import com.peldevo.library.R
import com.peldevo.library.utils.ImageLoader
import com.peldevo.library.utils.kotterknife.bindView
import com.qt.lib_base.util.DisplayHelper

class BaseIconView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val ivIcon by bindView<SimpleDraweeView>(R.id.iv_icon_title)
    private val ivVip by bindView<ImageView>(R.id.iv_icon_vip)

    init {
        inflate(context, R.layout.base_icon_view, this)
    }

    fun setIcon(url: String, isVip: Boolean) {
        // Each of the four corner radii is 12 dp passed through DisplayHelper.dip2px, the same as
        // in the book views.
        ImageLoader.setRoundParma(url, ivIcon, DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), 0, 0.0f)
        setIsVip(isVip)
    }
    fun setIsVip(isVip: Boolean) {
        if (isVip) {
            ivVip.visibility = View.VISIBLE
        } else {
            ivVip.visibility = View.GONE
        }
    }

}
