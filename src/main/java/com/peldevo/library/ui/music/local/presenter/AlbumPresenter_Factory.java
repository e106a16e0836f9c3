/*
 * Creates AlbumPresenter objects without dependencies; each get call builds a new one through
 * newInstance, and create returns a single factory set up on first access.
 */
package com.peldevo.library.ui.music.local.presenter;

import dagger.internal.Factory;

public final class AlbumPresenter_Factory implements Factory<AlbumPresenter> {
  @Override
  public AlbumPresenter get() {
    return newInstance();
  }

  public static AlbumPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AlbumPresenter newInstance() {
    return new AlbumPresenter();
  }

  private static final class InstanceHolder {
    private static final AlbumPresenter_Factory INSTANCE = new AlbumPresenter_Factory();
  }
}
