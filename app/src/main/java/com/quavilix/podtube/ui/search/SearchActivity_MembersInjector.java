/*
 * Each static method writes one dependency straight into a SearchActivity field, so those fields
 * cannot be private, and the value is stored as given with no check.
 */
package com.quavilix.podtube.ui.search;

/**
 * Sets the @Inject fields of SearchActivity, one static method per field.
 */
public final class SearchActivity_MembersInjector {
  public static void injectSearchPresenter(SearchActivity instance, SearchPresenter searchPresenter) {
    instance.searchPresenter = searchPresenter;
  }

  public static void injectSearchAdapter(SearchActivity instance, SearchAdapter searchAdapter) {
    instance.searchAdapter = searchAdapter;
  }
}
