package com.quavilix.podtube.data.paged.feed

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.Activity
import com.google.api.services.youtube.model.ActivityListResponse
import com.quavilix.podtube.util.toErrorResult
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class FeedDataSource(private val request: YouTube.Activities.List) : RxPagingSource<String, Activity>() {

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, Activity>> = Single
            .fromCallable {
                // A null key leaves the token unset so the first page loads; other parameters on
                // the shared request carry over. The lock keeps another load from changing the
                // token before this one is sent.
                synchronized(request) {
                    request.pageToken = params.key
                    // Blocking network call, kept on the io scheduler.
                    request.execute()
                }
            }
            .map(::toPageResult)
            .onErrorReturn(Throwable::toErrorResult)
            .subscribeOn(Schedulers.io())

    private fun toPageResult(response: ActivityListResponse): LoadResult<String, Activity> = LoadResult.Page(
            data = response.items,
            prevKey = response.prevPageToken,
            nextKey = response.nextPageToken
    )

    /**
     * Null without an anchor or when the nearest page is the last.
     */
    override fun getRefreshKey(state: PagingState<String, Activity>): String? {
        return state.anchorPosition?.let {
            state.closestPageToPosition(it)?.nextKey
        }
    }
}
