/*
 * Hosts a home tab and a me tab, each in its own container view from qt_main_activity. initView
 * adds each fragment once by tag, wires the two tab buttons to select, and then calls
 * WxPayUtil.regToWx. select swaps the tab icons and shows one container while hiding the other, so
 * a tab switch only changes visibility. No tab is selected in code at start, so the first visible
 * state comes from the layout.
 */
package com.peldevo.library.ui.main

import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.ViewModelProvider

import com.peldevo.library.R
import com.peldevo.library.api.WxPayUtil
import com.peldevo.library.ui.base.BaseActivity
import com.peldevo.library.ui.main.qt.HomeFragment
import com.peldevo.library.ui.main.qt.MeFragment
import com.peldevo.library.ui.qt.vm.QtLoginViewModel
import com.peldevo.library.utils.kotterknife.bindView

class QtMainActivity : BaseActivity<MainPresenter>() {

    /**
     * Resolved by id through bindView; each icon and tab button pairs with one of the containers
     * fl_home and fl_me below.
     */
    val ivHome: ImageView by bindView(R.id.iv_home)
    val homeBtn: FrameLayout by bindView(R.id.fl_tab_home)
    val ivMe: ImageView by bindView(R.id.iv_me)
    val meBtn: FrameLayout by bindView(R.id.fl_tab_me)
    val flHome: FrameLayout by bindView(R.id.fl_home)
    val flMe: FrameLayout by bindView(R.id.fl_me)

    private val viewModel: QtLoginViewModel by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
        QtLoginViewModel::class.java) }

    override fun getLayoutResID() = R.layout.qt_main_activity

    override fun initInjector() {

    }

    @SuppressLint("CommitPrepEdits")
    override fun initView() {
        // Both tabs are added once into their own containers. Switching tabs only toggles
        // container visibility, so neither fragment is rebuilt. commitAllowingStateLoss does not
        // throw if the state is already saved. A recreated activity keeps the restored ones.
        if (supportFragmentManager.findFragmentByTag(HomeFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_home, HomeFragment(), HomeFragment.TAG).commitAllowingStateLoss()
        }
        if (supportFragmentManager.findFragmentByTag(MeFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_me, MeFragment(), MeFragment.TAG).commitAllowingStateLoss()
        }

        // Tapping the tab that is already shown just applies the same state again.
        homeBtn.setOnClickListener {
            select(true)
        }
        meBtn.setOnClickListener {
            select(false)
        }
        // Runs on every initView, after both fragments are queued and the tab listeners are set.
        WxPayUtil.regToWx(this)
    }

    /**
     * Two-state switch: true shows fl_home with the fb_home_1 and fb_me_2 icons, false mirrors it
     * with fb_home_2 and fb_me_1; GONE takes the hidden container out of layout, not just out of
     * sight.
     */
    private fun select(isSelectHome: Boolean) {
        if (isSelectHome) {
            ivHome.setImageResource(R.drawable.fb_home_1)
            ivMe.setImageResource(R.drawable.fb_me_2)
            flHome.visibility = View.VISIBLE
            flMe.visibility = View.GONE
        } else {
            ivHome.setImageResource(R.drawable.fb_home_2)
            ivMe.setImageResource(R.drawable.fb_me_1)
            flHome.visibility = View.GONE
            flMe.visibility = View.VISIBLE
        }
    }

    override fun initData() {

    }
}
