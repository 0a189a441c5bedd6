/*
 * Hands out RemoteConfig objects for Dagger: get() and newInstance() build a fresh one on every
 * call, while create() always returns one shared factory.
 */
package com.quavilix.podtube.data;

import dagger.internal.Factory;

public final class RemoteConfig_Factory implements Factory<RemoteConfig> {
  @Override
  public RemoteConfig get() {
    return newInstance();
  }

  public static RemoteConfig_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoteConfig newInstance() {
    return new RemoteConfig();
  }

  /**
   * Holder class, so the shared factory is built once, on the first call to create().
   */
  private static final class InstanceHolder {
    private static final RemoteConfig_Factory INSTANCE = new RemoteConfig_Factory();
  }
}
