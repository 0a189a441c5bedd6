/*
 * Builds SignInPresenter from three providers: the paged repository, the preference helper and the
 * Google account credential. create() stores the providers, and every get() reads each one once,
 * in constructor order, and passes the results to newInstance.
 */
package com.quavilix.podtube.ui.signin;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.quavilix.podtube.data.local.PreferencesHelper;
import com.quavilix.podtube.data.paged.PagedRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SignInPresenter_Factory implements Factory<SignInPresenter> {
  private final Provider<PagedRepo> pagedRepoProvider;

  private final Provider<PreferencesHelper> preferencesHelperProvider;

  private final Provider<GoogleAccountCredential> credentialProvider;

  public SignInPresenter_Factory(
      Provider<PagedRepo> pagedRepoProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<GoogleAccountCredential> credentialProvider) {
    this.pagedRepoProvider = pagedRepoProvider;
    this.preferencesHelperProvider = preferencesHelperProvider;
    this.credentialProvider = credentialProvider;
  }

  @Override
  public SignInPresenter get() {
    // No presenter is cached here, so each get() makes a new one.
    return newInstance(
        pagedRepoProvider.get(),
        preferencesHelperProvider.get(),
        credentialProvider.get());
  }

  public static SignInPresenter_Factory create(
      Provider<PagedRepo> pagedRepoProvider,
      Provider<PreferencesHelper> preferencesHelperProvider,
      Provider<GoogleAccountCredential> credentialProvider) {
    return new SignInPresenter_Factory(pagedRepoProvider, preferencesHelperProvider, credentialProvider);
  }

  /**
   * newInstance skips the providers entirely, so it serves callers that already hold all three
   * dependencies.
   */
  public static SignInPresenter newInstance(PagedRepo pagedRepo, PreferencesHelper preferencesHelper, GoogleAccountCredential credential) {
    return new SignInPresenter(pagedRepo, preferencesHelper, credential);
  }
}
