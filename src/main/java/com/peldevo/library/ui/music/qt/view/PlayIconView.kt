/*
 * Shows a pause image while playing and a play image otherwise. play() and pause() set isPlaying
 * and swap the image. updateStatus() changes only the image, so calling it directly leaves
 * isPlaying out of step with what is shown.
 */
package com.peldevo.library.ui.music.qt.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import com.peldevo.library.R
import com.peldevo.library.utils.kotterknife.bindView

class PlayIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivIcon by bindView<ImageView>(R.id.iv_play_icon)
    var isPlaying = false

    init {

        inflate(context, R.layout.play_icon_view, this)
    }

    fun play() {
        isPlaying = true
        updateStatus(true)
    }

    fun pause() {
        isPlaying = false
        updateStatus(false)
    }

    fun updateStatus(isPlay: Boolean) {
        if (isPlay) ivIcon.setImageResource(R.drawable.icon_pause_1)
        else
            ivIcon.setImageResource(R.drawable.icon_bofang_1)
    }
}
