/*
 * Base screen that supplies a shared title-bar layout and fills its content area from a subclass.
 * initView places the content in one of two ways: a layout ID is inflated into the title content
 * frame, or else a prebuilt view is added to the root parent. The back icon calls onBackPressed,
 * and the title comes from getTitleText.
 */
package com.peldevo.library.ui.base

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.peldevo.library.R
import com.peldevo.library.ui.main.MainPresenter
import com.peldevo.library.utils.kotterknife.bindView

abstract class BaseTitleActivity : BaseActivity<MainPresenter>() {

    val iconBack: ImageView by bindView(R.id.iv_icon_back)
    val tvTitle: TextView by bindView(R.id.tv_icon_title)
    val rlContainer: RelativeLayout by bindView(R.id.rl_container)

    override fun getLayoutResID() = R.layout.activity_title_layout

    override fun initInjector() {
    }

    override fun initData() {
    }

    override fun initView() {
        if (getLayoutContentID() != -1)
            LayoutInflater.from(this).inflate(getLayoutContentID(), findViewById(R.id.fl_title_content))
        else if (getViewBindingView() != null) {
            val rootParent = findViewById<FrameLayout>(R.id.rootParent)
            rootParent.addView(getViewBindingView())
        }
        iconBack.setOnClickListener {
            onBackPressed()
        }
        tvTitle.text = getTitleText()
    }

    /**
     * Returning -1 means there is no content layout, so initView uses getViewBindingView instead.
     */
    open fun getLayoutContentID(): Int {
        return -1
    }

    open fun getTitleText(): String? {
        return ""
    }
}
