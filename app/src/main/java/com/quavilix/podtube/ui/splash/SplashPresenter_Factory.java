/*
 * Builds SplashPresenter from providers of a Context, the Google account credential and the
 * preference helper. create() keeps the providers, and get() reads each one once, in constructor
 * order, and passes the values to newInstance, which calls the constructor.
 */
package com.quavilix.podtube.ui.splash;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.quavilix.podtube.data.local.PreferencesHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<GoogleAccountCredential> credentialProvider;

  private final Provider<PreferencesHelper> preferencesProvider;

  public SplashPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<GoogleAccountCredential> credentialProvider,
      Provider<PreferencesHelper> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.credentialProvider = credentialProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public SplashPresenter get() {
    // Nothing is cached, so every get() yields a new presenter built from whatever the providers
    // return at that moment.
    return newInstance(
        contextProvider.get(),
        credentialProvider.get(),
        preferencesProvider.get());
  }

  public static SplashPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<GoogleAccountCredential> credentialProvider,
      Provider<PreferencesHelper> preferencesProvider) {
    return new SplashPresenter_Factory(contextProvider, credentialProvider, preferencesProvider);
  }

  /**
   * Callers that already hold the three dependencies can build a presenter here without any
   * providers.
   */
  public static SplashPresenter newInstance(Context context, GoogleAccountCredential credential, PreferencesHelper preferences) {
    return new SplashPresenter(context, credential, preferences);
  }
}
