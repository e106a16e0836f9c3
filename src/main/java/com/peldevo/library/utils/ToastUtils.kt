/*
 * Shows a short toast through the app-wide context MusicApp.mContext.
 */
package com.peldevo.library.utils

import android.widget.Toast
import com.peldevo.library.MusicApp

object ToastUtils {
    fun show(msg: String) {
        Toast.makeText(MusicApp.mContext, msg, Toast.LENGTH_SHORT).show()
    }
}
