/*
 * Wraps ApplicationModule's credential binding for Dagger: get() reaches the module through the
 * static provideGoogleAccountCredential$app_release.
 */
package com.quavilix.podtube.injection.module;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a new credential on every get(); the component caches it.
 */
public final class ApplicationModule_ProvideGoogleAccountCredential$app_releaseFactory implements Factory<GoogleAccountCredential> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideGoogleAccountCredential$app_releaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public GoogleAccountCredential get() {
    // Each call makes a new credential, so without the singleton cache around this factory, an
    // account chosen on one credential would not be seen by code holding another.
    return provideGoogleAccountCredential$app_release(module);
  }

  public static ApplicationModule_ProvideGoogleAccountCredential$app_releaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideGoogleAccountCredential$app_releaseFactory(module);
  }

  public static GoogleAccountCredential provideGoogleAccountCredential$app_release(ApplicationModule instance) {
    // A null credential from the module fails at once with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideGoogleAccountCredential$app_release());
  }
}
