/*
 * Logs at debug level when a paged subscription list loads no items or loads its first or last
 * item; it starts no loading itself.
 */
package com.quavilix.podtube.data.paged.subscriptions

import androidx.paging.PagedList
import com.google.api.services.youtube.model.Subscription
import timber.log.Timber

class SubsBoundaryCallback : PagedList.BoundaryCallback<Subscription>() {

    override fun onZeroItemsLoaded() {
        Timber.d("❇️ zero items loaded")
    }

    override fun onItemAtFrontLoaded(itemAtFront: Subscription) {
        Timber.d("✳️ item at front loaded: %s", itemAtFront.snippet.title)
    }

    override fun onItemAtEndLoaded(itemAtEnd: Subscription) {
        Timber.d("✅ items at end loaded: %s", itemAtEnd.snippet.title)
    }
}
