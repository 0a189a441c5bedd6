package com.quavilix.podtube.ui.channel;

import com.quavilix.podtube.data.paged.PagedRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChannelInteractor_Factory implements Factory<ChannelInteractor> {
  private final Provider<PagedRepo> pagedRepoProvider;

  public ChannelInteractor_Factory(
      Provider<PagedRepo> pagedRepoProvider) {
    this.pagedRepoProvider = pagedRepoProvider;
  }

  @Override
  public ChannelInteractor get() {
    return newInstance(
        pagedRepoProvider.get());
  }

  public static ChannelInteractor_Factory create(
      Provider<PagedRepo> pagedRepoProvider) {
    return new ChannelInteractor_Factory(pagedRepoProvider);
  }

  public static ChannelInteractor newInstance(PagedRepo pagedRepo) {
    return new ChannelInteractor(pagedRepo);
  }
}
