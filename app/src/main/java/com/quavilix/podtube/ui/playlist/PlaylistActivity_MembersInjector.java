package com.quavilix.podtube.ui.playlist;

/**
 * Sets the @Inject fields of PlaylistActivity, one static method per field.
 */
public final class PlaylistActivity_MembersInjector {
  public static void injectPlaylistPresenter(PlaylistActivity instance, PlaylistPresenter playlistPresenter) {
    instance.playlistPresenter = playlistPresenter;
  }

  public static void injectPlaylistAdapter(PlaylistActivity instance, PlaylistAdapter playlistAdapter) {
    instance.playlistAdapter = playlistAdapter;
  }
}
