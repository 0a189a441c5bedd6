package com.quavilix.podtube.ui.channel.playlists;

import dagger.internal.Factory;

public final class PlaylistsAdapter_Factory implements Factory<PlaylistsAdapter> {
  @Override
  public PlaylistsAdapter get() {
    return newInstance();
  }

  public static PlaylistsAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlaylistsAdapter newInstance() {
    return new PlaylistsAdapter();
  }

  private static final class InstanceHolder {
    private static final PlaylistsAdapter_Factory INSTANCE = new PlaylistsAdapter_Factory();
  }
}
