/*
 * Lists what the downloads presenter can ask its screen to show: podcast items, playback state and
 * metadata, progress, the empty view, and load or subscription errors.
 */
package com.quavilix.podtube.ui.main.downloads

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.quavilix.podtube.ui.base.MvpView

interface DownloadsView : MvpView {
    fun showPlayback(state: PlaybackStateCompat)
    fun showMetadata(metadata: MediaMetadataCompat)
    fun showProgress(show: Boolean)
    fun showError(error: Throwable)
    fun showEmpty()
    fun showPodcasts(podcasts: List<MediaBrowserCompat.MediaItem>)
    fun showError(parentId: String)

}
