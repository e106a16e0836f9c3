/*
 * Fills a home section's title and first banner image, but only for sections whose style is 3. The
 * children are bound with bindOptionalView, so an id missing from the layout yields null and is
 * skipped instead of throwing.
 */
package com.peldevo.library.ui.music.qt.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.HomeData
import com.peldevo.library.utils.ImageLoader
import com.peldevo.library.utils.kotterknife.bindOptionalView
import com.qt.lib_base.util.DisplayHelper

class HomeBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val tvTitle by bindOptionalView<TextView>(R.id.tv_title)
    private val rvList by bindOptionalView<SimpleDraweeView>(R.id.rv_story_banner_list)

    init {
        inflate(context, R.layout.home_list_banner_view, this)
    }

    fun update(data: HomeData) {
        // Any other style returns without changes, so the view keeps whatever title and image it
        // showed before.
        if (data.style == 3) {
            tvTitle?.let {
                it.text = data.name
            }
            // Only the first banner is displayed, and the emptiness check keeps banners[0] from
            // throwing on an empty list.
            if (data.banners.isNotEmpty()) {
                rvList?.let {
                    ImageLoader.setRoundParma(data.banners[0].bannerUrl,it, DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), DisplayHelper.dip2px(12), 0, 0.0f)
                }
            }
        }
    }
}
