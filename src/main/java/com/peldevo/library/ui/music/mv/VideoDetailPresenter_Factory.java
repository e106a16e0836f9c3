/*
 * Provides VideoDetailPresenter instances with no dependencies: get delegates to newInstance,
 * which constructs a new presenter on every call, and create returns one factory shared through a
 * holder.
 */
package com.peldevo.library.ui.music.mv;

import dagger.internal.Factory;

public final class VideoDetailPresenter_Factory implements Factory<VideoDetailPresenter> {
  @Override
  public VideoDetailPresenter get() {
    return newInstance();
  }

  public static VideoDetailPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VideoDetailPresenter newInstance() {
    return new VideoDetailPresenter();
  }

  private static final class InstanceHolder {
    private static final VideoDetailPresenter_Factory INSTANCE = new VideoDetailPresenter_Factory();
  }
}
