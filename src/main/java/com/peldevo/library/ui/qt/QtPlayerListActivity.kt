/*
 * Hosts the play history screen: a titled activity whose content container holds one
 * QtPlayHistoryListFragment, found by that fragment's TAG so a restored instance is reused.
 */
package com.peldevo.library.ui.qt

import androidx.constraintlayout.widget.ConstraintLayout
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseTitleActivity
import com.peldevo.library.utils.kotterknife.bindView

class QtPlayerListActivity : BaseTitleActivity() {

    override fun getTitleText(): String {
        return "播放历史"
    }

    override fun getLayoutContentID(): Int {
        return R.layout.qt_player_list_view
    }
    private val content: ConstraintLayout by bindView( R.id.content)
    override fun initView() {
        super.initView()
        if (supportFragmentManager.findFragmentByTag(QtPlayHistoryListFragment.TAG) == null) {
            // commitAllowingStateLoss lets the add run even after the activity's state is saved,
            // at the cost of that add possibly being lost on restore.
            supportFragmentManager.beginTransaction().add(R.id.content, QtPlayHistoryListFragment(), QtPlayHistoryListFragment.TAG).commitAllowingStateLoss()
        }
    }

}
