package com.quavilix.podtube.data.paged.search

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.SearchListResponse
import com.google.api.services.youtube.model.SearchResult
import com.quavilix.podtube.util.toErrorResult
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SearchDataSource(private val request: YouTube.Search.List) : RxPagingSource<String, SearchResult>() {

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, SearchResult>> = Single
            .fromCallable {
                // The key is the API page token; it is null on the initial load, which requests
                // the first page. The shared request is locked until this page is fetched.
                synchronized(request) {
                    request.pageToken = params.key
                    // Synchronous HTTP call; subscribeOn keeps it off the caller's thread.
                    request.execute()
                }
            }
            .map(::toPageResult)
            .onErrorReturn(Throwable::toErrorResult)
            .subscribeOn(Schedulers.io())

    private fun toPageResult(response: SearchListResponse): LoadResult<String, SearchResult> = LoadResult.Page(
            data = response.items,
            prevKey = response.prevPageToken,
            nextKey = response.nextPageToken
    )

    override fun getRefreshKey(state: PagingState<String, SearchResult>): String? {
        return state.anchorPosition?.let {
            // Restarts at the page after the one nearest the anchor.
            state.closestPageToPosition(it)?.nextKey
        }
    }
}
