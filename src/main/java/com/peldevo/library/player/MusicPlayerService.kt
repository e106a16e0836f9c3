/*
 * Plays songs one at a time with a single MediaPlayer and reports their state. PlayManager is
 * attached in onCreate and calls playMusic, playPause and seekTo, while the MediaPlayer listeners
 * drive everything else. playMusic resets the player and posts MetaChangedEvent; for songs of type
 * "qt" it first fetches a play URL on an IO thread, then prepares asynchronously. Once prepared,
 * playback starts and progressTask reports position and duration to the static progress listeners
 * every second while playing. State goes out as StatusChangedEvent, and a finished track advances
 * the queue unless the sleep switch is on.
 */
package com.peldevo.library.player

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.peldevo.library.MusicApp
import com.peldevo.library.api.music.qt.QtMusicApiServiceImpl
import com.peldevo.library.bean.Music
import com.peldevo.library.di.component.DaggerServiceComponent
import com.peldevo.library.di.component.ServiceComponent
import com.peldevo.library.di.module.ServiceModule
import com.peldevo.library.event.MetaChangedEvent
import com.peldevo.library.event.StatusChangedEvent
import com.peldevo.library.player.playback.PlayProgressListener
import com.peldevo.library.ui.music.qt.PlayDetailActivity
import com.peldevo.library.utils.LogUtil
import com.peldevo.library.utils.QtCountDownUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Music service. Plays the songs PlayManager hands over with MediaPlayer.
 */
class MusicPlayerService : Service() {

    companion object {
        const val TAG = "MusicPlayerService"
        /**
         * Intent actions handled by onStartCommand.
         */
        const val ACTION_LYRIC = "com.cyl.music_lake.notify.lyric"
        const val ACTION_NEXT = "com.cyl.music_lake.notify.next"
        const val ACTION_PREV = "com.cyl.music_lake.notify.prev"
        const val ACTION_PLAY_PAUSE = "com.cyl.music_lake.notify.play_state"

        // Progress callback interval (ms)
        private const val PROGRESS_INTERVAL = 1000L

        /**
         * Held statically, so the list is shared by every service instance and keeps each listener
         * referenced until removeProgressListener is called.
         */
        private val progressListeners = ArrayList<PlayProgressListener>()

        @JvmStatic
        fun addProgressListener(listener: PlayProgressListener) {
            // The contains check keeps each listener once, so a repeated add does not double its
            // callbacks.
            if (!progressListeners.contains(listener)) progressListeners.add(listener)
        }

        @JvmStatic
        fun removeProgressListener(listener: PlayProgressListener) {
            progressListeners.remove(listener)
        }
    }

    inner class MusicBinder : Binder() {
        fun getService(): MusicPlayerService = this@MusicPlayerService
    }

    private val binder = MusicBinder()
    /**
     * Set in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mServiceComponent: ServiceComponent
    private lateinit var mPlayer: MediaPlayer
    /**
     * Main-looper handler, so progress ticks and listener callbacks run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The song currently given to the player, or null.
     */
    var playingMusic: Music? = null
        private set
    /**
     * True only between onPrepared and the next reset or error. playPause, seekTo and the getters
     * check it before touching the player.
     */
    private var isPrepared = false
    /**
     * Last buffering percentage. It is reset to 0 for each new song and sent with every
     * StatusChangedEvent.
     */
    private var percent = 0
    /**
     * The pending URL fetch for a "qt" song, kept so a newer playMusic or onDestroy can cancel it.
     */
    private var disposable: Disposable? = null

