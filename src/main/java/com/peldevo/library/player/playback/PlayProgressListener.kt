package com.peldevo.library.player.playback

/**
 * Playback progress callback, in milliseconds.
 */
interface PlayProgressListener {
    fun onProgressUpdate(progress: Long, duration: Long)
}
