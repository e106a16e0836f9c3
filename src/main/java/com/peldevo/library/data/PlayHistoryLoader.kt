package com.peldevo.library.data

import com.peldevo.library.api.music.qt.QtMusicApiServiceImpl
import com.peldevo.library.utils.LogUtil
import io.reactivex.schedulers.Schedulers

/**
 * 播放历史
 */
object PlayHistoryLoader {

    /**
     * 记录绘本节目的观看历史
     */
    fun addBookToHistory(channelCode: String, programCode: String) {
        QtMusicApiServiceImpl.addBookHistory(channelCode, programCode)
            .subscribeOn(Schedulers.io())
            .subscribe({}, {
                LogUtil.d("PlayHistoryLoader", "addBookToHistory error " + it.message)
            })
    }
}
