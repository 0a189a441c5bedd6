/*
 * Loads a channel's subscriptions from PagedRepo as a stream of paged data and hands each emission
 * or error to the attached view.
 */
package com.quavilix.podtube.ui.main.subscriptions

import com.quavilix.podtube.data.paged.PagedRepo
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@ConfigPersistent
class SubscriptionsPresenter @Inject constructor(
        private val pagedRepo: PagedRepo
) : BasePresenter<SubscriptionsView>() {

    fun subscriptions(channelId: String) {
        // Repository work runs on the io scheduler and results arrive on the main thread. Each
        // emission replaces the shown list, and an error ends the stream.
        launch {
            pagedRepo.getSubscPagedListFlowable(channelId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = view::showError, onNext = view::showSubscriptions)
        }
    }
}
