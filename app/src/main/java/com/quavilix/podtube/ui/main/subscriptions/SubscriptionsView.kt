/*
 * Declares the callbacks through which a subscriptions screen receives either a paged stream of
 * subscriptions or a failure.
 */
package com.quavilix.podtube.ui.main.subscriptions

import androidx.paging.PagingData

import com.google.api.services.youtube.model.Subscription
import com.quavilix.podtube.ui.base.MvpView

interface SubscriptionsView : MvpView {
    fun showSubscriptions(subs: PagingData<Subscription>)
    fun showError(error: Throwable)
}
