/*
 * Creates PlayPresenter objects: each get call returns a freshly constructed presenter via
 * newInstance, while create always returns one factory kept in InstanceHolder.
 */
package com.peldevo.library.ui.music.playpage;

import dagger.internal.Factory;

public final class PlayPresenter_Factory implements Factory<PlayPresenter> {
  @Override
  public PlayPresenter get() {
    return newInstance();
  }

  public static PlayPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlayPresenter newInstance() {
    return new PlayPresenter();
  }

  private static final class InstanceHolder {
    private static final PlayPresenter_Factory INSTANCE = new PlayPresenter_Factory();
  }
}
