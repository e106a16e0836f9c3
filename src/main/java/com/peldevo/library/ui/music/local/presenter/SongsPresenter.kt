/*
 * Injectable presenter typed to the plain BaseView; it adds no behavior.
 */
package com.peldevo.library.ui.music.local.presenter

import com.peldevo.library.ui.base.BasePresenter
import com.peldevo.library.ui.base.BaseContract

import javax.inject.Inject

class SongsPresenter @Inject constructor() : BasePresenter<BaseContract.BaseView>() {

}
