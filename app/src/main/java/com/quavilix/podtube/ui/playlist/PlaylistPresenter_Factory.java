package com.quavilix.podtube.ui.playlist;

import com.quavilix.podtube.data.paged.PagedRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistPresenter_Factory implements Factory<PlaylistPresenter> {
  private final Provider<PagedRepo> pagedRepoProvider;

  public PlaylistPresenter_Factory(
      Provider<PagedRepo> pagedRepoProvider) {
    this.pagedRepoProvider = pagedRepoProvider;
  }

  @Override
  public PlaylistPresenter get() {
    return newInstance(
        pagedRepoProvider.get());
  }

  public static PlaylistPresenter_Factory create(
      Provider<PagedRepo> pagedRepoProvider) {
    return new PlaylistPresenter_Factory(pagedRepoProvider);
  }

  public static PlaylistPresenter newInstance(PagedRepo pagedRepo) {
    return new PlaylistPresenter(pagedRepo);
  }
}
