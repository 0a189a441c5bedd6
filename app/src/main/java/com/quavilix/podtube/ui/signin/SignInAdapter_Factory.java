/*
 * Builds SignInAdapter, whose constructor takes no arguments. create() always returns one shared
 * factory, but each get() or newInstance() makes a new adapter.
 */
package com.quavilix.podtube.ui.signin;

import dagger.internal.Factory;

public final class SignInAdapter_Factory implements Factory<SignInAdapter> {
  @Override
  public SignInAdapter get() {
    return newInstance();
  }

  public static SignInAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SignInAdapter newInstance() {
    return new SignInAdapter();
  }

  /**
   * The holder class loads on the first create(), so the shared factory is built once and only on
   * demand.
   */
  private static final class InstanceHolder {
    private static final SignInAdapter_Factory INSTANCE = new SignInAdapter_Factory();
  }
}
