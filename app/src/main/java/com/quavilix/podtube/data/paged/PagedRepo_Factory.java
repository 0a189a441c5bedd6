/*
 * Builds PagedRepo objects from five injected providers. The constructor stores the providers, and
 * each get() call asks every provider for a value and passes the values to newInstance, which
 * calls the PagedRepo constructor directly. Whether callers share one repository depends on how
 * the owner wraps this factory, not on this class.
 */
package com.quavilix.podtube.data.paged;

import android.content.Context;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.quavilix.podtube.data.local.PreferencesHelper;
import com.quavilix.podtube.data.local.db.PodTubeDao;
import com.quavilix.podtube.playback.ProviderSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PagedRepo_Factory implements Factory<PagedRepo> {
  private final Provider<Context> contextProvider;

  private final Provider<GoogleAccountCredential> credentialProvider;

  private final Provider<PreferencesHelper> preferencesProvider;

  private final Provider<ProviderSource> providerSourceProvider;

  private final Provider<PodTubeDao> podTubeDaoProvider;

  public PagedRepo_Factory(
      Provider<Context> contextProvider,
      Provider<GoogleAccountCredential> credentialProvider,
      Provider<PreferencesHelper> preferencesProvider,
      Provider<ProviderSource> providerSourceProvider,
      Provider<PodTubeDao> podTubeDaoProvider) {
    this.contextProvider = contextProvider;
    this.credentialProvider = credentialProvider;
    this.preferencesProvider = preferencesProvider;
    this.providerSourceProvider = providerSourceProvider;
    this.podTubeDaoProvider = podTubeDaoProvider;
  }

  /**
   * Each call asks every provider again, so if the factory is used unwrapped it yields a new
   * PagedRepo per call. The argument order here must match the PagedRepo constructor: context,
   * credential, preferences, source, DAO.
   */
  @Override
  public PagedRepo get() {
    return newInstance(
        contextProvider.get(),
        credentialProvider.get(),
        preferencesProvider.get(),
        providerSourceProvider.get(),
        podTubeDaoProvider.get());
  }

  /**
   * This does the same as the constructor; the component calls it when it wires the graph.
   */
  public static PagedRepo_Factory create(
      Provider<Context> contextProvider,
      Provider<GoogleAccountCredential> credentialProvider,
      Provider<PreferencesHelper> preferencesProvider,
      Provider<ProviderSource> providerSourceProvider,
      Provider<PodTubeDao> podTubeDaoProvider) {
    return new PagedRepo_Factory(
        contextProvider, credentialProvider, preferencesProvider, providerSourceProvider, podTubeDaoProvider);
  }

  /**
   * Builds a repository straight from values the caller already holds, without any provider, and
   * caches nothing.
   */
  public static PagedRepo newInstance(Context context, GoogleAccountCredential credential, PreferencesHelper preferences, ProviderSource providerSource, PodTubeDao podTubeDao) {
    return new PagedRepo(context, credential, preferences, providerSource, podTubeDao);
  }
}
