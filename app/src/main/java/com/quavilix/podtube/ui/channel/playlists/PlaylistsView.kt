/*
 * Callbacks a presenter uses to show loading, empty, error, or playlists each paired with a
 * nullable Int.
 */
package com.quavilix.podtube.ui.channel.playlists

import com.google.api.services.youtube.model.Playlist
import com.quavilix.podtube.ui.base.MvpView

interface PlaylistsView : MvpView {

    fun showProgress(show: Boolean)

    fun showEmpty()

    fun showError(error: Throwable)

    fun showPlaylists(playlists: List<Pair<Playlist, Int?>>)

}
