/*
 * Static helper that stores an injected presenter into BaseActivity.mPresenter. Its private
 * constructor keeps it from being instantiated.
 */
package com.peldevo.library.ui.base;

public final class BaseActivity_MembersInjector {
  private BaseActivity_MembersInjector() {
  }

  public static <T extends BaseContract.BasePresenter> void injectMPresenter(BaseActivity<T> instance, T mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
