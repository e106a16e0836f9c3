/*
 * Shows an untitled screen that hosts a single QtLoginFragment in the content container.
 */
package com.peldevo.library.ui.qt

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseTitleActivity
import com.peldevo.library.utils.kotterknife.bindView

class QtLoginActivity: BaseTitleActivity() {
    private val content: ConstraintLayout by bindView(R.id.content)
    override fun getTitleText(): String {
        return ""
    }
    override fun getLayoutContentID(): Int = R.layout.qt_player_list_view

    /**
     * Performs the base setup itself without calling super.initView. It inflates the content
     * layout into fl_title_content2, or adds viewBindingView to rootParent when the layout ID is
     * -1. It then wires the back icon and sets the empty title.
     */
    override fun initView() {
        if (getLayoutContentID() != -1) {
            LayoutInflater.from(this).inflate(getLayoutContentID(),  findViewById(R.id.fl_title_content2))
        } else if (viewBindingView != null) {
            val rootParent = findViewById<FrameLayout>(R.id.rootParent)
            rootParent.addView(viewBindingView)
        }
        iconBack.setOnClickListener {
            onBackPressed()
        }
        tvTitle.text = getTitleText()
        // Adding the fragment only when none with this tag exists keeps recreation from stacking a
        // second login fragment.
        if (supportFragmentManager.findFragmentByTag(QtLoginFragment.TAG) == null) {
            supportFragmentManager.beginTransaction().add(R.id.content, QtLoginFragment(), QtLoginFragment.TAG).commitAllowingStateLoss()
        }
    }

}
