package com.qt.lib_base.util

import android.content.res.Resources

object DisplayHelper {

    /**
     * dp to px at the screen's density.
     */
    fun dip2px(dp: Int): Float {
        return dp * Resources.getSystem().displayMetrics.density
    }
}
