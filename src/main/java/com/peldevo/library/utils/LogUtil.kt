/*
 * Debug logging with a fixed tag, or a caller's tag; a null message prints as "null".
 */
package com.peldevo.library.utils

import android.util.Log

object LogUtil {
    private const val TAG = "MusicApp"

    fun d(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
