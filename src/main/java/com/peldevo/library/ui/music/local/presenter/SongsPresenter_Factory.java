/*
 * Supplies SongsPresenter objects without dependencies; get builds a new one each call through
 * newInstance, and create always returns the same holder-kept factory.
 */
package com.peldevo.library.ui.music.local.presenter;

import dagger.internal.Factory;

public final class SongsPresenter_Factory implements Factory<SongsPresenter> {
  @Override
  public SongsPresenter get() {
    return newInstance();
  }

  public static SongsPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SongsPresenter newInstance() {
    return new SongsPresenter();
  }

  private static final class InstanceHolder {
    private static final SongsPresenter_Factory INSTANCE = new SongsPresenter_Factory();
  }
}
