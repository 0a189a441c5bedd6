/*
 * Turns Paging load states into UI updates: each CombinedLoadStates passed in toggles the progress
 * indicator, the empty view, an optional search-results title and the error view. The adapter and
 * all views come from suppliers that are resolved lazily on first use, so the listener can be
 * built before those views exist. showProgress, showEmpty and showError can also be called
 * directly.
 */
package com.quavilix.podtube.ui.common

import android.content.res.Resources
import android.view.View
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quavilix.podtube.R
import com.quavilix.podtube.util.visible
import timber.log.Timber

@Suppress("unused")
class PagingListener(
        adapterSupplier: () -> PagingDataAdapter<*, *>,
        swipeSupplier: () -> SwipeRefreshLayout,
        progressSupplier: () -> ProgressView,
        emptySupplier: () -> EmptyView,
        errorSupplier: () -> ErrorView,
        private val searchQueryGetter: (() -> String)? = null,
        private val searchTitleSetter: ((CharSequence) -> Unit)? = null,
) : (CombinedLoadStates) -> Unit {

    private val adapter: PagingDataAdapter<*, *> by lazy(adapterSupplier)
    private val swipeRefreshLayout: SwipeRefreshLayout by lazy(swipeSupplier)
    private val progressView: ProgressView by lazy(progressSupplier)
    private val resources: Resources by lazy { progressView.resources }
    private val emptyView: EmptyView by lazy(emptySupplier)
    private val errorView: ErrorView by lazy(errorSupplier)

    private val searchQuery: String? get() = searchQueryGetter?.invoke()

    override fun invoke(loadState: CombinedLoadStates) {
        showProgress(loadState.source.refresh is LoadState.Loading)
        if (loadState.refresh is LoadState.NotLoading) {
            showSearchTitle()
        }
        // The empty view is shown only when refresh has finished with no items, for example
        // NotLoading with itemCount 0. A Loading or Error refresh hides it.
        showEmpty(loadState.refresh is LoadState.NotLoading && adapter.itemCount == 0)
        // Source append and prepend errors are checked before the combined ones. Refresh errors
        // are not checked here, and when no error is found the error view is left unchanged.
        val error: Throwable? = when {
            loadState.source.append is LoadState.Error -> loadState.source.append as LoadState.Error
            loadState.source.prepend is LoadState.Error -> loadState.source.prepend as LoadState.Error
            loadState.append is LoadState.Error -> loadState.append as LoadState.Error
            loadState.prepend is LoadState.Error -> loadState.prepend as LoadState.Error
            else -> null
        }?.error
        error?.let { showError(error) }
    }

    /**
     * While a swipe refresh is running, it owns the indicator: show=false ends the swipe refresh,
     * and the progress view is not touched. Otherwise the progress view is made VISIBLE or GONE.
     */
    fun showProgress(show: Boolean) {
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = show
        } else {
            progressView.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun showSearchTitle() {
        val setter = searchTitleSetter ?: return
        val itemCount = adapter.itemCount
        // For example, with 3 items and query "cat", the plural uses 3 as its quantity and gets 3
        // and "cat" as format arguments.
        val string = if (itemCount == 0) {
            resources.getString(R.string.no_results, searchQuery)
        } else {
            resources.getQuantityString(R.plurals.search_results, itemCount, itemCount,
                    searchQuery)
        }
        setter(string)
    }

    fun showEmpty(show: Boolean) {
        emptyView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showError(error: Throwable) {
        Timber.e(error)
        errorView.err = error
        errorView.visible()
    }
}
