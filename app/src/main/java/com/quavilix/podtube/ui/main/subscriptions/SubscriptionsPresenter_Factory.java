package com.quavilix.podtube.ui.main.subscriptions;

import com.quavilix.podtube.data.paged.PagedRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionsPresenter_Factory implements Factory<SubscriptionsPresenter> {
  private final Provider<PagedRepo> pagedRepoProvider;

  public SubscriptionsPresenter_Factory(
      Provider<PagedRepo> pagedRepoProvider) {
    this.pagedRepoProvider = pagedRepoProvider;
  }

  @Override
  public SubscriptionsPresenter get() {
    return newInstance(
        pagedRepoProvider.get());
  }

  public static SubscriptionsPresenter_Factory create(
      Provider<PagedRepo> pagedRepoProvider) {
    return new SubscriptionsPresenter_Factory(pagedRepoProvider);
  }

  public static SubscriptionsPresenter newInstance(PagedRepo pagedRepo) {
    return new SubscriptionsPresenter(pagedRepo);
  }
}
