/*
 * Hosts a HomeLabelStoryFragment and forwards the categoryId, attrIds and playlist_name intent
 * extras to it as fragment arguments. The playlist name is also used as the screen title.
 */
package com.peldevo.library.ui.qt

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.peldevo.library.R
import com.peldevo.library.ui.base.BaseTitleActivity
import com.peldevo.library.utils.kotterknife.bindView

class QtLabListActivity : BaseTitleActivity() {
    override fun getLayoutContentID(): Int = R.layout.qt_player_list_view

    private val content: ConstraintLayout by bindView(R.id.content)

    /**
     * Returns name, which stays empty until initView reads the intent. That is why the title text
     * is set again after that read.
     */
    override fun getTitleText(): String {
        return name
    }

    private var name: String = ""

    override fun initView() {
        super.initView()
        // A missing extra becomes an empty string, so the fragment always receives all three keys
        // and never null.
        val categoryId = intent.getStringExtra("categoryId") ?: ""
        val attrIds = intent.getStringExtra("attrIds") ?: ""
        name = intent.getStringExtra("playlist_name") ?: ""

        tvTitle.text = getTitleText()
        val homeLabelStoryFragment = HomeLabelStoryFragment()
        val bundle = Bundle()
        bundle.putString("categoryId", categoryId)
        bundle.putString("attrIds", attrIds)
        bundle.putString("playlist_name", name)
        homeLabelStoryFragment.arguments = bundle
        // After recreation the fragment manager restores the old fragment with its saved
        // arguments. This tag check then skips adding the new instance built above, which is
        // discarded.
        if (supportFragmentManager.findFragmentByTag(HomeLabelStoryFragment.TAG) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.content, homeLabelStoryFragment, HomeLabelStoryFragment.TAG)
                .commitAllowingStateLoss()
        }
    }
}
