/*
 * Lets Dagger take the @ApplicationContext Context from an ApplicationModule. get() delegates to a
 * static method that needs only the module.
 */
package com.quavilix.podtube.injection.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module's internal provideContext on every get().
 */
public final class ApplicationModule_ProvideContext$app_releaseFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideContext$app_releaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext$app_release(module);
  }

  public static ApplicationModule_ProvideContext$app_releaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideContext$app_releaseFactory(module);
  }

  public static Context provideContext$app_release(ApplicationModule instance) {
    // A null from the module fails here with a NullPointerException instead of surfacing later
    // where the Context is used.
    return Preconditions.checkNotNullFromProvides(instance.provideContext$app_release());
  }
}
