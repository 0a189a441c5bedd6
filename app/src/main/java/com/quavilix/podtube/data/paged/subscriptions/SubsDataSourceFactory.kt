/*
 * Hands Paging a new subscriptions source each time it asks, all built on the one request passed
 * in here.
 */
package com.quavilix.podtube.data.paged.subscriptions

import androidx.paging.PagingSource
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.Subscription

class SubsDataSourceFactory(private val subscriptionsRequest: YouTube.Subscriptions.List) : () -> PagingSource<String, Subscription> {
    override fun invoke(): PagingSource<String, Subscription> = SubsDataSource(subscriptionsRequest)
}
