/*
 * Sets a BaseFragment's mPresenter field directly; the private constructor keeps this helper from
 * being instantiated.
 */
package com.peldevo.library.ui.base;

public final class BaseFragment_MembersInjector {
  private BaseFragment_MembersInjector() {
  }

  public static <T extends BaseContract.BasePresenter> void injectMPresenter(BaseFragment<T> instance, T mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
