/*
 * Injectable presenter with no logic of its own; it only keeps the attached AlbumsContract.View.
 */
package com.peldevo.library.ui.music.local.presenter

import com.peldevo.library.ui.base.BasePresenter
import com.peldevo.library.ui.music.local.contract.AlbumsContract

import javax.inject.Inject

class AlbumPresenter @Inject constructor() : BasePresenter<AlbumsContract.View>() {

}
