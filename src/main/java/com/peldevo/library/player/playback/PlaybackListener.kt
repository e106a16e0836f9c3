/*
 * Callbacks a playback engine sends to a page. In this code ExoPlayerManager calls every method
 * except onCompletionEnd, and passes null as the MediaPlayer of onBufferingUpdate.
 */
package com.peldevo.library.player.playback

import android.media.MediaPlayer

/**
 * Player state callbacks.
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
