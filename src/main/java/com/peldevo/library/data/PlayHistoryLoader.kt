/*
 * Sends one book history entry in the background and returns nothing to the caller.
 */
package com.peldevo.library.data

import com.peldevo.library.api.music.qt.QtMusicApiServiceImpl
import com.peldevo.library.utils.LogUtil
import io.reactivex.schedulers.Schedulers

/**
 * Play history.
 */
object PlayHistoryLoader {

    /**
     * Records a picture book program in the viewing history.
     */
    fun addBookToHistory(channelCode: String, programCode: String) {
        QtMusicApiServiceImpl.addBookHistory(channelCode, programCode)
            .subscribeOn(Schedulers.io())
            .subscribe({}, {
                // Failures are only logged. Having this handler also keeps RxJava from passing the
                // error to its global error handler.
                LogUtil.d("PlayHistoryLoader", "addBookToHistory error " + it.message)
            })
    }
}
