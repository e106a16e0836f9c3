/*
 * Adds nothing to BasePresenter; it holds the ArtistContract.View between attachView and
 * detachView.
 */
package com.peldevo.library.ui.music.local.presenter

import com.peldevo.library.ui.base.BasePresenter
import com.peldevo.library.ui.music.local.contract.ArtistContract

import javax.inject.Inject

class ArtistPresenter @Inject constructor() : BasePresenter<ArtistContract.View>() {

}
