/*
 * Provides AlbumDetailPresenter instances with no dependencies: get delegates to newInstance,
 * which constructs a new presenter every call, and create returns one factory shared through a
 * holder class.
 */
package com.peldevo.library.ui.music.local.presenter;

import dagger.internal.Factory;

public final class AlbumDetailPresenter_Factory implements Factory<AlbumDetailPresenter> {
  @Override
  public AlbumDetailPresenter get() {
    return newInstance();
  }

  public static AlbumDetailPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AlbumDetailPresenter newInstance() {
    return new AlbumDetailPresenter();
  }

  private static final class InstanceHolder {
    private static final AlbumDetailPresenter_Factory INSTANCE = new AlbumDetailPresenter_Factory();
  }
}
