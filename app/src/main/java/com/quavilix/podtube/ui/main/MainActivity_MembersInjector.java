package com.quavilix.podtube.ui.main;

/**
 * Sets the @Inject fields of MainActivity, one static method per field.
 */
public final class MainActivity_MembersInjector {
  public static void injectMainPresenter(MainActivity instance, MainPresenter mainPresenter) {
    instance.mainPresenter = mainPresenter;
  }
}
