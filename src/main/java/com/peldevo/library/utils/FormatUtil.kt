package com.peldevo.library.utils

import java.util.Locale

object FormatUtil {

    /**
     * Milliseconds as "mm:ss"; minutes are not wrapped into hours.
     */
    fun formatTime(time: Long): String {
        return formatTime2((time / 1000).toInt())
    }

    /**
     * Seconds as "mm:ss".
     */
    fun formatTime2(seconds: Int): String {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
    }
}
