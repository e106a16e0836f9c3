/*
 * Rejects button clicks that come within 500 ms of the last accepted one, and shows a confirm
 * dialog with a prompt title and sure and cancel buttons. The dialog runs an optional callback
 * when the positive button is clicked. The click check keeps one timestamp in this singleton, and
 * synchronization guards it.
 */
package com.peldevo.library.ui

import androidx.appcompat.app.AppCompatActivity

import com.afollestad.materialdialogs.MaterialDialog
import com.peldevo.library.R

/**
 * 按钮重复点击控制
 */
object UIUtils {
    //两次点击按钮之间的时间差
    private const val timeDif :Int = 500
    // 上次点击的时间值
    private var lastClickTime : Long = 0
    @Synchronized
    fun isFastClick():Boolean {
        val time : Long = System.currentTimeMillis()
        // Only accepted clicks move lastClickTime, so rejected clicks don't extend the wait: with
        // an accepted click at 1000, a click at 1300 returns true and a click at 1600 returns
        // false.
        if (time - lastClickTime < timeDif) {
            return true
        }
        lastClickTime = time
        return false
    }

    fun showTipsDialog(
        context: AppCompatActivity,
        content : String,
        success:(() -> Unit)? = null
    ) {
        // No dialog is built for an activity that is being destroyed or finishing.
        if (context.isDestroyed || context.isFinishing) return
        val dialog = MaterialDialog(context)
        dialog.title(R.string.prompt)
        dialog.message(text = content)
        dialog.positiveButton(click = {
            success?.invoke()
        })
        dialog.positiveButton(R.string.sure)
        dialog.negativeButton(R.string.cancel)
        dialog.show()
    }

    fun showTipsDialog(
        context: AppCompatActivity,
        contentId: Int? = null,
        content : String? = null,
        success:(() -> Unit)? = null
    ) {
        if (context.isDestroyed || context.isFinishing) return
        val dialog = MaterialDialog(context)
        dialog.title(R.string.prompt)
        // The message can come from a string resource ID or from literal text, and both default to
        // null.
        dialog.message(res = contentId, text = content)
        dialog.positiveButton(click = {
            success?.invoke()
        })
        dialog.positiveButton(R.string.sure)
        dialog.negativeButton(R.string.cancel)
        dialog.show()
    }
}
