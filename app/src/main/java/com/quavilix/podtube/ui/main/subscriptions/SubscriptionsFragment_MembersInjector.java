package com.quavilix.podtube.ui.main.subscriptions;

/**
 * Sets the @Inject fields of SubscriptionsFragment, one static method per field.
 */
public final class SubscriptionsFragment_MembersInjector {
  public static void injectSubscriptionsPresenter(SubscriptionsFragment instance, SubscriptionsPresenter subscriptionsPresenter) {
    instance.subscriptionsPresenter = subscriptionsPresenter;
  }

  public static void injectSubscriptionsAdapter(SubscriptionsFragment instance, SubscriptionsAdapter subscriptionsAdapter) {
    instance.subscriptionsAdapter = subscriptionsAdapter;
  }
}
