/*
 * Gives Dagger a PodTubeDao: it first asks podTubeDbProvider for the database, then passes that
 * database to DatabaseModule's providePodTubeDao$app_release.
 */
package com.quavilix.podtube.injection.module;

import com.quavilix.podtube.data.local.db.PodTubeDao;
import com.quavilix.podtube.data.local.db.PodTubeDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Takes the DAO from the database that the provider gives.
 */
public final class DatabaseModule_ProvidePodTubeDao$app_releaseFactory implements Factory<PodTubeDao> {
  private final DatabaseModule module;

  /**
   * A Provider rather than a database, so the database is fetched only when get() runs, under
   * whatever scope the component gives that binding.
   */
  private final Provider<PodTubeDb> podTubeDbProvider;

  public DatabaseModule_ProvidePodTubeDao$app_releaseFactory(DatabaseModule module, Provider<PodTubeDb> podTubeDbProvider) {
    this.module = module;
    this.podTubeDbProvider = podTubeDbProvider;
  }

  @Override
  public PodTubeDao get() {
    // The database provider is called on every get(); whether each DAO comes from the same
    // database depends on the binding behind that provider.
    return providePodTubeDao$app_release(module, podTubeDbProvider.get());
  }

  public static DatabaseModule_ProvidePodTubeDao$app_releaseFactory create(DatabaseModule module, Provider<PodTubeDb> podTubeDbProvider) {
    return new DatabaseModule_ProvidePodTubeDao$app_releaseFactory(module, podTubeDbProvider);
  }

  public static PodTubeDao providePodTubeDao$app_release(DatabaseModule instance, PodTubeDb podTubeDb) {
    // A null DAO from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providePodTubeDao$app_release(podTubeDb));
  }
}
