/*
 * Provides PlaylistPresenter instances: get delegates to newInstance, which constructs a new
 * presenter each time, and create returns one factory shared through a holder class.
 */
package com.peldevo.library.ui.music.charts;

import dagger.internal.Factory;

public final class PlaylistPresenter_Factory implements Factory<PlaylistPresenter> {
  @Override
  public PlaylistPresenter get() {
    return newInstance();
  }

  public static PlaylistPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlaylistPresenter newInstance() {
    return new PlaylistPresenter();
  }

  private static final class InstanceHolder {
    private static final PlaylistPresenter_Factory INSTANCE = new PlaylistPresenter_Factory();
  }
}
