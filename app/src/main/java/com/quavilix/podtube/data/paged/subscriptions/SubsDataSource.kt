/*
 * Fetches subscription pages by sending one shared request with the Paging key as its page token,
 * and maps each response to a page keyed by the API's previous and next tokens. The blocking fetch
 * runs on the IO scheduler, and failures become results from toErrorResult.
 */
package com.quavilix.podtube.data.paged.subscriptions

import androidx.paging.PagingState
import androidx.paging.rxjava2.RxPagingSource
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.Subscription
import com.google.api.services.youtube.model.SubscriptionListResponse
import com.quavilix.podtube.util.toErrorResult
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class SubsDataSource(private val request: YouTube.Subscriptions.List) : RxPagingSource<String, Subscription>() {

    override fun loadSingle(params: LoadParams<String>): Single<LoadResult<String, Subscription>> = Single
            .fromCallable {
                // Rewrites the page token on the shared request before each fetch, under its lock
                // so loads take turns; other query parameters stay as set.
                synchronized(request) {
                    request.pageToken = params.key
                    request.execute()
                }
            }
            .map(::toPageResult)
            .onErrorReturn(Throwable::toErrorResult)
            .subscribeOn(Schedulers.io())

    /**
     * A null prevPageToken or nextPageToken stops loading in that direction, since Paging treats a
     * null key as no more pages.
     */
    private fun toPageResult(response: SubscriptionListResponse): LoadResult<String, Subscription> = LoadResult.Page(
            data = response.items,
            prevKey = response.prevPageToken,
            nextKey = response.nextPageToken
    )

    override fun getRefreshKey(state: PagingState<String, Subscription>): String? {
        // Null until a position is anchored, so a refresh then starts from the first page.
        return state.anchorPosition?.let {
            state.closestPageToPosition(it)?.nextKey
        }
    }
}
