package com.quavilix.podtube.ui.main.subscriptions;

import dagger.internal.Factory;

public final class SubscriptionsAdapter_Factory implements Factory<SubscriptionsAdapter> {
  @Override
  public SubscriptionsAdapter get() {
    return newInstance();
  }

  public static SubscriptionsAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SubscriptionsAdapter newInstance() {
    return new SubscriptionsAdapter();
  }

  private static final class InstanceHolder {
    private static final SubscriptionsAdapter_Factory INSTANCE = new SubscriptionsAdapter_Factory();
  }
}
