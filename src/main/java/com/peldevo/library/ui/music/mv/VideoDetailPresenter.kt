package com.peldevo.library.ui.music.mv

import com.peldevo.library.ui.base.BasePresenter

import javax.inject.Inject

/**
 * The program address is already playable, so it is handed straight to the view.
 */
class VideoDetailPresenter @Inject constructor() : BasePresenter<VideoDetailContract.View>(), VideoDetailContract.Presenter {

    override fun loadMvUrl(url: String) {
        mView?.showMvUrlInfo(url)
    }
}
