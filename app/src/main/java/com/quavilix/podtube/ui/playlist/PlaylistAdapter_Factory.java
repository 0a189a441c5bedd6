package com.quavilix.podtube.ui.playlist;

import dagger.internal.Factory;

public final class PlaylistAdapter_Factory implements Factory<PlaylistAdapter> {
  @Override
  public PlaylistAdapter get() {
    return newInstance();
  }

  public static PlaylistAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlaylistAdapter newInstance() {
    return new PlaylistAdapter();
  }

  private static final class InstanceHolder {
    private static final PlaylistAdapter_Factory INSTANCE = new PlaylistAdapter_Factory();
  }
}
