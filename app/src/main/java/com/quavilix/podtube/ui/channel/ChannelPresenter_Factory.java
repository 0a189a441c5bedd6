package com.quavilix.podtube.ui.channel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelPresenter_Factory implements Factory<ChannelPresenter> {
  private final Provider<ChannelInteractor> channelInteractorProvider;

  public ChannelPresenter_Factory(
      Provider<ChannelInteractor> channelInteractorProvider) {
    this.channelInteractorProvider = channelInteractorProvider;
  }

  @Override
  public ChannelPresenter get() {
    return newInstance(
        channelInteractorProvider.get());
  }

  public static ChannelPresenter_Factory create(
      Provider<ChannelInteractor> channelInteractorProvider) {
    return new ChannelPresenter_Factory(channelInteractorProvider);
  }

  public static ChannelPresenter newInstance(ChannelInteractor channelInteractor) {
    return new ChannelPresenter(channelInteractor);
  }
}
