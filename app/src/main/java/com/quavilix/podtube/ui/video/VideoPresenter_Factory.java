/*
 * Builds VideoPresenter from five providers: Context, paged repository, preference helper, remote
 * config and channel interactor. create() only stores them. Each get() reads every provider once
 * and passes the values to newInstance in the constructor's parameter order, which calls the
 * constructor directly.
 */
package com.quavilix.podtube.ui.video;

import android.content.Context;

import com.quavilix.podtube.data.RemoteConfig;
import com.quavilix.podtube.data.local.PreferencesHelper;
import com.quavilix.podtube.data.paged.PagedRepo;
import com.quavilix.podtube.ui.channel.ChannelInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoPresenter_Factory implements Factory<VideoPresenter> {
  /**
   * Each field holds a provider rather than a value, so a dependency is looked up afresh on every
   * get() instead of once at construction.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PagedRepo> pagedRepoProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<ChannelInteractor> channelInteractorProvider;

  public VideoPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<PagedRepo> pagedRepoProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<ChannelInteractor> channelInteractorProvider) {
    this.contextProvider = contextProvider;
    this.pagedRepoProvider = pagedRepoProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.channelInteractorProvider = channelInteractorProvider;
  }

  @Override
  public VideoPresenter get() {
    // The argument order must match VideoPresenter's constructor. No presenter is cached, so two
    // calls give two separate presenters.
    return newInstance(
        contextProvider.get(),
        pagedRepoProvider.get(),
        preferencesHelperProvider.get(),
        remoteConfigProvider.get(),
        channelInteractorProvider.get());
  }

  public static VideoPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<PagedRepo> pagedRepoProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<ChannelInteractor> channelInteractorProvider) {
    return new VideoPresenter_Factory(contextProvider, pagedRepoProvider, preferencesHelperProvider, remoteConfigProvider, channelInteractorProvider);
  }

  /**
   * Lets callers that already hold all five dependencies build a presenter without going through
   * providers.
   */
  public static VideoPresenter newInstance(Context context, PagedRepo pagedRepo, PreferencesHelper preferencesHelper, RemoteConfig remoteConfig, ChannelInteractor channelInteractor) {
    return new VideoPresenter(context, pagedRepo, preferencesHelper, remoteConfig, channelInteractor);
  }
}
