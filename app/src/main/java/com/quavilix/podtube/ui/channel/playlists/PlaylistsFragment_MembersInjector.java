package com.quavilix.podtube.ui.channel.playlists;

/**
 * Sets the @Inject fields of PlaylistsFragment, one static method per field.
 */
public final class PlaylistsFragment_MembersInjector {
  public static void injectPlaylistsPresenter(PlaylistsFragment instance, PlaylistsPresenter playlistsPresenter) {
    instance.playlistsPresenter = playlistsPresenter;
  }

  public static void injectPlaylistsAdapter(PlaylistsFragment instance, PlaylistsAdapter playlistsAdapter) {
    instance.playlistsAdapter = playlistsAdapter;
  }
}
