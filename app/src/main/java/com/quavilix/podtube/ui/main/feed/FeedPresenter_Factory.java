package com.quavilix.podtube.ui.main.feed;

import com.quavilix.podtube.data.paged.PagedRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FeedPresenter_Factory implements Factory<FeedPresenter> {
  private final Provider<PagedRepo> pagedRepoProvider;

  public FeedPresenter_Factory(
      Provider<PagedRepo> pagedRepoProvider) {
    this.pagedRepoProvider = pagedRepoProvider;
  }

  @Override
  public FeedPresenter get() {
    return newInstance(
        pagedRepoProvider.get());
  }

  public static FeedPresenter_Factory create(
      Provider<PagedRepo> pagedRepoProvider) {
    return new FeedPresenter_Factory(pagedRepoProvider);
  }

  public static FeedPresenter newInstance(PagedRepo pagedRepo) {
    return new FeedPresenter(pagedRepo);
  }
}
