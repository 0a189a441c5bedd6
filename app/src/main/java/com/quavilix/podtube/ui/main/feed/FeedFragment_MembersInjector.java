package com.quavilix.podtube.ui.main.feed;

/**
 * Sets the @Inject fields of FeedFragment, one static method per field.
 */
public final class FeedFragment_MembersInjector {
  public static void injectFeedPresenter(FeedFragment instance, FeedPresenter feedPresenter) {
    instance.feedPresenter = feedPresenter;
  }

  public static void injectFeedAdapter(FeedFragment instance, FeedAdapter feedAdapter) {
    instance.feedAdapter = feedAdapter;
  }
}
