package com.quavilix.podtube.ui.media;

/**
 * Sets the @Inject fields of MediaPlaybackActivity, one static method per field.
 */
public final class MediaPlaybackActivity_MembersInjector {
  public static void injectMediaPlaybackPresenter(MediaPlaybackActivity instance, MediaPlaybackPresenter mediaPlaybackPresenter) {
    instance.mediaPlaybackPresenter = mediaPlaybackPresenter;
  }
}
