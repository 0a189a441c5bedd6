package com.quavilix.podtube.ui.channel.playlists;

import com.quavilix.podtube.ui.channel.ChannelInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistsPresenter_Factory implements Factory<PlaylistsPresenter> {
  private final Provider<ChannelInteractor> channelInteractorProvider;

  public PlaylistsPresenter_Factory(
      Provider<ChannelInteractor> channelInteractorProvider) {
    this.channelInteractorProvider = channelInteractorProvider;
  }

  @Override
  public PlaylistsPresenter get() {
    return newInstance(
        channelInteractorProvider.get());
  }

  public static PlaylistsPresenter_Factory create(
      Provider<ChannelInteractor> channelInteractorProvider) {
    return new PlaylistsPresenter_Factory(channelInteractorProvider);
  }

  public static PlaylistsPresenter newInstance(ChannelInteractor channelInteractor) {
    return new PlaylistsPresenter(channelInteractor);
  }
}
