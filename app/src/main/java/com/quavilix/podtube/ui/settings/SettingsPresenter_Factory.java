/*
 * Builds a SettingsPresenter from a RemoteConfig provider. create() wraps the provider, and get()
 * reads it once per call and hands the value to newInstance, which runs the constructor.
 */
package com.quavilix.podtube.ui.settings;

import com.quavilix.podtube.data.RemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsPresenter_Factory implements Factory<SettingsPresenter> {
  private final Provider<RemoteConfig> remoteConfigProvider;

  public SettingsPresenter_Factory(
      Provider<RemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public SettingsPresenter get() {
    return newInstance(
        remoteConfigProvider.get());
  }

  public static SettingsPresenter_Factory create(
      Provider<RemoteConfig> remoteConfigProvider) {
    return new SettingsPresenter_Factory(remoteConfigProvider);
  }

  public static SettingsPresenter newInstance(RemoteConfig remoteConfig) {
    return new SettingsPresenter(remoteConfig);
  }
}
