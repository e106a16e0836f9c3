/*
 * Shows the playback screen for one QT channel program. It picks the channel and program IDs from
 * intent extras, the playing track when the "notify" marker is present, or scheme query
 * parameters. It fills the cover and titles from the playing track or from ChannelManager, and
 * requests channel details when neither has them. Fetched program lists are stored in
 * ChannelManager, turned into Music items by notifyPlay and posted to viewModel.playList, whose
 * observer hands them to PlayManager.play. EventBus events for status, metadata and login update
 * the play icon, cover rotation, buffer bar and VIP banner, while MusicPlayerService progress
 * callbacks drive the seek bar between initView and onDestroy.
 */
package com.peldevo.library.ui.music.qt

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.ChannelManager
import com.peldevo.library.bean.Music
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.event.MetaChangedEvent
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.event.StatusChangedEvent
import com.peldevo.library.player.MusicPlayerService
import com.peldevo.library.player.PlayManager
import com.peldevo.library.player.playback.PlayProgressListener
import com.peldevo.library.ui.UIUtils
import com.peldevo.library.ui.base.BaseActivity
import com.peldevo.library.ui.music.TimerDialog
import com.peldevo.library.ui.music.charts.PlaylistPresenter
import com.peldevo.library.ui.music.playqueue.PlayQueueDialog
import com.peldevo.library.ui.music.qt.view.PlayIconView
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.FormatUtil
import com.peldevo.library.utils.ImageLoader
import com.peldevo.library.utils.kotterknife.bindView
import com.qt.player.viewmodel.AlbumDetailViewModel
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayDetailActivity : BaseActivity<PlaylistPresenter>(),
    PlayProgressListener {
    /**
     * Both IDs are compared as strings against Music.artistId and Music.mid, so 42 matches "42";
     * they are read with !! later in initView, which relies on initView assigning them first.
     */
    var channelID: Int? = null
    var programID: Int? = null

    override fun getLayoutResID(): Int {
        return R.layout.activity_play_detail
    }

    override fun initInjector() {

    }

    override fun initData() {

    }

    private val ivCover: CircleImageView by bindView(R.id.cover2View)

    private var mObjectAnimator: ObjectAnimator? = null
    private var mObjectAnimator2: ObjectAnimator? = null

    /**
     * NewInstanceFactory builds AlbumDetailViewModel through its no-argument constructor; playList
     * carries a Pair of the music list and the start index.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this@PlayDetailActivity,
            ViewModelProvider.NewInstanceFactory()
        ).get(AlbumDetailViewModel::class.java)
    }

    private val ivCover2: ImageView by bindView(R.id.iv_icon_back)
    private val tvItemName: TextView by bindView(R.id.tv_item_name)
    private val tvTitleName: TextView by bindView(R.id.tv_desc)

    private val playPauseIv: PlayIconView by bindView(R.id.iv_play)
    private val progressTv: TextView by bindView(R.id.tv_start)
    private val durationTv: TextView by bindView(R.id.tv_end)
    private val progressSb: SeekBar by bindView(R.id.seek_play)
    private val tvTimeHt: Button by bindView(R.id.tv_time_ht)
    private val tvTimeKj: Button by bindView(R.id.tv_time_kj)
    private val tvNext: ImageView by bindView(R.id.tv_next)
    private val tvBefore: ImageView by bindView(R.id.tv_before)
    private val ivQueue: ImageView by bindView(R.id.iv_play_queue)
    private val ivTimer: ImageView by bindView(R.id.iv_play_timer)
    private val ivVip: ImageView by bindView(R.id.iv_play_banner)
    private val ivBack: ImageView by bindView(R.id.iv_back)

    override fun initView() {

        // Absent extras give 0.
        channelID = intent.getIntExtra("CHANNEL_ID",0)
        programID = intent.getIntExtra("PROGRAM_ID",0)
        // For the "notify" marker, the playing track supplies both IDs: artistId holds the channel
        // and id the program, and a non-numeric artistId falls back to 0.
        if (intent.getStringExtra("CHANNEL_ID_STRING") == "notify") {
            channelID =  PlayManager.getPlayingMusic().artistId?.toIntOrNull() ?: 0
            programID =  PlayManager.getPlayingMusic().id.toInt()
        }

        // Scheme parameters win over the extras, but only when present and numeric.
        getSchemeInfo()

        // it.first is the list and it.second the start index, so PlayManager.play receives them in
        // reversed order along with the channel as a string.
        viewModel.playList.observe(this@PlayDetailActivity, "playList") {
            PlayManager.play(it.second, it.first, channelID.toString())
        }

        // Header source order: first the playing track whose artistId equals this channel, then
        // ChannelManager if its current channel matches, and otherwise a network request.
        if (PlayManager.getPlayingMusic()?.artistId == channelID.toString()) {
            ImageLoader.loadBigImageView(
                context, PlayManager.getPlayingMusic().coverUri, ivCover
            )

            tvItemName.text = PlayManager.getPlayingMusic().album
            tvTitleName.text = PlayManager.getPlayingMusic().title
        } else if (ChannelManager.getChannelID() == channelID) {
            ImageLoader.loadBigImageView(
                context,
                ChannelManager.channelInfo?.thumbs?.small_thumb,
                ivCover
            )
            tvItemName.text = ChannelManager.getCurrentInfo(channelID!!)?.title ?: ""
            tvTitleName.text = ChannelManager.getInfo(channelID!!, programID!!)?.title ?: ""
        } else {
            // Neither the player nor ChannelManager has this channel, so its details are requested
            // instead.
            // Stores channel info in ChannelManager on arrival; the queue waits for the program list too.
            ChannelManager.saveChannel(null, null)
            // When the program list is already stored, rebuilding here lets each Music item pick
            // up the channel title and thumbnails that just arrived.
            viewModel.data.observe(this@PlayDetailActivity, "data") {
                ChannelManager.channelInfo = it
                if (ChannelManager.playListInfo != null) notifyPlay()
            }
            viewModel.reqChannelondemands(channelID!!.toString())
        }

        // Page 1 of programs is always fetched. When this program is already playing, the queue is
        // only rebuilt if its size differs from the player's list; otherwise the list always
        // replaces the queue.
        if (PlayManager.isPlaying() && PlayManager.getPlayingMusic()?.mid == programID.toString()) {
            viewModel.reqChannelondemandsList(channelID.toString(), 1) {
                ChannelManager.playListInfo = it.data

                if (PlayManager.getPlayList().size != it.data.size) {
                    notifyPlay()
                }
            }
        } else {
            viewModel.reqChannelondemandsList(channelID.toString(), 1) {
                ChannelManager.playListInfo = it.data
                notifyPlay()
            }
        }

        // Sets the icon from the current state before any StatusChangedEvent arrives.
        updatePlayStatus(PlayManager.isPlaying())

        playPauseIv.setOnClickListener {
            if (UIUtils.isFastClick()) return@setOnClickListener
            PlayManager.playPause()
        }
        tvTimeHt.setOnClickListener {
            if (UIUtils.isFastClick()) return@setOnClickListener
            // Steps back 15 000 ms from the current position; any bounds are left to
            // PlayManager.seekTo.
            PlayManager.seekTo(PlayManager.getCurrentPosition() - 15 * 1000)
        }
        tvTimeKj.setOnClickListener {
            if (UIUtils.isFastClick()) return@setOnClickListener
            // Same 15 000 ms step, forward.
            PlayManager.seekTo(PlayManager.getCurrentPosition() + 15 * 1000)

        }
        tvNext.setOnClickListener {
            if (UIUtils.isFastClick()) return@setOnClickListener
            PlayManager.next()
        }
        tvBefore.setOnClickListener {
            if (UIUtils.isFastClick()) return@setOnClickListener
            PlayManager.prev()
        }
        ivQueue.setOnClickListener {
            if (UIUtils.isFastClick()) return@setOnClickListener
            PlayQueueDialog.newInstance().showIt(this@PlayDetailActivity)
        }
        ivTimer.setOnClickListener {
            if (UIUtils.isFastClick()) return@setOnClickListener
            TimerDialog.newInstance().showIt(this@PlayDetailActivity)
        }
        ivVip.setOnClickListener {
            NavigationHelper.navigateToQTPayActivity(this@PlayDetailActivity)
        }
        ivBack.setOnClickListener {
            finish()
        }

        // Only releasing the thumb seeks. onProgressUpdate sets max to the duration, so the bar's
        // progress is already a playback position.
        progressSb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let { PlayManager.seekTo(it.progress) }
            }
        })

        // Paired with removeProgressListener in onDestroy; callbacks arriving while isPause is
        // true are ignored in onProgressUpdate.
        MusicPlayerService.addProgressListener(this)
        updateLogin()
    }

    /**
     * Reads channelID and programID from the intent's data URI. A missing, empty or non-numeric
     * value leaves the field as set from the extras, so "?channelID=abc" keeps the extra's value.
     */
    fun getSchemeInfo() {
        val uri = intent.data
        if (uri != null) {
            val channelID = uri.getQueryParameter("channelID")
            val programID = uri.getQueryParameter("programID")
            if (!channelID.isNullOrEmpty()) {
                channelID.toIntOrNull()?.let { this.channelID = it }
            }
            if (!programID.isNullOrEmpty()) {
                programID.toIntOrNull()?.let { this.programID = it }
            }

        }
    }

    /**
     * Cancels both infinite rotations, which would otherwise keep running after the screen is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        MusicPlayerService.removeProgressListener(this)
        mObjectAnimator?.cancel()
        mObjectAnimator2?.cancel()
    }

    /**
     * Login changes can alter VIP status, so the banner is re-evaluated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: QtLoginEvent) {
        updateLogin()
    }

    /**
     * Hides the pay banner for VIP users and shows it for everyone else.
     */
    private fun updateLogin() {
        if (User.isVip()) {
            ivVip.visibility = View.GONE
        } else {
            ivVip.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the queue from ChannelManager.playListInfo, adding items only when ChannelManager's
     * current channel equals this.channelID; otherwise an empty list with position 0 is posted.
     * The position is the index whose id equals programID, so ids [5, 8, 9] with programID 8 give
     * 1, and no match leaves 0.
     */
    private fun notifyPlay() {
        var position = 0
        val musicList = ArrayList<Music>()
        ChannelManager.playListInfo?.forEachIndexed { index, info ->
            if (ChannelManager.getChannelID() == this.channelID) {
                if (programID == info.id) {
                    position = index
                }
                musicList.add(Music().apply {
                    type = "qt"
                    isOnline = true
                    mid = info.id.toString()
                    id = info.id?.toLong() ?: 0
                    // The channel is stored in artistId, which initView and showNowPlaying later
                    // compare against.
                    artistId = this@PlayDetailActivity.channelID.toString()
                    title = info.title ?: ""
                    album = ChannelManager.getCurrentInfo(this@PlayDetailActivity.channelID ?: 0)?.title
                        ?: ""
                    hasMv = 0
                    duration = info.duration.toInt()
                    isFree = info.isFree
                    coverUri = ChannelManager.channelInfo?.thumbs?.small_thumb
                    coverSmall = ChannelManager.channelInfo?.thumbs?.small_thumb
                    coverBig = ChannelManager.channelInfo?.thumbs?.large_thumb
                }
                )
            }
        }
        // Setting the value triggers the playList observer, which starts playback.
        viewModel.playList.value = Pair(musicList, position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePlayStatus(event: StatusChangedEvent) {
        // With max 300000 and percent 40, the buffer mark becomes 120000; the Long multiply stops
        // max times percent from overflowing Int.
        updatePlayStatus(event.isPlaying)
        // The buffered share (0-100) of the bar's max goes into secondaryProgress.
        progressSb.secondaryProgress = (progressSb.max.toLong() * event.percent / 100).toInt()
    }

    /**
     * A new track may belong to another channel, which showNowPlaying handles by closing the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMetaChangedEvent(event: MetaChangedEvent) {
        showNowPlaying(event.music)
    }

    /**
     * Playing starts the cover rotation, while pausing only switches the icon and leaves any
     * running rotation alone.
     */
    fun updatePlayStatus(isPlaying: Boolean) {
        if (isPlaying) {
            playPauseIv.play()
            setAnimation()
        } else {
            playPauseIv.pause()
        }
    }

    /**
     * Each animator is created and started once per activity. The first guard returns before the
     * second check, so both are set up on the same first call. repeatCount -1 loops forever, at
     * one full turn per 5000 ms.
     */
    private fun setAnimation() {
        if (mObjectAnimator != null) {
            return
        }
        mObjectAnimator = ObjectAnimator.ofFloat(ivCover, "rotation", 0f, 360f)
        //设置属性 动画时长 插值器类型 无限循环
        mObjectAnimator?.apply {
            duration = 5000
            interpolator = LinearInterpolator()
            repeatCount = -1
        }
        //开始播放动画
        mObjectAnimator?.start()

        if (mObjectAnimator2 != null) {
            return
        }
        mObjectAnimator2 = ObjectAnimator.ofFloat(ivCover2, "rotation", 0f, 360f)
        //设置属性 动画时长 插值器类型 无限循环
        mObjectAnimator2?.apply {
            duration = 5000
            interpolator = LinearInterpolator()
            repeatCount = -1
        }
        //开始播放动画
        mObjectAnimator2?.start()
    }

    /**
     * max is set from duration on every update, so progress and duration share one unit, and both
     * labels are formatted from those same values.
     */
    override fun onProgressUpdate(progress: Long, duration: Long) {
        if (!isPause) {
            progressSb.progress = progress.toInt()
            progressSb.max = duration.toInt()
            progressTv.text = FormatUtil.formatTime(progress)
            durationTv.text = FormatUtil.formatTime(duration)
        }
    }

    /**
     * A null track changes nothing. A track from another channel closes the screen, because this
     * screen only shows one channel.
     */
    private fun showNowPlaying(music: Music?) {
        if (music == null) return

        if (music.artistId == this@PlayDetailActivity.channelID.toString()) {
            tvItemName.text = music.album
            tvTitleName.text = music.title
            ImageLoader.loadBigImageView(
                context, music.coverUri, ivCover
            )
        } else {
            finish()
        }
    }
}
