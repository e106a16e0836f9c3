/*
 * Pairs a presenter bound to its own View type with that View, adding no methods beyond the base
 * contract.
 */
package com.peldevo.library.ui.main;

import com.peldevo.library.ui.base.BaseContract;

public interface MainContract {
    interface Presenter extends BaseContract.BasePresenter<View> {

    }
    interface View extends BaseContract.BaseView {

    }
}
