package com.quavilix.podtube.ui.channel.videos;

import com.quavilix.podtube.ui.channel.ChannelInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideosPresenter_Factory implements Factory<VideosPresenter> {
  private final Provider<ChannelInteractor> channelInteractorProvider;

  public VideosPresenter_Factory(
      Provider<ChannelInteractor> channelInteractorProvider) {
    this.channelInteractorProvider = channelInteractorProvider;
  }

  @Override
  public VideosPresenter get() {
    return newInstance(
        channelInteractorProvider.get());
  }

  public static VideosPresenter_Factory create(
      Provider<ChannelInteractor> channelInteractorProvider) {
    return new VideosPresenter_Factory(channelInteractorProvider);
  }

  public static VideosPresenter newInstance(ChannelInteractor channelInteractor) {
    return new VideosPresenter(channelInteractor);
  }
}
