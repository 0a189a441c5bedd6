/*
 * Lets Dagger take the Application from an ApplicationModule instance. get() delegates to the
 * public static provideApplication$app_release, which can be called without a factory instance.
 */
package com.quavilix.podtube.injection.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module's internal provideApplication on every get().
 */
public final class ApplicationModule_ProvideApplication$app_releaseFactory implements Factory<Application> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideApplication$app_releaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return provideApplication$app_release(module);
  }

  public static ApplicationModule_ProvideApplication$app_releaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideApplication$app_releaseFactory(module);
  }

  public static Application provideApplication$app_release(ApplicationModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // Application never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideApplication$app_release());
  }
}
