/*
 * Creates search paging sources on demand; each reuses the request given here, so its parameters
 * apply to every page.
 */
package com.quavilix.podtube.data.paged.search

import androidx.paging.PagingSource
import com.google.api.services.youtube.YouTube
import com.google.api.services.youtube.model.SearchResult

class SearchDataSourceFactory(private val request: YouTube.Search.List) : () -> PagingSource<String, SearchResult> {
    override fun invoke(): PagingSource<String, SearchResult> = SearchDataSource(request)
}
