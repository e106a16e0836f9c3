/*
 * A titled About screen that hosts QtAboutFragment in R.id.content on a white background, built
 * the same way as ComplaintPhoneActivity.
 */
package com.peldevo.library.ui.qt

import androidx.constraintlayout.widget.ConstraintLayout
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseTitleActivity
import com.peldevo.library.utils.kotterknife.bindView

class QtAboutActivity : BaseTitleActivity() {
    private val content: ConstraintLayout by bindView(R.id.content)

    override fun initView() {
        super.initView()
        rlContainer.setBackgroundColor(resources.getColor(R.color.white))
        // Adding only when no fragment carries this tag avoids a duplicate after recreation, when
        // the manager has already restored one.
        if (supportFragmentManager.findFragmentByTag(QtAboutFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content, QtAboutFragment(), QtAboutFragment.TAG)
                .commitAllowingStateLoss()
        }
    }

    override fun getLayoutContentID(): Int {
        return R.layout.qt_player_list_view
    }

    override fun getTitleText(): String {
        return "关于"
    }
}
