/*
 * Runs one shared sleep timer that pauses playback when it ends and shows the time left in
 * registered TextViews. Both a menu index (startCountDownById) and a custom minute count
 * (startCountDownByTime) go through start, which cancels any running countdown before making a new
 * one. type records what was chosen: the minutes for a menu index, 5 for a custom time, -1 after
 * finishing and 0 after cancel. Views stay referenced until removeTextView is called.
 */
package com.peldevo.library.utils

import android.os.CountDownTimer
import android.widget.TextView

import com.peldevo.library.player.PlayManager

object QtCountDownUtils {

    /**
     * When true, the countdown's end does not pause playback.
     */
    var isOpenSleepSwitch: Boolean = false
    var totalTime: Long = 0
    private var countDown: CountDownTimer? = null
    private val textViewList: MutableList<TextView> = ArrayList()
    var type: Int = -10
    //单位是分
    val times: IntArray = intArrayOf(0, -1, 10, 20, 30, 60, 90)

    val selectItems: ArrayList<String> =
            arrayListOf("不定时", "播放完当前声音", "10分钟", "20分钟", "30分钟", "60分钟", "90分钟")


    fun startCountDownById(id: Int) {
        // Id 1 only sets the flag and does not cancel a running timer. Id 0 cancels it.
        if (id == 1) {//播放完歌曲才关机
            isOpenSleepSwitch = true
        } else if (id == 0) {//No timer: cancel the countdown
            isOpenSleepSwitch = false
            cancel()
        } else {
            isOpenSleepSwitch = false
            // For id 3, times[3] is 20 minutes, which gives 1,200,000 ms and type 20.
            totalTime = times[id] * 60 * 1000L
            start(totalTime, times[id])
        }
    }

    //自定义分
    fun startCountDownByTime(time: Int) {
        totalTime = time * 60 * 1000L
        start(totalTime, 5)//type = 5时选择的就是时间
    }

    fun start(time: Long, type: Int) {
        this.type = type
        try {
            countDown?.cancel()
        } catch (e: Throwable) {
        } finally {
            countDown = object : CountDownTimer(time, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    textViewList.forEach {
                        if (it == null) return@forEach
                        it.text = FormatUtil.formatTime(millisUntilFinished)
                    }
                }

                override fun onFinish() {
                    textViewList.forEach {
                        if (it == null) return@forEach
                        it.text = null
                    }
                    if (PlayManager.isPlaying() && !isOpenSleepSwitch) {
                        PlayManager.playPause()
                    }
                    this@QtCountDownUtils.type = -1
                }
            }.start()
        }
    }

    fun addTextView(tv: TextView) {
        textViewList.add(tv)
    }

    fun removeTextView(tv: TextView) {
        textViewList.remove(tv)
    }

    fun cancel() {
        type = 0
        try {
            textViewList.forEach {
                if (it == null) return@forEach
                it.text = null
            }
            countDown?.cancel()
        } catch (e: Throwable) {
        }
    }
}
