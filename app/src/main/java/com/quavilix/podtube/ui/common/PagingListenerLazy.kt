/*
 * Lazy wrapper that builds one PagingListener from the stored suppliers the first time value is
 * read, then returns that same instance. This lets it back a `by` delegate.
 */
package com.quavilix.podtube.ui.common

import androidx.paging.PagingDataAdapter
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class PagingListenerLazy(
        private val adapterSupplier: () -> PagingDataAdapter<*, *>,
        private val swipeSupplier: () -> SwipeRefreshLayout,
        private val progressSupplier: () -> ProgressView,
        private val emptySupplier: () -> EmptyView,
        private val errorSupplier: () -> ErrorView,
        private val searchQuerySupplier: (() -> String)? = null,
        private val searchTitleSetter: ((CharSequence) -> Unit)? = null,
) : Lazy<PagingListener> {

    /**
     * Stays null until value is first read, and isInitialized reports exactly that.
     */
    private var cached: PagingListener? = null

    override val value: PagingListener
        get() = cached ?: PagingListener(
                adapterSupplier,
                swipeSupplier,
                progressSupplier,
                emptySupplier,
                errorSupplier,
                searchQuerySupplier,
                searchTitleSetter
        ).also { cached = it }

    override fun isInitialized() = cached != null
}
