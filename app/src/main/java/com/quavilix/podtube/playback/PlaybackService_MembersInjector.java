package com.quavilix.podtube.playback;

import com.quavilix.podtube.data.local.db.PodTubeDao;

/**
 * Sets the @Inject fields of PlaybackService, one static method per field.
 */
public final class PlaybackService_MembersInjector {
  public static void injectProviderSource(PlaybackService instance, ProviderSource providerSource) {
    instance.providerSource = providerSource;
  }

  public static void injectPodTubeDao(PlaybackService instance, PodTubeDao podTubeDao) {
    instance.podTubeDao = podTubeDao;
  }
}
