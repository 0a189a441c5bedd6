/*
 * Lets Dagger take the PodTubeDb from a DatabaseModule; get() delegates to a static method that
 * needs only the module.
 */
package com.quavilix.podtube.injection.module;

import com.quavilix.podtube.data.local.db.PodTubeDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a new database on every get(); the component caches it.
 */
public final class DatabaseModule_ProvidePodTubeDb$app_releaseFactory implements Factory<PodTubeDb> {
  private final DatabaseModule module;

  public DatabaseModule_ProvidePodTubeDb$app_releaseFactory(DatabaseModule module) {
    this.module = module;
  }

  @Override
  public PodTubeDb get() {
    return providePodTubeDb$app_release(module);
  }

  public static DatabaseModule_ProvidePodTubeDb$app_releaseFactory create(DatabaseModule module) {
    return new DatabaseModule_ProvidePodTubeDb$app_releaseFactory(module);
  }

  public static PodTubeDb providePodTubeDb$app_release(DatabaseModule instance) {
    // A null database from the module fails here, before the DAO factory can pass it on.
    return Preconditions.checkNotNullFromProvides(instance.providePodTubeDb$app_release());
  }
}
