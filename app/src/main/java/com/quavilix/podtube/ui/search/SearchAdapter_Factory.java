/*
 * Builds SearchAdapter, whose constructor takes no arguments. Every get() or newInstance() call
 * makes a new adapter, while create() always hands back the same factory object.
 */
package com.quavilix.podtube.ui.search;

import dagger.internal.Factory;

public final class SearchAdapter_Factory implements Factory<SearchAdapter> {
  @Override
  public SearchAdapter get() {
    return newInstance();
  }

  public static SearchAdapter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SearchAdapter newInstance() {
    return new SearchAdapter();
  }

  /**
   * The holder class is loaded only on the first create(), so the shared factory is made once and
   * only when it is first needed.
   */
  private static final class InstanceHolder {
    private static final SearchAdapter_Factory INSTANCE = new SearchAdapter_Factory();
  }
}
