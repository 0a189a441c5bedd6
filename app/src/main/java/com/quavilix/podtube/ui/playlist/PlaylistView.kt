package com.quavilix.podtube.ui.playlist

import androidx.paging.PagingData
import com.google.api.services.youtube.model.PlaylistItem
import com.quavilix.podtube.ui.base.MvpView

/**
 * Callbacks PlaylistPresenter uses to deliver paged items or a failure.
 */
interface PlaylistView : MvpView {

    fun showPlaylist(playlistItems: PagingData<PlaylistItem>)

    fun showError(error: Throwable)
}
