/*
 * A titled screen that hosts ComplaintPhoneFragment in the R.id.content container of its layout,
 * on a white background.
 */
package com.peldevo.library.ui.qt

import androidx.constraintlayout.widget.ConstraintLayout
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseTitleActivity
import com.peldevo.library.utils.kotterknife.bindView

class ComplaintPhoneActivity : BaseTitleActivity() {
    private val content: ConstraintLayout by bindView(R.id.content)

    override fun initView() {
        super.initView()
        rlContainer.setBackgroundColor(resources.getColor(R.color.white))
        // After recreation the fragment manager restores the earlier fragment under this tag, so
        // checking first avoids adding a second copy; commitAllowingStateLoss lets the add run
        // even after state is saved.
        if (supportFragmentManager.findFragmentByTag(ComplaintPhoneFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content, ComplaintPhoneFragment(), ComplaintPhoneFragment.TAG)
                .commitAllowingStateLoss()
        }
    }

    override fun getLayoutContentID(): Int {
        return R.layout.qt_player_list_view
    }

    override fun getTitleText(): String {
        return "联系客服"
    }
}
