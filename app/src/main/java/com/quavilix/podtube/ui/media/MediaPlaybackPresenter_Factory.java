package com.quavilix.podtube.ui.media;

import com.quavilix.podtube.data.paged.PagedRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaPlaybackPresenter_Factory implements Factory<MediaPlaybackPresenter> {
  private final Provider<PagedRepo> pagedRepoProvider;

  public MediaPlaybackPresenter_Factory(
      Provider<PagedRepo> pagedRepoProvider) {
    this.pagedRepoProvider = pagedRepoProvider;
  }

  @Override
  public MediaPlaybackPresenter get() {
    return newInstance(
        pagedRepoProvider.get());
  }

  public static MediaPlaybackPresenter_Factory create(
      Provider<PagedRepo> pagedRepoProvider) {
    return new MediaPlaybackPresenter_Factory(pagedRepoProvider);
  }

  public static MediaPlaybackPresenter newInstance(PagedRepo pagedRepo) {
    return new MediaPlaybackPresenter(pagedRepo);
  }
}
