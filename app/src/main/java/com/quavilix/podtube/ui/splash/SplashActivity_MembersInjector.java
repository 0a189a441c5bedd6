/*
 * Writes the presenter straight into SplashActivity's lateinit property, whose backing field has
 * the property's visibility.
 */
package com.quavilix.podtube.ui.splash;

/**
 * Sets the @Inject fields of SplashActivity, one static method per field.
 */
public final class SplashActivity_MembersInjector {
  public static void injectSplashPresenter(SplashActivity instance, SplashPresenter splashPresenter) {
    instance.splashPresenter = splashPresenter;
  }
}
