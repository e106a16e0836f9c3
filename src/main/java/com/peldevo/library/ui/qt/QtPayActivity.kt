/*
 * Hosts the membership payment screen: a titled activity whose content container holds one
 * QtPayFragment, looked up by its tag.
 */
package com.peldevo.library.ui.qt

import androidx.constraintlayout.widget.ConstraintLayout
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseTitleActivity
import com.peldevo.library.utils.kotterknife.bindView

class QtPayActivity : BaseTitleActivity() {

    override fun getTitleText(): String {
        return "会员介绍"
    }

    override fun getLayoutContentID(): Int {
        return R.layout.qt_player_list_view
    }
    private val content: ConstraintLayout by bindView( R.id.content)
    override fun initView() {
        super.initView()
        // The tag check keeps a fragment restored after recreation from being added a second time.
        if (supportFragmentManager.findFragmentByTag(QtPayFragment.TAG) == null) {
            supportFragmentManager.beginTransaction().add(R.id.content, QtPayFragment(), QtPayFragment.TAG).commitAllowingStateLoss()
        }
    }

}
