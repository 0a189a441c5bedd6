package com.quavilix.podtube.ui.main;

import com.quavilix.podtube.data.RemoteConfig;
import com.quavilix.podtube.data.local.PreferencesHelper;
import com.quavilix.podtube.ui.channel.ChannelInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<ChannelInteractor> channelInteractorProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public MainPresenter_Factory(
      Provider<ChannelInteractor> channelInteractorProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.channelInteractorProvider = channelInteractorProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public MainPresenter get() {
    return newInstance(
        channelInteractorProvider.get(),
        preferencesHelperProvider.get(),
        remoteConfigProvider.get());
  }

  public static MainPresenter_Factory create(
      Provider<ChannelInteractor> channelInteractorProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new MainPresenter_Factory(channelInteractorProvider, preferencesHelperProvider, remoteConfigProvider);
  }

  public static MainPresenter newInstance(ChannelInteractor channelInteractor, PreferencesHelper preferencesHelper, RemoteConfig remoteConfig) {
    return new MainPresenter(channelInteractor, preferencesHelper, remoteConfig);
  }
}
