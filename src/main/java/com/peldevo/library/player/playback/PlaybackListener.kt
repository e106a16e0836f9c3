package com.peldevo.library.player.playback

import android.media.MediaPlayer

/**
 * 播放器状态回调
 */
interface PlaybackListener {
    fun onPlayerStateChanged(isPlaying: Boolean)

    fun onPlaybackProgress(position: Long, duration: Long, cacheProgress: Long)

    fun onLoading(isLoading: Boolean)

    fun onError()

    fun onCompletionNext()

    fun onCompletionEnd()

    fun onPrepared()

    fun onBufferingUpdate(mp: MediaPlayer?, percent: Int)
}
