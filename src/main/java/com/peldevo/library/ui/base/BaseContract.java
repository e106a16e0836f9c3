/*
 * Minimal presenter-view contract: a presenter is attached to one view and later detached.
 * BaseView is an empty marker implemented by the base activity and fragment.
 */
package com.peldevo.library.ui.base;

public interface BaseContract {

    interface BasePresenter<T extends BaseContract.BaseView> {
        void attachView(T view);

        void detachView();
    }

    interface BaseView {
    }
}
