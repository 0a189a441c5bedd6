/*
 * Fetches a channel's paged activities from PagedRepo on the io scheduler. Each PagingData
 * emission, or the error, goes to the attached FeedView on the main thread.
 */
package com.quavilix.podtube.ui.main.feed

import com.quavilix.podtube.data.paged.PagedRepo
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

@ConfigPersistent
class FeedPresenter @Inject constructor(private val pagedRepo: PagedRepo) : BasePresenter<FeedView>() {

    fun feed(channelId: String) {
        launch {
            pagedRepo.getActivitiesPagedListFlowable(channelId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = view::showError, onNext = view::showFeed)
        }
    }
}
