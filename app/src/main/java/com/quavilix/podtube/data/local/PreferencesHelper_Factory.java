/*
 * Builds a PreferencesHelper for Dagger from a Context that the injected provider supplies when
 * get() runs.
 */
package com.quavilix.podtube.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesHelper_Factory implements Factory<PreferencesHelper> {
  private final Provider<Context> contextProvider;

  public PreferencesHelper_Factory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PreferencesHelper get() {
    // The provider is asked again on every call, so each get() yields a new helper; nothing in
    // this factory caches one.
    return newInstance(
        contextProvider.get());
  }

  public static PreferencesHelper_Factory create(
      Provider<Context> contextProvider) {
    return new PreferencesHelper_Factory(contextProvider);
  }

  public static PreferencesHelper newInstance(Context context) {
    return new PreferencesHelper(context);
  }
}
