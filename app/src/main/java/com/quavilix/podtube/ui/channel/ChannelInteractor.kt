/*
 * Caches channels fetched through PagedRepo and derives uploads, playlists and details from them.
 * Lookups match by id in the in-memory list first; aboutChannel and the playlists path fall back
 * to refreshAboutChannel, which drops any cached entry, fetches through the repo and caches the
 * result on success. Uploads never fetch: they read the uploads playlist id only from a cached
 * channel, so a null id reaches the repo unless the channel was loaded before.
 */
package com.quavilix.podtube.ui.channel

import androidx.paging.PagingData
import com.google.api.services.youtube.model.Channel
import com.google.api.services.youtube.model.Playlist
import com.google.api.services.youtube.model.PlaylistItem
import com.quavilix.podtube.data.paged.PagedRepo
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ChannelInteractor @Inject constructor(
    private val pagedRepo: PagedRepo
) {
    /**
     * Copy-on-write lets lookups iterate safely while doOnSuccess may add from a background
     * thread.
     */
    private val mChannelList = CopyOnWriteArrayList<Channel>()

    fun getUploadsByChannelId(channelId: String?): Flowable<PagingData<PlaylistItem>> {
        val uploadsId = mChannelList.firstOrNull { it.id == channelId }
                ?.contentDetails?.relatedPlaylists?.uploads
        return pagedRepo.getPlaylistItemPagedListFlowable(uploadsId)
    }

    fun getPlaylistsListByChannelId(channelId: String?): Single<List<Pair<Playlist, Int?>>> {
        return if (channelId == null) {
            // A null id bypasses the cache and the per-channel playlist query, returning only
            // related playlists.
            pagedRepo.getChannelById(null).map { pagedRepo.getRelatedPlaylistsPair(it) }
        } else {
            val channelSingle: Single<Channel> = mChannelList.firstOrNull { it.id == channelId }
                    ?.let { Single.just(it) } ?: refreshAboutChannel(channelId)
            channelSingle
                    .map { pagedRepo.getRelatedPlaylistsPair(it) }
                    .zipWith(pagedRepo.getPlaylistsPairsByChannelId(channelId)) { mainPlaylistsPairs, playlistsPairs ->
                        mainPlaylistsPairs + playlistsPairs
                    }
        }
    }

    fun aboutChannel(channelId: String?): Single<Channel> = mChannelList.firstOrNull { it.id == channelId }
            ?.let { Single.just(it) } ?: refreshAboutChannel(channelId)

    // Drops the cached channel and loads it again, caching the fresh result
    fun refreshAboutChannel(channelId: String?): Single<Channel> {
        // Removing first keeps one entry per id after success; on failure the old entry stays
        // gone.
        mChannelList.firstOrNull { it.id == channelId }
                ?.let { mChannelList.remove(it) }
        return pagedRepo.getChannelById(channelId)
                .doOnSuccess { mChannelList.add(it) }
    }

}
