/*
 * Provides FolderSongPresenter instances with no dependencies: get delegates to newInstance, which
 * constructs a fresh presenter per call, and create returns one factory kept in a nested holder.
 */
package com.peldevo.library.ui.music.local.presenter;

import dagger.internal.Factory;

public final class FolderSongPresenter_Factory implements Factory<FolderSongPresenter> {
  @Override
  public FolderSongPresenter get() {
    return newInstance();
  }

  public static FolderSongPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FolderSongPresenter newInstance() {
    return new FolderSongPresenter();
  }

  private static final class InstanceHolder {
    private static final FolderSongPresenter_Factory INSTANCE = new FolderSongPresenter_Factory();
  }
}
