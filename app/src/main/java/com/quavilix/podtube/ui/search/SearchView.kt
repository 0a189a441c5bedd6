/*
 * Receives each page snapshot of search results, or the failure that stopped the search.
 */
package com.quavilix.podtube.ui.search

import androidx.paging.PagingData
import com.google.api.services.youtube.model.SearchResult
import com.quavilix.podtube.ui.base.MvpView

interface SearchView : MvpView {
    fun showSearch(searchList: PagingData<SearchResult>)

    fun showError(error: Throwable)
}
