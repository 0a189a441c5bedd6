/*
 * Shows the subscriptions of the channel named by ChannelFragment's channelId in a
 * swipe-to-refresh list. The injected presenter loads pages and calls showSubscriptions or
 * showError. The injected adapter renders those pages and reports channel clicks, which open
 * ChannelActivity. A load-state listener drives the progress, empty and error views and is
 * attached to the adapter only while the view exists. A swipe refresh, a reload click, or a view
 * creation while the adapter is empty asks the presenter to load again.
 */
package com.quavilix.podtube.ui.main.subscriptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.paging.PagingData
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.api.services.youtube.model.Subscription
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.channel.ChannelActivity
import com.quavilix.podtube.ui.channel.ChannelFragment
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.ui.common.PagingListener
import com.quavilix.podtube.ui.common.PagingListenerLazy
import com.quavilix.podtube.util.gone

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_subscriptions.*

class SubscriptionsFragment : ChannelFragment(), SubscriptionsView, SubscriptionsAdapter.ClickListener, OnReloadClickListener {

    @Inject lateinit var subscriptionsAdapter: SubscriptionsAdapter
    @Inject lateinit var subscriptionsPresenter: SubscriptionsPresenter

    // The views are passed as lambdas and the adapter as a property reference, so nothing is read
    // while the delegate is built, before injection or before the view exists.
    private val loadStateListener: PagingListener by PagingListenerLazy(::subscriptionsAdapter,
            { subscriptions_swipe_refresh_layout },
            { subscriptions_progress_view },
            { subscriptions_empty_view },
            { subscriptions_error_view })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run first, because the next two lines read lateinit properties that would
        // throw if still unset.
        fragmentComponent().inject(this)
        subscriptionsPresenter.attachView(this)
        subscriptionsAdapter.clickListener = this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscriptions, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        subscriptions_swipe_refresh_layout.apply {
            setProgressBackgroundColorSchemeResource(R.color.primary)
            setColorSchemeResources(R.color.white)
            // Does nothing when channelId is null.
            setOnRefreshListener { channelId?.let(subscriptionsPresenter::subscriptions) }
        }
        val linearLayoutManager = LinearLayoutManager(view.context)
        val dividerItemDecoration = DividerItemDecoration(view.context, linearLayoutManager.orientation)
        subscriptions_recycler_view.apply {
            layoutManager = linearLayoutManager
            addItemDecoration(dividerItemDecoration)
            adapter = subscriptionsAdapter
        }
        subscriptions_empty_view.reloadClickListener = this
        subscriptions_error_view.reloadClickListener = this
        // The adapter is injected and may already hold data when the view is rebuilt; loading only
        // when it is empty avoids refetching, unless the fragment was recreated, whose earlier
        // paging ended with the old fragment.
        if (subscriptionsAdapter.itemCount == 0 || savedInstanceState != null) {
            channelId?.let(subscriptionsPresenter::subscriptions)
        }
        // Added after the load is requested and removed in onDestroyView. The fragment keeps the
        // adapter after its view is gone, and the listener reaches into this view's widgets.
        subscriptionsAdapter.addLoadStateListener(loadStateListener)
    }

    override fun showSubscriptions(subs: PagingData<Subscription>) {
        // Bound to the fragment's lifecycle rather than the view's, so paging keeps collecting
        // across view rebuilds until the fragment is destroyed.
        subscriptionsAdapter.submitData(lifecycle, subs)
    }

    override fun onChannelClick(id: String) {
        // A detached fragment has no activity, and the click is then ignored.
        startActivity(ChannelActivity.getStartIntent(activity ?: return, id))
    }

    override fun showError(error: Throwable) {
        loadStateListener.showError(error)
    }

    override fun onReloadClick() {
        // Both overlays are hidden before the new load starts.
        subscriptions_empty_view.gone()
        subscriptions_error_view.gone()
        channelId?.let(subscriptionsPresenter::subscriptions)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        subscriptionsAdapter.removeLoadStateListener(loadStateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate.
        subscriptionsPresenter.detachView()
    }
}
