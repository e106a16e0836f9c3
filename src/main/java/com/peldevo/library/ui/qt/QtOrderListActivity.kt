/*
 * Shows the order list under a title bar by placing QtOrderListFragment into R.id.content.
 */
package com.peldevo.library.ui.qt

import androidx.constraintlayout.widget.ConstraintLayout
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseTitleActivity
import com.peldevo.library.utils.kotterknife.bindView

class QtOrderListActivity : BaseTitleActivity() {

    private val content by bindView<ConstraintLayout>(R.id.content)

    override fun getTitleText(): String {
        return "订单列表"
    }

    override fun initView() {
        super.initView()
        // The TAG lookup finds a fragment the manager has restored, so recreating the activity
        // does not add a second copy.
        if (supportFragmentManager.findFragmentByTag(QtOrderListFragment.TAG) == null) {
            supportFragmentManager.beginTransaction().add(R.id.content, QtOrderListFragment(), QtOrderListFragment.TAG)
                    .commitAllowingStateLoss()
        }
    }

    override fun getLayoutContentID(): Int {
        return R.layout.qt_player_list_view
    }
}
