/*
 * Injectable presenter that only holds its view, as BasePresenter does.
 */
package com.peldevo.library.ui.music.charts

import com.peldevo.library.ui.base.BasePresenter

import javax.inject.Inject

class PlaylistPresenter @Inject constructor() : BasePresenter<PlaylistContract.View>() {

}
