/*
 * Hosts the report screen: after the base setup it paints the container white, reuses the list
 * layout, and adds one report fragment under its tag unless one is already present.
 */
package com.peldevo.library.ui.qt

import androidx.constraintlayout.widget.ConstraintLayout
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseTitleActivity
import com.peldevo.library.utils.kotterknife.bindView

class QtReportActivity : BaseTitleActivity() {

    private val content: ConstraintLayout by bindView(R.id.content)

    override fun initView() {
        super.initView()
        // rlContainer belongs to BaseTitleActivity, and this runs after super.initView() so the
        // base setup comes first.
        rlContainer.setBackgroundColor(resources.getColor(R.color.white))
        if (supportFragmentManager.findFragmentByTag(QtReportFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content, QtReportFragment(), QtReportFragment.TAG)
                .commitAllowingStateLoss()
        }
    }

    /**
     * This is the same layout as the search screen, so R.id.content is again the slot that
     * receives the fragment.
     */
    override fun getLayoutContentID(): Int {
        return R.layout.qt_player_list_view
    }
    override fun getTitleText(): String {
        return "举报"
    }
}
