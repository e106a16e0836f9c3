/*
 * A bottom sheet that lists PlayManager's play queue and scrolls to the playing song. Tapping a
 * row plays that position, and tapping a child view opens that song's detail dialog. While
 * started, it listens on EventBus for song changes and redraws the list, so the playing mark
 * follows the current song.
 */
package com.peldevo.library.ui.music.playqueue

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.bean.Music
import com.peldevo.library.event.MetaChangedEvent
import com.peldevo.library.player.PlayManager
import com.peldevo.library.ui.music.dialog.BaseBottomSheetDialogFragment
import com.peldevo.library.ui.music.dialog.ShowDetailDialog
import com.peldevo.library.ui.music.qt.PlayerAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Play queue.
 */
class PlayQueueDialog : BaseBottomSheetDialogFragment() {
    private val musicList = ArrayList<Music>()
    private val mAdapter by lazy {
        PlayerAdapter(musicList)
    }

    companion object {
        /**
         * The arguments Bundle is left empty; the queue comes from PlayManager, not from
         * arguments.
         */
        fun newInstance(): PlayQueueDialog {
            val args = Bundle()
            val fragment = PlayQueueDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_play_queue

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rcv_songs)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        // The queue is read once, when the view is created; later song-change events only redraw
        // rows and do not reload the list.
        mAdapter.setList(PlayManager.getPlayList())
        // PlayManager.position() is used as an adapter index, so rows must stay in queue order.
        recyclerView.scrollToPosition(PlayManager.position())

        mAdapter.setOnItemClickListener { _, _, position ->
            PlayManager.play(position)
            // Redraws every row, so the playing mark moves from the old row to the new one.
            mAdapter.notifyDataSetChanged()
        }
        mAdapter.setOnItemChildClickListener { _, _, position ->
            ShowDetailDialog.newInstance(mAdapter.getItem(position)).show(parentFragmentManager, "ShowDetailDialog")
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        // Unregisters in onStop to match the register in onStart, so a stopped dialog gets no
        // redraw calls.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Refreshes the now-playing mark after a song change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMetaChangedEvent(event: MetaChangedEvent) {
        mAdapter.notifyDataSetChanged()
    }
}
