/*
 * Shows one channel's detail screen: a header and an episode list that loads page by page from
 * AlbumDetailViewModel, with pay-gating and playback on row taps. The channel id comes from the
 * "album" intent extra, and a "channelID" query parameter on the launching URI can replace it. The
 * "data" LiveData fills the header. The "items" LiveData resets the list to its first page.
 * Scrolling to the last row calls pullData, which appends later pages through a callback. The
 * scroll listener, both observers and pullData share the page, loading and order flags. EventBus
 * events refresh the VIP badge and the rows' playing state.
 */
package com.peldevo.library.ui.music.qt

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.ChannelManager
import com.peldevo.library.api.music.qt.model.PlayListInfo
import com.peldevo.library.bean.Music
import com.peldevo.library.bean.Playlist
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.event.MetaChangedEvent
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.event.StatusChangedEvent
import com.peldevo.library.player.PlayManager
import com.peldevo.library.ui.base.BaseActivity
import com.peldevo.library.ui.music.charts.PlaylistContract
import com.peldevo.library.ui.music.charts.PlaylistPresenter
import com.peldevo.library.ui.music.qt.view.BaseIconView
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.utils.ImageLoader
import com.peldevo.library.utils.kotterknife.bindView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qt.player.viewmodel.AlbumDetailViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AlbumDetailActivity : BaseActivity<PlaylistPresenter>(), PlaylistContract.View {

    override fun showNeteaseCharts(playlistList: MutableList<Playlist>?) {
    }

    override fun showPlayList(playlist: Playlist?) {
    }

    override fun showOnlineMusicList(musicList: MutableList<Music>?) {
    }

    private val viewModel: AlbumDetailViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AlbumDetailViewModel::class.java)
    }
    private var currentMusic: Music? = null
    private var isPlaying = false
    var channelID = 230660
    override fun getLayoutResID() = R.layout.album_detail_activity

    override fun initData() {
    }

    override fun initInjector() {
    }

    private val ivBack: ImageView by bindView(R.id.iv_back)
    private val flBack: FrameLayout by bindView(R.id.fl_back)
    private val ivBackground: SimpleDraweeView by bindView(R.id.iv_background)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private val ivIcon: BaseIconView by bindView(R.id.iv_icon)
    private val tvTitle: TextView by bindView(R.id.tv_title)
    private val tvPlay: TextView by bindView(R.id.tv_play)
    private val tvDesc: TextView by bindView(R.id.tv_desc)
    private val tvSize: TextView by bindView(R.id.tv_size)
    private val ivVip: ImageView by bindView(R.id.iv_vip)
    private val bottomSheet: LinearLayout by bindView(R.id.ll_bottom_sheet)
    private val orderChange: ImageView by bindView(R.id.order_change)
    /**
     * Next page pullData asks for; the items observer sets it to 2 and each pullData response adds
     * one.
     */
    private var page = 1
    /**
     * Once false, pullData returns at once until a fresh first page arrives through the items
     * observer.
     */
    private var canLoadingMore = true
    /**
     * Set while a request is in flight so repeated scroll callbacks do not send duplicate
     * requests.
     */
    private var isLoadingNextPage = false
    /**
     * Only assigned here, so while it is 0 the size check in pullData is skipped.
     */
    private var total = 0
    /**
     * True means ascending: pullData sends "asc" for true and "desc" for false.
     */
    private var currentOrder = true
    private val adapter by lazy { AlbumAdapter(this, channelID) }

    override fun initView() {
        channelID = intent.getIntExtra("album", 230660)
        getSchemeInfo()
        flBack.setOnClickListener { finish() }
        ivVip.setOnClickListener { NavigationHelper.navigateToQTPayActivity(this) }
        // Opens the sheet fully so the list is shown at once.
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
        if (behavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        recycler.layoutManager = LinearLayoutManager(this)
        adapter.onCallback = onClick
        recycler.adapter = adapter

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recycler.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val itemCount = layoutManager.itemCount
                // Fires when the last row is visible, e.g. position 19 of 20 items.
                if (lastVisibleItemPosition == itemCount - 1) {
                    if (!isLoadingNextPage && canLoadingMore) {
                        if (itemCount > 0) {
                            // Posted because RecyclerView does not allow changing its items inside
                            // a scroll callback.
                            recyclerView.post { adapter.addLoadItem() }
                        }
                        // The placeholder is posted and not yet added, so this repeats the same
                        // end-of-list check before starting a load.
                        if (layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1) {
                            isLoadingNextPage = true
                            pullData()
                        }
                    }
                }
            }
        })

        viewModel.getAccess(channelID)
        // History arrives through a callback and needs a full rebind so every row can show it.
        viewModel.reqHistory(channelID.toString(), {
            adapter.setHistory(it)
            adapter.notifyDataSetChanged()
        })

        viewModel.data.observe(this, "data", Observer {
            ImageLoader.setUrlBlur(ivBackground, it.thumbs?.large_thumb, 10, 100)
            // A null is_free counts as free, so no VIP mark is drawn.
            ivIcon.setIcon(it.thumbs?.small_thumb ?: "", isVip = !(it.is_free ?: true))
            tvTitle.text = it.title
            tvPlay.text = it.playcount
            tvDesc.text = it.description
            isLoadingNextPage = false
            if (currentOrder) orderChange.setImageResource(R.drawable.ic_bq_player_music_list)
            else orderChange.setImageResource(R.drawable.ic_bq_player_music_list_up)
        })

        viewModel.items.observe(this, "items", Observer {
            tvSize.text = "(共" + it.total + "集)"
            adapter.total = it.total
            adapter.isAsc = currentOrder
            adapter.update(it.data)
            // The first page arrives here (also after an order toggle), so page moves to 2 and the
            // next pullData asks for the following page.
            page = 2
            canLoadingMore = true
            // When the player already holds this channel, the list jumps to the playing index.
            if (QtPlayUtil.getPlayingChannelId() == channelID.toString()) recycler.scrollToPosition(PlayManager.position())
        })

        // Snapshots that the EventBus handlers compare against to detect changes.
        currentMusic = PlayManager.getPlayingMusic()
        isPlaying = PlayManager.isPlaying()

        updateLogin()

        orderChange.setOnClickListener {
            // The request uses the opposite of the current order before the flag flips. For
            // example, true sends "desc" and then becomes false, which matches pullData's "desc"
            // for false.
            viewModel.reqChannelondemands(channelID.toString(), if (currentOrder) "desc" else "asc")
            currentOrder = !currentOrder
            if (currentOrder) orderChange.setImageResource(R.drawable.ic_bq_player_music_list)
            else orderChange.setImageResource(R.drawable.ic_bq_player_music_list_up)
        }
    }

    /**
     * An empty or missing parameter keeps the intent value. A non-numeric one such as "abc" falls
     * back to the default.
     */
    fun getSchemeInfo() {
        val uri = intent.data
        if (uri != null) {
            val channelIDStr = uri.getQueryParameter("channelID")
            if (!channelIDStr.isNullOrEmpty()) {
                channelID = channelIDStr.toIntOrNull() ?: 230660
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: QtLoginEvent) {
        updateLogin()
    }

    private fun updateLogin() {
        // Users who are already VIP do not see the upgrade badge.
        if (User.isVip()) ivVip.visibility = View.GONE
        else ivVip.visibility = View.VISIBLE
    }

    private val onClick = object : AlbumAdapter.OnItemClick {
        override fun onClick(position: Int, info: PlayListInfo) {
            // Non-VIP users tapping a paid item go to the pay screen instead.
            if (!User.isVip() && !info.isFree()) {
                NavigationHelper.navigateToQTPayActivity(this@AlbumDetailActivity)
                return
            }
            // Stores the current header and first-page items before opening the play detail
            // screen.
            ChannelManager.saveChannel(viewModel.data.value, viewModel.items.value?.data)
            NavigationHelper.navigateToQTPlayDetail(this@AlbumDetailActivity, channelID, info.id)
        }

        override fun onPlayClick(position: Int, info: PlayListInfo) {
            if (!User.isVip() && !info.isFree()) {
                NavigationHelper.navigateToQTPayActivity(this@AlbumDetailActivity)
                return
            }

            // If the player already holds this channel, it plays by index. Otherwise it gets a new
            // queue built from the header and loaded items.
            if (QtPlayUtil.getPlayingChannelId() == channelID.toString()) {
                PlayManager.play(position)
            } else {
                PlayManager.play(
                        position, QtPlayUtil.coverInfoToMusic(channelID, info.id, viewModel.data.value, viewModel.items.value?.data),
                        channelID.toString()
                )
            }
            // Redraws rows so the playing marker moves.
            adapter.refreshUI()
        }
    }

    private fun pullData() {
        if (!canLoadingMore) return
        // The page number and order are read when the request is sent. The callback runs later
        // with the response.
        viewModel.reqChannelondemandsList(channelID.toString(), page, if (currentOrder) "asc" else "desc", {
            // Removes the placeholder added by the scroll listener before deciding whether more
            // pages exist.
            adapter.removeLoadItem()
            // An empty page stops further loading, and its items are not added.
            if (it.data.isEmpty() || total > 0 && it.data.size > total) {
                canLoadingMore = false
            } else {
                canLoadingMore = true
                adapter.addData(it.data)
            }
            // Advances even when loading stops; the next first-page response resets it.
            page++
            isLoadingNextPage = false
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatePlayStatus(event: StatusChangedEvent) { //修改播放状态
        // Refreshes only when the playing state actually changes, then stores the new state.
        if (event.isPlaying && !isPlaying) adapter.refreshUI()
        else if (!event.isPlaying && isPlaying) adapter.refreshUI()
        isPlaying = event.isPlaying
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMetaChangedEvent(event: MetaChangedEvent) {
        // currentMusic is set only in initView, so this compares against the track playing when
        // the screen opened.
        if (currentMusic != event.music) {
            adapter.notifyDataSetChanged()
        }
    }

}
