package com.peldevo.library.player.playback

/**
 * 播放进度回调，单位毫秒
 */
interface PlayProgressListener {
    fun onProgressUpdate(progress: Long, duration: Long)
}
