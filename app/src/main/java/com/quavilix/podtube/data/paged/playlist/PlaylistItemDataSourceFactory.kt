/*
 * Supplies a new playlist item paging source per call, since an invalidated source cannot be
 * reused; all share one request.
 */
package com.quavilix.podtube.data.paged.playlist

import androidx.paging.PagingSource
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.PlaylistItem

class PlaylistItemDataSourceFactory(private val request: YouTube.PlaylistItems.List) : () -> PagingSource<String, PlaylistItem> {
    override fun invoke(): PagingSource<String, PlaylistItem> = PlaylistItemDataSource(request)
}
