/*
 * Builds a fresh feed paging source on each call; every source it builds shares the one activities
 * request.
 */
package com.quavilix.podtube.data.paged.feed

import androidx.paging.PagingSource
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.Activity

class FeedDataSourceFactory(private val request: YouTube.Activities.List) : () -> PagingSource<String, Activity> {
    override fun invoke(): PagingSource<String, Activity> = FeedDataSource(request)
}
