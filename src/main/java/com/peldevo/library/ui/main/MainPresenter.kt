/*
 * Presenter for the main screen that adds nothing to BasePresenter.
 */
package com.peldevo.library.ui.main

import com.peldevo.library.ui.base.BasePresenter

import javax.inject.Inject

class MainPresenter @Inject constructor() : BasePresenter<MainContract.View>() {

}
