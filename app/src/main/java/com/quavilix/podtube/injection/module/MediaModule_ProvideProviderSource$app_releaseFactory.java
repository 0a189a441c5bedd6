/*
 * Builds a ProviderSource for Dagger from a Context and a PodTubeDao. Each is fetched from its own
 * provider when get() runs, then both are handed to MediaModule's
 * provideProviderSource$app_release. Nothing here holds on to the result, so any sharing of one
 * ProviderSource has to come from the component.
 */
package com.quavilix.podtube.injection.module;

import android.content.Context;

import com.quavilix.podtube.data.local.db.PodTubeDao;
import com.quavilix.podtube.playback.ProviderSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a new ProviderSource on every get().
 */
public final class MediaModule_ProvideProviderSource$app_releaseFactory implements Factory<ProviderSource> {
  private final MediaModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PodTubeDao> podTubeDaoProvider;

  public MediaModule_ProvideProviderSource$app_releaseFactory(MediaModule module, Provider<Context> contextProvider, Provider<PodTubeDao> podTubeDaoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.podTubeDaoProvider = podTubeDaoProvider;
  }

  @Override
  public ProviderSource get() {
    // Both providers are called on every get(), so a DAO scoped in the component is shared, while
    // an unscoped one would be rebuilt here.
    return provideProviderSource$app_release(module, contextProvider.get(), podTubeDaoProvider.get());
  }

  public static MediaModule_ProvideProviderSource$app_releaseFactory create(MediaModule module, Provider<Context> contextProvider, Provider<PodTubeDao> podTubeDaoProvider) {
    return new MediaModule_ProvideProviderSource$app_releaseFactory(module, contextProvider, podTubeDaoProvider);
  }

  public static ProviderSource provideProviderSource$app_release(MediaModule instance, Context context, PodTubeDao podTubeDao) {
    // A null ProviderSource from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideProviderSource$app_release(context, podTubeDao));
  }
}
