package com.quavilix.podtube.ui.channel.about;

import com.quavilix.podtube.ui.channel.ChannelInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AboutPresenter_Factory implements Factory<AboutPresenter> {
  private final Provider<ChannelInteractor> channelInteractorProvider;

  public AboutPresenter_Factory(
      Provider<ChannelInteractor> channelInteractorProvider) {
    this.channelInteractorProvider = channelInteractorProvider;
  }

  @Override
  public AboutPresenter get() {
    return newInstance(
        channelInteractorProvider.get());
  }

  public static AboutPresenter_Factory create(
      Provider<ChannelInteractor> channelInteractorProvider) {
    return new AboutPresenter_Factory(channelInteractorProvider);
  }

  public static AboutPresenter newInstance(ChannelInteractor channelInteractor) {
    return new AboutPresenter(channelInteractor);
  }
}
