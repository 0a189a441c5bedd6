package com.quavilix.podtube.ui.main.downloads;

import android.content.Context;

import com.quavilix.podtube.data.paged.PagedRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadsPresenter_Factory implements Factory<DownloadsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<PagedRepo> pagedRepoProvider;

  public DownloadsPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<PagedRepo> pagedRepoProvider) {
    this.contextProvider = contextProvider;
    this.pagedRepoProvider = pagedRepoProvider;
  }

  @Override
  public DownloadsPresenter get() {
    return newInstance(
        contextProvider.get(),
        pagedRepoProvider.get());
  }

  public static DownloadsPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<PagedRepo> pagedRepoProvider) {
    return new DownloadsPresenter_Factory(contextProvider, pagedRepoProvider);
  }

  public static DownloadsPresenter newInstance(Context context, PagedRepo pagedRepo) {
    return new DownloadsPresenter(context, pagedRepo);
  }
}
