/*
 * Injectable presenter on the base BaseView contract, with no logic beyond BasePresenter.
 */
package com.peldevo.library.ui.music.playpage

import com.peldevo.library.ui.base.BasePresenter
import com.peldevo.library.ui.base.BaseContract

import javax.inject.Inject

class PlayPresenter @Inject constructor() : BasePresenter<BaseContract.BaseView>() {

}
