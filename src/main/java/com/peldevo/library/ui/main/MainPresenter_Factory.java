/*
 * Supplies MainPresenter objects with no dependencies: get and newInstance each build a fresh
 * presenter, while create always hands back one shared factory.
 */
package com.peldevo.library.ui.main;

import dagger.internal.Factory;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  @Override
  public MainPresenter get() {
    return newInstance();
  }

  public static MainPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MainPresenter newInstance() {
    return new MainPresenter();
  }

  /**
   * The JVM initializes this holder only on first use of create, and does so once even under
   * concurrent access.
   */
  private static final class InstanceHolder {
    private static final MainPresenter_Factory INSTANCE = new MainPresenter_Factory();
  }
}
