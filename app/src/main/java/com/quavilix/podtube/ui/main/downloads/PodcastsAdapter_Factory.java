package com.quavilix.podtube.ui.main.downloads;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PodcastsAdapter_Factory implements Factory<PodcastsAdapter> {
  private final Provider<Context> contextProvider;

  public PodcastsAdapter_Factory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PodcastsAdapter get() {
    return newInstance(
        contextProvider.get());
  }

  public static PodcastsAdapter_Factory create(
      Provider<Context> contextProvider) {
    return new PodcastsAdapter_Factory(contextProvider);
  }

  public static PodcastsAdapter newInstance(Context context) {
    return new PodcastsAdapter(context);
  }
}
