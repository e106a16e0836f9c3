/*
 * Creates FoldersPresenter objects: every get call yields a new presenter via newInstance, and
 * create returns a single shared factory initialized lazily by InstanceHolder.
 */
package com.peldevo.library.ui.music.local.presenter;

import dagger.internal.Factory;

public final class FoldersPresenter_Factory implements Factory<FoldersPresenter> {
  @Override
  public FoldersPresenter get() {
    return newInstance();
  }

  public static FoldersPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FoldersPresenter newInstance() {
    return new FoldersPresenter();
  }

  private static final class InstanceHolder {
    private static final FoldersPresenter_Factory INSTANCE = new FoldersPresenter_Factory();
  }
}
