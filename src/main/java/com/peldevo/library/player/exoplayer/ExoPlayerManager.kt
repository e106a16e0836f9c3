/*
 * Holds one lazily created ExoPlayer for video and relays its events to registered
 * PlaybackListener objects on the main thread. setDataSource creates the player on first use,
 * loads the URL and starts playing; bindView attaches whatever player exists, so it must follow
 * setDataSource. Player.Listener callbacks become onPlayerStateChanged, onLoading, onPrepared,
 * onCompletionNext and onError. While the player is playing, a one-second progressTask reports
 * position, duration and buffering. stop releases the player and clears every listener, so pages
 * must register again afterwards.
 */
package com.peldevo.library.player.exoplayer

import android.os.Handler
import android.os.Looper
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.peldevo.library.MusicApp
import com.peldevo.library.player.playback.PlaybackListener

/**
 * Video playback, wrapping ExoPlayer.
 */
object ExoPlayerManager {
    // Progress callback interval (ms)
    private const val PROGRESS_INTERVAL = 1000L

    /**
     * Null until the first setDataSource and again after stop.
     */
    private var player: SimpleExoPlayer? = null
    private val listeners = ArrayList<PlaybackListener>()
    /**
     * Main-looper handler for the progress loop.
     */
    private val handler = Handler(Looper.getMainLooper())
    // Whether onPrepared has been called for the current URL
    private var isPrepared = false

    private val progressTask = object : Runnable {
        override fun run() {
            val p = player ?: return
            // ExoPlayer reports a negative duration (C.TIME_UNSET) until it is known, so listeners
            // get 0 instead.
            val duration = p.duration.coerceAtLeast(0)
            listeners.toList().forEach {
                it.onPlaybackProgress(p.currentPosition, duration, p.bufferedPosition)
                it.onBufferingUpdate(null, p.bufferedPercentage)
            }
            // The loop continues only while playing; onIsPlayingChanged restarts it.
            if (p.isPlaying) handler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            listeners.toList().forEach { it.onPlayerStateChanged(isPlaying) }
            // Removing first keeps a single loop when playback toggles quickly.
            handler.removeCallbacks(progressTask)
            if (isPlaying) handler.post(progressTask)
        }

        override fun onPlaybackStateChanged(state: Int) {
            when (state) {
                Player.STATE_BUFFERING -> listeners.toList().forEach { it.onLoading(true) }
                Player.STATE_READY -> {
                    listeners.toList().forEach { it.onLoading(false) }
                    // STATE_READY returns after every rebuffer or seek. The flag makes onPrepared
                    // fire once per URL.
                    if (!isPrepared) {
                        isPrepared = true
                        listeners.toList().forEach { it.onPrepared() }
                    }
                }
                // The end of playback maps to onCompletionNext; onCompletionEnd is never called
                // here.
                Player.STATE_ENDED -> listeners.toList().forEach { it.onCompletionNext() }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            listeners.toList().forEach { it.onError() }
        }
    }

    fun addPlaybackListener(listener: PlaybackListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    /**
     * Plays the given URL.
     */
    fun setDataSource(url: String) {
        // Reuses an existing player. The listener is added only when the player is built, so it is
        // attached once.
        val p = player ?: SimpleExoPlayer.Builder(MusicApp.mContext).build().also {
            it.addListener(playerListener)
            player = it
        }
        // Lets the next STATE_READY fire onPrepared for this URL.
        isPrepared = false
        p.setMediaItem(MediaItem.fromUri(url))
        p.prepare()
        // Playback starts by itself once the player is ready.
        p.playWhenReady = true
    }

    fun bindView(playerView: PlayerView) {
        // Before setDataSource or after stop this sets null, and the view shows nothing.
        playerView.player = player
    }

    /**
     * Stops and releases the player. Listeners are cleared along with the page.
     */
    fun stop() {
        // Removed before release so no progress tick reads the released player.
        handler.removeCallbacks(progressTask)
        player?.let {
            it.stop()
            it.release()
        }
        // The next setDataSource builds a new player.
        player = null
        listeners.clear()
    }
}
