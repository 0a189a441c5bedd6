/*
 * Callbacks the presenter uses to deliver each paging snapshot or a loading failure.
 */
package com.quavilix.podtube.ui.channel.videos

import androidx.paging.PagingData
import com.google.api.services.youtube.model.PlaylistItem
import com.quavilix.podtube.ui.base.MvpView

interface VideosView : MvpView {
    fun showError(error: Throwable)
    fun showVideos(playlistItems: PagingData<PlaylistItem>)
}