    private val progressTask = object : Runnable {
        override fun run() {
            notifyProgress()
            // The task re-posts itself only while playing, so a pause, completion or error ends
            // the loop after one final report.
            if (isPlaying()) handler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    override fun onCreate() {
        super.onCreate()
        mServiceComponent = DaggerServiceComponent.builder()
            .serviceModule(ServiceModule(this))
            .applicationComponent((application as MusicApp).applicationComponent)
            .build()
        mPlayer = MediaPlayer()
        mPlayer.setOnPreparedListener {
            isPrepared = true
            it.start()
            postStatus()
            // Removing before posting means a repeated prepare never leaves two progress loops
            // running.
            handler.removeCallbacks(progressTask)
            handler.post(progressTask)
        }
        mPlayer.setOnCompletionListener {
            handler.removeCallbacks(progressTask)
            notifyProgress()
            postStatus()
            if (QtCountDownUtils.isOpenSleepSwitch) {
                // Timer set to stop after this track: stop here. It works only once.
                QtCountDownUtils.isOpenSleepSwitch = false
            } else {
                // PlayManager.next wraps around, so after the last song the queue starts over at
                // index 0.
                PlayManager.next()
            }
        }
        mPlayer.setOnBufferingUpdateListener { _, percent ->
            this.percent = percent
            postStatus()
        }
        mPlayer.setOnErrorListener { _, what, extra ->
            LogUtil.d(TAG, "onError what=$what extra=$extra")
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and the queue does not advance.
            isPrepared = false
            handler.removeCallbacks(progressTask)
            postStatus()
            true
        }
        PlayManager.attachService(this)
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an unknown action does nothing.
        when (intent?.action) {
            ACTION_NEXT -> PlayManager.next()
            ACTION_PREV -> PlayManager.prev()
            ACTION_PLAY_PAUSE -> PlayManager.playPause()
            ACTION_LYRIC -> {
                // Opens the player page, which takes channel and program from the playing song.
                if (playingMusic != null) {
                    startActivity(Intent(this, PlayDetailActivity::class.java).apply {
                        putExtra("CHANNEL_ID_STRING", "notify")
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                }
            }
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it unless start
        // intents are pending.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Stops the progress loop and cancels the URL fetch before release, so neither can reach
        // the released player afterwards.
        handler.removeCallbacks(progressTask)
        disposable?.dispose()
        mPlayer.release()
        PlayManager.detachService(this)
        super.onDestroy()
    }

    /**
     * Plays a song. For the qt type the play URL is fetched first.
     */
    fun playMusic(music: Music) {
        // Cancels an earlier URL fetch so a late reply cannot start the previous song over this
        // one.
        disposable?.dispose()
        handler.removeCallbacks(progressTask)
        playingMusic = music
        isPrepared = false
        percent = 0
        // reset returns the player to the idle state that setDataSource needs. isPrepared stays
        // false until onPrepared fires.
        mPlayer.reset()
        // Posted before any URL is known, so listeners see the new song even if loading later
        // fails.
        EventBus.getDefault().post(MetaChangedEvent(music))
        postStatus()
        if (music.type == "qt") {
            disposable = QtMusicApiServiceImpl.getTingSongInfo(music)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // History is recorded only for "qt" songs, and only after their info has
                    // arrived.
                    playUrl(it.uri)
                    addHistory(it)
                }, {
                    // On failure the player stays reset and isPrepared false, so nothing plays and
                    // the status posted above already shows not playing.
                    LogUtil.d(TAG, "getTingSongInfo error " + it.message)
                })
        } else {
            playUrl(music.uri)
        }
    }

    private fun playUrl(url: String?) {
        try {
            // Errors during asynchronous preparation arrive later through the error listener, not
            // this catch.
            mPlayer.setDataSource(url)
            mPlayer.prepareAsync()
        } catch (e: Exception) {
            LogUtil.d(TAG, "playUrl error " + e.message)
            // The reset puts the player back in idle, ready for the next playMusic.
            mPlayer.reset()
            postStatus()
        }
    }

    /**
     * Adds to the listening history.
     */
    private fun addHistory(music: Music) {
        QtMusicApiServiceImpl.addHistory(music)
            .subscribeOn(Schedulers.io())
            .subscribe({}, {
                LogUtil.d(TAG, "addHistory error " + it.message)
            })
    }

    fun playPause() {
        // Before preparation this does nothing. PlayManager.playPause calls playMusic instead when
        // no song has been given.
        if (!isPrepared) return
        if (mPlayer.isPlaying) {
            mPlayer.pause()
            handler.removeCallbacks(progressTask)
        } else {
            mPlayer.start()
            handler.removeCallbacks(progressTask)
            handler.post(progressTask)
        }
        postStatus()
    }

    fun seekTo(ms: Int) {
        if (!isPrepared) return
        // Clamps the target to the track: with a 240000 ms duration, seekTo(-500) goes to 0 and
        // seekTo(300000) goes to 240000.
        mPlayer.seekTo(ms.coerceIn(0, getDuration()))
        notifyProgress()
    }

    /**
     * Checks isPrepared first, so a reset or failed player reports not playing, position 0 and
     * duration 0.
     */
    fun isPlaying(): Boolean = isPrepared && mPlayer.isPlaying

    fun getCurrentPosition(): Int = if (isPrepared) mPlayer.currentPosition else 0

    fun getDuration(): Int = if (isPrepared) mPlayer.duration else 0

    /**
     * Read whatever the player's state, unlike the getters above.
     */
    fun getAudioSessionId(): Int = mPlayer.audioSessionId

    private fun postStatus() {
        EventBus.getDefault().post(StatusChangedEvent(isPlaying(), percent))
    }

    private fun notifyProgress() {
        val progress = getCurrentPosition().toLong()
        val duration = getDuration().toLong()
        // Iterates over a snapshot, so a listener may remove itself during its callback.
        progressListeners.toList().forEach { it.onProgressUpdate(progress, duration) }
    }
}
