/*
 * Shows the current song as a one-row list with a play/pause icon, and hides itself when the play
 * queue is empty. While started, it is registered on EventBus: song-change events refresh the row
 * and status events switch the icon. onStart also refreshes both directly, because events posted
 * while the fragment was unregistered never reach it. Tapping the cover, title or artist opens the
 * player page for that program, and the icon toggles PlayManager.
 */
package com.peldevo.library.ui.music.bottom

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.bean.Music
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.event.MetaChangedEvent
import com.peldevo.library.event.StatusChangedEvent
import com.peldevo.library.player.PlayManager
import com.peldevo.library.ui.base.BaseFragment
import com.peldevo.library.ui.music.playpage.PlayPresenter
import com.peldevo.library.ui.music.qt.view.PlayIconView
import com.peldevo.library.utils.kotterknife.bindView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Mini player at the bottom of home: current song and play/pause. A tap opens the player page.
 */
class QtPlayControlFragment : BaseFragment<PlayPresenter>() {
    private val llControl: LinearLayout by bindView(R.id.ll_play_control)
    private val rvMusic: RecyclerView by bindView(R.id.rv_bottom_music)
    private val playPauseIv: PlayIconView by bindView(R.id.iv_play_pause)
    /**
     * Backing list handed to the adapter; showNowPlaying passes it a single-song list through
     * setList.
     */
    private val musicList = ArrayList<Music>()
    private val adapter by lazy {
        BottomMusicAdapter(musicList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_play_control
    }

    override fun initInjector() {
        mFragmentComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvMusic.layoutManager = LinearLayoutManager(context)
        rvMusic.adapter = adapter
        // BottomMusicAdapter owns row clicks, so cover, title and artist open the player page.
        adapter.addChildClickViewIds(R.id.iv_cover, R.id.tv_title, R.id.tv_artist)
        // position indexes the adapter, which holds only the now-playing song.
        adapter.setOnItemChildClickListener { _, _, position ->
            openPlayDetail(adapter.getItem(position))
        }
        playPauseIv.setOnClickListener {
            PlayManager.playPause()
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        showNowPlaying()
        // Reads the current state, because status events posted while stopped were not received.
        updatePlayStatus(PlayManager.isPlaying())
    }

    override fun onStop() {
        // Unregistering in onStop matches the register in onStart, so events stop reaching the
        // fragment while it is not visible.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMetaChangedEvent(event: MetaChangedEvent) {
        showNowPlaying()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayStatusChangedEvent(event: StatusChangedEvent) {
        updatePlayStatus(event.isPlaying)
    }

    /**
     * Hidden when there is no play queue.
     */
    private fun showNowPlaying() {
        if (PlayManager.getPlayList().isEmpty()) {
            llControl.visibility = View.GONE
            return
        }
        llControl.visibility = View.VISIBLE
        // The row holds one entry, the playing song, never the whole queue.
        adapter.setList(listOf(PlayManager.getPlayingMusic()))
    }

    private fun updatePlayStatus(isPlaying: Boolean) {
        if (isPlaying) playPauseIv.play() else playPauseIv.pause()
    }

    /**
     * artistId holds the channel id; id is the program id.
     */
    private fun openPlayDetail(music: Music) {
        // A null or non-integer channel id makes the tap do nothing; for example, an artistId of
        // "abc" returns here.
        val channelID = music.artistId?.toIntOrNull() ?: return
        // music.id is narrowed with toInt(), so a program id beyond Int range would be truncated.
        NavigationHelper.navigateToQTPlayDetail(requireActivity(), channelID, music.id.toInt())
    }
}
