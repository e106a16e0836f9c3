/*
 * Injectable and empty; its only state is the FolderSongsContract.View held from attachView to
 * detachView.
 */
package com.peldevo.library.ui.music.local.presenter

import com.peldevo.library.ui.base.BasePresenter
import com.peldevo.library.ui.music.local.contract.FolderSongsContract

import javax.inject.Inject

class FolderSongPresenter @Inject constructor() : BasePresenter<FolderSongsContract.View>() {

}
