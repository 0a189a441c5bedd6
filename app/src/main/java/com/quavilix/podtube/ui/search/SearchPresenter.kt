/*
 * Asks the repository for a paged search stream for a query and sends its output to the view. The
 * stream is subscribed on the io scheduler and observed on the main thread, so showSearch gets
 * each PagingData on the UI thread, and an error goes to showError and ends that stream.
 */
package com.quavilix.podtube.ui.search

import com.google.api.services.youtube.model.SearchResult
import com.quavilix.podtube.data.paged.PagedRepo
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@ConfigPersistent
class SearchPresenter
@Inject constructor(
        private val pagedRepo: PagedRepo
) : BasePresenter<SearchView>() {
    fun search(query: String) = launch {
        pagedRepo.getSearchPagedListFlowable(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = view::showSearch,
                        onError = view::showError
                )
    }
}
