package com.quavilix.podtube.ui.channel.videos;

import com.quavilix.podtube.ui.playlist.PlaylistAdapter;

/**
 * Sets the @Inject fields of VideosFragment, one static method per field.
 */
public final class VideosFragment_MembersInjector {
  public static void injectVideosPresenter(VideosFragment instance, VideosPresenter videosPresenter) {
    instance.videosPresenter = videosPresenter;
  }

  public static void injectPlaylistAdapter(VideosFragment instance, PlaylistAdapter playlistAdapter) {
    instance.playlistAdapter = playlistAdapter;
  }
}
