/*
 * Supplies ArtistPresenter objects: get and newInstance each return a newly constructed presenter,
 * while create always returns the same factory held in InstanceHolder.
 */
package com.peldevo.library.ui.music.local.presenter;

import dagger.internal.Factory;

public final class ArtistPresenter_Factory implements Factory<ArtistPresenter> {
  @Override
  public ArtistPresenter get() {
    return newInstance();
  }

  public static ArtistPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ArtistPresenter newInstance() {
    return new ArtistPresenter();
  }

  private static final class InstanceHolder {
    private static final ArtistPresenter_Factory INSTANCE = new ArtistPresenter_Factory();
  }
}
