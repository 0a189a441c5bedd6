package com.quavilix.podtube.data.paged.playlist

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.PlaylistItem
import com.google.api.services.youtube.model.PlaylistItemListResponse
import com.quavilix.podtube.util.toErrorResult
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PlaylistItemDataSource(private val request: YouTube.PlaylistItems.List) : RxPagingSource<String, PlaylistItem>() {

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, PlaylistItem>> = Single
            .fromCallable {
                // Sets the token on the request object shared by every source, under its lock so
                // no other load changes it before this one is sent; a null key yields the first
                // page.
                synchronized(request) {
                    request.pageToken = params.key
                    request.execute()
                }
            }
            .map(::toPageResult)
            .onErrorReturn(Throwable::toErrorResult)
            .subscribeOn(Schedulers.io())

    private fun toPageResult(response: PlaylistItemListResponse): LoadResult<String, PlaylistItem> = LoadResult.Page(
            data = response.items,
            prevKey = response.prevPageToken,
            nextKey = response.nextPageToken
    )

    override fun getRefreshKey(state: PagingState<String, PlaylistItem>): String? {
        return state.anchorPosition?.let {
            state.closestPageToPosition(it)?.nextKey
        }
    }
}
