/*
 * Plays one episode of a program list and lets the user switch episodes from a grid overlay.
 * Intent extras supply the channel, the starting code and its URL, and the view model loads the
 * program list, which is flagged by code and handed to the adapter. A tap on an item or a
 * completion event from ExoPlayerManager updates currentCode and currentUrl and asks the presenter
 * for a stream. The stream comes back through showMvUrlInfo, which starts playback and records
 * history.
 */
package com.peldevo.library.ui.qt

import android.media.MediaPlayer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.model.BookDetailInfo
import com.peldevo.library.bean.MvInfoBean
import com.peldevo.library.bean.VideoInfoBean
import com.peldevo.library.data.PlayHistoryLoader
import com.peldevo.library.player.exoplayer.ExoPlayerManager
import com.peldevo.library.player.playback.PlaybackListener
import com.peldevo.library.ui.base.BaseActivity
import com.peldevo.library.ui.music.mv.VideoDetailContract
import com.peldevo.library.ui.music.mv.VideoDetailPresenter
import com.peldevo.library.ui.music.qt.BookDetailActivity
import com.peldevo.library.ui.qt.adapter.QtBookListAdapter
import com.google.android.exoplayer2.ui.PlayerView
import com.qt.player.viewmodel.AlbumDetailViewModel

class QtVideoDetailActivity : BaseActivity<VideoDetailPresenter>(), VideoDetailContract.View {

    /**
     * Code of the episode now playing; selection flags and the next-episode search both compare
     * against it.
     */
    private var currentCode = ""
    private var currentUrl = ""
    private val list: MutableList<BookDetailInfo.ProgramsDTO> = ArrayList()

    var channelID = ""

    private val viewModel: AlbumDetailViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            AlbumDetailViewModel::class.java
        )
    }

    private val adapter: QtBookListAdapter by lazy {
        QtBookListAdapter(list)
    }

    override fun initView() {
        // Missing extras become empty strings, so later comparisons and requests never see null.
        channelID = intent.getStringExtra(BookDetailActivity.BOOK_ITEM) ?: ""
        currentCode = intent.getStringExtra(BookDetailActivity.BOOK_CODE) ?: ""
        currentUrl = intent.getStringExtra(BookDetailActivity.BOOK_URL) ?: ""

        findViewById<PlayerView>(R.id.videoView).setControllerAutoShow(true)
        findViewById<PlayerView>(R.id.videoView).showController()

        // Both buttons are looked up inside the PlayerView, so they belong to its controller,
        // which is set above to show at once.
        val backBtn = findViewById<PlayerView>(R.id.videoView).findViewById<ImageView>(R.id.iv_back)
        val moreBtn = findViewById<PlayerView>(R.id.videoView).findViewById<ImageView>(R.id.iv_more)

        backBtn.setOnClickListener {
            onBackPressed()
        }
        moreBtn.setOnClickListener {
            // The overlay frame holds the episode grid; a tap on its background hides it again.
            findViewById<FrameLayout>(R.id.bg_book_more_list).visibility = View.VISIBLE
        }
        findViewById<FrameLayout>(R.id.bg_book_more_list).setOnClickListener {
            findViewById<FrameLayout>(R.id.bg_book_more_list).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.book_more_list).layoutManager = GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)

        // Asks for the channel's programs; the result arrives through the bookDetailInfo observer
        // below.
        viewModel.reqBookDetail(channelID)

        viewModel.bookDetailInfo.observe(this,"data"){
            it.apply {
                // map runs only for its side effect: the program whose code equals currentCode is
                // flagged and every other one is cleared.
                this.programs?.map {
                    it.isSelect = it.code == currentCode
                }
                adapter.setList(this.programs)
            }
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as BookDetailInfo.ProgramsDTO

            // A tap on the episode already playing does nothing; any other item becomes current
            // and its flags are recomputed.
            if (item.code != currentCode) {
                currentCode = item.code.toString()
                currentUrl = item.url.toString()

                adapter.data.map {
                    (it as BookDetailInfo.ProgramsDTO).isSelect = it.code == currentCode
                }
                // Playback switches only when the presenter calls back showMvUrlInfo with the
                // resolved stream.
                this@QtVideoDetailActivity.mPresenter?.loadMvUrl(currentUrl)

                adapter.notifyDataSetChanged()
            }

        }

        findViewById<RecyclerView>(R.id.book_more_list).adapter = adapter
        // The listener is added to the shared ExoPlayerManager, and only onCompletionNext acts on
        // its events.
        ExoPlayerManager.addPlaybackListener(object : PlaybackListener {
            override fun onPlayerStateChanged(isPlaying: Boolean) {
            }

            override fun onPlaybackProgress(position: Long, duration: Long, cacheProgress: Long) {
            }

            override fun onLoading(isLoading: Boolean) {
            }

            override fun onError() {
            }

            override fun onCompletionNext() {
                // The last index whose code matches wins. With codes [a,b,c] and current b, index
                // 1 becomes 2 and c plays. With no match, 0 becomes 1, so the second item plays.
                var playIndex = 0
                adapter.data.forEachIndexed { index, it ->
                    if (it.code == currentCode) {
                        playIndex = index
                    }
                }
                playIndex++

                if (playIndex < adapter.data.size) {
                    val item =
                        adapter.data.get(playIndex)
                    currentCode = item.code.toString()
                    currentUrl = item.url.toString()

                    adapter.data.map {
                        it.isSelect = it.code == currentCode
                    }

                    this@QtVideoDetailActivity.mPresenter?.loadMvUrl(currentUrl)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onCompletionEnd() {
            }

            override fun onPrepared() {

            }

            override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {

            }
        })
    }

    override fun initData() {
        // Depends on currentUrl having been read from the intent in initView.
        mPresenter?.loadMvUrl(currentUrl)
    }

    override fun getLayoutResID(): Int = R.layout.activity_qt_video_detail

    override fun initInjector() {
        mActivityComponent.inject(this)
    }


    override fun showVideoInfoList(mvList: List<VideoInfoBean>) {
    }

    override fun showMvDetailInfo(mvInfoDetailInfo: VideoInfoBean) {

    }

    override fun showBaiduMvDetailInfo(mvInfoBean: MvInfoBean) {

    }

    override fun retryLoading() {
        super.retryLoading()
        // A retry requests the current episode, which may be a later one than the intent's.
        initData()
    }

    /**
     * Each stream that arrives, from a tap or from auto-advance, is bound to the view and adds a
     * history entry for the channel and current code.
     */
    override fun showMvUrlInfo(mvUrl: String) {

        ExoPlayerManager.setDataSource(mvUrl)
        ExoPlayerManager.bindView(findViewById<PlayerView>(R.id.videoView))

        PlayHistoryLoader.addBookToHistory(channelID, currentCode)


    }

    override fun onStart() {
        super.onStart()

    }

    override fun onDestroy() {
        super.onDestroy()

        // 释放播放器资源
        ExoPlayerManager.stop()
    }
}
