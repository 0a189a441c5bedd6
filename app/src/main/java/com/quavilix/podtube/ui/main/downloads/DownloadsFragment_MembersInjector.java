package com.quavilix.podtube.ui.main.downloads;

/**
 * Sets the @Inject fields of DownloadsFragment, one static method per field.
 */
public final class DownloadsFragment_MembersInjector {
  public static void injectDownloadsPresenter(DownloadsFragment instance, DownloadsPresenter downloadsPresenter) {
    instance.downloadsPresenter = downloadsPresenter;
  }

  public static void injectPodcastsAdapter(DownloadsFragment instance, PodcastsAdapter podcastsAdapter) {
    instance.podcastsAdapter = podcastsAdapter;
  }
}
