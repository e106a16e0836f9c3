/*
 * Hosts the search screen: the activity gives a fixed title and the shared list layout, then
 * places a single search fragment into its content container during view setup.
 */
package com.peldevo.library.ui.qt

import androidx.constraintlayout.widget.ConstraintLayout
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseTitleActivity
import com.peldevo.library.utils.kotterknife.bindView

class QtPlayerSearchActivity : BaseTitleActivity() {
    override fun initView() {
        super.initView()
        // The tag lookup stops a second fragment being added when the fragment manager has already
        // restored one after recreation.
        if (supportFragmentManager.findFragmentByTag(QtSearchFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content, QtSearchFragment(), QtSearchFragment.TAG)
                .commitAllowingStateLoss()
        }
    }

    private val content: ConstraintLayout by bindView(R.id.content)

    override fun getTitleText(): String {
        return "搜索"
    }

    override fun getLayoutContentID(): Int {
        return R.layout.qt_player_list_view
    }
}
