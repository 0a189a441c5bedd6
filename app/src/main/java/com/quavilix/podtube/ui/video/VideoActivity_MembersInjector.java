/*
 * Sets VideoActivity's presenter field directly, so that field cannot be private; the value is
 * stored unchecked.
 */
package com.quavilix.podtube.ui.video;

/**
 * Sets the @Inject fields of VideoActivity, one static method per field.
 */
public final class VideoActivity_MembersInjector {
  public static void injectVideoPresenter(VideoActivity instance, VideoPresenter videoPresenter) {
    instance.videoPresenter = videoPresenter;
  }
}
