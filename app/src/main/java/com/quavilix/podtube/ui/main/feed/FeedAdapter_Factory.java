package com.quavilix.podtube.ui.main.feed;

import dagger.internal.Factory;

public final class FeedAdapter_Factory implements Factory<FeedAdapter> {
  @Override
  public FeedAdapter get() {
    return newInstance();
  }

  public static FeedAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FeedAdapter newInstance() {
    return new FeedAdapter();
  }

  private static final class InstanceHolder {
    private static final FeedAdapter_Factory INSTANCE = new FeedAdapter_Factory();
  }
}
