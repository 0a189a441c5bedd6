/*
 * Builds a SearchPresenter from a PagedRepo provider. create() wraps the provider, and each get()
 * asks it for a repository and passes that to newInstance, which calls the constructor directly.
 */
package com.quavilix.podtube.ui.search;

import com.quavilix.podtube.data.paged.PagedRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchPresenter_Factory implements Factory<SearchPresenter> {
  private final Provider<PagedRepo> pagedRepoProvider;

  public SearchPresenter_Factory(
      Provider<PagedRepo> pagedRepoProvider) {
    this.pagedRepoProvider = pagedRepoProvider;
  }

  @Override
  public SearchPresenter get() {
    return newInstance(
        pagedRepoProvider.get());
  }

  public static SearchPresenter_Factory create(
      Provider<PagedRepo> pagedRepoProvider) {
    return new SearchPresenter_Factory(pagedRepoProvider);
  }

  public static SearchPresenter newInstance(PagedRepo pagedRepo) {
    return new SearchPresenter(pagedRepo);
  }
}
