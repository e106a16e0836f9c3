/*
 * Shows one book's detail screen: it reads a channel ID from the intent, asks AlbumDetailViewModel
 * for the book, and fills a blurred header and a three-column program grid from the observed
 * result. The lazy adapter captures channelID on first access, so initView must set channelID
 * before touching the adapter. The VIP button's visibility follows User.isVip(), and it is
 * rechecked both at startup and whenever a QtLoginEvent arrives on the main thread. The
 * PlaylistContract.View callbacks and the presenter hooks are left empty.
 */
package com.peldevo.library.ui.music.qt

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.peldevo.library.R
import com.peldevo.library.api.music.qt.model.BookDetailInfo
import com.peldevo.library.bean.Music
import com.peldevo.library.bean.Playlist
import com.peldevo.library.common.NavigationHelper
import com.peldevo.library.event.QtLoginEvent
import com.peldevo.library.ui.base.BaseActivity
import com.peldevo.library.ui.music.charts.PlaylistContract
import com.peldevo.library.ui.music.charts.PlaylistPresenter
import com.peldevo.library.ui.music.qt.view.BaseHomeBookView
import com.peldevo.library.ui.my.user.User
import com.peldevo.library.ui.widget.ItemDecoration
import com.peldevo.library.utils.ImageLoader
import com.peldevo.library.utils.kotterknife.bindView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qt.player.viewmodel.AlbumDetailViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BookDetailActivity : BaseActivity<PlaylistPresenter>(), PlaylistContract.View {
    companion object {
        /**
         * Intent extra keys; initView reads only BOOK_ITEM, as the channel ID.
         */
        val BOOK_ITEM = "BOOK_ITEM"
        val BOOK_URL = "BOOK_URL"
        val BOOK_CODE = "BOOK_CODE"
    }

    /**
     * Built on first use with NewInstanceFactory, so AlbumDetailViewModel is created through its
     * no-argument constructor.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            AlbumDetailViewModel::class.java
        )
    }
    /**
     * Stays "" until initView runs; also "" when the intent has no BOOK_ITEM extra.
     */
    var channelID: String = ""

    override fun getLayoutResID(): Int {
        return R.layout.book_detail_activity
    }

    private val ivBack: ImageView by bindView(R.id.iv_back)
    private val ivBackground: SimpleDraweeView by bindView(R.id.iv_background)
    private val recycler: RecyclerView by bindView(R.id.recycler)
    private val ivIcon: BaseHomeBookView by bindView(R.id.iv_icon)
    private val tvTitle: TextView by bindView(R.id.tv_title)
    private val tvDesc: TextView by bindView(R.id.tv_desc)
    private val bottomSheet: LinearLayout by bindView(R.id.ll_bottom_sheet)
    private val ivVip: ImageView by bindView(R.id.iv_vip)
    /**
     * Backing list shared with the adapter and replaced through adapter.setList when data arrives.
     */
    private val list = mutableListOf<BookDetailInfo.ProgramsDTO>()

    private val adapter: BookDetailAdapter by lazy {
        BookDetailAdapter(list, channelID)
    }

    override fun showPlayList(playlist: Playlist) {
    }

    override fun showNeteaseCharts(playlistList: MutableList<Playlist>) {
    }

    override fun initData() {
    }

    override fun initInjector() {
    }

    override fun showOnlineMusicList(musicList: MutableList<Music>) {
    }

    override fun initView() {
        channelID = intent.getStringExtra(BOOK_ITEM) ?: ""
        ivBack.setOnClickListener { finish() }
        //默认展开底部面板
        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        recycler.layoutManager = GridLayoutManager(this, 3)
        recycler.adapter = adapter
        // The listener body is empty; what a tap does is decided in
        // BookDetailAdapter.setOnItemClick.
        adapter.setOnItemClickListener { _, _, _ ->
        }
        // Requested before the observer is attached; the observer below still receives the result
        // through the LiveData-style bookDetailInfo.
        viewModel.reqBookDetail(channelID)
        recycler.addItemDecoration(ItemDecoration(this, 1))
        ivVip.setOnClickListener {
            NavigationHelper.navigateToQTPayActivity(this)
        }
        // Fills the header and grid each time book detail is emitted; missing number, name or
        // introduction fall back to 0 or "".
        viewModel.bookDetailInfo.observe(this, "data") {
            ImageLoader.setUrlBlur(ivBackground, it.coverUrl, 10, 100)
            ivIcon.setIcon(
                it.coverUrl ?: "", it.isVip, it?.number?.toInt() ?: 0
            )
            tvTitle.text = it?.name ?: ""
            tvDesc.text = it?.introduction ?: ""
            val data = it.programs
            adapter.setList(data)
        }

        // Sets the VIP button's state from the current login state; later changes arrive through
        // updateUserInfo.
        updateLogin()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserInfo(event: QtLoginEvent) {
        updateLogin()
    }

    private fun updateLogin() {
        // VIP users have no use for the pay entry, so it is hidden; everyone else sees it.
        if (User.isVip()) {
            ivVip.visibility = View.GONE
        } else {
            ivVip.visibility = View.VISIBLE
        }
    }
}
